/*
 * Drives two channel pages under Robolectric. In HelpDialog, the copy button puts the contact on
 * the clipboard, starts a view intent whose URI ends with the group key, and closes the dialog.
 * WebviewPageActivity loads the URL from its webview_url extra into a WebView held in its
 * container, and finishes when its close button is tapped.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.ui.dialog.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {

    @Test
    public void helpDialogCopiesTheContactAndJumpsToTheGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpDialog dialog = new HelpDialog(activity, "123456789", "groupKey");
        dialog.show();
        // A single click causes all three effects, so the clipboard, the started intent and the
        // dialog state are all checked after it.
        dialog.findViewById(R.id.welrivel_help_copy).performClick();

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertTrue(jump.getDataString().startsWith("mqqopensdkapi://"));
        assertTrue(jump.getDataString().endsWith("groupKey"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void webPageShowsTheGivenUrl() {
        // With flag set to 1, the test expects the page's bar to be visible.
        Intent intent = new Intent().putExtra("webview_url", "http://127.0.0.1:18080/channel/agreement")
                .putExtra("flag", 1);
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
        FrameLayout container = page.findViewById(R.id.welrivel_webview_container);
        // The WebView is read as the container's first child, so the page must add it at index 0.
        WebView web = (WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1:18080/channel/agreement", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.welrivel_webview_bar).getVisibility());
        page.findViewById(R.id.welrivel_webview_close).performClick();
        assertTrue(page.isFinishing());
    }
}
