/*
 * Page shown when a login request got no usable reply. One button goes back to account login
 * through the tag-based listener. The other opens customer service directly.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * 描述: 登录请求没有得到回复时的重新登录页面: back to the account login, or to customer service.
 */
public class RetryLoginView extends BaseStackView {

    public RetryLoginView(final Activity activity, View.OnClickListener onClickListener) {
        super(activity, "welrivel_login_retry");
        bind(activity, "welrivel_login_retry_login", LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN, onClickListener);
        // This button gets its own listener and no tag, so the login screen's listener never sees
        // its clicks.
        contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_retry_service"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomerServiceActivity.lauch(activity);
                    }
                });
    }
}
