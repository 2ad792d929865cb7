/*
 * Binds each button of the account login layout to a LoginActivity operation code through the
 * click listener it is given. The activity then calls back into accountLogin, selectAccount,
 * visitorLogin or otherLogin. Each kind of login builds its own parameters and goes through post,
 * which shows a progress dialog, calls the API route, and hands the reply with its type constant
 * to dealLoginOrRegisterResult. The fields are filled from the current session unless it is a
 * visitor's.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.adapter.SelectItemAdapter;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 账号登录页面. Also lists the saved accounts, logs in as a visitor and finishes a third-party login.
 */
public class AccountLoginView extends BaseStackView {

    /**
     * Kept so that every login reply is passed the same click listener the buttons were bound
     * with.
     */
    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;
    private ListView accountList;

    public AccountLoginView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "welrivel_login_account");
        this.listener = onClickListener;
        initView(activity, onClickListener);
    }

    private void initView(Activity activity, View.OnClickListener onClickListener) {
        userName = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_account_username"));
        password = (EditText) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_account_password"));
        accountList = (ListView) contentView.findViewById(ResIdManger.getResId(activity, "id", "welrivel_login_account_list"));

        // Where real names are asked for at login, registering goes to the real-name register page.
        boolean realName = WelrivelService.openVisitorMode;
        bind(activity, "welrivel_login_account_select", LoginActivity.OPERATE_SELECT_ACCOUNT, onClickListener);
        bind(activity, "welrivel_login_account_login", LoginActivity.OPERATE_ACCOUNT_LOGIN, onClickListener);
        bind(activity, "welrivel_login_account_register", realName ? LoginActivity.OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER
                : LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER, onClickListener);
        bind(activity, "welrivel_login_account_phone", LoginActivity.OPERATE_JUMP_PHONE_LOGIN, onClickListener);
        bind(activity, "welrivel_login_account_forget", LoginActivity.OPERATE_JUMP_FORGET_PASSWORD, onClickListener);
        bind(activity, "welrivel_login_account_visitor", LoginActivity.OPERATE_VISITOR_LOGIN, onClickListener);
        bind(activity, "welrivel_login_account_facebook", LoginActivity.OPERATE_OTHER_LOGIN, onClickListener);
        bind(activity, "welrivel_login_account_agreement", LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT, onClickListener);

        // The last account used is filled in.
        if (WelrivelService.mSession != null && WelrivelService.mSession.visitorState != 1) {
            // A visitor session (visitorState 1) is skipped, so visitor credentials are never
            // shown in the fields.
            userName.setText(WelrivelService.mSession.userName);
            password.setText(WelrivelService.mSession.password);
        }
    }

    /**
     * 帐号登录
     */
    public void accountLogin(final Activity activity) {
        // The name is trimmed, but the password is sent exactly as typed.
        String name = userName.getText().toString().trim();
        String pass = password.getText().toString();
        // accountValidation decides what an invalid pair reports; when it fails, nothing is sent.
        if (!accountValidation(activity, name, pass)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("password", pass);
        post(activity, ROUTE_LOGIN, params, TYPE_ACCOUNT_LOGIN);
    }

    /**
     * 选择账号: shows or hides the saved accounts; picking one fills it in. Each row deletes its account.
     */
    public void selectAccount(Activity activity) {
        // Pressing the select button again while the list is open just hides it.
        if (accountList.getVisibility() == View.VISIBLE) {
            accountList.setVisibility(View.GONE);
            return;
        }
        // The list is read again each time it opens, and the click handler indexes this same list,
        // so positions line up with the accounts the adapter was given.
        final List<UserInfo> users = getSavedUsers(activity);
        accountList.setAdapter(new SelectItemAdapter(activity, users));
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = users.get(position);
                userName.setText(user.getUserName());
                password.setText(user.getUserPassword());
                accountList.setVisibility(View.GONE);
            }
        });
        accountList.setVisibility(View.VISIBLE);
    }

    /**
     * 游客登录: the server keeps one visitor account per device.
     */
    public void visitorLogin(Activity activity) {
        Map<String, String> params = new HashMap<>();
        // ANDROID_ID can be null; in that case an empty device_id is sent instead of leaving the
        // parameter out.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("device_id", deviceId == null ? "" : deviceId);
        post(activity, ROUTE_VISITOR_LOGIN, params, TYPE_VISITOR_LOGIN);
    }

    /**
     * 第三方登录完成: the params a third-party login module handed back (input_token, third_channel).
     */
    public void otherLogin(Activity activity, Map otherLoginParams) {
        Map<String, String> params = new HashMap<>();
        if (otherLoginParams != null) {
            // Keys and values are turned into strings with String.valueOf, so a null value is sent
            // as the text "null"; a null map sends no parameters at all.
            for (Object key : otherLoginParams.keySet()) {
                params.put(String.valueOf(key), String.valueOf(otherLoginParams.get(key)));
            }
        }
        post(activity, ROUTE_OTHER_LOGIN, params, TYPE_OTHER_LOGIN);
    }

    private void post(final Activity activity, String route, Map<String, String> params, final int type) {
        // The progress dialog closes before the reply is handled, whatever the reply is.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance(activity).post(route, params, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                // The type constant tells the shared handler which kind of login or register this
                // reply belongs to.
                dealLoginOrRegisterResult(type, activity, responseInfo, listener);
            }
        });
    }
}
