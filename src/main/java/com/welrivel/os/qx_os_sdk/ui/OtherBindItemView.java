/*
 * Builds a row in code from a name label, a state label and one button. The owner sets a listener
 * and calls setStatus, and each press calls bind or unBind according to the last state given.
 * Pressing before a listener is set does nothing.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * One platform's row on the bind screen: its name (android:text), its bound state and a bind or
 * unbind button, which stays off until setStatus gives the state.
 */
public class OtherBindItemView extends LinearLayout {

    public interface BindEventListener {
        void bind();

        void unBind();
    }

    private final TextView state;
    private final Button action;
    private boolean bound;
    private BindEventListener listener;

    public OtherBindItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(context);
        // Only a resource reference such as @string/... yields an id here; a literal android:text
        // gives 0 and leaves the label empty.
        int text = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (text != 0) {
            name.setText(text);
        }
        // Width 0 with weight 1 lets the name take whatever space the state label and button
        // leave.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        state = new TextView(context);
        addView(state);
        action = new Button(context);
        action.setEnabled(false);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (bound) {
                    listener.unBind();
                } else {
                    listener.bind();
                }
            }
        });
        addView(action);
    }

    public void setBindListener(BindEventListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called again after a bind or unbind; each call replaces both labels and enables the
     * button.
     */
    public void setStatus(boolean bound) {
        this.bound = bound;
        state.setText(ResIdManger.getStringResByName(getContext(), bound ? "ks_bound" : "ks_not_bound"));
        action.setText(ResIdManger.getStringResByName(getContext(), bound ? "ks_unbind" : "ks_bind"));
        action.setEnabled(true);
    }
}
