/*
 * Stand-in for the Cocos2d-x engine host (org.cocos2dx.lib.Cocos2dxHelper), which can't be had
 * here: hands tasks to the engine's GL thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    /** Runs the task on the running engine activity's GL thread. */
    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivity activity = Cocos2dxActivity.getContext();
        if (activity != null) {
            activity.runOnGLThread(runnable);
        }
    }
}
