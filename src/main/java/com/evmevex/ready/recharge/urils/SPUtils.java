package com.evmevex.ready.recharge.urils;

import android.content.Context;

import java.util.Map;

/**
 * Local store of the Google purchases still to be submitted. A file of its own, apart from
 * SPCreateUtils' file, which clearOrderInfoName clears whole.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_google_pay";

    public static boolean saveValue(Context context, String key, Object value) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, String.valueOf(value)).commit();
    }

    public static Map<String, ?> getAllValues(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll();
    }
}
