/*
 * Shows a waiting screen for a saved account and logs in automatically two seconds after
 * construction. It acts as the LoginView for a LoginPresenterImpl, which drives it through
 * callbacks. loginSuccess shows a toast and finishes the activity. retryLogin offers a retry or
 * customer service, and switchAccount drops the session and redirects to account login.
 * WelrivelService.mSession is shared state. autoLogin reads its userName and password, and
 * switchAccount clears it. The isSwitched flag keeps a pending or retried auto-login from running
 * after a switch. The register callbacks are empty, since this view only logs in.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.ui.stackview.BaseStackView;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.LoginContract;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.presenter.LoginPresenterImpl;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

/**
 * 描述: 自动登录界面
 */

public class AutoLoginView extends BaseStackView implements LoginContract.LoginView {


    private View.OnClickListener listener;
    private Activity mContext;
    private LoginContract.LoginPresenter presenter;
    /**
     * Once switchAccount sets this, autoLogin does nothing for the rest of this view's life,
     * including the delayed call below.
     */
    private boolean isSwitched;
    /**
     * Created lazily by setProgressDialog and reused after being dismissed.
     */
    private Dialog progressDialog;

    public AutoLoginView(Activity context, View.OnClickListener onClickListener) {

        super(context, "welrivel_login_auto");
        this.listener = onClickListener;
        this.mContext = context;
        initView(onClickListener);

        presenter = new LoginPresenterImpl(this);

        // 延迟 2 秒后自动登录
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
            }
        }, 2000L);


    }

    /**
     * view 初始化
     *
     * @param onClickListener
     */
    private void initView(View.OnClickListener onClickListener) {
        TextView userName = (TextView) contentView.findViewById(ResIdManger
                .getResId(mContext, "id", "welrivel_login_auto_username"));

        TextView changeAccount = (TextView) contentView.findViewById(ResIdManger
                .getResId(mContext, "id", "welrivel_login_auto_change_account"));

        if (WelrivelService.mSession != null) {
            String name = WelrivelService.mSession.userName;
            // Names longer than 12 characters are cut. For example, a 15-character name shows its
            // first 12 characters plus "...", and a 12-character name shows in full.
            userName.setText(name.length() > 12 ? name.substring(0, 12) + "..." : name);
        }

        ImageView imageView = (ImageView) contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_loading_img"));
        // The cast requires the image's drawable in the layout to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        changeAccount.setTag(LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeAccount.setOnClickListener(onClickListener);
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Precondition: mSession must be non-null here, since its fields are read directly. The
        // isSwitched check guards the case where switchAccount has already nulled it.
        if (!isSwitched) {
            presenter.autoLogin(WelrivelService.mSession.userName,
                    WelrivelService.mSession.password);
        }
    }

    @Override
    public void retryLogin(String message) {
        setProgressDialog(false);
        // An empty or null message is replaced by the ks_unknown_error string.
        if (TextUtils.isEmpty(message)) {
            message = mContext.getResources().getString(ResUtils.getInstance()
                    .getStringResByName("ks_unknown_error"));
        }
        String retryStr = mContext.getResources().getString(ResUtils.getInstance()
                .getStringResByName("ks_retry"));
        // Confirm retries the login. Cancel opens customer service and finishes this activity.
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(mContext, "Error", message, retryStr, "Question?");
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                autoLogin();
                // The retry starts before the dialog is shown again, which works because the
                // presenter's result arrives through a later callback.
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
        ((LoginActivity) mContext).replaceEmptyView();
    }

    /**
     * 设置加载条
     *
     * @param isShow
     */
    private void setProgressDialog(boolean isShow) {
        if (isShow) {
            // A dialog is created only when none exists yet. Hiding dismisses it but keeps the
            // reference, which a later show request shows again.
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
        setProgressDialog(false);
        String loginStr = mContext.getResources().getString(ResUtils.getInstance()
                .getStringResByName("ks_AutoLoginSuccess"));
        ToastUitl.ToastMessage(mContext, loginStr);
        // Finishing the activity closes the whole login flow on success.
        mContext.finish();
    }

    @Override
    public void switchAccount() {
        setProgressDialog(false);
        // Set before the session is cleared so a pending or retried autoLogin cannot read the null
        // session.
        isSwitched = true;
        WelrivelService.isLogin = false;
        WelrivelService.mSession = null;
        // Run after mSession is nulled, so whatever it loads is not overwritten by the old
        // session.
        WelrivelService.autoLoadUser(mContext);
        // A throwaway view with the account-login tag is clicked so the shared listener handles the
        // switch as if a button had been pressed.
        View view = new View(mContext);
        view.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        view.setOnClickListener(listener);
        view.performClick();
    }

    @Override
    public void registerSuccess() {
    }

    @Override
    public void retryRegister(String message) {
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
