/*
 * Screen whose two clickable views open pages of the shared NafCommonSdk instance, passing this
 * activity in: one opens the customer center, the other opens customer feedback. Other code starts
 * it through launch.
 */
package com.welrivel.os.sdk.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.R;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

public class CustomerActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_device_auth_dialog_fragment);
        // findViewById returns null when an id is not in the inflated layout, so both ids must
        // exist there or setOnClickListener throws.
        findViewById(com.kaiser.Billionaire.R.id.chip).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.chip_group).setOnClickListener(this);
    }

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void launch(Context context) {
        final Intent intent = new Intent(context, CustomerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id matches no case and does nothing.
        switch (view.getId()) {
            case com.kaiser.Billionaire.R.id.chip_group:
                NafCommonSdk.getInstance().launchCustomerCenter(this);
                break;
            case com.kaiser.Billionaire.R.id.chip:
                NafCommonSdk.getInstance().launchCustomerFeedback(this);
                break;
        }
    }
}
