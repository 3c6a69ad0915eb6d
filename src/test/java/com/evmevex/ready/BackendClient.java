package com.evmevex.ready;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.backend.ReadyBackend;

/**
 * A user of the backend stand-in driven over plain HTTP, as a second player on another phone
 * would be.
 */
public final class BackendClient {

    public final String token;
    public final String userId;

    private BackendClient(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** Signs in with a third-party token ("google:bob") and registers the user with a name. */
    public static BackendClient register(String thirdParty, String name, String country) throws IOException {
        BackendClient user = signIn(thirdParty);
        user.post("/user_init", "user_attr", "{\"1\":\"" + name + "\",\"18\":\"" + country + "\"}");
        return user;
    }

    /** Signs in with a third-party token ("google:bob"); a new account stays unregistered. */
    public static BackendClient signIn(String thirdParty) throws IOException {
        // Award-pool slots of about a day, the clock at the middle of an even (coin) one, slot 20000:
        // no test meets a slot's end or its closed ticket sales, whatever the time.
        if (System.getProperty("ready.backend.poolMs") == null) {
            System.setProperty("ready.backend.poolMs", String.valueOf(System.currentTimeMillis() * 2 / 40001));
        }
        ReadyBackend.start();
        JSONObject login = call(null, "/login_third", "register_type", "3", "third_data", thirdParty).getJSONObject("dataInfo");
        return new BackendClient(login.getString("token"), login.getString("userId"));
    }

    /** The running award-pool slot at the slot length the backend uses now. */
    public static long slot() {
        return System.currentTimeMillis() / Long.getLong("ready.backend.poolMs");
    }

    /** Keeps this user's session token on the device, as the app does after signing in. */
    public BackendClient savedOnDevice() {
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user_cache", Context.MODE_PRIVATE)
                .edit().putString("login_key", token).commit();
        return this;
    }

    public JSONObject post(String path, String... params) throws IOException {
        return call(token, path, params);
    }

    private static JSONObject call(String token, String path, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ReadyBackend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("X-Token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8"));
        }
    }
}
