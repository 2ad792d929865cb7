/*
 * Checks the typed name and ID number and sends them with the session id to the real-name API. On
 * a status of 1 it updates the shared session, then returns real_name_status, age and the scene to
 * AccountActivity. The realNameType and scene given to the constructor pass through unchanged: the
 * first goes into the request, the second into the result.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号中心的实名认证页: adds a real name to the logged-in account. Success ends AccountActivity with
 * the result; a refusal shows the real-name error hint; closing ends it without data.
 */
public class AccountRealNameView extends BaseAccountView {

    private final int realNameType;
    private final String scene;
    private EditText realName;
    private EditText idNumber;

    public AccountRealNameView(Context context, int realNameType, String scene) {
        super(context);
        this.realNameType = realNameType;
        this.scene = scene;
        LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "welrivel_account_real_name"), this, true);
        realName = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_account_real_name_name"));
        idNumber = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_account_real_name_id_number"));
        findViewById(ResIdManger.getResId(context, "id", "welrivel_account_real_name_commit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        findViewById(ResIdManger.getResId(context, "id", "welrivel_account_real_name_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accountActivity.setResult(Activity.RESULT_CANCELED);
                accountActivity.finish();
            }
        });
    }

    private void commit() {
        String name = realName.getText().toString().trim();
        String id = idNumber.getText().toString();
        // The name is trimmed but the ID is not, so a stray space fails the check. The ID must be
        // exactly 18 characters: 17 digits, then a digit, X or x. So 17 digits followed by "x"
        // passes, and 17 digits alone fails. An empty name is reported first.
        if (TextUtils.isEmpty(name) || !id.matches("\\d{17}[\\dXx]")) {
            ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(
                    ResUtils.getInstance().getStringResByName(TextUtils.isEmpty(name) ? "ks_login_real_name_empty" : "ks_login_id_number_wrong")));
            return;
        }
        // The callback dismisses the progress dialog first, whatever the response holds.
        final Dialog dialog = DialogHelper.showProgress(accountActivity, "", false);
        ApiClient.getInstance(getContext()).addRealName(realNameType, WelrivelService.mSession.sessionId, name, id, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                dialog.dismiss();
                JSONObject result = null;
                try {
                    result = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not JSON leaves result null and is treated like a refusal.
                // optString also turns a numeric 1 into "1", so either form passes.
                if (result == null || !"1".equals(result.optString("real_name_status"))) {
                    showRealNameErr();
                    return;
                }
                // The session is updated before the result is set, so code that reads
                // WelrivelService.mSession after the activity ends sees the verified status.
                WelrivelService.mSession.realNameStatus = 1;
                // Without an age in the reply, the session keeps the age it had, and that value
                // goes into the result.
                if (result.has("age")) {
                    WelrivelService.mSession.age = result.optInt("age");
                }
                refreshView();
                Intent data = new Intent();
                data.putExtra("real_name_status", 1);
                data.putExtra("age", WelrivelService.mSession.age);
                data.putExtra("scene", scene);
                accountActivity.setResult(Activity.RESULT_OK, data);
                accountActivity.finish();
            }
        });
    }
}
