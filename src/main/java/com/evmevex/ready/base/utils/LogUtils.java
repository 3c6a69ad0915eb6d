/*
 * Writes info and error logs only while the static enabled flag is true, prefixing each message
 * with a tag and the calling class, method and line.
 */
package com.evmevex.ready.base.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LogUtils {

	private static boolean enabled;
	private static String tag = "read_log";

	public static void logError(String msg) {
		if (!enabled)
			return;
		Log.e(buildLogPrefix(), msg);
	}

	public static void logInfo(String msg) {
		if (!enabled)
			return;
		Log.i(buildLogPrefix(), msg);
	}

	/**
	 * Here the caller's tag is used as the log tag, and the prefix moves into the message text.
	 */
	public static void logInfoWithTag(String innerTag, String msg) {
		if (!enabled)
			return;
		Log.i(innerTag, buildLogPrefix().concat(msg));
	}

	/**
	 * Produces, for example, "read_log:MainActivity.onCreate(L:42)-->", dropping the tag part when
	 * the tag is empty.
	 */
	private static String buildLogPrefix() {
		StackTraceElement[] stz = new Throwable().getStackTrace();
		StackTraceElement lastStz = stz[2]; //第零下标和第一小标是封装的
		String className = lastStz.getClassName();
		className = className.substring(className.lastIndexOf(".") + 1); // Get simple class name
		String format = String.format(Locale.ENGLISH, "%s.%s(L:%d)",
				className, lastStz.getMethodName(), lastStz.getLineNumber());

		StringBuilder build = new StringBuilder();
		if (!TextUtils.isEmpty(tag)) {
			build.append(tag).append(":").append(format);
		} else {
			build.append(format);
		}
		build.append("-->");
		return build.toString();
	}

}
