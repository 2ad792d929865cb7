/*
 * Implements the third-party login contract for Facebook. initModule creates a callback manager
 * and registers one login callback on the shared LoginManager. login starts a read-permission
 * login for email and public_profile. onActivityResult feeds the activity result into that manager
 * so the registered callback fires. initModule must therefore run before the other two methods. On
 * success the listener gets a map with the access token and channel name; on cancel or error it
 * gets a message.
 */
package com.welrivel.os.qx_os_sdk.other_login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.Arrays;
import java.util.HashMap;

/**
 * @Description: Facebook三方登录
 */

public class FaceBook implements IOtherLoginInterface {
    /**
     * Created in initModule and null until then, so onActivityResult depends on initModule having
     * run first.
     */
    private CallbackManager callbackManager;

    @Override
    public void initModule(final Activity activity, final IOthreLoginListener listener) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FLogger.e("Facebook渠道登录 >>> 成功");
                HashMap<String, String> params_map = new HashMap<>();
                // The map keys are what the listener's consumer reads: input_token carries the raw
                // token string and third_channel is always "facebook".
                params_map.put("input_token", loginResult.getAccessToken().getToken());
                params_map.put("third_channel", FaceBook.this.getThirdChannelName());
                listener.onLoginSuc(params_map);
            }

            @Override
            public void onCancel() {
                FLogger.e("Facebook渠道登录 >>> 取消");
                listener.onLoginFailed(activity.getString(ResIdManger.getStringResByName(activity, "ks_Cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                FLogger.e("Facebook渠道登录 >>> 错误");
                // On an authorization error while a token is still cached, the session is logged
                // out and login is started again with the same permissions. The listener is not
                // told about this error; the new attempt reports back through this same callback.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance()
                                .logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
                        return;
                    }
                }
                listener.onLoginFailed(error.getMessage());
            }
        });
        // Success is reported at once with null, since registration involves no network step.
        listener.initSuc(null);
    }

    @Override
    public void login(Activity activity, IOthreLoginListener listener) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        FacebookSdk.setIsDebugEnabled(isDebug);
        if (isDebug) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * A missing token or an expired one both count as not logged in.
     */
    private boolean checkIsLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    private AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    private Profile getProfile() {
        return Profile.getCurrentProfile();
    }

    @Override
    public String getThirdChannelName() {
        return "facebook";
    }
}
