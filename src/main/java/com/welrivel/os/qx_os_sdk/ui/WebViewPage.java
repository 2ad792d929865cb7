/*
 * Sets up a WebView with JavaScript and DOM storage on, and routes its links and titles through
 * the activity and title view set later. Both setters are optional: without an activity every link
 * loads in the page, and without a title view titles are dropped.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.Logger;

/**
 * The SDK's web page: http(s) links stay in the page, other schemes go to the activity's apps;
 * the page title goes to the title view, when one is set.
 */
public class WebViewPage extends WebView {

    private Activity activity;
    private TextView titleTextView;

    public WebViewPage(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself. When an activity is set, a
                // scheme such as tel: is handed to the system instead.
                if (url.startsWith("http://") || url.startsWith("https://") || activity == null) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // When no app takes the link, only a log line is written, and the page stays
                    // where it was.
                    Logger.d("no app for " + url);
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }
}
