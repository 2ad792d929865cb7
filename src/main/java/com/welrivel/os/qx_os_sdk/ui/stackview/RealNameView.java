/*
 * Shows the screen for adding real-name details to an account that is already signed in. Its one
 * commit button is tagged OPERATE_REAL_NAME_ADD for the shared listener. addRealName needs a
 * current WelrivelService.mSession. It validates the name and ID number, then sends them with
 * realNameType and the session id. The callback decrypts and parses the response. Success writes
 * the status, and the age when present, into the shared session, then reports login success. Every
 * other outcome ends in a failure toast.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 补填实名界面
 */

public class RealNameView extends BaseStackView {

    private View.OnClickListener listener;

    private EditText realName;
    private EditText idNumber;
    /**
     * Public and never assigned in this class, so it is 0 unless a caller sets it before
     * addRealName.
     */
    public int realNameType;

    public RealNameView(Activity context, View.OnClickListener listener) {
        super(context, "welrivel_real_name_add");
        this.listener = listener;
        initView(context, listener);
    }

    /**
     * view 初始化
     *
     * @param context
     * @param onClickListener
     */
    private void initView(Activity context, View.OnClickListener onClickListener) {

        realName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_id_number"));

        Button commitButton = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_commit"));

        commitButton.setTag(LoginActivity.OPERATE_REAL_NAME_ADD);
        commitButton.setOnClickListener(onClickListener);
    }

    /**
     * 补填实名信息
     *
     * @param context
     */
    public void addRealName(final Activity context) {

        // With no session there is no session id to send, so this returns without any message.
        if (WelrivelService.mSession == null) {
            return;
        }


        if (!realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())) {
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);

        ApiClient.getInstance(context).addRealName(realNameType, WelrivelService.mSession.sessionId, realName
                .getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                // 解密失败时按原始响应解析失败信息
                String realNameResultStr = responseInfo;
                try {
                    // Only the string "1" under "real_name_status" counts as success. Any other
                    // status, a missing key or a parse error falls through to the failure toast.
                    realNameResultStr = decryptResponseResult(responseInfo);
                    JSONObject resultObject = new JSONObject(realNameResultStr);
                    String realNameStatusStr = resultObject.getString("real_name_status");
                    Logger.d("real name status: " + realNameStatusStr);
                    if ("1".equals(realNameStatusStr)) {
                        // The shared session is updated before notifyLoginSuccess, so later code
                        // sees the verified status. age changes only when the response carries it.
                        WelrivelService.mSession.realNameStatus = 1;

                        if (resultObject.has("age")) {
                            WelrivelService.mSession.age = resultObject.getInt("age");
                        }

                        ToastUitl.ToastMessage(context, "实名验证成功");
                        notifyLoginSuccess(context, listener);
                        // This return is the only thing that skips the failure toast.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // hintMsg stays empty if the text is not JSON or has no "msg". For example, msg
                // "x" gives "实名验证失败, x", and no msg gives just "实名验证失败".
                String hintMsg = "";
                try {
                    JSONObject realNameJsonObject = new JSONObject(realNameResultStr);
                    String messageStr = realNameJsonObject.getString("msg");
                    hintMsg = ", " + messageStr;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUitl.ToastMessage(context, "实名验证失败" + hintMsg);
            }
        });
    }
}
