/*
 * Each method posts once and branches on the parsed reply. parse turns an empty or non-JSON reply
 * into null. report is shared by both success paths and runs before the view is told, so the view
 * already sees the saved session.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview.login.presenter;

import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.ui.stackview.BaseStackView;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.LoginContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 自动登录 / 一键注册. Sends the stored or generated credentials to the server, saves the
 * session it answers with, reports the login through WelrivelService.loginCallBack, then tells the
 * view.
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * Supplies the Context for every request and receives every outcome.
     */
    private final LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
    }

    @Override
    public void autoLogin(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        ApiClient.getInstance(view.getContext()).post(BaseStackView.ROUTE_LOGIN, params, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                JSONObject result = parse(response);
                if (result == null) {
                    // A null message means there was no readable reply, so the view falls back to
                    // its own text.
                    view.retryLogin(null);
                } else if (result.optInt("code", -1) == 0) {
                    report(result);
                    view.loginSuccess();
                } else if (result.optInt("code") == BaseStackView.CODE_NO_ACCOUNT
                        || result.optInt("code") == BaseStackView.CODE_WRONG_PASSWORD) {
                    // The saved account no longer logs in: let the user pick another one.
                    view.switchAccount();
                } else {
                    // Any other server error keeps the saved account and offers a retry with the
                    // server's message.
                    view.retryLogin(result.optString("msg"));
                }
            }
        });
    }

    @Override
    public void autoRegister(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        ApiClient.getInstance(view.getContext()).post(BaseStackView.ROUTE_AUTO_REGISTER, params, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                JSONObject result = parse(response);
                // Registration has no switch-account branch: every failure, an unreadable reply
                // included, goes to retryRegister.
                if (result != null && result.optInt("code", -1) == 0) {
                    report(result);
                    view.registerSuccess();
                } else {
                    view.retryRegister(result == null ? null : result.optString("msg"));
                }
            }
        });
    }

    /**
     * decryptResponseResult throws JSONException for an empty reply as well as for invalid JSON,
     * so both come back as null.
     */
    private JSONObject parse(String response) {
        try {
            return new JSONObject(BaseStackView.decryptResponseResult(response));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same steps as BaseStackView.notifyLoginSuccess, except there is no toast and no activity is
     * finished.
     */
    private void report(JSONObject result) {
        // Saving first makes WelrivelService.mSession the new session before the callback reads
        // it.
        BaseStackView.saveLoginSession(view.getContext(), result);
        WelrivelService.isLogin = true;
        if (WelrivelService.loginCallBack != null) {
            WelrivelService.loginCallBack.loginSuccess(WelrivelService.mSession);
        }
    }
}
