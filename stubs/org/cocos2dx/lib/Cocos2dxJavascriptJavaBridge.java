/*
 * Stand-in for the Cocos2d-x engine host (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge), which
 * can't be had here: there is no script engine, so evalString keeps each line the game script
 * would run (what the script hears), in order, where it can be seen.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> heard = new ArrayList<>();

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        synchronized (heard) {
            heard.add(value);
        }
        return 1;
    }

    /** The lines evaluated so far, oldest first. */
    public static List<String> heard() {
        synchronized (heard) {
            return new ArrayList<>(heard);
        }
    }
}
