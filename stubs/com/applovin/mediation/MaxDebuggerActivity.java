/*
 * Stand-in for AppLovin MAX SDK: the mediation debugger screen (the ad test screen), opened by
 * AppLovinSdk.showMediationDebugger(). Lists the stand-in's network and the ad units it fills.
 */
package com.applovin.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applovin.impl.mediation.StandInNetwork;

public class MaxDebuggerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds fixed text only, unlike the SDK's mediation debugger, which checks and reports
        // each integrated network's adapter and SDK status.
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.addView(line("MAX Mediation Debugger (stand-in)", 20));
        list.addView(line("Network: " + StandInNetwork.NETWORK_NAME + ", every ad is a placeholder", 14));
        list.addView(line("Ad units (any other unit answers NO_FILL " + StandInNetwork.NO_FILL + "):", 14));
        for (String unit : StandInNetwork.AD_UNITS) {
            list.addView(line("  " + unit, 14));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private TextView line(String text, int sp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(24, 12, 24, 12);
        return tv;
    }
}
