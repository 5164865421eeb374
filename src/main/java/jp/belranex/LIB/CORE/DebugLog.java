/*
 * Writes debug messages under the caller's tag, and exceptions with their stack trace under the
 * tag DebugLog.
 */
package jp.belranex.LIB.CORE;

import android.util.Log;

/**
 * Debug output through android.util.Log.
 */
public class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(Exception e) {
        Log.e("DebugLog", String.valueOf(e), e);
    }
}
