/*
 * Contract between the automatic login and one-click register presenter and its view. The view
 * supplies a Context and receives the success, retry or switch-account outcomes.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview.login;

import android.content.Context;

/**
 * 描述: 自动登录 / 一键注册的 MVP 约定
 */
public interface LoginContract {

    interface LoginView {
        Context getContext();

        void registerSuccess();

        void retryRegister(String message);

        void loginSuccess();

        void retryLogin(String message);

        void switchAccount();
    }

    interface LoginPresenter {
        void autoLogin(String userName, String password);

        void autoRegister(String userName, String password);
    }
}
