/*
 * Inflates the hint layout into a title-less dialog and looks up its six views once, so each
 * setter writes straight to one view. Callers fill in the texts, choose a single button or the
 * bottom buttons, and attach listeners; the dialog sets no click handling of its own.
 */
package com.welrivel.os.qx_os_sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * Hint dialog with title and content, and either one action button or, after showBottomAction,
 * two bottom buttons. What the buttons do is up to their listeners.
 */
public class BaseHintDialog extends Dialog {

    private final TextView title;
    private final TextView content;
    private final TextView action;
    private final View bottom;
    private final TextView action1;
    private final TextView action2;

    public BaseHintDialog(Context context) {
        super(context, ResIdManger.getResId(context, "style", "welrivelDialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views are looked up after setContentView, because before it findViewById finds
        // nothing.
        setContentView(ResIdManger.getResId(context, "layout", "welrivel_dialog_hint"));
        title = findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_title"));
        content = findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_content"));
        action = findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_action"));
        bottom = findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_bottom"));
        action1 = findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_action1"));
        action2 = findViewById(ResIdManger.getResId(context, "id", "welrivel_hint_action2"));
    }

    /**
     * A String argument picks this overload, which writes the layout's title view. A CharSequence
     * argument still goes to Dialog.setTitle, and this no-title window does not show that title.
     */
    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setAction(String text) {
        action.setText(text);
    }

    /**
     * Texts for the two bottom buttons; they are shown only after showBottomAction.
     */
    public void setAction(String text1, String text2) {
        action1.setText(text1);
        action2.setText(text2);
    }

    public void setActionClick(View.OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    /** Shows the two bottom buttons in place of the single one. */
    public void showBottomAction() {
        // No method switches back, so a dialog that has shown the bottom buttons keeps them.
        action.setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);
    }

    public void setBottomActionClick(View.OnClickListener listener1, View.OnClickListener listener2) {
        action1.setOnClickListener(listener1);
        action2.setOnClickListener(listener2);
    }
}
