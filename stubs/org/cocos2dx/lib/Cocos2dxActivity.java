/*
 * Stand-in for the Cocos2d-x engine host (org.cocos2dx.lib.Cocos2dxActivity), which can't be had
 * here: the engine activity a game's AppActivity extends. It shows a plain frame where the engine
 * would draw, and runs a "GL thread" that takes the tasks queued by Cocos2dxHelper.runOnGLThread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext;

    private HandlerThread glThread;
    private Handler glHandler;
    protected FrameLayout mFrameLayout;

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setBackgroundColor(Color.rgb(20, 40, 60));
        setContentView(mFrameLayout);
    }

    /** Queues the task on the GL thread, as the engine's surface view does. */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        glThread.quitSafely();
        if (sContext == this) {
            sContext = null;
        }
    }
}
