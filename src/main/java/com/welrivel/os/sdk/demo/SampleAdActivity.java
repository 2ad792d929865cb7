/*
 * Screen with a fixed title and one clickable view, chains, which opens ApplovinActivity. Clicks
 * from any other view are ignored.
 */
package com.welrivel.os.sdk.demo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.kaiser.Billionaire.R;

public class SampleAdActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_bottom_navigation_item);
        setTitle("广告");
        findViewById(R.id.chains).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.chains) {
            ApplovinActivity.launch(this);
        }
    }
}
