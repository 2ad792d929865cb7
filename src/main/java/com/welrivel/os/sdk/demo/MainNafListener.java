/*
 * Turns each SDK callback into updates on one MainActivity: a log message, a progress value, and
 * the init or login flags. Progress reaches 100 only on login success, while init results, login
 * failure and logout all set it to 50. A finished logout starts a new login, and exit clears the
 * saved user, finishes the activity and ends the process.
 */
package com.welrivel.os.sdk.demo;

import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

class MainNafListener implements INafsdkListener {

    final MainActivity mainActivity;

    MainNafListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void initSuc(String msg) {
        mainActivity.setInit(true);
        mainActivity.show("收到回调初始化成功: " + msg);
        mainActivity.showProgress(50);
        mainActivity.enableJobs();
    }

    @Override
    public void initFailed(String msg) {
        // Init failure also passes 50, like success. Only failure re-enables the view returned by
        // getInitButton.
        mainActivity.setInit(false);
        mainActivity.show("收到回调初始化失败: " + msg);
        mainActivity.showProgress(50);
        mainActivity.getInitButton().setEnabled(true);
    }

    @Override
    public void onLoginSuc(String msg) {
        mainActivity.setLogin(true);
        mainActivity.show("收到回调登录成功 " + msg);
        // The login callback's message is what gets stored as the user.
        mainActivity.saveUser(msg);
        mainActivity.showProgress(100);
    }

    @Override
    public void onLoginFailed(String msg) {
        mainActivity.show("收到回调登录失败 " + msg);
        mainActivity.setLogin(false);
        mainActivity.showProgress(50);
    }

    @Override
    public void onLogout(boolean logOutFinish) {
        mainActivity.showProgress(50);
        mainActivity.show("收到回调登出 " + logOutFinish);
        mainActivity.setLogin(false);
        // Only a completed logout triggers nafLogin, which sends the user straight back to login.
        if (logOutFinish) {
            NafCommonSdk.getInstance().nafLogin(mainActivity);
        }
    }

    @Override
    public void onPaySuc(String msg) {
        mainActivity.show("收到回调支付成功:" + msg);
    }

    @Override
    public void onPayFail(String msg) {
        mainActivity.show("收到回调支付失败:" + msg);
    }

    @Override
    public void onExit() {
        mainActivity.show("收到回调退出 onExit");
        mainActivity.clearUser();
        mainActivity.finish();
        // Ends the process right after finish is requested, so the activity's later lifecycle
        // callbacks may not run.
        System.exit(0);
    }

    @Override
    public void onResult(int code, String msg) {
        // Any result without its own callback is only logged.
        mainActivity.show("收到回调其他 code=" + code + " msg=" + msg);
    }
}
