package com.evmevex.ready;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.base.libhttp.model.ResultResponse;
import com.base.libhttpcomponent.BaseResponse;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.http.HttpHandleCodeCallBack;
import com.evmevex.ready.base.requets.RequestGameAwardSettle;
import com.evmevex.ready.jsonbean.SingleGameResult;
import com.evmevex.ready.game.GameJsCallBack;
import com.evmevex.ready.game.LoadGameTask;
import com.evmevex.ready.launch.LaunchActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

/**
 * The game screens' side of a test: a signed-in user at the main screen, games installed as the
 * app installs them, and the H5 page's part, played by calling the app's JS bridge ("Pie").
 */
public final class GameTests {

    private GameTests() {
    }

    /** The user signIn registered, for requests the test makes in its name. */
    public static BackendClient user;

    /** Registers a user, saves its token as a previous login would and starts the app to its main screen. */
    public static Activity signIn(String account, String name) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = BackendClient.register("google:" + account, name, "IN");
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .edit().putString("login_key", user.token).commit();
        // As on a device, the app's task exists from its start (messages may arrive before the first screen).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Activity main = Screens.launch(1500);
        Screens.waitFor(() -> !CacheGame.Companion.getGames().isEmpty()
                && Ready.Companion.getInstance().getLocalHttpServer() != null, 5000);
        return main;
    }

    /** Downloads and unpacks a game of the catalogue, as the home grid does. */
    public static void install(int gameId) {
        new LoadGameTask(CacheGame.Companion.getGame(gameId), null).run();
    }

    /** The bridge the page calls as window.Pie. */
    public static GameJsCallBack page(WebView view) {
        return (GameJsCallBack) shadowOf(view).getJavascriptInterface("Pie");
    }

    /** The last URL (or javascript: call) the app loaded into the page. */
    public static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Waits for the app to ask for an activity of that class (others it asked for are passed over) and starts it. */
    public static <T extends Activity> T next(Class<T> type) {
        return type.cast(Screens.start(asked(type)));
    }

    /** Waits for the app to ask for an activity of that class; returns the intent without starting it. */
    public static Intent asked(Class<? extends Activity> type) {
        Intent[] found = {null};
        Screens.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** The laid-out row of a list at an adapter position. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Makes the signed-in user win an award-pool slot, as a played award game would: with slots of
     * two seconds it buys a ticket for the next coin slot, settles a score as soon as that slot runs
     * and waits for the prize.
     */
    public static void winJackpot() throws Exception {
        String slots = System.getProperty("ready.backend.poolMs");
        System.setProperty("ready.backend.poolMs", "2000");
        try {
            long next = System.currentTimeMillis() / 4000 * 2 + 2;
            String apt = String.valueOf(next);
            String ticket = user.post("/activity_awardpool_buy_ticket", "gameId", "3", "aptId", apt)
                    .getJSONObject("dataInfo").getString("ticketId");
            String token = user.post("/single_game_token", "gameId", "3").getString("dataInfo");
            Screens.waitFor(() -> System.currentTimeMillis() / 2000 >= next, 5000);
            JSONObject pool = new JSONObject();
            pool.put("aptId", apt);
            pool.put("aptTicket", ticket);
            boolean[] settled = {false};
            new RequestGameAwardSettle(3, "50", token, pool, new HttpHandleCodeCallBack<BaseResponse<SingleGameResult>>() {
                public void success(BaseResponse<SingleGameResult> response) {
                    settled[0] = true;
                }

                public void onErrorCode(int code) {
                    throw new AssertionError("settle failed " + code);
                }

                public void onException(ResultResponse response) {
                    throw new AssertionError("settle failed");
                }
            });
            Screens.waitFor(() -> settled[0], 3000);
            Screens.waitFor(() -> {
                try {
                    return user.post("/activity_awardpool_award_ranking", "type", "1", "topN", "1")
                            .getJSONObject("dataInfo").getJSONObject("userself").getIntValue("rank") > 0;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, 6000);
        } finally {
            System.setProperty("ready.backend.poolMs", slots);
        }
    }

    /** The room the backend counts the app's user in, if any. */
    public static String currentGame() {
        try {
            JSONObject info = user.post("/user_info/" + user.userId).getJSONObject("dataInfo").getJSONObject("user");
            return info.containsKey("currentGame") ? info.getJSONObject("currentGame").getString("groupId") : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
