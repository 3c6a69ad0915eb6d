/*
 * Stores recharge values in the private SharedPreferences file "share_create_info". Callers can
 * save one key at a time, clear the whole file, or read back every entry. Writes go through
 * SharedPreferencesCompat, which uses the editor's apply when reflection finds it and falls back
 * to commit otherwise.
 */
package com.evmevex.ready.recharge.urils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 充值使用的本地存储工具类
 */

public class SPCreateUtils {
    /**
     * 保存数据到本地
     */
    public static boolean saveValue( Context context, String key, Object value) {
        SharedPreferences io = context.getSharedPreferences("share_create_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = io.edit();
        try {
            // Picks the typed put for String, Integer, Boolean, Float and Long; anything else is
            // stored as its toString(), so a Double 3.5 comes back from getAllValues as the String
            // "3.5".
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // A null value reaches this toString and throws, and the catch then returns false.
                editor.putString(key, value.toString());
            }
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            return false;
        }

        // true means the edit was handed to apply or commit; with apply, the disk write finishes
        // later.
        return true;
    }

    /**
     * 清除所有数据
     */
    public static boolean clearAll(Context context) {
        // Returns false for a null context instead of throwing.
        if (context == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("share_create_info", Context.MODE_PRIVATE).edit();
            editor.clear();
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAllValues(Context context) {

        SharedPreferences res = context.getSharedPreferences(
                "share_create_info", Context.MODE_PRIVATE);
        // Returns every key in the same file the save methods write, with each value in the type
        // it was stored as.
        return res.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class loads; if it is null, every write falls back to commit.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
               return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
           return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached when no apply method was found or invoking it threw; commit writes
            // synchronously.
            editor.commit();
        }
    }

}
