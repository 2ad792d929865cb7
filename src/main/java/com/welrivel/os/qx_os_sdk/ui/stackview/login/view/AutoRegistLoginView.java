/*
 * Shows a loading screen that registers a new account with a random user name and password as soon
 * as it is built. It serves as the LoginView for a LoginPresenterImpl, which reports back through
 * registerSuccess or retryRegister. Success shows a toast and finishes the activity. Failure opens
 * a dialog whose confirm action repeats the registration with fresh random credentials and whose
 * cancel action opens customer service. The login-side callbacks are empty, since this view only
 * registers.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.ui.stackview.BaseStackView;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.LoginContract;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.presenter.LoginPresenterImpl;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.welrivel.os.qx_os_sdk.util.Utils;

/**
 * 描述: 一键注册界面
 */

public class AutoRegistLoginView extends BaseStackView implements LoginContract.LoginView {


    private Activity mContext;
    private LoginContract.LoginPresenter presenter;
    private Dialog progressDialog;

    public AutoRegistLoginView(Activity context) {

        super(context, "welrivel_regist_login_auto");
        this.mContext = context;
        // The presenter must exist before registerAuto runs at the end of the constructor, because
        // that call uses it right away.
        presenter = new LoginPresenterImpl(this);
        initView(context);
        // Registration starts at once during construction, with no delay as in the auto-login
        // screen.
        registerAuto();

    }

    /**
     * view 初始化
     *
     * @param context
     */
    private void initView(Activity context) {
        ImageView imageView = (ImageView) contentView.findViewById(ResIdManger.getResId(context,
                "id", "welrivel_loading_img"));
        // The cast requires the loading image's drawable to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * 自动注册
     */
    private void registerAuto() {
        // Each call draws new values, so every retry registers a different account rather than
        // repeating the failed pair.
        String userName = Utils.getRandomUserNameOrPassword();
        String userPass = Utils.getRandomUserNameOrPassword();
        presenter.autoRegister(userName, userPass);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void registerSuccess() {
        setProgressDialog(false);
        String registStr = mContext.getResources().getString(ResUtils.getInstance()
                .getStringResByName("ks_AccountRegisterSuccess"));
        ToastUitl.ToastMessage(mContext, registStr);
        mContext.finish();
    }

    @Override
    public void retryRegister(String message) {
        setProgressDialog(false);
        // A null or empty message falls back to the ks_unknown_error string.
        if (TextUtils.isEmpty(message)) {
            message = mContext.getResources().getString(ResUtils.getInstance()
                    .getStringResByName("ks_unknown_error"));
        }
        String retryStr = mContext.getResources().getString(ResUtils.getInstance()
                .getStringResByName("ks_retry"));
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(mContext, "Error", message, retryStr, "Question?");
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                // Starts a new registration with new random credentials, then shows the shared
                // progress dialog.
                registerAuto();
                setProgressDialog(true);
            }
        });
        dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
            @Override
            public void onCancel() {
                CustomerServiceActivity.lauch(mContext);
                mContext.finish();
            }
        });
    }

    /**
     * 设置加载条
     *
     * @param isShow
     */
    private void setProgressDialog(boolean isShow) {
        // A dialog is created on the first show request and shown again on later ones. Hiding
        // dismisses it only if it is showing.
        if (isShow) {
            // Only the first show request creates a dialog. Dismissing keeps the reference, so
            // later show requests show that same dialog again.
            if (progressDialog == null) {
                progressDialog = DialogHelper.showProgress(mContext, "", false);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void retryLogin(String message) {
    }

    @Override
    public void switchAccount() {
    }
}
