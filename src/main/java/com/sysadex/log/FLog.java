/*
 * Static logger that echoes debug messages and exception stack traces to logcat when logcatEnabled
 * is set. It also hands them to a LogWriter when the level allows. init copies the level, logcat
 * flag and writer from an FLogConfig; before init the flag is false and the writer null, so
 * nothing is output. startCheck and stopCheck start or stop the config's limit and timing
 * managers. Errors raised while logging are caught and printed rather than passed on.
 */
package com.sysadex.log;

import android.annotation.SuppressLint;
import android.util.Log;

import com.sysadex.log.manager.FLogConfig;
import com.sysadex.log.manager.LogLimitManager;
import com.sysadex.log.manager.LogTimingManager;
import com.sysadex.log.utils.LogWriter;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志打印及错误日志记录存储
 * <p/>
 */
public class FLog {
    @SuppressLint("StaticFieldLeak")
    private static FLogConfig config;
    private static String tag = "FLog";
    /**
     * Defaults to INFO, so debug messages are not written until the level is set to VERBOSE or
     * DEBUG.
     */
    private static int level = Level.INFO;
    private static LogWriter logWriter;
    private static boolean debugEnabled = false;

    /**
     * 日志输出等级
     **/
    public static final class Level {
        public static final int VERBOSE = 1;
        public static final int DEBUG = 2;
        public static final int INFO = 3;
        public static final int ERROR = 5;
    }


    public static void init(FLogConfig c) {
        config = c;

        // A config level outside 1 to 5 falls back to INFO.
        setLevel(config.logLevel);
        logWriter = new LogWriter(config);
        debugEnabled = config.logcatEnabled;
        Log.e(tag, "addFlogConfig" + config.toString());
    }

    private static void setLevel(int l) {
        // For example 0 or 6 becomes INFO, while 4 is accepted because it lies in range.
        if (l < Level.VERBOSE || l > Level.ERROR) {
            level = Level.INFO;
            return;
        }
        level = l;
    }


    /**
     * @param msg 要输出的内容
     */
    public static void logDebug(Object objectOrTag, String msg, Object... args) {
        try {
            printDebug(objectOrTag, msg, args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 获取详细错误信息
     */
    public static void logException(Object objectOrTag, Throwable e) {
        try {
            printException(objectOrTag, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param msg 日志描述
     */
    private static void printDebug(Object objectOrTag, String msg, Object... args) {
        try {
            // "id=%d" with 5 gives "id=5"; a format mismatch throws and the message is dropped by
            // the catch below.
            msg = String.format(msg, args);
            String realTag = getTag(objectOrTag);
            if (debugEnabled) {
                Log.d(realTag, msg);
            }

            // Written only when the level is VERBOSE or DEBUG.
            if (logWriter != null && level <= Level.DEBUG) {
                logWriter.writeLog(Level.DEBUG, realTag, msg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * 获取详细错误信息
     */
    private static void printException(Object objectOrTag, Throwable e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            String tag = getTag(objectOrTag);
            e.printStackTrace(pw);
            String error = sw.getBuffer().toString();

            //打印错误信息到logcat
            if (debugEnabled) {
                Log.e(tag, error);
            }

            //写日志
            if (logWriter != null && level <= Level.ERROR) {
                logWriter.writeLog(Level.ERROR, tag, error);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeQuietly(pw);
            closeQuietly(sw);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String getTag(Object objectOrTag) {
        if (objectOrTag instanceof String) {
            return (String) objectOrTag;
        }
        // Objects use their simple class name; a null argument throws and is caught by the
        // callers.
        return objectOrTag.getClass().getSimpleName();
    }

    /**
     * 按配置启动日志限制与定时检查
     */
    public static void startCheck() {
        // Without init, this only logs the start message.
        if (config != null) {
            if (config.logLimit) config.startLogLimit(config);
            if (config.timing) config.startTiming(config);
        }

        Log.e(FLog.tag, "start FLog check");
    }

    public static void stopCheck() {
        // Reads config without a null check, so calling this before init throws to the caller.
        LogLimitManager limitManager = config.limitManager;
        LogTimingManager timingManager = config.timingManager;

        if (limitManager != null) {
            limitManager.disableLimit();
        }
        if (timingManager != null) {
            timingManager.stop();
        }

        Log.e(FLog.tag, "stop FLog check");
    }
}
