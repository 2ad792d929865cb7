package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.db.UserDataBase;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.FileUtil;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.welrivel.os.qx_os_sdk.util.UserFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 描述: 登录页中堆叠显示的页面的基类. Not a View: it inflates its named layout into contentView, which
 * LoginActivity puts into its container. Holds the input checks, the code countdown and the handling
 * of login and register replies shared by the pages.
 */
public class BaseStackView {

    /** Server routes of the login pages. */
    public static final String ROUTE_LOGIN = "account/login";
    public static final String ROUTE_AUTO_REGISTER = "account/auto_register";
    public static final String ROUTE_REGISTER = "account/register";
    public static final String ROUTE_REAL_NAME_REGISTER = "account/real_name_register";
    public static final String ROUTE_PHONE_LOGIN = "account/phone_login";
    public static final String ROUTE_VISITOR_LOGIN = "account/visitor_login";
    public static final String ROUTE_OTHER_LOGIN = "account/other_login";

    /** Reply codes of the server that mean the saved credentials no longer work. */
    public static final int CODE_NO_ACCOUNT = 1001;
    public static final int CODE_WRONG_PASSWORD = 1002;

    /** dealLoginOrRegisterResult types. */
    public static final int TYPE_ACCOUNT_LOGIN = 1;
    public static final int TYPE_ACCOUNT_REGISTER = 2;
    public static final int TYPE_PHONE_REGISTER = 3;
    public static final int TYPE_PHONE_LOGIN = 4;
    public static final int TYPE_PHONE_REAL_NAME_REGISTER = 5;
    public static final int TYPE_ACCOUNT_REAL_NAME_REGISTER = 6;
    public static final int TYPE_VISITOR_LOGIN = 7;
    public static final int TYPE_OTHER_LOGIN = 8;

    /** Seconds before another code may be asked for. */
    static final int CODE_WAIT_SECONDS = 60;

    public View contentView;

    /** Handed out by the server with the last code sent, and sent back with the phone register. */
    protected String sign = "";
    protected long timeout;

    /**
     * The login notice of the last login reply (shown by showLoginNotice) and the toast its success
     * ends with. Whether it made a new account is kept in the session (Session.newAccount).
     */
    private static JSONObject loginNotice;
    private static String successToast = "ks_login_success";

    /** An empty page. */
    public BaseStackView(Activity activity) {
        contentView = new FrameLayout(activity);
    }

    public BaseStackView(Activity activity, String layoutName) {
        contentView = LayoutInflater.from(activity).inflate(ResIdManger.getResId(activity, "layout", layoutName), null);
    }

