/*
 * Drives LoginActivity's screens as a user would, under Robolectric, against a StubServer on port
 * 18080. It covers one-click register, auto-login, account, phone, visitor, real-name and Facebook
 * login, saved accounts, help, agreement, notices and retry. Before each test, WelrivelService's
 * static session, visitor flag, init result and login callback are reset and the saved accounts
 * are wiped, so every test starts like a new install. Successful logins reach the test only
 * through the callback into the logins list. Replies arrive off the main thread, so the tests wait
 * through await, which idles the main looper until a condition holds.
 */
package com.welrivel.os.qx_os_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.db.UserDataBase;
import com.welrivel.os.qx_os_sdk.entry.InitResult;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginProxyActivity;
import com.welrivel.os.qx_os_sdk.ui.dialog.BaseHintDialog;
import com.welrivel.os.qx_os_sdk.ui.dialog.HelpDialog;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.util.FileUtil;
import com.welrivel.os.qx_os_sdk.util.UserFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.AccountRoutes;
import server.ChannelRoutes;
import server.StubServer;

/** The login screens driven from LoginActivity as a user would, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The tests treat this ID number as an adult's: registration and real-name checks that use it
     * are expected to succeed.
     */
    private static final String ADULT_ID = "11010519491231002X";
    /**
     * Static, so it keeps rising across tests; it is added to nanoTime-based names and phone
     * numbers to keep each one distinct.
     */
    private static int counter;
    /**
     * Holds every session the login callback reports, in order; most tests wait on its size.
     */
    private final List<Session> logins = new ArrayList<>();
    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 18080 matches the ks_server_url shipped in the test config.
        server = StubServer.start(18080);
        // The service state is static and outlives each test, so it is reset here. The init
        // result's help and agreement URLs are the ones helpAgreementNoticeAndRetry checks later.
        WelrivelService.mSession = null;
        WelrivelService.openVisitorMode = false;
        WelrivelService.initResult = InitResult.parseJson("{\"code\":0,\"help_url\":\"qq123_https://help.example\","
                + "\"agreement_url\":\"https://agreement.example\"}");
        WelrivelService.loginCallBack = new LoginCallBack() {
            @Override
            public void loginSuccess(Session session) {
                logins.add(session);
            }

            @Override
            public void loginFail(String msg) {
            }
        };
        // One-click register only happens when no account is saved, so wiping the saved accounts
        // here keeps each test's starting screen the same.
        forgetSavedAccounts();
    }

    /** A new install: no account saved on this device. */
    public static void forgetSavedAccounts() {
        UserDataBase db = UserDataBase.getInstance(RuntimeEnvironment.getApplication());
        // Saved accounts live both in the UserDataBase and in the user file, so both are emptied.
        for (Session s : db.getAllSessions()) {
            db.delete(s.userName);
        }
        for (UserInfo u : users()) {
            UserFileUtil.getInstance(FileUtil.getUserFilePath(RuntimeEnvironment.getApplication())).deleteUser(u, RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        // noticeTitle is static on the route, so it is cleared to keep the notice out of later
        // tests.
        AccountRoutes.noticeTitle = "";
    }

    /**
     * Polls the condition for up to 10 seconds and fails with "timed out" after that. Between
     * checks it idles the main looper, so that callbacks posted from network threads run, then
     * sleeps 20 ms to let those threads progress.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static List<UserInfo> users() {
        return UserFileUtil.getInstance(FileUtil.getUserFilePath(RuntimeEnvironment.getApplication())).getUsers();
    }

    private static String name() {
        // The name is "user", then nanoTime mod 1000000, then the counter: a remainder of 123456
        // with counter 3 gives user1234563.
        return "user" + System.nanoTime() % 1000000 + (counter++);
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private LoginActivity start() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String s) {
        ((EditText) activity.findViewById(id)).setText(s);
    }

    private Dialog awaitDialog() throws InterruptedException {
        // The current latest dialog is captured first, so the wait ends only on a new TipsDialog
        // that is showing; an older dialog, or one of another type, keeps it polling.
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof TipsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.welrivel_tips_content)).getText().toString();
    }

    /** A server account with a saved session: the login screen auto-logs in; "switch account" leads to account login. */
    private String accountLoginScreen(String password) {
        String name = name();
        // The account is created on the server and saved in both local stores, and autoLoadUser
        // loads it, so the screen opens in auto-login mode.
        Store_account(name, password);
        Session saved = new Session();
        saved.userName = name;
        saved.password = password;
        UserDataBase.getInstance(RuntimeEnvironment.getApplication()).update(saved);
        FileUtil.saveUserInfo(RuntimeEnvironment.getApplication(), new UserInfo(name, password));
        WelrivelService.autoLoadUser(RuntimeEnvironment.getApplication());
        start();
        // Switching account straight after start, before any looper time passes, leaves the
        // account login form instead of an auto-login. The name is returned so callers can reuse
        // the account.
        click(R.id.welrivel_login_auto_change_account);
        assertNotNull(activity.findViewById(R.id.welrivel_login_account_login));
        return name;
    }

    private void Store_account(String name, String password) {
        server.store.createAccount(name, password);
    }

    private String sendCode(int getCodeId, int phoneId, String phone) throws InterruptedException {
        // Any earlier code for the number is dropped first. The wait ends when the button shows
        // the 60s countdown. The code is then read from the server's codes map, not typed by a
        // user.
        ChannelRoutes.codes.remove(phone);
        type(phoneId, phone);
        click(getCodeId);
        await(() -> "60s".contentEquals(((TextView) activity.findViewById(getCodeId)).getText()));
        assertFalse(activity.findViewById(getCodeId).isEnabled());
        return ChannelRoutes.codes.get(phone).code;
    }

    @Test
    public void oneClickRegisterThenAutoLoginOnNextStart() throws Exception {
        // With no saved account, starting the screen alone registers a new account and logs it in,
        // with no taps.
        start();
        await(() -> logins.size() == 1);
        Session registered = logins.get(0);
        assertEquals(text(R.string.ks_AccountRegisterSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The registered account must exist on the server under its user id and be saved as the
        // first local user.
        assertEquals(registered.userName, server.store.accountsByUid.get(registered.userId).userName);
        assertEquals(registered.userName, users().get(0).getUserName());

        // Clearing the in-memory session and calling autoLoadUser again mimics a fresh start that
        // reloads the saved account.
        WelrivelService.mSession = null;
        WelrivelService.autoLoadUser(RuntimeEnvironment.getApplication());
        start();
        assertEquals(registered.userName, ((TextView) activity.findViewById(R.id.welrivel_login_auto_username)).getText().toString());
        // No login is reported after 1.9 seconds of looper time, but one follows after another 0.2
        // seconds. The auto-login delay therefore lies between 1.9 and 2.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, logins.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> logins.size() == 2);
        assertEquals(registered.userId, logins.get(1).userId);
        // A new session id shows that a real second login took place and the stored session was
        // not reused.
        assertFalse(registered.sessionId.equals(logins.get(1).sessionId));
        assertEquals(text(R.string.ks_AutoLoginSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoLoginWithAStalePasswordFallsBackToAccountLogin() throws Exception {
        // The server holds newpass1 but the in-memory session holds oldpass1, so the auto-login is
        // refused.
        String name = name();
        Store_account(name, "newpass1");
        Session saved = new Session();
        saved.userName = name;
        saved.password = "oldpass1";
        WelrivelService.mSession = saved;
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the refusal the account login form appears, no login is reported, and the screen
        // stays open.
        await(() -> activity.findViewById(R.id.welrivel_login_account_login) != null);
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountLoginRefusesWrongPasswordThenLogsIn() throws Exception {
        // A second account is logged into by typing its name, instead of the saved one from
        // accountLoginScreen.
        String other = name();
        Store_account(other, "secret77");
        accountLoginScreen("pass1234");
        type(R.id.welrivel_login_account_username, other);
        type(R.id.welrivel_login_account_password, "secret78");
        click(R.id.welrivel_login_account_login);
        // The server's error text appears in a TipsDialog, which is confirmed to dismiss it before
        // the next attempt.
        Dialog error = awaitDialog();
        assertEquals("wrong password", content(error));
        error.findViewById(R.id.welrivel_tips_confirm).performClick();

        // An empty password is caught locally with a toast, without a dialog.
        type(R.id.welrivel_login_account_password, "");
        click(R.id.welrivel_login_account_login);
        assertEquals(text(R.string.ks_login_account_empty), ShadowToast.getTextOfLatestToast());

        type(R.id.welrivel_login_account_password, "secret77");
        click(R.id.welrivel_login_account_login);
        await(() -> logins.size() == 1);
        assertEquals(other, logins.get(0).userName);
        assertEquals(other, WelrivelService.mSession.userName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        accountLoginScreen("pass1234");
        // A second local user gives the dropdown two rows, and the test expects row 0 to be
        // olduser1.
        FileUtil.saveUserInfo(RuntimeEnvironment.getApplication(), new UserInfo("olduser1", "oldpass1"));
        click(R.id.welrivel_login_account_select);
        ListView list = activity.findViewById(R.id.welrivel_login_account_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertEquals("olduser1", ((EditText) activity.findViewById(R.id.welrivel_login_account_username)).getText().toString());
        assertEquals("oldpass1", ((EditText) activity.findViewById(R.id.welrivel_login_account_password)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        click(R.id.welrivel_login_account_select);
        // Clearing row 1, the account from accountLoginScreen, removes it from the list, the user
        // file and the session database, leaving only olduser1.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.welrivel_login_select_account_clear).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[olduser1]", users().stream().map(UserInfo::getUserName).collect(Collectors.toList()).toString());
        assertEquals(0, UserDataBase.getInstance(activity).getAllSessions().length);
    }

    @Test
    public void accountRegisterSuggestsAnAccountAndRefusesATakenName() throws Exception {
        String taken = accountLoginScreen("pass1234");
        click(R.id.welrivel_login_account_register);
        String suggested = ((EditText) activity.findViewById(R.id.welrivel_register_account_username)).getText().toString();
        // The register form is expected to come pre-filled with a suggested name of 10 characters.
        assertEquals(10, suggested.length());

        // Reusing the name made by accountLoginScreen draws the server's taken-name error.
        type(R.id.welrivel_register_account_username, taken);
        click(R.id.welrivel_register_account_register);
        assertEquals("this account name is taken", content(awaitDialog()));

        type(R.id.welrivel_register_account_username, suggested);
        click(R.id.welrivel_register_account_register);
        await(() -> logins.size() == 1);
        assertEquals(suggested, logins.get(0).userName);
        assertEquals(text(R.string.ks_AccountRegisterSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(suggested, users().get(0).getUserName());
    }

    @Test
    public void visitorLoginIsKeptInMemoryOnly() throws Exception {
        accountLoginScreen("pass1234");
        // A visitor login gets visitorState 1 and a server account flagged as visitor, but the
        // saved user list must keep its size.
        int saved = users().size();
        click(R.id.welrivel_login_account_visitor);
        await(() -> logins.size() == 1);
        assertEquals(1, logins.get(0).visitorState);
        assertTrue(server.store.accountsByUid.get(logins.get(0).userId).visitor);
        assertEquals(saved, users().size());
    }

    @Test
    public void phoneRegisterAndLoginWithTheServersCode() throws Exception {
        accountLoginScreen("pass1234");
        click(R.id.welrivel_login_account_phone);
        click(R.id.welrivel_login_phone_register);
        click(R.id.welrivel_register_phone_get_code);
        // Asking for a code with no phone typed is refused with a toast.
        assertEquals(text(R.string.ks_login_phone_empty), ShadowToast.getTextOfLatestToast());

        // The phone number is 138 followed by 8 zero-padded digits from the counter plus nanoTime
        // mod 10000000; a sum of 4521 gives 13800004521.
        String phone = "138" + String.format("%08d", counter++ + System.nanoTime() % 10000000);
        String code = sendCode(R.id.welrivel_register_phone_get_code, R.id.welrivel_register_phone_number, phone);
        // Any code other than the real one must fail, so 111111 is used when the real code happens
        // to be 000000.
        type(R.id.welrivel_register_phone_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.welrivel_register_phone_register);
        assertEquals("wrong or expired verification code", content(awaitDialog()));
        type(R.id.welrivel_register_phone_code, code);
        click(R.id.welrivel_register_phone_register);
        await(() -> logins.size() == 1);
        assertEquals(phone, logins.get(0).userName);

        // The second half logs in with the same phone number and must land on the same user id.
        accountLoginScreen("pass1234");
        click(R.id.welrivel_login_account_phone);
        code = sendCode(R.id.welrivel_login_phone_get_code, R.id.welrivel_login_phone_number, phone);
        type(R.id.welrivel_login_phone_code, code);
        click(R.id.welrivel_login_phone_login);
        await(() -> logins.size() == 2);
        assertEquals(logins.get(0).userId, logins.get(1).userId);
    }

    @Test
    public void realNameAccountAndPhoneRegister() throws Exception {
        // With openVisitorMode set, register leads to the real-name forms instead of the plain
        // account form.
        WelrivelService.openVisitorMode = true;
        accountLoginScreen("pass1234");
        click(R.id.welrivel_login_account_register);
        String name = name();
        type(R.id.welrivel_register_real_name_account_username, name);
        type(R.id.welrivel_register_real_name_account_password, "pass1234");
        type(R.id.welrivel_register_real_name_account_name, "张三");
        // A 16-digit number is refused locally with a toast; the 18-character number typed next
        // passes that check but is rejected by the server.
        type(R.id.welrivel_register_real_name_account_id_number, "1101051949123100");
        click(R.id.welrivel_register_real_name_account_register);
        assertEquals(text(R.string.ks_login_id_number_wrong), ShadowToast.getTextOfLatestToast());
        type(R.id.welrivel_register_real_name_account_id_number, "110105194912310021");
        click(R.id.welrivel_register_real_name_account_register);
        assertEquals("invalid ID number", content(awaitDialog()));
        type(R.id.welrivel_register_real_name_account_id_number, ADULT_ID);
        click(R.id.welrivel_register_real_name_account_register);
        await(() -> logins.size() == 1);
        assertEquals(1, logins.get(0).realNameStatus);
        assertTrue(logins.get(0).age >= 76);

        accountLoginScreen("pass1234");
        click(R.id.welrivel_login_account_register);
        click(R.id.welrivel_register_real_name_account_phone);
        String phone = "139" + String.format("%08d", counter++ + System.nanoTime() % 10000000);
        String code = sendCode(R.id.welrivel_register_real_name_phone_get_code, R.id.welrivel_register_real_name_phone_number, phone);
        type(R.id.welrivel_register_real_name_phone_code, code);
        type(R.id.welrivel_register_real_name, "李四");
        // Registration with this number is expected to succeed with an age under 18.
        type(R.id.welrivel_register_real_name_id_number, "110101201501011233");
        click(R.id.welrivel_register_real_name_phone_register);
        await(() -> logins.size() == 2);
        assertEquals(phone, logins.get(1).userName);
        assertEquals(1, logins.get(1).realNameStatus);
        assertTrue(logins.get(1).age < 18);
        assertTrue(activity.isFinishing());
    }

    /** Taps Facebook and hands the login screen the proxy's result, as OtherLoginProxyActivity does. */
    private Intent otherLoginResult(String token) {
        click(R.id.welrivel_login_account_facebook);
        // The proxy intent is captured from the started-for-result list. Replying with RESULT_OK
        // and an otherLoginParams map holding the token and third_channel feeds the login screen
        // its third-party result.
        Intent proxy = shadowOf(activity).getNextStartedActivityForResult().intent;
        HashMap<String, String> params = new HashMap<>();
        params.put("input_token", token);
        params.put("third_channel", "facebook");
        shadowOf(activity).receiveResult(proxy, Activity.RESULT_OK, new Intent().putExtra("otherLoginParams", params));
        return proxy;
    }

    @Test
    public void facebookLoginRunsThroughTheProxyAndItsResultLogsIn() throws Exception {
        // The executor runs nothing, so the Facebook SDK's background tasks never run. Setting up
        // its init provider initialises the SDK, so the proxy can start FacebookActivity.
        FacebookSdk.setExecutor(command -> { });
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        accountLoginScreen("pass1234");
        String token = "fb-token-" + counter++;
        Intent started = otherLoginResult(token);
        assertEquals(OtherLoginProxyActivity.class.getName(), started.getComponent().getClassName());
        Activity proxy = Robolectric.buildActivity(OtherLoginProxyActivity.class, started).setup().get();
        assertEquals(FacebookActivity.class.getName(), shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());
        await(() -> logins.size() == 1);
        // The server stores the binding under "1:" plus the token, and it must point at the user
        // that logged in.
        assertEquals(logins.get(0).userId, server.store.thirdBinds.get("1:" + token));
    }

    @Test
    public void newThirdPartyAccountAddsItsRealNameOnTheLoginScreen() throws Exception {
        WelrivelService.openVisitorMode = true;
        accountLoginScreen("pass1234");
        otherLoginResult("fb-token-" + counter++);
        // For a new third-party account with visitor mode on, the real-name form appears on the
        // login screen instead of a login.
        await(() -> activity.findViewById(R.id.welrivel_real_name_add_commit) != null);
        assertTrue(logins.isEmpty());
        type(R.id.welrivel_real_name_add_name, "王五");
        type(R.id.welrivel_real_name_add_id_number, "110101200001011232");
        click(R.id.welrivel_real_name_add_commit);
        await(() -> logins.size() == 1);
        assertEquals(1, logins.get(0).realNameStatus);
        assertTrue(logins.get(0).age >= 26);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRealNamePromptOpensTheRealNamePageAndTakesItsResult() throws Exception {
        WelrivelService.openVisitorMode = true;
        String name = accountLoginScreen("pass1234");
        // Logging in to the account, which has no real name, with visitor mode on brings up a
        // prompt; confirming it starts AccountActivity for a result with request code 0.
        click(R.id.welrivel_login_account_login);
        Dialog prompt = awaitDialog();
        assertEquals(text(R.string.ks_login_real_name_content), content(prompt));
        prompt.findViewById(R.id.welrivel_tips_confirm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);

        // The first attempt uses an ID the server rejects. A BaseHintDialog appears and the page
        // stays open, and closing it returns RESULT_CANCELED, which leaves the login form with no
        // login.
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.welrivel_account_real_name_name)).setText("赵六");
        ((EditText) page.findViewById(R.id.welrivel_account_real_name_id_number)).setText("110105194912310021");
        page.findViewById(R.id.welrivel_account_real_name_commit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseHintDialog);
        assertFalse(page.isFinishing());
        page.findViewById(R.id.welrivel_account_real_name_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The two activities are built separately, so each result is handed back to the login
        // screen explicitly.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(activity.findViewById(R.id.welrivel_login_account_login));
        assertTrue(logins.isEmpty());

        // A second page on the same intent uses the adult ID. It finishes by itself with
        // RESULT_OK, and passing its result intent back completes the login with the age the
        // server recorded.
        page = Robolectric.buildActivity(AccountActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.welrivel_account_real_name_name)).setText("赵六");
        ((EditText) page.findViewById(R.id.welrivel_account_real_name_id_number)).setText(ADULT_ID);
        page.findViewById(R.id.welrivel_account_real_name_commit).performClick();
        AccountActivity done = page;
        await(done::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(1, logins.size());
        assertEquals(name, logins.get(0).userName);
        assertEquals(1, logins.get(0).realNameStatus);
        assertEquals(server.store.accountsByName.get(name).age, logins.get(0).age);
    }

    @Test
    public void helpAgreementNoticeAndRetry() throws Exception {
        String name = accountLoginScreen("pass1234");
        // The forgotten-password link opens HelpDialog, whose text includes the qq123 part of the
        // init result's help_url.
        click(R.id.welrivel_login_account_forget);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        assertTrue(((TextView) help.findViewById(R.id.welrivel_help_content)).getText().toString().contains("qq123"));

        // The agreement link opens WebviewPageActivity with the agreement_url from the init
        // result.
        click(R.id.welrivel_login_account_agreement);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://agreement.example", agreement.getStringExtra("webview_url"));

        // Stopping the server makes the login fail and shows the retry view. The finally block
        // restarts the server even if the wait times out, so later steps and tests still have one.
        StubServer.stop();
        try {
            click(R.id.welrivel_login_account_login);
            await(() -> activity.findViewById(R.id.welrivel_login_retry_login) != null);
        } finally {
            server = StubServer.start(18080);
        }
        click(R.id.welrivel_login_retry_login);
        // Before the retry, the account is stored on the restarted server and a notice title is
        // set, so the login succeeds but first shows a notice dialog.
        Store_account(name, "pass1234");
        AccountRoutes.noticeTitle = "Maintenance tonight";
        click(R.id.welrivel_login_account_login);
        Dialog notice = awaitDialog();
        assertEquals("Maintenance tonight", ((TextView) notice.findViewById(R.id.welrivel_tips_title)).getText().toString());
        assertTrue(logins.isEmpty());
        // The login is reported only once the notice is confirmed, and the retry view is gone
        // afterwards.
        notice.findViewById(R.id.welrivel_tips_confirm).performClick();
        assertEquals(1, logins.size());
        assertNull(activity.findViewById(R.id.welrivel_login_retry_login));
    }
}
