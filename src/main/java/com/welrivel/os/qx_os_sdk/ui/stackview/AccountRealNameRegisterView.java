/*
 * Account registration page that also takes a real name and an ID number. The constructor inflates
 * the layout through BaseStackView, finds the four input fields, and tags the register,
 * account-login and phone-register buttons with LoginActivity operations. Clicks on those buttons
 * reach the given listener, which tells them apart by tag. realNameRegister checks the fields with
 * the shared validators and posts them to the real-name register route behind a progress dialog.
 * It then hands the reply to dealLoginOrRegisterResult, which saves the session and continues the
 * login flow.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 带实名信息的账号注册页面
 */
public class AccountRealNameRegisterView extends BaseStackView {

    /**
     * Kept for the asynchronous reply, which routes follow-up operations such as the notice, the
     * real-name step or the retry page back through it.
     */
    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;

    public AccountRealNameRegisterView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "welrivel_register_real_name_account");
        this.listener = onClickListener;
        // Ids are resolved by resource name through ResIdManger, so the layout must define each of
        // these four names.
        userName = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_real_name_account_username"));
        password = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_real_name_account_password"));
        realName = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_real_name_account_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_real_name_account_id_number"));
        bind(activity, "welrivel_register_real_name_account_register", LoginActivity.OPERATE_ACCOUNT_REAL_NAME_REGISTER, onClickListener);
        bind(activity, "welrivel_register_real_name_account_login", LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN, onClickListener);
        bind(activity, "welrivel_register_real_name_account_phone", LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER, onClickListener);
    }

    /**
     * 账号实名注册
     */
    public void realNameRegister(final Activity activity) {
        // The user name is trimmed but the password is not, so leading or trailing spaces count as
        // password characters.
        String name = userName.getText().toString().trim();
        String pass = password.getText().toString();
        // accountValidation short-circuits, so at most one toast shows; with an empty user name,
        // for example, the ID number is never checked. The real name is checked after trimming,
        // and the ID number must be 17 digits followed by a digit, X or x.
        if (!accountValidation(activity, name, pass)
                || !realNameAndIdNumberValidation(activity, realName.getText().toString(), idNumber.getText().toString())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("password", pass);
        // The real name is trimmed to match its trimmed emptiness check. The ID number is sent as
        // typed, because the regex has already limited it to 18 characters.
        params.put("real_name", realName.getText().toString().trim());
        params.put("id_number", idNumber.getText().toString());
        // Not cancelable, so the page cannot be resubmitted while the request is pending. It is
        // dismissed before the reply is handled, since handling may open dialogs or finish the
        // activity.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance(activity).post(ROUTE_REAL_NAME_REGISTER, params, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                // The register type makes dealLoginOrRegisterResult pick the register success
                // toast instead of the login one.
                dealLoginOrRegisterResult(TYPE_ACCOUNT_REAL_NAME_REGISTER, activity, responseInfo, listener);
            }
        });
    }
}
