package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A clickable platform row of the switch-account dialog, labelled by android:text.
 */
public class AccountPageItemView extends TextView {

    public AccountPageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
