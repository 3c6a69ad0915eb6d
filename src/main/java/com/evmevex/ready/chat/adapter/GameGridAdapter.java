/*
 * Fills one page of the game grid. Each cell shows a game's icon, loaded from the full URL built
 * by RequestUrlUtil, and the name returned by getNameByCode. Rows are recycled through a
 * ViewHolder stored as the view's tag, so inflation and view lookups happen once per row view.
 */
package com.evmevex.ready.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevex.ready.R;
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil;
import com.evmevex.ready.base.utils.image.ImageUtil;
import com.evmevex.ready.jsonbean.Game;

import java.util.List;

public class GameGridAdapter extends BaseAdapter {
    Context context;
    List<Game> games;

    public GameGridAdapter(Context activity, List<Game> games) {
        this.context = activity;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games == null ? 10 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Reads games directly, so the position must be a valid index into the list.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Game game = games.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.game_grid_item, null);
            holder.icon = convertView.findViewById(R.id.game_item_iv_image);
            holder.name = convertView.findViewById(R.id.tv_game_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, including recycled rows, so a reused cell always gets the icon and
        // name of the game at its new position.
        ImageUtil.Companion.loadImage(RequestUrlUtil.Companion.getFullUrl(game.getIcon()), holder.icon);
        holder.name.setText(game.getNameByCode());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
