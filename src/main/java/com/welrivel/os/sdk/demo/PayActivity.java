/*
 * Test screen for the SDK's payment call. onCreate builds four payment requests with the same
 * Repository method, so they share every field except product id and creation time: one real
 * product id and three android.test ids for the purchased, canceled and unavailable cases. It then
 * maps four clickable views to them. Each click logs the request as JSON and hands it to nafPay.
 * show keeps a timestamped log in a StringBuffer and redraws the log view on the main thread, and
 * clicking that view resets the log.
 */
package com.welrivel.os.sdk.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.R;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayActivity extends FragmentActivity implements View.OnClickListener {
    private NafPayParams payRealParams;
    private NafPayParams paySuccessParams;
    private NafPayParams payCancelParams;
    private NafPayParams payFailParams;
    private Repository mRepository;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_tooltip_bubble);
        mRepository = new Repository();
        payRealParams =  mRepository.createPayParams("com.oddhk.savevincent.unlimitedstamina.1");
        paySuccessParams = mRepository.createPayParams("android.test.purchased");
        payCancelParams = mRepository.createPayParams("android.test.canceled");
        payFailParams = mRepository.createPayParams("android.test.item_unavailable");
        findViewById(com.kaiser.Billionaire.R.id.confirm_button).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.content).setOnClickListener(this);
        findViewById(R.id.confirmation_code).setOnClickListener(this);
        findViewById(com.kaiser.Billionaire.R.id.container).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any unlisted view hit the default case and are ignored.
        switch (view.getId()) {
            case com.kaiser.Billionaire.R.id.confirm_button:
                pay(payRealParams);
                break;
            case com.kaiser.Billionaire.R.id.content:
                pay(paySuccessParams);
                break;
            case com.kaiser.Billionaire.R.id.container:
                pay(payFailParams);
                break;
            case R.id.confirmation_code:
                pay(payCancelParams);
                break;
            default:
                break;
        }
    }

    private void pay(NafPayParams nafPayParams) {
        // The request is logged before the SDK is called, so it shows up in the log even when no
        // payment callback follows.
        show("支付参数:" + GsonUtil.GsonToString(nafPayParams));
        NafCommonSdk.getInstance().nafPay(this, nafPayParams);
    }

    protected void show(String msg) {
        // A new formatter on each call means no SimpleDateFormat is shared between callers, since
        // that class is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date();
        String dateTime = simpleDateFormat.format(date);
        // Appends on the caller's thread, one line in one append. Only the view update below moves
        // to the main thread.
        sbLog.append(dateTime + ":" + msg + '\n');
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView vText = findViewById(R.id.log);
                // The listener is set again on every post, and each new one replaces the last, so
                // only one is active.
                vText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vText.setText("");
                        // Clearing writes the starting header back into the buffer, so the next
                        // show appends below it.
                        sbLog.replace(0, sbLog.length(), "请无视语言，这个只是方便测试人员查看\n点击清除\n");
                    }
                });
                vText.setText(sbLog.toString());
            }
        });
    }

    /**
     * Initialized when the object is constructed, before onCreate, so show can append at any time.
     * StringBuffer synchronizes each append.
     */
    private StringBuffer sbLog = new StringBuffer("请无视语言，这个只是方便测试人员查看\n点击清除\n");

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void lauch(Context context) {
        final Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }
}
