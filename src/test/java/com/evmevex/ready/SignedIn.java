package com.evmevex.ready;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evmevex.ready.chat.ChatActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import stubs.backend.ReadyBackend;

/** The app's user signed in as after an earlier login, and what the chat tests share. */
public final class SignedIn {

    private SignedIn() {
    }

    /** Saves the user's token as a past login did, starts the app and waits for the IM link. */
    public static Activity launch(BackendClient user) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .edit().putString("login_key", user.token).commit();
        Activity main = Screens.launch(1500);
        Screens.waitFor(() -> user.userId.equals(RongIMClient.getInstance().getCurrentUserId()), 5000);
        Screens.idle(500);
        return main;
    }

    /** Opens the main screen's messages tab; returns its conversation list. */
    public static RecyclerView messagesTab(Activity main) {
        main.findViewById(R.id.fl_main_tab_4).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.recycler_frag_news) != null, 3000);
        return main.findViewById(R.id.recycler_frag_news);
    }

    /** Opens the chat with a user as the profile, friend and conversation rows do. */
    public static ChatActivity chat(Activity from, String userId) {
        ChatActivity.Companion.startChat(userId, from);
        ChatActivity chat = (ChatActivity) Jobs.next();
        Screens.waitFor(() -> ChatActivity.Companion.getUserProfile() != null, 5000);
        return chat;
    }

    /** b asks a to be friends and a accepts, both over HTTP. */
    public static void befriend(BackendClient a, BackendClient b) throws IOException {
        b.post("/friend_apply", "friend_user", a.userId, "extern", "{\"message\":\"hi\"}");
        a.post("/friend_apply_pass", "friend_user", b.userId);
    }

    /** The IM messages the backend queued for a user since the last look (the user's IM poll). */
    public static JSONArray inbox(BackendClient user) throws IOException {
        String im = user.post("/user_chat_token").getString("dataInfo");
        HttpURLConnection c = (HttpURLConnection) new URL(ReadyBackend.url() + "/im/poll").openConnection();
        c.setRequestProperty("X-IM-Token", im);
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("dataInfo");
        }
    }

    /** The first view of a type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses a view for ms, as a finger holding it. */
    public static void hold(View button, long ms) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Screens.idle(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.idle(300);
    }

    public static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
