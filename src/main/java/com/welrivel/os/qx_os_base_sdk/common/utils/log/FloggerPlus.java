/*
 * Writes Android log lines under FLogger's tag. Info lines, [life] lifecycle lines and
 * pretty-printed JSON appear only while FLogger.isShowLog() is true; error lines always appear.
 * Printf-style formatting falls back to the raw pattern plus its arguments when it fails.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.log;

import android.util.Log;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger with String.format placeholders ("%s", "%d"), a lifecycle log and a JSON pretty-printer.
 * Follows FLogger's switch for info output.
 */
public class FloggerPlus {

    private static final String TAG = FLogger.TAG;

    public static void i(Object msg) {
        if (FLogger.isShowLog()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String format, Object... args) {
        if (FLogger.isShowLog()) {
            Log.i(TAG, format(format, args));
        }
    }

    /**
     * No switch check here, so errors are logged even with logging turned off.
     */
    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void life(String method) {
        if (FLogger.isShowLog()) {
            Log.i(TAG, "[life] " + method);
        }
    }

    public static void json(String json) {
        if (!FLogger.isShowLog()) {
            return;
        }
        // String.valueOf turns a null argument into the text null, which is then logged as it is.
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                // Re-indents with two spaces; text that starts with { or [ but does not parse
                // falls to the catch and is logged unchanged.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged as is
        }
        Log.i(TAG, text);
    }

    private static String format(String format, Object... args) {
        // With no arguments the pattern skips String.format, so a lone % in a message is logged as
        // written.
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            // A pattern that does not match its arguments, e.g. "%d" with "x", logs as %d [x]
            // instead of throwing.
            return format + " " + java.util.Arrays.toString(args);
        }
    }
}
