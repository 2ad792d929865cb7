/*
 * FrameLayout that inflates a fixed layout into itself when it is built. The one- and two-argument
 * constructors chain into the three-argument one, so the layout is inflated once whichever
 * constructor is used.
 */
package com.welrivel.os.sdk.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.R;

public class LoadingView extends FrameLayout {

    private Context mContext;
    private String unit;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setUpView();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public LoadingView setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    private void setUpView() {
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        View.inflate(mContext, R.layout.messenger_button_send_blue_large, this);
    }
}
