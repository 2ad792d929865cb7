/*
 * Inflates the tips layout into a title-less dialog that back presses and outside touches can't
 * close, so only its buttons end it. The constructor fills every text and decides whether the
 * cancel button and the close mark are shown. Listeners are set afterwards and read at click time,
 * so they can be set or replaced any time before a press.
 */
package com.welrivel.os.qx_os_sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * Tips dialog: title, content, a confirm button, and optionally a cancel button and a close mark.
 * Each button closes the dialog, then calls its listener. Built through DialogHelper.
 */
public class TipsDialog extends Dialog {

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    private final TextView content;
    private TipsActionListener confirmListener;
    private TipsCancelListener cancelListener;

    /** cancelText null = no cancel button; showClose false = no close mark. */
    public TipsDialog(Context context, String title, String contentText, String confirmText, String cancelText,
                      boolean showClose) {
        super(context, ResIdManger.getResId(context, "style", "welrivelDialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, the user must press one of the shown buttons. With
        // no cancel text and showClose false, confirm is the only way out.
        setCancelable(false);
        setContentView(ResIdManger.getResId(context, "layout", "welrivel_dialog_tips"));
        ((TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_tips_title"))).setText(title);
        content = findViewById(ResIdManger.getResId(context, "id", "welrivel_tips_content"));
        content.setText(contentText);

        TextView confirm = findViewById(ResIdManger.getResId(context, "id", "welrivel_tips_confirm"));
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before the listener, so a listener that opens another dialog or
                // ends the activity finds this one already closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        TextView cancel = findViewById(ResIdManger.getResId(context, "id", "welrivel_tips_cancel"));
        if (cancelText == null) {
            // The hidden cancel button gets no click listener, so a cancel listener set later is
            // never called.
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }

        View close = findViewById(ResIdManger.getResId(context, "id", "welrivel_tips_close"));
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close mark only dismisses; neither listener is called.
                dismiss();
            }
        });
    }

    /**
     * Lets the content change after construction, for example while the dialog is showing.
     */
    public void setContentText(String text) {
        content.setText(text);
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(TipsCancelListener listener) {
        cancelListener = listener;
    }
}
