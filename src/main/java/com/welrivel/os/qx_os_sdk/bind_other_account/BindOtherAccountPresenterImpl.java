/*
 * Runs the bind, unbind and status-query flows for the bind screen. Binding is a chain. A login
 * class named by the caller is created by reflection and initialized with this object as its
 * listener, then asked to log in. On login success, its input_token and channel name go to the
 * model's bind call. Each failing step shows a numbered bind-fail message. Queries and unbinds
 * show the loading bar, call the model with the user and channel values from the inherited
 * getters, and pass results to the view. destroy drops the view and model, so later callbacks
 * change nothing on screen.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_sdk.base.BasePresenter;
import com.welrivel.os.qx_os_sdk.base.IView;
import com.welrivel.os.qx_os_sdk.other_login.IOtherLoginInterface;
import com.welrivel.os.qx_os_sdk.other_login.IOthreLoginListener;
import com.welrivel.os.qx_os_sdk.util.RefInvoke;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.HashMap;
import java.util.List;

public class BindOtherAccountPresenterImpl extends BasePresenter implements BindOtherAccountContract.BindOtherAccountPresenter, IOthreLoginListener {

    private BindOtherAccountContract.BindOtherAccountView view;
    /**
     * Created in the constructor and set to null by destroy; onLoginSuc checks for null before
     * using it.
     */
    private BindOtherAccountContract.BindOtherAccountModel model;

    /**
     * Replaced by each successful bindOtherAccount; onActivityResult and the login callbacks use
     * the module from the latest bind.
     */
    private IOtherLoginInterface otherLoginModule;
    /**
     * Holds the login method name, used only in log messages.
     */
    private String className;

    public BindOtherAccountPresenterImpl() {
        model = new BindOtherAccountModelImpl();
    }

    @Override
    public void setView(IView iView) {
        view = (BindOtherAccountContract.BindOtherAccountView) iView;
    }

    @Override
    public void bindOtherAccount(String loginMethod) {
        this.className = loginMethod;
        FloggerPlus.i("绑定第三方登录：%s", loginMethod);
        // loginMethod is used as a class name; a null result ends the flow with fail code 1.
        Object o = RefInvoke.createObject(loginMethod);
        if (o == null) {
            //未找到
            FLogger.e("未找到第三方登录类：" + loginMethod);
            bindError(1);
            return;
        }
        try {
            // If the object has the wrong type, the cast throws and the exception is caught here
            // as code 2; the field then keeps its previous value.
            otherLoginModule = (IOtherLoginInterface) o;
        } catch (Exception e) {
            e.printStackTrace();
            FLogger.e(String.format("%s类不是IOtherLoginListener类型", loginMethod));
            //非实现类
            bindError(2);
            return;
        }

        // The flow continues in initSuc or initFailed, which the module calls on this object as
        // its listener.
        otherLoginModule.initModule((Activity) view.getCurrentContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes platform results on to the login module, which may need them to finish the login.
        otherLoginModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void queryBindStatus() {
        FloggerPlus.i("查询绑定状态");
        // Without a view the loading bar is skipped, but the request is still sent.
        if (checkView()) {
            view.showLoadingBar("");
        }
        final String userId = getUserId();
        final String channelName = getChannelName();
        final int channelId = getChannelId();
        final String channelVersion = getChannelVersion();

        model.queryBindStatus(userId, channelName, channelId, channelVersion, new BindOtherAccountContract.QueryOtherBindStatusListener() {
            @Override
            public void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> statuses) {
                FloggerPlus.i("状态查询结果：");
                FloggerPlus.i(statuses);
                if (checkView()) {
                    view.dismissLoadingBar();
                    view.querySuccess(statuses);
                }

            }

            @Override
            public void queryFailed(int code, String msg) {

                if (checkView()) {
                    view.dismissLoadingBar();
                    view.queryFailed(code, msg);
                }
                // Logged after the view update, whether or not a view is still attached.
                FloggerPlus.e("状态查询失败：[%d][%s]", code, msg);
            }
        });
    }

    @Override
    public void unBindOtherAccount(int type) {
        FloggerPlus.i("解绑%d", type);
        if (checkView()) {
            view.showLoadingBar("");
        }
        final String userId = getUserId();
        final String channelName = getChannelName();
        final int channelId = getChannelId();
        final String channelVersion = getChannelVersion();

        model.unBindOtherAccount(userId, type, channelName, channelId, channelVersion, new BindOtherAccountContract.UnBindOtherAccountListener() {
            @Override
            public void unBindSuc() {
                FloggerPlus.i("解绑成功");
                if (checkView()) {
                    view.dismissLoadingBar();
                    view.unBindSuc();
                }
            }

            @Override
            public void unBindFail(String msg) {
                FloggerPlus.i("解绑失败：%s", msg);
                if (checkView()) {
                    view.dismissLoadingBar();
                    // The server message is shown directly, without the generic bind-fail text.
                    view.showMsg(msg);
                }
            }
        });
    }

    @Override
    public void initSuc(String msg) {
        FLogger.i(String.format("%s初始成功,执行登录", className));
        // After a successful init the flow moves to login with this same listener, and the result
        // arrives in onLoginSuc or onLoginFailed. A screen closed meanwhile stops the flow here.
        if (!checkView()) {
            return;
        }
        otherLoginModule.login((Activity) view.getCurrentContext(), this);
    }

    @Override
    public void initFailed(String msg) {
        FLogger.i(String.format("%s初始化失败,%S", className, msg));
        // A failed module init ends the bind with code 3.
        bindError(3);
    }

    @Override
    public void onLoginSuc(HashMap<String, String> values) {

        FLogger.i(String.format("%s登录成功,请求绑定接口", className));

        // The order of checks decides the code: null or empty values give 4, a map without
        // input_token gives 5, and a module with an empty channel name gives 6.
        if (values == null || values.isEmpty()) {
            bindError(4);
            return;
        }
        if (!values.containsKey("input_token")) {
            bindError(5);
            return;
        }
        String thirdChannel = otherLoginModule.getThirdChannelName();
        if (TextUtils.isEmpty(thirdChannel)) {
            bindError(6);
            return;
        }
        String inputToken = values.get("input_token");
        int channelId = getChannelId();
        getGameId();
        String userId = getUserId();
        String channelName = getChannelName();
        String channelVersion = getChannelVersion();
        // destroy has dropped the model once the screen is closed; the login is then not bound.
        if (model == null) {
            return;
        }
        model.bindOtherAccount(userId, inputToken, thirdChannel, channelName, channelId, channelVersion, new BindOtherAccountContract.BindOtherAccountListener() {
            @Override
            public void bindSuc() {
                bindSuccess();
            }

            @Override
            public void bindFail(int errCode, String errMsg) {
                bindError(errCode, errMsg);
            }
        });

    }

    @Override
    public void onLoginFailed(String msg) {
        FLogger.i(String.format("%s登录失败,%s", className, msg));
        // A failed or cancelled third-party login ends the bind with code 7.
        bindError(7);
    }

    @Override
    public void destroy() {
        // Once view is null, pending callbacks skip all UI work through checkView, and the init
        // and login callbacks stop.
        model.onDestory();
        this.model = null;
        this.view = null;
    }

    private boolean checkView() {
        return view != null;
    }


    /**
     * Shows the server message from a failed bind request as it is, without the numbered bind-fail
     * text.
     */
    private void bindError(int errCode, String errMsg) {
        if (checkView()) {
            show(errMsg);
        }
    }

    /**
     * Builds the localized ks_BindFail text with the code in parentheses; for example, code 5
     * gives that text followed by "(5)".
     */
    private void bindError(int errCode) {
        if (checkView()) {
            show(view.getCurrentContext().getString(ResIdManger.getStringResByName(view.getCurrentContext(), "ks_BindFail")) + "(" + errCode + ")");
        }
    }

    /**
     * Shows a success toast, then lets the view open its notice dialog, whose confirm queries the
     * status again.
     */
    private void bindSuccess() {
        if (checkView()) {
            show(view.getCurrentContext().getString(ResIdManger.getStringResByName(view.getCurrentContext(), "ks_BindSuccess")));
            view.bindSuccess();
        }
    }

    /**
     * Callers check the view first, because this uses it directly; the loading bar is dismissed
     * before the message appears.
     */
    private void show(String msg) {
        view.dismissLoadingBar();
        view.showMsg(msg);
    }
}
