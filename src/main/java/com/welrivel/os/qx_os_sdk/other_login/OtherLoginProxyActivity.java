/*
 * Starts for a result, builds the login module by reflection from the class name in its intent,
 * and turns the module's callbacks into this activity's result. Success returns RESULT_OK with the
 * module's map. A failed init or login shows the message, if there is one, and returns
 * RESULT_CANCELED. Results of activities the module starts are passed back to it.
 */
package com.welrivel.os.qx_os_sdk.other_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrivel.os.qx_os_sdk.util.RefInvoke;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.util.HashMap;

/**
 * @Description: 第三方登录代理页: runs the IOtherLoginInterface module named by its class name and
 * hands its login params back to the caller (request code 1, extra "otherLoginParams").
 */
public class OtherLoginProxyActivity extends Activity {

    /**
     * Callers match this code in their own onActivityResult to pick out the third-party login
     * result.
     */
    public static final int REQUEST_CODE = 1;
    private static final String EXTRA_CLASS_NAME = "className";

    private IOtherLoginInterface loginModule;

    public static void lauchOtherLoginProxyActivityForResult(Activity activity, String className) {
        Intent intent = new Intent(activity, OtherLoginProxyActivity.class);
        intent.putExtra(EXTRA_CLASS_NAME, className);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object module = RefInvoke.createObject(getIntent().getStringExtra(EXTRA_CLASS_NAME));
        // instanceof is also false for null, so an unknown or missing class name ends the page
        // cancelled instead of failing later.
        if (!(module instanceof IOtherLoginInterface)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        loginModule = (IOtherLoginInterface) module;
        IOthreLoginListener listener = new IOthreLoginListener() {
            @Override
            public void initSuc(String msg) {
            }

            @Override
            public void initFailed(String msg) {
                // A failed init is reported like a failed login, so the caller gets one cancelled
                // result.
                onLoginFailed(msg);
            }

            @Override
            public void onLoginSuc(HashMap<String, String> values) {
                Intent data = new Intent();
                data.putExtra("otherLoginParams", values);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onLoginFailed(String msg) {
                if (msg != null) {
                    ToastUitl.ToastMessage(OtherLoginProxyActivity.this, msg);
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        // login runs right after initModule and does not wait for initSuc, which does nothing.
        loginModule.initModule(this, listener);
        loginModule.login(this, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginModule != null) {
            loginModule.onActivityResult(requestCode, resultCode, data);
        }
    }
}
