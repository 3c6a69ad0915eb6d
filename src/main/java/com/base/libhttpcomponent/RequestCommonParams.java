/*
 * Holds one process-wide map of query parameters: fixed app and type values, the versionCode, a
 * stored imei and, once set, a token. onInit must run first with a Context, because updateImei and
 * getAppVersion read applicationContext. It rebuilds the map and reloads the imei from the private
 * "RequestCommonParams" preferences. getCommonParams returns the live map, so later updates show
 * up in it.
 */
package com.base.libhttpcomponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class RequestCommonParams {
    private final HashMap<String, String> map = new HashMap<>();
    private final String KEY_APP = "_app";
    private final String KEY_APP_VERSION = "_v";
    private final String KEY_APP_IMEI = "imei";
    private final String KEY_APP_TYPE = "_t";
    private final String KEY_APP_TOKEN = "token";
    private final String VALUE_APP = "1";
    private final String VALUE_APP_TYPE = "200";
    private String valueImei;
    private Context applicationContext;

    private RequestCommonParams() {

    }

    public void onInit(Context context) {
        // Clearing also drops any token, so updateToken must be called again after a re-init.
        map.clear();
        // Must come before getAppVersion below, which reads this field.
        applicationContext = context;
        map.put(KEY_APP, VALUE_APP);
        map.put(KEY_APP_TYPE, VALUE_APP_TYPE);
        map.put(KEY_APP_VERSION, getAppVersion());
        SharedPreferences sharedPreferences = context.getSharedPreferences("RequestCommonParams", Context.MODE_PRIVATE);
        // Falls back to "" when nothing is saved, so the imei parameter is then sent empty.
        valueImei = sharedPreferences.getString(KEY_APP_IMEI, "");
        map.put(KEY_APP_IMEI, valueImei);
    }

    public HashMap<String, String> getCommonParams() {
        return map;
    }

    public void updateToken(String token) {
        // A null or empty token is ignored, so only onInit can remove a token.
        if (TextUtils.isEmpty(token))
            return;
        map.put(KEY_APP_TOKEN, token);
    }

    public void updateImei(String imei) {
        if (TextUtils.isEmpty(imei))
            return;
        valueImei = imei;
        map.put(KEY_APP_IMEI, imei);
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("RequestCommonParams", Context.MODE_PRIVATE);
        // Persisted so the next onInit reloads it; apply writes asynchronously.
        sharedPreferences.edit().putString(KEY_APP_IMEI, imei).apply();
    }

    /**
     * Returns "" if reading package info fails.
     */
    private String getAppVersion() {
        String version = "";
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            version = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {

        }
        return version;
    }

    public String getImei() {
        return valueImei;
    }

    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static final RequestCommonParams instance = new RequestCommonParams();

    public static RequestCommonParams getInstance() {
        return instance;
    }

}
