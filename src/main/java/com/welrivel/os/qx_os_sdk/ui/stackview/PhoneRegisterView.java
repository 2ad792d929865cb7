/*
 * Shows the plain phone registration screen from the "welrivel_register_phone" layout. Its login,
 * help, get-code and submit entries are tagged with LoginActivity operations and share one
 * listener. waitCode validates only the phone number before asking ApiClient.sendCode for a code.
 * phoneRegister validates the phone number and the code, shows a progress dialog, and calls
 * ApiClient.register with the inherited sign and timeout. Its callback passes the response to
 * dealLoginOrRegisterResult as TYPE_PHONE_REGISTER. Both actions read the EditText fields set in
 * initView, which the constructor runs right after super.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;

/**
 * 描述: 手机号注册页面
 */

public class PhoneRegisterView extends BaseStackView {

    /**
     * Stored so phoneRegister's callback can forward it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    private EditText phoneNumber;
    private EditText code;
    /**
     * A field, unlike the other entries, because waitCode passes it to dealSendCode after the
     * response.
     */
    private TextView getCode;

    public PhoneRegisterView(Activity activity, View.OnClickListener onClickListener) {


        super(activity, "welrivel_register_phone");
        this.listener = onClickListener;
        // Must run before waitCode or phoneRegister, because both read the fields assigned here.
        initView(activity, onClickListener);
    }

    /**
     * view 初始化
     *
     * @param activity
     * @param onClickListener
     */
    private void initView(Activity activity, View.OnClickListener onClickListener) {

        // All five ids must exist in the welrivel_register_phone layout. A missing one leaves a null
        // field, which fails at setTag.
        phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_phone_code"));

        TextView loginButton = (TextView) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_phone_login"));
        TextView helpButton = (TextView) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_phone_help"));
        getCode = (TextView) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_phone_get_code"));
        Button submitButton = (Button) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_phone_register"));

        // These three tags match those on the real-name register screen, so the shared listener
        // treats these entries alike.
        loginButton.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        loginButton.setOnClickListener(onClickListener);

        helpButton.setTag(LoginActivity.OPERATE_HELP);
        helpButton.setOnClickListener(onClickListener);

        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(onClickListener);


        // The real-name register screen's submit uses OPERATE_PHONE_REAL_NAME_REGISTER instead.
        submitButton.setTag(LoginActivity.OPERATE_PHONE_REGISTER);
        submitButton.setOnClickListener(onClickListener);

    }

    /**
     * 获取验证码计时器
     *
     * @param context
     */
    public void waitCode(final Activity context) {


        // A failed phone check returns before the dialog is created, so no dialog is left open.
        if (!phoneValidation(context, phoneNumber.getText().toString())) {
            return;
        }

        // final so the callback can reach it. It is dismissed in onFinish before dealSendCode
        // runs.
        final Dialog dialog = DialogHelper.showProgress(context, "", false);

        ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(),
                new ApiCallBack() {
                    @Override
                    public void onFinish(String responseInfo) {
                        dialog.dismiss();
                        dealSendCode(context, responseInfo, getCode);
                    }
                });
    }

    /**
     * 手机注册
     *
     * @param context
     */
    public void phoneRegister(final Activity context) {


        // Unlike the real-name screen, only the phone and code are checked; there is no name or ID
        // step.
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText()
                .toString())) {
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(context, context.getResources()
                .getString(ResUtils.getInstance().
                        getStringResByName(
                                "ks_SendVerificationCodeFail")), false);

        // sign and timeout are inherited from BaseStackView, and the phone and code are re-read
        // from the fields at send time.
        ApiClient.getInstance(context).register(phoneNumber.getText().toString(),
                code.getText().toString(), sign,
                timeout, new ApiCallBack() {
                    @Override
                    public void onFinish(String responseInfo) {
                        dialog.dismiss();
                        // The real-name variant passes TYPE_PHONE_REAL_NAME_REGISTER here instead.
                        dealLoginOrRegisterResult(TYPE_PHONE_REGISTER, context, responseInfo, listener);
                    }
                });
    }

}
