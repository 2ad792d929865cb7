/*
 * Drives the public NafCommonSdk facade end to end under Robolectric, against a StubServer on port
 * 18080. Each test bends BaseRoutes statics such as the game id, the downtime window and the minor
 * play hours, and tearDown puts them back. SDK callbacks reach the shared listener, which appends
 * "kind|data" strings to the events list. event() waits for the first entry of a kind and removes
 * it, so each call consumes exactly one callback. Dialogs are located by their tips text through
 * ShadowDialog, and started screens through the activity's shadow. Every test first calls init(),
 * which requires a successful nafInit with code 0.
 */
package com.welrivel.os.qx_os_sdk;

import static com.welrivel.os.qx_os_sdk.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxDebuggerActivity;
import com.applovin.sdk.AppLovinSdk;
import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdConditionListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;
import com.welrivel.os.qx_os_sdk.ads.banner.ApplovinBannerManager;
import com.welrivel.os.qx_os_sdk.ads.interstitial.ApplovinInterstitialManager;
import com.welrivel.os.qx_os_sdk.ads.rewarded.ApplovinRewardedAdManager;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.db.UserDataBase;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.other_share.OtherShareActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Vector;

import server.BaseRoutes;
import server.StubServer;
import server.Store;

/** Every NafCommonSdk job through the channel module, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class SdkCenterMangerTest {

    /**
     * Vector's synchronized add and remove let callbacks on other threads append while the test
     * thread polls and consumes entries.
     */
    private final List<String> events = new Vector<>();
    private StubServer server;
    private Activity activity;
    /**
     * The single facade instance that every test drives.
     */
    private final NafCommonSdk sdk = NafCommonSdk.getInstance();

    /**
     * Each callback records "kind|data". onResult keeps only its data and drops the int, and
     * onExit records empty data, so event("onExit") yields "".
     */
    private final INafsdkListener listener = new INafsdkListener() {
        public void initSuc(String d) { events.add("initSuc|" + d); }
        public void initFailed(String d) { events.add("initFailed|" + d); }
        public void onLoginSuc(String d) { events.add("onLoginSuc|" + d); }
        public void onLoginFailed(String d) { events.add("onLoginFailed|" + d); }
        public void onLogout(boolean b) { events.add("onLogout|" + b); }
        public void onPaySuc(String d) { events.add("onPaySuc|" + d); }
        public void onPayFail(String d) { events.add("onPayFail|" + d); }
        public void onExit() { events.add("onExit|"); }
        public void onResult(int t, String d) { events.add("onResult|" + d); }
    };

    @Before
    public void setUp() throws Exception {
        // Both test classes start the in-process server on this same port.
        server = StubServer.start(18080);
        // Singletons keep the Application (and its saved sessions) of an earlier test class.
        for (Class<?> c : new Class<?>[]{UserDataBase.class, AppLovinSdk.class}) {
            // Nulls each class's private static instance field, so no object built for an earlier
            // test's Application survives into this one.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Clears the static login state so that a session from an earlier test cannot satisfy this
        // test's checks.
        WelrivelService.mSession = null;
        WelrivelService.isLogin = false;
        // Grants storage write permission before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the defaults the tests change: game id 1001, no downtime window, and a minor
        // play window from hour 20 to 21.
        BaseRoutes.gameId = "1001";
        BaseRoutes.downtimeStart = "";
        BaseRoutes.downtimeEnd = "";
        BaseRoutes.minorFromHour = 20;
        BaseRoutes.minorToHour = 21;
    }

    /** The data of the first event of this kind, waiting for it. */
    private String event(String kind) throws InterruptedException {
        // The "|" suffix keeps one kind from matching a longer kind that shares its prefix. For
        // example, "onLogin" cannot match "onLoginSuc|...".
        await(() -> events.stream().anyMatch(e -> e.startsWith(kind + "|")));
        String e = events.stream().filter(x -> x.startsWith(kind + "|")).findFirst().get();
        // Removing the entry makes a later call with the same kind wait for a fresh callback
        // instead of returning this one again.
        events.remove(e);
        // Strips the kind and its separator. For example, "onLogout|true" gives "true".
        return e.substring(kind.length() + 1);
    }

    /** The showing tips dialog with this content, waiting for it. */
    private static Dialog dialog(String content) throws InterruptedException {
        // await yields only whether the dialog appeared, so the dialog is looked up once more to
        // return it.
        await(() -> find(content) != null);
        return find(content);
    }

    private static Dialog find(String content) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.welrivel_tips_content);
            // isShowing skips dialogs that were shown and then closed. contains lets a fragment of
            // the text, such as "at most 50 per order", match the full message.
            if (d.isShowing() && t != null && t.getText().toString().contains(content)) {
                return d;
            }
        }
        // A null result lets a caller assert that no dialog is showing yet.
        return null;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void init() throws InterruptedException {
        sdk.nafInit(activity, listener);
        // The init data is checked only for the substring "code":0; the JSON is not parsed.
        assertTrue(event("initSuc").contains("\"code\":0"));
    }

    /** A server account, logged in on this device. */
    private Store.Account loggedIn(int age) {
        // The nanoTime suffix gives each account its own name, so a test can call this several
        // times. Each call replaces the current session with the new account.
        Store.Account a = server.store.createAccount("u" + System.nanoTime(), "pw123456");
        a.age = age;
        Session s = new Session();
        s.userId = a.uid;
        s.userName = a.userName;
        // The session id comes from the server store, so the server accepts this session as
        // genuine without going through the login screen.
        s.sessionId = server.store.newSession(a);
        WelrivelService.mSession = s;
        WelrivelService.isLogin = true;
        return a;
    }

    @Test
    public void initSucceedsIsRefusedAndStopsInMaintenance() throws Exception {
        init();
        assertEquals("google", sdk.getChannelName());
        assertEquals(1, sdk.getChannelId());
        assertEquals("1.0.0", sdk.getChannelVersion());
        assertEquals("2001", sdk.getPackageId());

        BaseRoutes.gameId = "42";
        // The server rejects the game id 42, so nafInit must report initFailed.
        sdk.nafInit(activity, listener);
        assertNotNull(event("initFailed"));
        // Restored before the downtime step, so that step fails for the downtime window alone.
        BaseRoutes.gameId = "1001";

        LocalDateTime now = LocalDateTime.now();
        // A window from one hour ago to one hour ahead always contains the current time.
        BaseRoutes.downtimeStart = now.minusHours(1).format(BaseRoutes.TIME);
        BaseRoutes.downtimeEnd = now.plusHours(1).format(BaseRoutes.TIME);
        BaseRoutes.downtimeContent = "维护到中午";
        sdk.nafInit(activity, listener);
        dialog("维护到中午").findViewById(R.id.welrivel_tips_confirm).performClick();
        assertEquals("维护到中午", event("initFailed"));
        // The first initSuc was already consumed inside init(), so any initSuc here would have
        // come from the refused inits.
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("initSuc")));
    }

    @Test
    public void loginVerifiesTheUserAndLogoutClearsIt() throws Exception {
        init();
        sdk.nafLogin(activity);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), screen.getComponent().getClassName());
        // Building the started LoginActivity from its intent runs its lifecycle. The test then
        // waits for the onLoginSuc that follows, whose user matches the session now set.
        Robolectric.buildActivity(LoginActivity.class, screen).setup();
        JSONObject user = new JSONObject(event("onLoginSuc"));
        assertEquals(WelrivelService.mSession.userId, user.getString("user_id"));
        assertEquals(WelrivelService.mSession.userName, user.getString("user_name"));

        // The real user id paired with a session id the server never issued must fail verification
        // and produce "session invalid".
        Session forged = new Session();
        forged.userId = WelrivelService.mSession.userId;
        forged.sessionId = "forged";
        WelrivelService.loginCallBack.loginSuccess(forged);
        assertTrue(event("onLoginFailed").contains("session invalid"));

        sdk.nafLogout(activity, true);
        assertEquals("true", event("onLogout"));
        // Logout must clear the static session as well as report true.
        assertNull(WelrivelService.mSession);
    }

    @Test
    public void minorInsideThePlayWindowIsLoggedOutWhenTheTimeRunsOut() throws Exception {
        init();
        int hour = LocalTime.now().getHour();
        // The window starts at the current hour and ends at the next one. At 14:35, for example,
        // play is allowed from 14 to 15.
        BaseRoutes.minorFromHour = hour;
        BaseRoutes.minorToHour = hour + 1;
        sdk.nafLogin(activity);
        loggedIn(15);
        WelrivelService.loginCallBack.loginSuccess(WelrivelService.mSession);
        event("onLoginSuc");
        // The expected next play start is tomorrow's date at the window's start hour. At 14:35,
        // for example, this gives tomorrow's date followed by 14:00:00.
        String next = LocalDateTime.now().toLocalDate().plusDays(1) + " " + String.format("%02d:00:00", hour);
        // No such dialog may show at login, because the minor is still inside the window.
        assertNull(find(next));
        // Sixty-one minutes of main-looper time always passes the window's end, even when the test
        // starts at minute 0 of the hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        dialog(next).findViewById(R.id.welrivel_tips_confirm).performClick();
        assertEquals("true", event("onLogout"));
        assertNull(WelrivelService.mSession);
    }

    @Test
    public void roleDataTypesTwoToFourReachTheServerAndDecideTheQuestionnaire() throws Exception {
        init();
        Store.Account a = loggedIn(30);
        String[] answer = new String[1];
        IsSupportQuestionnaireListener l = new IsSupportQuestionnaireListener() {
            public void support() { answer[0] = "support"; }
            public void notSupport(String msg) { answer[0] = msg; }
        };
        // A type 1 submission must not count as role data, so the server answers "no role data"
        // for this user.
        submit(1, 50, 1);
        answer[0] = null;
        sdk.isSupportQuestionnaire("1", a.uid, l);
        await(() -> answer[0] != null);
        assertEquals("no role data for this user", answer[0]);

        int[][] typeLevelServer = {{2, 5, 1}, {3, 12, 2}, {4, 30, 3}};
        for (int[] t : typeLevelServer) {
            submit(t[0], t[1], t[2]);
            // Levels below 10 are refused by the server. So {2, 5, 1} expects the refusal text,
            // while {3, 12, 2} and {4, 30, 3} expect "support".
            String expected = t[1] < 10 ? "后台控制当前等级不支持问卷调查系统" : "support";
            // Each round asks again and pumps the main looper for up to 2 seconds. This lets the
            // submission reach the server before the expected answer is required.
            await(() -> {
                answer[0] = null;
                sdk.isSupportQuestionnaire("1", a.uid, l);
                long end = System.currentTimeMillis() + 2000;
                while (answer[0] == null && System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper();
                }
                return expected.equals(answer[0]);
            });
        }
        QuestionnaireBean bean = new QuestionnaireBean();
        bean.setRoleId("r9");
        bean.setRoleName("勇者");
        bean.setServerId("3");
        bean.setServerName("三区");
        // The questionnaire URL carries the bean's role id and the logged-in user's id as query
        // parameters.
        Uri url = Uri.parse(sdk.getQuestionnaireUrl(bean));
        assertEquals("r9", url.getQueryParameter("role_id"));
        assertEquals(a.uid, url.getQueryParameter("user_id"));

        WelrivelService.mSession = null;
        answer[0] = null;
        sdk.isSupportQuestionnaire("1", a.uid, l);
        // No await is used here, so without a session the no-user answer must be delivered
        // synchronously.
        assertEquals(text(R.string.ks_questionnaire_no_user), answer[0]);
    }

    /**
     * The role id is derived from the server id, so each server gets its own role.
     */
    private void submit(int type, int level, int serverId) {
        NafUserExtraData d = new NafUserExtraData();
        d.setDataType(type);
        d.setRoleId("role" + serverId);
        d.setRoleName("n");
        d.setRoleLevel(level);
        d.setServerId(serverId);
        d.setServerName("s");
        sdk.nafSubmitData(activity, d);
    }

    /**
     * The price fills the product id, the unit price and the total. The nanoTime order id lets
     * onPayFail be matched to this particular order.
     */
    private static NafPayParams pay(int price) {
        NafPayParams p = new NafPayParams();
        p.setOrderId("cp" + System.nanoTime());
        p.setProductId("gems_" + price);
        p.setProductName("gems");
        p.setBuyNum(1);
        p.setPer_price(price);
        p.setTotalPrice(price);
        p.setRoleId("r1");
        p.setServerId(1);
        return p;
    }

    @Test
    public void payNeedsARealNameKeepsMinorsInTheLimitAndElseRunsGooglePay() throws Exception {
        init();
        // An age of -1 must lead to the real-name tip, whose confirm button opens AccountActivity.
        loggedIn(-1);
        sdk.nafPay(activity, pay(30));
        dialog(text(R.string.ks_pay_real_name_tip)).findViewById(R.id.welrivel_tips_confirm).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        loggedIn(12);
        // A 12-year-old paying 60 exceeds the per-order limit the server reports in this message.
        sdk.nafPay(activity, pay(60));
        assertNotNull(dialog("at most 50 per order"));

        loggedIn(30);
        NafPayParams p = pay(30);
        sdk.nafPay(activity, p);
        // An adult's payment reaches the Google Pay path, which here ends in onPayFail for the
        // same order id. No other callback may follow it.
        assertEquals(p.getOrderId(), new JSONObject(event("onPayFail")).getString("orderId"));
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void adManagersAndAdStatus() throws Exception {
        init();
        // Both banner positions yield the AppLovin banner manager; rewarded and interstitial ads
        // are created with null listeners.
        assertTrue(sdk.initBannerAd(activity, "banner", AdConfig.BannerConfig.TOP, new QxBannerAdListener()) instanceof ApplovinBannerManager);
        assertTrue(sdk.initBannerAd(activity, "banner", AdConfig.BannerConfig.BOTTOM, new QxBannerAdListener()) instanceof ApplovinBannerManager);
        assertTrue(sdk.initRewardedAd(activity, "rewarded", null) instanceof ApplovinRewardedAdManager);
        assertTrue(sdk.initInterstitialAd(activity, "inter", null) instanceof ApplovinInterstitialManager);

        String[] status = new String[1];
        QxAdConditionListener l = new QxAdConditionListener() {
            public void onFinish(boolean show) { status[0] = String.valueOf(show); }
            public void onFailed(String reason) { status[0] = "failed " + reason; }
        };
        sdk.getAdStatus(5, AdConditionType.GAME_START, 4, 1, 3, l);
        await(() -> status[0] != null);
        assertEquals("true", status[0]);
        String url = AssetUtil.getSDKParams().get("ks_server_url");
        // Points the SDK's server URL at a local port the stub does not serve, so the status
        // request must fail. The finally block restores the URL even if the await throws, so later
        // tests reach the server again.
        AssetUtil.getSDKParams().put("ks_server_url", "http://127.0.0.1:9");
        try {
            status[0] = null;
            sdk.getAdStatus(5, AdConditionType.GAME_START, 4, 1, 3, l);
            await(() -> status[0] != null);
        } finally {
            AssetUtil.getSDKParams().put("ks_server_url", url);
        }
        assertTrue(status[0], status[0].startsWith("failed "));
    }

    @Test
    public void shareCustomerServiceAdTestScreenAndExitOpenTheirScreens() throws Exception {
        init();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        sdk.shareFaceBookContentUrl(activity, "https://example.com/game", "t", "d");
        sdk.shareFaceBookPhotoContent(activity, bitmap);
        sdk.shareVideoContent(activity, Uri.parse("file:///sdcard/v.mp4"), "t", "d", bitmap);
        StringBuilder shared = new StringBuilder();
        // Takes the first extra key of each of the three started intents. The loop after it checks
        // each share kind without assuming the order in which they were started.
        for (int n = 0; n < 3; n++) {
            Intent i = shadowOf(activity).getNextStartedActivity();
            assertEquals(OtherShareActivity.class.getName(), i.getComponent().getClassName());
            shared.append(i.getExtras().keySet().toArray()[0]).append(";");
        }
        for (String extra : new String[]{OtherShareActivity.SHARE_URL_CONTENT, OtherShareActivity.SHARE_PHOTO, OtherShareActivity.SHARE_VIDEO}) {
            assertTrue(shared.toString(), shared.indexOf(extra + ";") >= 0);
        }

        sdk.launchCustomerCenter(activity);
        assertEquals(CustomerServiceActivity.PAGE_HOT, shadowOf(activity).getNextStartedActivity().getIntExtra("page", -1));
        sdk.launchCustomerFeedback(activity);
        assertEquals(CustomerServiceActivity.PAGE_FEEDBACK, shadowOf(activity).getNextStartedActivity().getIntExtra("page", -1));

        // The ad test screen is started from the Application, so that shadow is queried instead of
        // the activity's.
        SdkCenterManger.getInstance().launchAdTestActivity(activity);
        assertEquals(MaxDebuggerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        sdk.nafExit(activity);
        dialog(text(R.string.ks_exit_tip)).findViewById(R.id.welrivel_tips_confirm).performClick();
        // Confirming the exit tip must fire onExit, whose recorded data is empty.
        assertEquals("", event("onExit"));
    }
}
