package com.welrivel.os.qx_os_base_sdk.common.api.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class ThreadUtils {

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runInUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
