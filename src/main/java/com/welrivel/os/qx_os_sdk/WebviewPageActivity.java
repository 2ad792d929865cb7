/*
 * Hosts a WebViewPage inside the layout's container and loads the URL passed in the intent. The
 * title bar stays hidden unless the extra flag is 1, and the page is given the bar's title view.
 * The bar's close mark finishes the screen, back presses walk the page history before leaving, and
 * the page is destroyed along with the activity.
 */
package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.ui.WebViewPage;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * Shows the page of the extra "webview_url". With "flag" 1 (notice, privacy statement) a bar with
 * the page title and a close mark sits above it.
 */
public class WebviewPageActivity extends Activity {

    private WebViewPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this call must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdManger.getResId(this, "layout", "welrivel_webview_page"));
        View bar = findViewById(ResIdManger.getResId(this, "id", "welrivel_webview_bar"));
        // A missing flag reads as 0, so the bar is hidden by default.
        bar.setVisibility(getIntent().getIntExtra("flag", 0) == 1 ? View.VISIBLE : View.GONE);
        findViewById(ResIdManger.getResId(this, "id", "welrivel_webview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page = new WebViewPage(this);
        page.setActivity(this);
        page.setTitleTextView((TextView) findViewById(ResIdManger.getResId(this, "id", "welrivel_webview_title")));
        ((FrameLayout) findViewById(ResIdManger.getResId(this, "id", "welrivel_webview_container"))).addView(page);
        page.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history, and only at its start does it close the
        // screen.
        if (page.canGoBack()) {
            page.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        page.destroy();
        super.onDestroy();
    }
}
