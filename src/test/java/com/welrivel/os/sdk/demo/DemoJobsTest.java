/*
 * Drives the demo's MainActivity under Robolectric through its SDK screens against a stub server,
 * and checks the results in the demo's on-screen log, the naf_sdk log tag, the stub server's store
 * and the views. Each test starts and initializes a MainActivity through DemoDriver. It then
 * clicks buttons and picks up the activity each click starts with startNext. Asynchronous results
 * are awaited by polling a condition with waitFor. The tests share the SdkCenterManger singleton,
 * the WelrivelService session and the stub server on port 18080, so one test can leave state
 * behind for the next.
 */
package com.welrivel.os.sdk.demo;

import static com.welrivel.os.qx_os_sdk.LoginActivityTest.forgetSavedAccounts;
import static com.welrivel.os.qx_os_sdk.bind_other_account.LinkedAccountsTest.facebookAnswers;
import static com.welrivel.os.sdk.demo.DemoDriver.count;
import static com.welrivel.os.sdk.demo.DemoDriver.log;
import static com.welrivel.os.sdk.demo.DemoDriver.startNext;
import static com.welrivel.os.sdk.demo.DemoDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.applovin.mediation.MaxDebuggerActivity;
import com.facebook.FacebookSdk;
import com.google.android.material.textfield.TextInputLayout;
import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.SdkCenterManger;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginProxyActivity;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.ui.OtherBindItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    /**
     * Runs once before any test, so every DemoDriver call in the class finds the stub server
     * running.
     */
    @BeforeClass
    public static void server() throws Exception {
        DemoDriver.startServer();
    }

    /**
     * Walks one whole session: Back before Init, then init, login, three role reports, logout and
     * a second login, then exit through the SDK dialog.
     */
    @Test
    public void initLoginRoleDataLogoutAndExit() throws Exception {
        // A new process: back before Init, and the exit dialog's confirm ends the activity.
        Field listener = SdkCenterManger.class.getDeclaredField("nafsdkListener");
        // The field is private, so reflection is needed; setting it to null on the shared
        // singleton undoes an Init that an earlier test in the same JVM may have done.
        listener.setAccessible(true);
        listener.set(SdkCenterManger.getInstance(), null);
        MainActivity beforeInit = Robolectric.buildActivity(MainActivity.class).setup().get();
        beforeInit.onBackPressed();
        // The dialog is shown through the main looper, so it is idled before
        // ShadowDialog.getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.welrivel_tips_confirm).performClick();
        assertTrue(beforeInit.isFinishing());

        // With no saved account the login below is the one-click registration, which is why
        // exactly one registration event is expected.
        forgetSavedAccounts();
        MainActivity main = DemoDriver.startAndInit();
        // The whole demo log is the assertion message, so a failure shows what the demo printed.
        assertTrue(log(main), log(main).contains("收到回调初始化成功"));
        DemoDriver.login(main);
        // (?s) lets .* cross line breaks, so the pattern finds a line "用户: x (y)" with non-blank x
        // and y anywhere in the log.
        assertTrue(log(main), log(main).matches("(?s).*用户: \\S+ \\(\\S+\\).*"));
        // The one-click registration is reported to AppsFlyer as one; the later login is not.
        assertEquals(1, registrationEvents());

        // Each button sends one role report; the wait below expects three saved lines with types
        // in [234], one per click.
        for (int type : new int[]{R.id.btn_role_create, R.id.btn_role_enter, R.id.btn_role_level_up}) {
            main.findViewById(type).performClick();
        }
        // The saves finish asynchronously, hence the poll; the count must be exactly 3, so a
        // report saved twice also keeps the wait from passing.
        waitFor("role data saved", () -> ShadowLog.getLogsForTag("naf_sdk").stream()
                .filter(l -> l.msg.matches("role data type [234] saved.*")).count() == 3);

        main.findViewById(R.id.btn_logout).performClick();
        // The logout callback arrives through the main looper and is idled before the log is read.
        ShadowLooper.idleMainLooper();
        assertTrue(log(main).contains("收到回调登出 true"));
        // Logout must start a further activity; the second login-success line counted below comes
        // after it.
        assertNotNull(startNext());
        waitFor("login again", () -> count(main, "收到回调登录成功") == 2);
        // Still 1, so the second login did not report a registration.
        assertEquals(1, registrationEvents());

        // Back opens the SDK's exit dialog; its confirm ends the process (trapped here).
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.welrivel_tips_confirm);
        // checkExit turns System.exit into a SecurityException that carries the status, so the JVM
        // keeps running and the status can be checked. checkPermission is left empty so that
        // setting the manager back to null is not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.performClick();
            // Reached only if the confirm click returns without calling exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Runs even when an assertion fails, so the manager does not stay installed for later
            // tests.
            System.setSecurityManager(null);
        }
        // Besides calling exit, the confirm click leaves the activity finishing.
        assertTrue(main.isFinishing());
    }

    /**
     * Uses equals, not a pattern, so only naf_sdk lines that are exactly this text count.
     */
    private static long registrationEvents() {
        return ShadowLog.getLogsForTag("naf_sdk").stream().filter(l -> l.msg.equals("上报AF注册事件")).count();
    }

    /**
     * Each of the four product buttons on the pay screen, and then the stand-alone pay button,
     * must end in a pay-failure callback whose orderId begins with a fixed prefix.
     */
    @Test
    public void payScreenProductsAndStandAlonePayEndInPayFailureWithOrderId() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        DemoDriver.login(main);
        // the account has a real name, as paying needs
        StubServer.start(18080).store.accountsByUid.get(new Repository().getGuid()).age = 30;
        main.findViewById(R.id.btn_pay).performClick();
        Activity pay = startNext();
        int[] products = {R.id.confirm_button, R.id.content, R.id.confirmation_code, R.id.container};
        for (int i = 0; i < products.length; i++) {
            pay.findViewById(products[i]).performClick();
            // The lambda cannot capture the changing i, so n holds the count expected after this
            // click: 1 after products[0], up to 4 after products[3].
            int n = i + 1;
            // An exact count means each product adds exactly one failure callback.
            waitFor("pay failure " + n, () -> count(main, "收到回调支付失败:{\"orderId\":\"1234567890_\"") == n);
        }
        TextView payLog = pay.findViewById(R.id.log);
        assertTrue(payLog.getText().toString().contains("android.test.item_unavailable"));
        // Clicking the pay log clears it.
        payLog.performClick();
        assertEquals("", payLog.getText().toString());

        main.findViewById(R.id.btn_stand_alone_pay).performClick();
        // The stand-alone failure is counted on its own prefix and must appear exactly once.
        waitFor("stand-alone pay failure", () -> count(main, "支付失败:{\"orderId\":\"com.oddhk.savevincent.unlimitedstamina.1_") == 1);
    }

    /**
     * Checks the ad screen's cards expanding and collapsing, the banner and native ad lifecycle,
     * the full-screen rewarded and interstitial ads, and the button that opens
     * MaxDebuggerActivity.
     */
    @Test
    public void adScreensCardsAndAds() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        main.findViewById(R.id.btn_ads).performClick();
        Activity sample = startNext();
        sample.findViewById(R.id.chains).performClick();
        Activity ads = startNext();
        ShadowLooper.idleMainLooper();
        AnimationCardView banner = ads.findViewById(R.id.homeAsUp);
        AnimationCardView rewarded = ads.findViewById(R.id.icon);
        // The rewarded card starts collapsed at a fixed positive height, while the banner card
        // starts expanded (WRAP_CONTENT).
        int collapsed = rewarded.getLayoutParams().height;
        assertTrue(collapsed > 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);

        rewarded.performClick();
        // Advances the main looper clock by one second, so the delayed animation steps run before
        // the heights are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, rewarded.getLayoutParams().height);
        // Expanding the rewarded card collapses the banner to the same height the rewarded card
        // had.
        assertEquals(collapsed, banner.getLayoutParams().height);
        rewarded.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(collapsed, rewarded.getLayoutParams().height);

        // banner and native (MREC): load, show, hide, destroy
        ViewGroup content = ads.findViewById(android.R.id.content);
        // The child count before loading is the baseline: the loaded view is expected at index
        // views, and destroy must bring the count back to it.
        int views = content.getChildCount();
        // Each row holds button ids in the order load, show, hide, destroy.
        int[][] inline = {{R.id.com_facebook_device_auth_instructions, R.id.coordinator, R.id.collapseActionView, R.id.chronometer},
                {R.id.com_facebook_login_fragment_progress_bar, R.id.custom, R.id.com_facebook_body_frame, R.id.clear_text}};
        for (int[] ad : inline) {
            ads.findViewById(ad[0]).performClick();
            // Read right after the load click; if no view was appended, getChildAt returns null
            // and the visibility checks below fail.
            View adView = content.getChildAt(views);
            ads.findViewById(ad[1]).performClick();
            assertEquals(View.VISIBLE, adView.getVisibility());
            ads.findViewById(ad[2]).performClick();
            assertEquals(View.GONE, adView.getVisibility());
            ads.findViewById(ad[3]).performClick();
            assertEquals(views, content.getChildCount());
        }

        // rewarded and interstitial: load, show, closed by the user
        int[][] fullscreen = {{R.id.com_facebook_smart_instructions_0, R.id.customPanel},
                {R.id.com_facebook_fragment_container, R.id.copy_code}};
        // Each row holds button ids in the order load, show.
        for (int[] ad : fullscreen) {
            ads.findViewById(ad[0]).performClick();
            waitFor("ad shown", () -> {
                // Show is clicked inside the poll because the load completes asynchronously; the
                // poll repeats it until DemoDriver.ad() reports a shown ad.
                ads.findViewById(ad[1]).performClick();
                return DemoDriver.ad() != null;
            });
            DemoDriver.closeAd();
            // Closing must leave no shown ad, so the next row starts clean.
            assertNull(DemoDriver.ad());
        }

        ads.findViewById(R.id.home).performClick();
        assertEquals(MaxDebuggerActivity.class, startNext().getClass());
    }

    /**
     * On the ad-status screen, a query answers true for stage 4 and false for stage 5 under the
     * server's rule. A condition of 7 and an oversized level are then rejected with field errors.
     */
    @Test
    public void adStatusAnswersByServerRuleAndRejectsCondition7AndAnOutOfRangeLevel() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        main.findViewById(R.id.btn_ad_status).performClick();
        Activity status = startNext();
        type(status, R.id.ll_content, "5");
        type(status, R.id.listView, "1");
        type(status, R.id.ll_action, "1");
        type(status, R.id.ll, "3");
        // the server shows an ad on every 3rd stage after the first free one
        type(status, R.id.masked, "4");
        // The answer comes from the server asynchronously, so the status text is polled, not read
        // at once.
        status.findViewById(R.id.clip_horizontal).performClick();
        waitFor("true", () -> "true".equals(DemoDriver.text(status, R.id.status)));
        type(status, R.id.masked, "5");
        status.findViewById(R.id.clip_horizontal).performClick();
        waitFor("false", () -> "false".equals(DemoDriver.text(status, R.id.status)));

        type(status, R.id.listView, "7");
        status.findViewById(R.id.clip_horizontal).performClick();
        // 7 is outside 0 to 5, so the error shows on the stop layout and no new answer is shown:
        // the status stays at the earlier false.
        assertEquals("只能为0-5的数字", ((TextInputLayout) status.findViewById(R.id.stop)).getError().toString());
        assertEquals("false", DemoDriver.text(status, R.id.status));

        type(status, R.id.listView, "1");
        // Eleven digits is more than a Java int can hold (2147483647); the restart layout must
        // show the value error.
        type(status, R.id.ll_content, "99999999999");
        status.findViewById(R.id.clip_horizontal).performClick();
        assertEquals("数值错误", ((TextInputLayout) status.findViewById(R.id.restart)).getError().toString());
    }

    /**
     * Both chips open CustomerServiceActivity.
     */
    @Test
    public void customerScreenOpensFeedbackAndCenter() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        main.findViewById(R.id.btn_customer).performClick();
        Activity customer = startNext();
        customer.findViewById(R.id.chip).performClick();
        assertEquals(CustomerServiceActivity.class, startNext().getClass());
        customer.findViewById(R.id.chip_group).performClick();
        assertEquals(CustomerServiceActivity.class, startNext().getClass());
    }

    /**
     * Sets the text directly, with no key events; the view under id must be an EditText or the
     * cast throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Binds a Facebook account to the logged-in user, then switches account through Facebook and
     * expects a login as that same user with a new session.
     */
    @Test
    public void switchAccountLogsInTheAccountItsFacebookAccountIsBoundTo() throws Exception {
        // An executor that drops every task keeps the Facebook SDK's background work from running
        // in the test.
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        MainActivity main = DemoDriver.startAndInit();
        DemoDriver.login(main);
        String user = new Repository().getGuid();
        String session = WelrivelService.mSession.sessionId;
        // nanoTime makes the token differ from run to run, so its bind key cannot already be in
        // the stub store from an earlier test.
        String token = "fb" + System.nanoTime();
        StubServer server = StubServer.start(18080);
        main.findViewById(R.id.btn_bind).performClick();
        Activity bind = startNext();
        OtherBindItemView row = bind.findViewById(R.id.welrivel_bind_facebook);
        // The row's third child is enabled only after the bind state has loaded, so it is clicked
        // only then.
        waitFor("bind state", () -> row.getChildAt(2).isEnabled());
        row.getChildAt(2).performClick();
        facebookAnswers(bind, token);
        // Waits until the stub store maps the "1:"-prefixed token key to the logged-in user's
        // guid.
        waitFor("bound", () -> user.equals(server.store.thirdBinds.get("1:" + token)));

        main.findViewById(R.id.btn_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress view is hidden once the bind status has loaded, and only then is the
        // Facebook option clicked.
        waitFor("bind status", () -> dialog.findViewById(R.id.welrivel_switch_account_progress).getVisibility() == View.GONE);
        dialog.findViewById(R.id.welrivel_switch_facebook).performClick();
        // Robolectric only records the started activity, so the test builds
        // OtherLoginProxyActivity from that intent, answers the Facebook login, and hands its
        // result back to main by hand.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity proxy = Robolectric.buildActivity(OtherLoginProxyActivity.class, started).setup().get();
        facebookAnswers(proxy, token);
        assertTrue(proxy.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(proxy).getResultCode(), shadowOf(proxy).getResultIntent());
        waitFor("login by the switch", () -> count(main, "收到回调登录成功") == 2);
        // The log must end with the bound user's guid in parentheses, so the switch logged into
        // the account the token is bound to.
        assertTrue(log(main), log(main).trim().endsWith("(" + user + ")"));
        // A new session id shows that a fresh login took place, not a reuse of the old session.
        assertNotEquals(session, WelrivelService.mSession.sessionId);
        assertFalse(main.isFinishing());
    }
}
