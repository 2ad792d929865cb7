package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrivel.os.qx_os_sdk.ui.AccountRealNameView;
import com.welrivel.os.qx_os_sdk.ui.BaseAccountView;

import java.util.List;

/**
 * 账号中心: shows one BaseAccountView page, picked by the page number it is started with.
 */
public class AccountActivity extends Activity {

    /** 实名认证页 */
    public static final int PAGE_REAL_NAME = 3;

    /** Listeners that BaseAccountView.refreshView calls after an account change. */
    public static List<BaseAccountView.OnRefreshView> onRefreshViews;

    private static AccountActivity instance;

    public static AccountActivity getInstance() {
        return instance;
    }

    /**
     * Opens a page for the logged-in account; the result comes back to the caller with request
     * code 0 (data only on success).
     *
     * @param page         the page, e.g. PAGE_REAL_NAME
     * @param realNameType sent with the real-name request
     * @param scene        where it is opened from ("2" = the login screen, which waits for the result)
     */
    public static void startAccountActivity(Activity activity, int page, int realNameType, String scene) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("real_name_type", realNameType);
        intent.putExtra("scene", scene);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: the pages take it in their constructor.
        instance = this;
        Intent intent = getIntent();
        if (intent.getIntExtra("page", 0) == PAGE_REAL_NAME && WelrivelService.mSession != null) {
            setContentView(new AccountRealNameView(this, intent.getIntExtra("real_name_type", 1),
                    intent.getStringExtra("scene")));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
            onRefreshViews = null;
        }
        super.onDestroy();
    }
}
