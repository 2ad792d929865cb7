/*
 * Drives the demo's button screen: every child of layout_jobs reports to onClick, which starts an
 * SDK call, opens another screen, or asks for login first. Two flags gate the buttons, isInit and
 * isLogin; they and the guid in mRepository change only through the package-private methods below.
 * Tapping init disables its own button and shows the loading view until showProgress hides it.
 * showProgress and enableJobs post their view work with runOnUiThread, so they can be called from
 * any thread.
 */
package com.welrivel.os.sdk.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountActivity;
import com.welrivel.os.qx_os_sdk.switch_orher_account.SwitchOtherAccountDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo launcher: one button for each SDK job. Every job but init waits for init to succeed; the
 * jobs that need a user wait for login. Callbacks arrive in MainNafListener and are logged in
 * txt_mes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private boolean isInit;
    private View btnInit;
    private boolean isLogin;
    /**
     * Keeps the guid of the logged-in user and builds the sample role data used by the role
     * buttons and the questionnaire.
     */
    private Repository mRepository = new Repository();

    private ViewGroup jobs;
    private ProgressBar progressBar;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.demo_activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnInit = findViewById(R.id.btn_init);
        jobs = findViewById(R.id.layout_jobs);
        progressBar = findViewById(R.id.progress_state);
        loadingView = findViewById(R.id.loading);
        // Every child gets this listener, so a button whose id onClick doesn't match falls through
        // to the login check and, once logged in, does nothing.
        for (int i = 0; i < jobs.getChildCount(); i++) {
            jobs.getChildAt(i).setOnClickListener(this);
        }
        // The push token is requested on every create, without waiting for SDK init.
        requestToken();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_init) {
            // After a successful init, another tap only shows a toast.
            if (isInit) {
                show("已初始化");
                return;
            }
            // The button stays disabled while init runs, so a second tap cannot start a second
            // init.
            btnInit.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            NafCommonSdk.getInstance().nafInit(this, new MainNafListener(this));
        } else if (id == R.id.btn_login) {
            // Login, stand-alone pay, the ad and customer screens, share and exit come before the
            // isLogin test, so they work with no user logged in.
            NafCommonSdk.getInstance().nafLogin(this);
        } else if (id == R.id.btn_stand_alone_pay) {
            NafCommonSdk.getInstance().nafStandAlonePay(this, 100, "com.oddhk.savevincent.unlimitedstamina.1", "元宝");
        } else if (id == R.id.btn_ads) {
            startActivity(new Intent(this, SampleAdActivity.class));
        } else if (id == R.id.btn_ad_status) {
            AdStatusActivity.launch(this);
        } else if (id == R.id.btn_customer) {
            CustomerActivity.launch(this);
        } else if (id == R.id.btn_share) {
            NafCommonSdk.getInstance().shareFaceBookContentUrl(this, "https://www.welrivel.com", "Billionaire", "分享测试");
        } else if (id == R.id.btn_exit) {
            NafCommonSdk.getInstance().nafExit(this);
        } else if (!isLogin) {
            // The remaining jobs act for the logged-in user.
            showLoginFirst();
        } else if (id == R.id.btn_logout) {
            NafCommonSdk.getInstance().nafLogout(this, true);
        } else if (id == R.id.btn_role_select_server) {
            // Types 1 to 5 follow the button order: select server, create, enter, level up, exit.
            submitRoleData(1);
        } else if (id == R.id.btn_role_create) {
            submitRoleData(2);
        } else if (id == R.id.btn_role_enter) {
            submitRoleData(3);
        } else if (id == R.id.btn_role_level_up) {
            submitRoleData(4);
        } else if (id == R.id.btn_role_exit) {
            submitRoleData(5);
        } else if (id == R.id.btn_pay) {
            PayActivity.lauch(this);
        } else if (id == R.id.btn_questionnaire) {
            questionnaire();
        } else if (id == R.id.btn_bind) {
            BindOtherAccountActivity.launch(this);
        } else if (id == R.id.btn_switch) {
            new SwitchOtherAccountDialog(this, true, true).show();
        }
    }

    private void submitRoleData(int dataType) {
        show("提交角色数据 type=" + dataType);
        NafCommonSdk.getInstance().nafSubmitData(this, mRepository.createUserPrams(dataType));
    }

    /**
     * Asks whether the questionnaire is open for this user; when it is, the address is made from
     * the sample role data.
     */
    private void questionnaire() {
        // The channel id is sent as a string, together with the guid stored by saveUser, which is
        // empty after clearUser.
        NafCommonSdk.getInstance().isSupportQuestionnaire(String.valueOf(NafCommonSdk.getInstance().getChannelId()),
                mRepository.getGuid(), new IsSupportQuestionnaireListener() {
                    @Override
                    public void support() {
                        // Type 3, the enter-game sample, supplies the role and server fields; the
                        // server id is converted because the bean takes a string.
                        NafUserExtraData role = mRepository.createUserPrams(3);
                        QuestionnaireBean bean = new QuestionnaireBean();
                        bean.setRoleId(role.getRoleId());
                        bean.setRoleName(role.getRoleName());
                        bean.setServerId(String.valueOf(role.getServerId()));
                        bean.setServerName(role.getServerName());
                        show("问卷地址: " + NafCommonSdk.getInstance().getQuestionnaireUrl(bean));
                    }

                    @Override
                    public void notSupport(String msg) {
                        show("不支持问卷: " + msg);
                    }
                });
    }

    /**
     * Firebase starts only in an app built with its settings (google-services); without them there
     * is no token to ask for.
     */
    private void requestToken() {
        // An empty list means no Firebase app was set up at start, and
        // FirebaseInstanceId.getInstance would then throw, so the request is skipped.
        if (FirebaseApp.getApps(this).isEmpty()) {
            show("Firebase 未配置, 不请求推送 token");
            return;
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenCompleteListener(this));
    }

    void onToken(String token) {
        show("推送 token: " + token);
    }

    void showProgress(final int progress) {
        runOnUiThread(() -> {
            // Any progress report also hides the loading view shown by the init tap.
            progressBar.setProgress(progress);
            loadingView.setVisibility(View.GONE);
        });
    }

    void enableJobs() {
        runOnUiThread(() -> {
            for (int i = 0; i < jobs.getChildCount(); i++) {
                View child = jobs.getChildAt(i);
                // The init button is the only child left disabled, so init can't be started again
                // once the jobs are enabled.
                child.setEnabled(child != btnInit);
            }
        });
    }

    /**
     * The login result is a JSON object; its user id is kept as the guid for the jobs that name the
     * user.
     */
    void saveUser(String msg) {
        try {
            // Text that isn't a JSON object lands in the catch; optString gives "" for a missing
            // field, so a reply without user_id stores an empty guid.
            JSONObject user = new JSONObject(msg);
            mRepository.saveGuid(user.optString("user_id"));
            show("用户: " + user.optString("user_name") + " (" + user.optString("user_id") + ")");
        } catch (JSONException e) {
            show("登录数据无法解析: " + msg);
        }
    }

    void clearUser() {
        // An empty guid is then what questionnaire sends as the user.
        mRepository.saveGuid("");
    }

    void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    View getInitButton() {
        return btnInit;
    }

    void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
