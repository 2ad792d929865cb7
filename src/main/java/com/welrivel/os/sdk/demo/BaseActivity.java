/*
 * Abstract base activity that forwards Android lifecycle, result, permission, configuration and
 * focus events to NafCommonSdk after the framework handles them. It gives subclasses a fullscreen
 * window holding the layout they name in getLayoutId. It also keeps a timestamped log: show writes
 * each message to FLogger and to a shared buffer. It then posts to the main thread to display the
 * whole buffer in the txt_mes view, where a tap clears it.
 */
package com.welrivel.os.sdk.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final String TAG = "Demo";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NafCommonSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run here; back goes to the
        // SDK and then to nafExit.
        NafCommonSdk.getInstance().onBackPressed(this);
        NafCommonSdk.getInstance().nafExit(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onConfigurationChanged(this, newConfig);
    }
    @Override
    protected void onStart() {
        super.onStart();
        NafCommonSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NafCommonSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NafCommonSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NafCommonSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NafCommonSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Subclasses return the layout resource that onCreate sets as content.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content is set last because the no-title feature requested above must be in place before
        // setContentView; Android rejects a feature request made after content is added.
        setContentView(getLayoutId());
    }
    @Override
    protected void onStop() {
        super.onStop();
        NafCommonSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NafCommonSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NafCommonSdk.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NafCommonSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Logs the not-logged-in message through show, so it reaches both the log and the on-screen
     * text.
     */
    protected void showLoginFirst() {
        show("未登录");
    }

    /**
     * Shared log text. StringBuffer is synchronized and each line goes in with one append, so
     * lines from several threads do not interleave; a clear empties this same buffer.
     */
    private StringBuffer sbLog = new StringBuffer("请无视语言，这个只是方便测试人员查看\n点击清除\n");

    protected void show(String mes) {
        FLogger.e(TAG, mes);
        // Each line is prefixed with the local date and time, using a new formatter on every call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String str = format.format(new Date());
        sbLog.append(str + ":" + mes + '\n');

        // The view is touched only on the main looper, so show can be called from SDK callbacks on
        // other threads. The text view receives the whole buffer each time, not just the new line.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView tvMes = (TextView) findViewById(R.id.txt_mes);
                // The listener is set again on every show. A tap empties the view and resets the
                // buffer to its header, and the header shows again with the next message.
                tvMes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvMes.setText("");
                        sbLog.replace(0, sbLog.length(), "请无视语言，这个只是方便测试人员查看\n点击清除\n");
                    }
                });
                tvMes.setText(sbLog.toString());

            }
        });
    }

}
