/*
 * Adds a fixed set of client-identification headers, including the user token, to any
 * CustomRequest.
 */
package com.evmevex.ready.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.base.libhttp.request.CustomRequest;
import com.evmevex.ready.Ready;

public class RequestHeaderHelper {

    private String appVersion;

    /**
     * Caches the installed versionCode as a string once. If the package lookup fails, appVersion
     * stays null and is passed as the X-Client-Version value.
     */
    public RequestHeaderHelper(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = String.valueOf(info.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Token, location and language are read from the application on each call, so they follow the
     * current user; the same request is returned for chaining.
     */
    public <T extends CustomRequest> T addHeaders(T request) {
        request.addHeader("X-Token", Ready.Companion.getInstance().getUser().getToken());
        request.addHeader("X-Client-Imei", Ready.Companion.getInstance().getLocation());
        request.addHeader("X-Client-Version", appVersion);
        request.addHeader("X-Client-App", "1");
        request.addHeader("X-Client-Type", "200");
        request.addHeader("X-Client-Machine-Type", Build.BRAND + "-" + Build.MODEL);
        request.addHeader("X-Client-Language", Ready.Companion.getLanguage());

        return request;
    }

}
