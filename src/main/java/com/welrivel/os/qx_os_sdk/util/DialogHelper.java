/*
 * Builds the SDK's dialogs. create gives each plain dialog the same style, a window without a
 * title and a layout looked up by name; showProgress and showNoticeAdDialog fill in and show such
 * a dialog. The three tips helpers differ only in the cancel text and close flag they pass to
 * TipsDialog, and each shows its dialog through show. Each public helper shows the dialog before
 * returning, so callers keep the result only to dismiss it or to attach listeners.
 */
package com.welrivel.os.qx_os_sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.WebviewPageActivity;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;

/**
 * Builds and shows the SDK's progress, tips and notice dialogs.
 */
public class DialogHelper {

    private static Dialog create(Activity activity, String layout) {
        // The style and the layout are resolved by name at runtime, so both must exist in the
        // app's resources.
        Dialog dialog = new Dialog(activity, ResIdManger.getResId(activity, "style", "welrivelDialog"));
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResIdManger.getResId(activity, "layout", layout));
        return dialog;
    }

    /** A spinner with msg (none when empty), already shown. */
    public static Dialog showProgress(Activity activity, String msg, boolean cancelable) {
        Dialog dialog = create(activity, "welrivel_dialog_progress");
        TextView text = dialog.findViewById(ResIdManger.getResId(activity, "id", "welrivel_progress_msg"));
        text.setText(msg);
        // With an empty msg the text view is hidden, so the spinner shows alone; the login pages
        // here always pass an empty string.
        text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // Touching outside never closes the dialog; when cancelable is true, only the back key
        // can.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** Tips with a confirm button only. */
    public static TipsDialog showTipsNoCloseAndNoCancel(Activity activity, String title, String content, String confirm) {
        // With no cancel text and no close mark, the user can only confirm; showLoginNotice relies
        // on this so that the login always continues through the confirm listener.
        return show(new TipsDialog(activity, title, content, confirm, null, false));
    }

    /** Tips with a confirm button and the close mark. */
    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String confirm) {
        // Same as the helper above, but the close flag is true.
        return show(new TipsDialog(activity, title, content, confirm, null, true));
    }

    /** Tips with confirm and cancel buttons. */
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String confirm,
                                                 String cancel) {
        // BaseStackView uses this for the real-name prompt and the error dialog, where the cancel
        // button carries the second choice.
        return show(new TipsDialog(activity, title, content, confirm, cancel, false));
    }

    private static TipsDialog show(TipsDialog dialog) {
        // Shown before it is returned, so the caller's confirm and cancel listeners are attached
        // to a dialog that is already visible.
        dialog.show();
        return dialog;
    }

    /**
     * The notice as an image (loaded from imageUrl) under its title; a tap on the image opens url
     * in WebviewPageActivity, when there is one.
     */
    public static void showNoticeAdDialog(final Activity activity, String imageUrl, final String url, String title) {
        final Dialog dialog = create(activity, "welrivel_dialog_notice_ad");
        ((TextView) dialog.findViewById(ResIdManger.getResId(activity, "id", "welrivel_notice_title"))).setText(title);
        ImageView image = dialog.findViewById(ResIdManger.getResId(activity, "id", "welrivel_notice_image"));
        ApiClient.getInstance(activity).getNetBitmap(imageUrl, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a url, a tap on the image does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(url)) {
                    // Dismissed before the activity starts, so the dialog is gone when the user
                    // comes back.
                    dialog.dismiss();
                    Intent intent = new Intent(activity, WebviewPageActivity.class);
                    intent.putExtra("webview_url", url);
                    intent.putExtra("flag", 1);
                    activity.startActivity(intent);
                }
            }
        });
        // The close mark only dismisses the dialog and opens nothing.
        dialog.findViewById(ResIdManger.getResId(activity, "id", "welrivel_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
