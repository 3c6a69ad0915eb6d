package com.evmevex.ready;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubs.backend.ReadyBackend;

/** Steps the jobs of the rank, wallet and profile screens share: a signed-in start, taps, rows, games played. */
public final class Jobs {

    private Jobs() {
    }

    /** Keeps the user's session token as a signed-in install does and starts the app: its main screen. */
    public static Activity signedIn(BackendClient user) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .edit().putString("login_key", user.token).commit();
        return Screens.launch(2500);
    }

    /** Taps the view and brings the screen the app then opens to the resumed state. */
    public static Activity tap(View view) {
        view.performClick();
        Screens.idle(100);
        return next();
    }

    /** The screen the app asked for last, resumed. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return Screens.start(intent);
    }

    /** Waits until the list shows a row holding the text; returns that row. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        Screens.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                if (has(at(list, i), text)) found[0] = at(list, i);
            }
            return found[0] != null;
        }, 8000);
        return found[0];
    }

    /** The row at this position, scrolled into view. */
    public static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 320), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    /** The shown fragment of this type, searched through nested fragments. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = f.getView() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The text of the view with this id in the fragment of this type, once it has one. */
    public static String text(FragmentManager manager, Class<? extends Fragment> type, int id) {
        Screens.waitFor(() -> fragment(manager, type) != null, 8000);
        return ((TextView) fragment(manager, type).getView().findViewById(id)).getText().toString();
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Ends the test's app as its process would end: the calls it still has in flight are dropped, so
     * no answer reaches the screens of the next test (Robolectric keeps the HTTP client between tests).
     */
    public static void endProcess() {
        com.base.libhttp.HttpManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    /** A PK game against a robot, scored as the game page reports it (the best score wins). */
    public static void playPk(BackendClient user, long score) throws Exception {
        String room = user.post("/game_invite", "gameId", "1", "toUserIds", "[10001]").getJSONObject("dataInfo").getString("groupId");
        user.post("/game_result", "token", user.token, "room", room, "score", String.valueOf(score));
    }

    /** A round of the single game Jump Box (id 3), settled as the game page signs it; aptId > 0 scores it in that award pool. */
    public static JSONObject playSingle(BackendClient user, long score, int aptId) throws Exception {
        String token = user.post("/single_game_token", "gameId", "3").getString("dataInfo");
        JSONObject body = new JSONObject();
        body.put("userId", user.userId);
        body.put("gameId", "3");
        body.put("score", score);
        body.put("gameToken", token);
        body.put("sign", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((user.userId + "_3_" + score + "_" + token).getBytes(StandardCharsets.UTF_8)))));
        if (aptId > 0) body.put("awardPool", JSON.parseObject("{\"aptId\":" + aptId + "}"));
        return http("/single_game_settle", user.token, "application/json", body.toJSONString());
    }

    /** A new user who registers with the inviter's invite code. */
    public static void invitee(String thirdParty, BackendClient inviter) throws Exception {
        String token = http("/login_third", null, "application/x-www-form-urlencoded", "register_type=3&third_data=" + thirdParty)
                .getJSONObject("dataInfo").getString("token");
        http("/user_init", token, "application/x-www-form-urlencoded", "user_attr="
                + java.net.URLEncoder.encode("{\"1\":\"Friend\",\"18\":\"US\",\"17\":\"" + inviter.userId + "\"}", "UTF-8"));
    }

    private static JSONObject http(String path, String token, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ReadyBackend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        if (token != null) connection.setRequestProperty("X-Token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8"));
        }
    }
}
