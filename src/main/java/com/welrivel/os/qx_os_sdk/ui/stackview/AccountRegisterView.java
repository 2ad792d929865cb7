/*
 * Plain account registration page that takes only a user name and a password. The constructor
 * finds both fields and tags four views (register, account login, phone register and agreement)
 * with LoginActivity operations routed to the given listener. accountRegister either fills two
 * empty fields with generated values, or validates them and posts them to the register route. The
 * reply goes to dealLoginOrRegisterResult with TYPE_ACCOUNT_REGISTER, so a success ends with the
 * register toast.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 账号注册页面
 */
public class AccountRegisterView extends BaseStackView {

    /**
     * Kept for the asynchronous reply, which routes follow-up operations back through it.
     */
    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;

    public AccountRegisterView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "welrivel_register_account");
        this.listener = onClickListener;
        userName = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_account_username"));
        password = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_register_account_password"));
        bind(activity, "welrivel_register_account_register", LoginActivity.OPERATE_ACCOUNT_REGISTER, onClickListener);
        bind(activity, "welrivel_register_account_login", LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN, onClickListener);
        bind(activity, "welrivel_register_account_phone", LoginActivity.OPERATE_JUMP_PHONE_REGISTER, onClickListener);
        // The agreement link goes through the same tag-based listener as the buttons.
        bind(activity, "welrivel_register_account_agreement", LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT, onClickListener);
    }

    /**
     * 账号注册. LoginActivity calls this as soon as the page is shown: with both fields empty it only
     * suggests a generated account and password; with the fields filled it registers them.
     */
    public void accountRegister(final Activity activity) {
        String name = userName.getText().toString().trim();
        String pass = password.getText().toString();
        // Generation needs both fields empty. With only one of them empty, accountValidation below
        // shows the empty-account toast instead.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pass)) {
            userName.setText(Utils.getRandomUserNameOrPassword());
            password.setText(Utils.getRandomUserNameOrPassword());
            // Nothing is sent on this path; the generated pair is registered only by a later call
            // once the fields hold it.
            return;
        }
        // The name must be 4 to 20 letters, digits or underscores, and the password 6 to 20
        // characters. For example, "ab" with "secret1" fails with the wrong-account toast.
        if (!accountValidation(activity, name, pass)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("password", pass);
        // Not cancelable and dismissed in the callback, so no second request can start while one
        // is pending.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance(activity).post(ROUTE_REGISTER, params, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                dealLoginOrRegisterResult(TYPE_ACCOUNT_REGISTER, activity, responseInfo, listener);
            }
        });
    }
}
