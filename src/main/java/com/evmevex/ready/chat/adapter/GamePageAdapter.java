/*
 * Pages the game panel. The game list is cut into pages of eight, and each page inflates a
 * GridView backed by a GameGridAdapter for that slice. Tapping a game hands it straight to the
 * OnGameClick listener if LoadGameTask reports it installed. Otherwise it starts a LoadGameTask,
 * shows progress on the tapped cell, and forwards the game to the listener once loading succeeds.
 * setGames replaces the list, repaginates and notifies, and getItemPosition returning
 * POSITION_NONE makes every page rebuild.
 */
package com.evmevex.ready.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evmevex.ready.R;
import com.evmevex.ready.base.utils.ThreadUtil;
import com.evmevex.ready.base.widget.DownloadGameProgressView;
import com.evmevex.ready.game.LoadGameTask;
import com.evmevex.ready.jsonbean.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 游戏页适配器
 */

public class GamePageAdapter extends PagerAdapter {


    private Context context;

    private OnGameClick listener;


    final int initialPage;
    private int currentPage;
    private List<Game> games = new ArrayList<>();
    /**
     * Each entry is a subList view of games, so the pages must be rebuilt whenever games is
     * replaced, as setGames does through paginate.
     */
    private List<List<Game>> pages = new ArrayList<List<Game>>();

    boolean loaded = false;


    public GamePageAdapter(Context context, List<Game> games, OnGameClick listener) {
        initialPage = 0;
        this.context = context;
        this.games = games;
        this.listener = listener;
        paginate();
    }

    public void paginate() {
        currentPage = 0;
        // Four rows by two columns gives eight games per page.
        splitIntoPages(4, 2);
    }

    private void splitIntoPages(int rows, int columns) {

        pages.clear();

        int size = rows * columns;
        // An empty list leaves pages empty, so getCount reports zero.
        if (games.size() > 0) {
            int dividend = games.size() / size;
            int remainder = games.size() % size;

            if (remainder == 0) {
                for (int i = 0; i < games.size() / size; i++) {
                    pages.add(games.subList(i * size, (i + 1) * size));
                }
            } else {
                int i = 0;
                for (i = 0; i < games.size() / size; i++) {
                    pages.add(games.subList(i * size, (i + 1) * size));
                }
                // After the loop, i equals the number of full pages. With 19 games it is 2, so the
                // last page holds games 16 to 18.
                pages.add(games.subList(i * size, games.size()));
            }
        }
    }


    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_pager_view, null);
        List<Game> games = pages.get(position);
        bindPageGrid(view, games);

        //自定义添加view到viewpager时的大小，使得GridView可以在ViewPager中占满
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);

        // Attaches the view only when it has no parent, since addView throws for a view that
        // already belongs to another parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }


    private void bindPageGrid(View view, List<Game> games) {
        GridView gridView = view.findViewById(R.id.game_gridview);
        GameGridAdapter adapter = new GameGridAdapter(context, games);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, v, position, id) -> onGridItemClick(games, parent, v, position, id));
    }

    /**
     * The list passed in is the page slice, so the position counts from that page's first game,
     * not from the whole list.
     */
    private void onGridItemClick(List games, AdapterView parent, View v, int position, long id) {
        Game game = (Game) games.get(position);
        if (LoadGameTask.Companion.isGameInstalled(game.getGameId())) {
            if (listener != null) {
                listener.onGameClick(game);
            }
        } else {
            startLoad(v, game);
        }
    }

    private void startLoad(View v, Game game) {
        // The progress view is looked up inside the tapped cell. If the cell has none, progress is
        // not shown.
        final DownloadGameProgressView progressView = v.findViewById(R.id.progress_load_game);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        // The task runs through ThreadUtil, and each callback posts its UI change to progressView
        // so that change runs on the view's thread.
        ThreadUtil.Companion.execute(new LoadGameTask(game, new LoadGameTask.OnLoadGameProcess() {
            @Override
            public void onProgress(int progress) {
                if (progressView != null) {
                    progressView.post(() -> updateProgress(progress, progressView));
                }
            }

            private void updateProgress(int progress, DownloadGameProgressView progressView) {
                // At 100 or more the bar is hidden with INVISIBLE, which keeps its space in the
                // cell, while a failure uses GONE.
                if (progress >= 100) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                progressView.setProgress(progress);
            }

            @Override
            public void onFailure() {
                progressView.post(() -> hideProgress(progressView));
            }

            private void hideProgress(DownloadGameProgressView progressView) {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // A finished load is treated like a tap on an installed game and forwards the game
                // to the listener.
                progressView.post(() -> forwardGameClick(game));
            }

            private void forwardGameClick(Game game) {
                if (listener != null) {
                    listener.onGameClick(game);
                }
            }

        }));
    }

    public void setGames(List<Game> games) {
        this.games = games;
        paginate();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    public interface OnGameClick {
        public void onGameClick(Game game);
    }
}
