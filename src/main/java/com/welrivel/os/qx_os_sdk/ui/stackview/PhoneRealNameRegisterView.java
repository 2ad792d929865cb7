/*
 * Shows the phone-plus-real-name registration screen from the "welrivel_register_real_name_phone"
 * layout. Each clickable entry gets a LoginActivity operation tag and the one shared listener, so
 * a single handler tells the entries apart by tag. realNameRegister and waitCode read whatever is
 * in the fields that initView looked up, so initView has to run first, and the constructor does
 * that. A registration needs a phone number, a code, a real name and an ID number to pass
 * validation. It is then sent with the inherited sign and timeout, and the response goes to
 * dealLoginOrRegisterResult.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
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

public class PhoneRealNameRegisterView extends BaseStackView {


    /**
     * Kept so the registration callback can pass the same listener on to
     * dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    private EditText phoneNumber;
    private EditText code;
    /**
     * Kept as a field because waitCode hands this view to dealSendCode once the send-code response
     * arrives.
     */
    private TextView getCode;

    private EditText realName;
    private EditText idNumber;

    public PhoneRealNameRegisterView(Activity context, View.OnClickListener onClickListener) {
        super(context, "welrivel_register_real_name_phone");
        this.listener = onClickListener;
        // Must stay after super, which supplies contentView, and before any call to the action
        // methods, which dereference the fields filled here.
        initView(context, onClickListener);
    }

    private void initView(Activity context, View.OnClickListener onClickListener) {

        // Views are found by resource name through ResIdManger, so these strings must match the id
        // names in the layout exactly.
        phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_code"));

        realName  = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_id_number"));

        // 竖屏布局中登录入口是 TextView，横屏布局中是 Button
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The login entry gets the same tag in both orientations, so the listener handles it
            // the same way in either layout.
            TextView textView = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_login"));
            textView.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
            textView.setOnClickListener(onClickListener);
        } else {
            // This cast needs a Button in the landscape layout. The portrait branch's TextView
            // cast would also accept a Button, because Button extends TextView.
            Button loginButton = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_login"));
            loginButton.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
            loginButton.setOnClickListener(onClickListener);
        }

        TextView helpButton = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_help"));
        getCode = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_get_code"));
        Button submitButton = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_register"));

        helpButton.setTag(LoginActivity.OPERATE_HELP);
        helpButton.setOnClickListener(onClickListener);

        getCode.setTag(LoginActivity.OPERATE_GET_CODE);
        getCode.setOnClickListener(onClickListener);


        // This screen's submit button has its own operation; the plain phone register screen's
        // submit uses OPERATE_PHONE_REGISTER.
        submitButton.setTag(LoginActivity.OPERATE_PHONE_REAL_NAME_REGISTER);
        submitButton.setOnClickListener(onClickListener);
    }

    /**
     * 实名手机号注册
     *
     * @param context
     */
    public void realNameRegister(final Activity context) {

        // The phone and code are checked before the name and ID number. The first check that fails
        // returns before any dialog is shown, so nothing is left to dismiss.
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText()
                .toString())) {
            return;
        }

        if (!realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())){
            return;
        }

        // Held in a final local so the anonymous callback can dismiss it when the response
        // arrives.
        final Dialog dialog = DialogHelper.showProgress(context, context.getResources()
                .getString(ResUtils.getInstance().
                        getStringResByName(
                                "ks_SendVerificationCodeFail")), false);

        // sign and timeout come from BaseStackView. The other four arguments are the field texts
        // as they stand at the moment of sending.
        ApiClient.getInstance(context).registerRealName(
                phoneNumber.getText().toString(),
                code.getText().toString(),
                sign,
                timeout,
                realName.getText().toString(),
                idNumber.getText().toString(),
                new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                // Dismissed before the result is handled, so whatever dealLoginOrRegisterResult
                // shows next is not covered by the progress dialog.
                dialog.dismiss();
                // The plain phone register screen passes TYPE_PHONE_REGISTER here instead.
                dealLoginOrRegisterResult(TYPE_PHONE_REAL_NAME_REGISTER, context, responseInfo, listener);
            }
        });

    }

    /**
     * 获取验证码计时器
     *
     * @param context
     */
    public void waitCode(final Activity context) {


        // Only the phone number is checked here; the code field may still be empty when a code is
        // requested.
        if (!phoneValidation(context, phoneNumber.getText().toString())) {
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(context, "", false);

        ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(),
                new ApiCallBack() {
                    @Override
                    public void onFinish(String responseInfo) {

                        // The progress dialog is closed before dealSendCode works on the response
                        // and the get-code entry.
                        dialog.dismiss();
                        dealSendCode(context, responseInfo, getCode);
                    }
                });
    }


}
