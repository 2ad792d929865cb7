/*
 * Calls WelrivelService statics directly against a StubServer on port 18080. It covers the init
 * data fetch and its notice dialog, the float icon downloads, restoring a saved user, and the
 * periodic logger. ChannelRoutes keeps static maps of received logs and image hits, so tests
 * compare counts against a baseline taken before acting. init() stores the callback code in the
 * code array and waits until it leaves -1. restoreNotice resets the notice to url_type 0 with no
 * image after each test.
 */
package com.welrivel.os.qx_os_sdk;

import static com.welrivel.os.qx_os_sdk.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.db.UserDataBase;
import com.welrivel.os.qx_os_sdk.entry.FloatMenu;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import server.ChannelRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelrivelServiceTest {

    private static final String SERVER = "http://127.0.0.1:18080";
    private Activity activity;
    /**
     * A one-element array so that the init lambda can write the code. -1 means the callback has
     * not run yet.
     */
    private final int[] code = {-1};

    @Before
    public void setUp() throws Exception {
        StubServer.start(18080);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that each test reads the result of its own fetch.
        WelrivelService.initResult = null;
    }

    @After
    public void restoreNotice() {
        ChannelRoutes.notice.put("url_type", "0");
        ChannelRoutes.notice.put("image", "");
    }

    private void init() throws InterruptedException {
        WelrivelService.getInitData(true, activity, "google", "google_play", (c, msg) -> code[0] = c);
        await(() -> code[0] != -1);
    }

    private static List<Map<String, String>> logs(String name) {
        List<Map<String, String>> l = ChannelRoutes.logs.get(name);
        // A name with no logs yet gives an empty list, so baseline sizes start at 0.
        return l == null ? new ArrayList<>() : l;
    }

    @Test
    public void initShowsNoticeWhoseConfirmLogsAndOpensWebPage() throws Exception {
        // The log map outlives a single test, so the count before init is the baseline.
        int before = logs("notice_log").size();
        init();
        assertEquals(0, code[0]);
        assertTrue(WelrivelService.isInit);
        assertEquals(ChannelRoutes.helpUrl, WelrivelService.initResult.getHelpUrl());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog && dialog.isShowing());
        assertEquals("Welcome", ((TextView) dialog.findViewById(R.id.welrivel_tips_title)).getText().toString());
        dialog.findViewById(R.id.welrivel_tips_confirm).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ChannelRoutes.notice.get("url"), started.getStringExtra("webview_url"));
        // Two notice_log entries must arrive once the notice is confirmed. The later one carries
        // type 1 and notice id 1.
        await(() -> logs("notice_log").size() == before + 2);
        assertEquals("1", logs("notice_log").get(before + 1).get("type"));
        assertEquals("1", logs("notice_log").get(before + 1).get("notice_id"));
    }

    @Test
    public void noticeOfUrlTypeOneOpensTheBrowser() throws Exception {
        // url_type 1 makes confirm start an ACTION_VIEW intent with the notice URL as its data,
        // where url_type 0 opens WebviewPageActivity.
        ChannelRoutes.notice.put("url_type", "1");
        init();
        ShadowDialog.getLatestDialog().findViewById(R.id.welrivel_tips_confirm).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(ChannelRoutes.notice.get("url"), started.getDataString());
    }

    @Test
    public void noticeWithImageShowsTheImageDialog() throws Exception {
        // A non-empty image replaces the TipsDialog with a dialog showing that image, and the
        // image must be fetched exactly once.
        ChannelRoutes.notice.put("image", SERVER + "/channel/image?name=notice_port");
        init();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof TipsDialog);
        ImageView image = dialog.findViewById(R.id.welrivel_notice_image);
        await(() -> image.getDrawable() != null);
        assertEquals(1, ChannelRoutes.imageHits.get("notice_port").get());
    }

    @Test
    public void initWithServerDownToastsAndCallsBackOne() throws Exception {
        // The finally block restarts the server even if the await fails, so later tests still have
        // it.
        StubServer.stop();
        try {
            init();
        } finally {
            StubServer.start(18080);
        }
        assertEquals(1, code[0]);
        assertEquals(activity.getString(R.string.ks_NetworkAbnormal_InitFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatIconsAreDownloadedOnce() throws Exception {
        init();
        List<File> files = new ArrayList<>();
        // Icon files are indexed from 1 per menu entry, with two icons each, and index 0 is for
        // the float ad image. Two menus plus the ad give 2 × 2 + 1 = 5 files.
        for (int i = 1; i <= WelrivelService.initResult.getFloatMenus().size(); i++) {
            FloatMenu m = WelrivelService.initResult.getFloatMenus().get(i - 1);
            files.add(FileUtil.getIconSavedFile(i, m.getIcon()));
            files.add(FileUtil.getIconSavedFile(i, m.getIcon2()));
        }
        files.add(FileUtil.getIconSavedFile(0, WelrivelService.initResult.getFloatAd().getMenuAdImageUrl()));
        assertEquals(5, files.size());
        await(() -> files.stream().allMatch(f -> f.length() > 0));

        // After the hit counts are cleared, a second download pass must request nothing while the
        // files already exist.
        ChannelRoutes.imageHits.clear();
        WelrivelService.downloadFloatImages(activity);
        Thread.sleep(300);
        assertTrue(ChannelRoutes.imageHits.isEmpty());
    }

    @Test
    public void autoLoadUserTakesTheSavedSessionElseTheUserFile() throws Exception {
        UserDataBase db = UserDataBase.getInstance(activity);
        for (Session s : db.getAllSessions()) {
            db.delete(s.userName);
        }
        // With no saved sessions, autoLoadUser must fall back to the user file and also write that
        // user into the database.
        FileUtil.saveUserInfo(activity, new UserInfo("fileUser", "pw1"));
        WelrivelService.mSession = null;
        WelrivelService.autoLoadUser(activity);
        assertEquals("fileUser", WelrivelService.mSession.userName);
        assertEquals("pw1", WelrivelService.mSession.password);
        assertEquals("fileUser", db.getAllSessions()[0].userName);

        Thread.sleep(5);
        Session saved = new Session();
        saved.userName = "dbUser";
        saved.sessionId = "sid1";
        // Once a database session exists, autoLoadUser must take it, including its session id,
        // over the file user.
        db.update(saved);
        WelrivelService.mSession = null;
        WelrivelService.autoLoadUser(activity);
        assertEquals("dbUser", WelrivelService.mSession.userName);
        assertEquals("sid1", WelrivelService.mSession.sessionId);
        WelrivelService.mSession = null;
    }

    @Test
    public void loggerTaskSendsTheThreeLogs() throws Exception {
        // Cancels and nulls any logger timer left by an earlier test, so startLoggerTask runs a
        // new one.
        Field f = WelrivelService.class.getDeclaredField("loggerTimer");
        f.setAccessible(true);
        if (f.get(null) != null) {
            ((Timer) f.get(null)).cancel();
            f.set(null, null);
        }
        int fl = logs("float_log").size(), lr = logs("login_register_log").size(), ml = logs("menu_log").size();
        WelrivelService.startLoggerTask(activity);
        await(() -> logs("float_log").size() > fl && logs("login_register_log").size() > lr
                && logs("menu_log").size() > ml);
        // The new login/register log entry must include the log2_1 field.
        assertNotNull(logs("login_register_log").get(lr).get("log2_1"));
    }
}
