/*
 * Phone-number login page that uses a one-time code. waitCode validates the number and asks
 * ApiClient.sendCode for a code; dealSendCode then stores the returned sign and timeout in the
 * inherited fields and starts the countdown on the get-code button. phoneLogin posts the phone,
 * code, sign and timeout to the phone-login route and hands the reply to
 * dealLoginOrRegisterResult. A code must therefore be requested on this same page instance before
 * logging in, or the initial sign and timeout values are sent.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 手机号验证码登录页面
 */
public class PhoneLoginView extends BaseStackView {

    /**
     * Used when the asynchronous login reply needs to route follow-up operations back to the login
     * screen.
     */
    private View.OnClickListener listener;
    private EditText phoneNumber;
    private EditText code;
    /**
     * Kept as a field so dealSendCode can rewrite its text during the countdown and restore it
     * afterwards.
     */
    private TextView getCode;

    public PhoneLoginView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "welrivel_login_phone");
        this.listener = onClickListener;
        initView(activity, onClickListener);
    }

    private void initView(Activity activity, View.OnClickListener onClickListener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_phone_code"));
        getCode = (TextView) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_phone_get_code"));
        // Tagged by hand rather than through bind, because this view is also kept in getCode for
        // the countdown.
        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(onClickListener);

        bind(activity, "welrivel_login_phone_login", LoginActivity.OPERATE_PHONE_LOGIN, onClickListener);
        bind(activity, "welrivel_login_phone_account", LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN, onClickListener);
        // With visitor mode on, the register link opens the phone real-name register page instead
        // of the plain phone register. The flag is read only once, at construction.
        bind(activity, "welrivel_login_phone_register", WelrivelService.openVisitorMode
                ? LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER : LoginActivity.OPERATE_JUMP_PHONE_REGISTER, onClickListener);
        bind(activity, "welrivel_login_phone_help", LoginActivity.OPERATE_HELP, onClickListener);
    }

    /**
     * 获取登录验证码
     */
    public void waitCode(final Activity context) {
        // Only the number is checked here: it must be 1 followed by ten digits. For example,
        // 13800000000 passes and 23800000000 fails.
        if (!phoneValidation(context, phoneNumber.getText().toString())) {
            return;
        }
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance(context).sendCode(1, phoneNumber.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                // The countdown starts only when the reply's code is 0; on failure the server
                // message is toasted and the button stays enabled.
                dealSendCode(context, responseInfo, getCode);
            }
        });
    }

    /**
     * 手机号登录
     */
    public void phoneLogin(final Activity context) {
        // The phone format is checked, then only that the code is non-empty; whether the code is
        // correct is left to the server.
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber.getText().toString());
        params.put("code", code.getText().toString());
        // sign and timeout come from the last successful dealSendCode on this instance; timeout is
        // sent as a decimal string.
        params.put("sign", sign);
        params.put("timeout", String.valueOf(timeout));
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance(context).post(ROUTE_PHONE_LOGIN, params, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                dealLoginOrRegisterResult(TYPE_PHONE_LOGIN, context, responseInfo, listener);
            }
        });
    }
}
