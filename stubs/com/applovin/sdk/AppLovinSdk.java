/*
 * Stand-in for AppLovin SDK (com.applovin.sdk.AppLovinSdk): the entry to the ad test screen, which
 * the real SDK calls the mediation debugger. showMediationDebugger() opens MaxDebuggerActivity.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;

import com.applovin.mediation.MaxDebuggerActivity;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    /** Opens the ad test screen (a new task, as the application context starts it). */
    public void showMediationDebugger() {
        Intent intent = new Intent(context, MaxDebuggerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
