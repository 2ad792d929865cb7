package com.welrivel.os.qx_os_sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GuideHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * Login help: shows the service contact. Its button copies the contact and jumps: to the QQ group
 * search for the jump key, or to a QQ chat when the key is the contact itself.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(final Activity activity, final String copyText, final String jumpTarget) {
        super(activity, ResIdManger.getResId(activity, "style", "welrivelDialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdManger.getResId(activity, "layout", "welrivel_dialog_help"));
        TextView content = findViewById(ResIdManger.getResId(activity, "id", "welrivel_help_content"));
        content.setText(activity.getString(ResIdManger.getStringResByName(activity, "ks_HelpContact"), copyText));
        findViewById(ResIdManger.getResId(activity, "id", "welrivel_help_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (copyText.equals(jumpTarget)) {
                    GuideHelper.guide2Qq(activity, copyText);
                } else {
                    GuideHelper.guide2QqSearchGroup(activity, copyText, jumpTarget);
                }
            }
        });
        findViewById(ResIdManger.getResId(activity, "id", "welrivel_help_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