    /** The stand-in's protocol is plain JSON, so there is nothing to decrypt: the text is checked and handed back. */
    public static String decryptResponseResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            throw new JSONException("empty response");
        }
        new JSONObject(response);
        return response;
    }

    static String getString(Context context, String name) {
        return context.getResources().getString(ResUtils.getInstance().getStringResByName(name));
    }

    static void toast(Context context, String name) {
        ToastUitl.ToastMessage(context, getString(context, name));
    }

    boolean phoneValidation(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast(activity, "ks_login_phone_empty");
            return false;
        }
        if (!phone.matches("1\\d{10}")) {
            toast(activity, "ks_login_phone_wrong");
            return false;
        }
        return true;
    }

    boolean phoneAndCodeValidation(Activity activity, String phone, String code) {
        if (!phoneValidation(activity, phone)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            toast(activity, "ks_login_code_empty");
            return false;
        }
        return true;
    }

    boolean realNameAndIdNumberValidation(Activity activity, String realName, String idNumber) {
        if (TextUtils.isEmpty(realName.trim())) {
            toast(activity, "ks_login_real_name_empty");
            return false;
        }
        if (!idNumber.matches("\\d{17}[\\dXx]")) {
            toast(activity, "ks_login_id_number_wrong");
            return false;
        }
        return true;
    }

    boolean accountValidation(Activity activity, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            toast(activity, "ks_login_account_empty");
            return false;
        }
        if (!userName.matches("[A-Za-z0-9_]{4,20}") || password.length() < 6 || password.length() > 20) {
            toast(activity, "ks_login_account_wrong");
            return false;
        }
        return true;
    }

    /**
     * Handles the reply of a code request: keeps its sign and timeout for the register request and
     * counts down on the get-code button, which stays disabled until the count ends.
     */
    void dealSendCode(Activity activity, String response, final TextView getCode) {
        JSONObject result;
        try {
            result = new JSONObject(decryptResponseResult(response));
        } catch (JSONException e) {
            toast(activity, "ks_login_network_error");
            return;
        }
        if (result.optInt("code", -1) != 0) {
            ToastUitl.ToastMessage(activity, result.optString("msg"));
            return;
        }
        sign = result.optString("sign");
        timeout = result.optLong("timeout");
        toast(activity, "ks_login_code_sent");
        final CharSequence text = getCode.getText();
        getCode.setEnabled(false);
        getCode.post(new Runnable() {
            int left = CODE_WAIT_SECONDS;

            @Override
            public void run() {
                if (left > 0) {
                    getCode.setText(left + "s");
                    left--;
                    getCode.postDelayed(this, 1000L);
                } else {
                    getCode.setText(text);
                    getCode.setEnabled(true);
                }
            }
        });
    }

    /**
     * Handles a login or register reply. On success the session is saved, then the login notice,
     * the real-name step or the success report follows; a failure shows the error dialog, and no
     * reply at all the retry page.
     */
    void dealLoginOrRegisterResult(int type, Activity activity, String response, View.OnClickListener listener) {
        JSONObject result;
        try {
            result = new JSONObject(decryptResponseResult(response));
        } catch (JSONException e) {
            operate(activity, listener, LoginActivity.OPERATE_RETRY_LOGIN);
            return;
        }
        if (result.optInt("code", -1) != 0) {
            showLoginError(activity, result.optString("msg"));
            return;
        }
        saveLoginSession(activity, result);
        successToast = type == TYPE_ACCOUNT_REGISTER || type == TYPE_PHONE_REGISTER || type == TYPE_PHONE_REAL_NAME_REGISTER
                || type == TYPE_ACCOUNT_REAL_NAME_REGISTER ? "ks_AccountRegisterSuccess" : "ks_login_success";
        loginNotice = result.optJSONObject("notice");
        if (loginNotice != null) {
            operate(activity, listener, LoginActivity.OPERATE_SHOW_LOGIN_NOTICE);
        } else {
            afterNotice(activity, listener);
        }
    }

    /**
     * Where real names are asked for at login, an account without one gets it first: a new account
     * (e.g. a first third-party login) on the real-name page of this screen, a known one after the
     * login real-name prompt.
     */
    private void afterNotice(Activity activity, View.OnClickListener listener) {
        Session session = WelrivelService.mSession;
        if (WelrivelService.openVisitorMode && session.realNameStatus != 1 && session.visitorState != 1) {
            operate(activity, listener, session.newAccount ? LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_REGISTER
                    : LoginActivity.OPERATE_SHOW_LOGIN_REAL_NAME);
        } else {
            notifyLoginSuccess(activity, listener);
        }
    }

    /** Saves the session of a login reply as the current one, and its account in the saved-account list. */
    public static void saveLoginSession(Context context, JSONObject result) {
        Session session = new Session();
        session.userId = result.optString("user_id");
        session.userName = result.optString("user_name");
        session.password = result.optString("password");
        session.sessionId = result.optString("session_id");
        session.visitorState = result.optInt("visitor_state");
        session.realNameStatus = result.optInt("real_name_status");
        session.age = result.optInt("age");
        session.newAccount = result.optInt("new_account") == 1;
        // A temporary visitor is kept in memory only, like WelrivelService.autoLoadUser does.
        if (session.visitorState != 1) {
            UserDataBase.getInstance(context).update(session);
            FileUtil.saveUserInfo(context, new UserInfo(session.userName, session.password));
        }
        WelrivelService.mSession = session;
    }

    /** The saved accounts, the last used first (the file SelectItemAdapter deletes from). */
    static List<UserInfo> getSavedUsers(Context context) {
        return UserFileUtil.getInstance(FileUtil.getUserFilePath(context)).getUsers();
    }

    /**
     * Reports the current session as logged in and closes the login screen. A login finished over
     * the game's activity (SdkCenterManger.onActivityResult) leaves that activity open.
     */
    public void notifyLoginSuccess(Activity activity, View.OnClickListener listener) {
        WelrivelService.isLogin = true;
        toast(activity, successToast);
        successToast = "ks_login_success";
        if (WelrivelService.loginCallBack != null) {
            WelrivelService.loginCallBack.loginSuccess(WelrivelService.mSession);
        }
        if (activity instanceof LoginActivity) {
            activity.finish();
        }
    }

    /** Shows the notice of the last login reply; confirming it goes on with the login. */
    public void showLoginNotice(final Activity activity) {
        final View.OnClickListener listener = activity instanceof View.OnClickListener ? (View.OnClickListener) activity : null;
        if (loginNotice == null) {
            afterNotice(activity, listener);
            return;
        }
        TipsDialog dialog = DialogHelper.showTipsNoCloseAndNoCancel(activity, loginNotice.optString("title"),
                loginNotice.optString("content"), getString(activity, "ks_login_notice_ok"));
        loginNotice = null;
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                afterNotice(activity, listener);
            }
        });
    }

    /** Asks the logged-in user for a real name: now, through the real-name page, or later. */
    public void showLoginRealName(final Activity activity, final View.OnClickListener listener) {
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, getString(activity, "ks_login_real_name_title"),
                getString(activity, "ks_login_real_name_content"), getString(activity, "ks_login_real_name_now"),
                getString(activity, "ks_login_real_name_later"));
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                operate(activity, listener, LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_LOGIN);
            }
        });
        dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
            @Override
            public void onCancel() {
                notifyLoginSuccess(activity, listener);
            }
        });
    }

    /** The error dialog of a refused login or register: try again, or ask customer service. */
    void showLoginError(final Activity activity, String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(activity, "ks_unknown_error");
        }
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "Error", message,
                getString(activity, "ks_retry"), "Question?");
        dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
            @Override
            public void onCancel() {
                CustomerServiceActivity.lauch(activity);
            }
        });
    }

    /** Tags the view of contentView named idName with an operation of LoginActivity and routes its clicks there. */
    void bind(Activity activity, String idName, int operate, View.OnClickListener onClickListener) {
        View view = contentView.findViewById(ResIdManger.getResId(activity, "id", idName));
        view.setTag(operate);
        view.setOnClickListener(onClickListener);
    }

    /** Hands an operation to the login screen's listener, as a click on a button tagged with it would. */
    static void operate(Activity activity, View.OnClickListener listener, int operate) {
        View view = new View(activity);
        view.setTag(operate);
        view.setOnClickListener(listener);
        view.performClick();
    }
}
