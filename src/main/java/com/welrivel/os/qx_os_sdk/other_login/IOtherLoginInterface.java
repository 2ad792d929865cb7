/*
 * Contract for a third-party login channel: setup with a listener, starting login, forwarding
 * activity results, debug toggling and reporting its channel name.
 */
package com.welrivel.os.qx_os_sdk.other_login;

import android.app.Activity;
import android.content.Intent;

/**
 * @Description: 第三方登录接口
 */

public interface IOtherLoginInterface {
    void initModule(Activity activity, IOthreLoginListener loginListener);

    void login(Activity activity, IOthreLoginListener loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setDebugMode(boolean isDebug);

    String getThirdChannelName();

}
