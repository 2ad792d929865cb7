/*
 * Exercises the bind-account screen and the switch-account dialog as a logged-in user would,
 * against the in-process StubServer on port 18080. setUp creates a fresh account in the server's
 * store and puts its uid in WelrivelService's static session, which the screens read. The first
 * test binds Facebook, feeding the screen the login result the Facebook SDK would deliver, then
 * unbinds; each step is checked both in the row's label and in the store's thirdBinds map. The
 * second test covers the switch dialog's query, the refusal when nothing is bound, the launch of
 * the login proxy when a bind exists, and retrying a failed query. LoginActivityTest.await is used
 * to wait for the asynchronous results.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import static com.welrivel.os.qx_os_sdk.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginProxyActivity;
import com.welrivel.os.qx_os_sdk.switch_orher_account.SwitchOtherAccountDialog;
import com.welrivel.os.qx_os_sdk.ui.OtherBindItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import server.StubServer;
import server.Store;

/** The bind screen and the switch dialog, as a logged-in user uses them, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsTest {

    private StubServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(18080);
        // The user name carries System.nanoTime(), so each call creates a differently named
        // account.
        account = server.store.createAccount("u" + System.nanoTime(), "pw123456");
        // Static fields: the screens and the dialog read the session's userId to know whose binds
        // to query.
        WelrivelService.mSession = new Session();
        WelrivelService.mSession.userId = account.uid;
        WelrivelService.isLogin = true;
    }

    private static String text(int id) {
        // Resolves the same string resource the UI shows, so the asserts compare against its exact
        // text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String state(OtherBindItemView row) {
        // Child 1 of a row is its bound/not-bound label; child 2, used by the test, is the button.
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /** Waits for the showing tips dialog with this content and confirms it. */
    private static void confirm(String content) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local; if several dialogs match,
        // the last one in the shown list wins.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.welrivel_tips_content);
                // The shown list keeps dismissed dialogs, so isShowing() stops a tip from an
                // earlier step with the same text from matching.
                if (d.isShowing() && t != null && content.equals(t.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        found[0].findViewById(R.id.welrivel_tips_confirm).performClick();
    }

    /** Answers the Facebook login that the activity started last, as Facebook does for this token. */
    public static void facebookAnswers(Activity activity, String token) throws Exception {
        // Consumes the pending result request, so call this once for each Facebook login the
        // screen starts.
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // The login request that the SDK put into the intent; the result must be built for this
        // same request.
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        // The method is not accessible from here, so setAccessible is required before invoke.
        tokenResult.setAccessible(true);
        // A token for the given string and the SDK's app id, user "fbuser", with the email and
        // public_profile permissions.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fbuser",
                Arrays.asList("email", "public_profile"), null, null, null, null, null, null);
        // Delivered as RESULT_OK with the result under the key the SDK reads, so the screen
        // continues as after a real login.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken)));
    }

    @Test
    public void bindFacebookThenUnbindFollowTheServer() throws Exception {
        // An executor that drops every command keeps the SDK's background work from running; it is
        // set before the SDK is initialized.
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        BindOtherAccountActivity screen = Robolectric.buildActivity(BindOtherAccountActivity.class).setup().get();
        OtherBindItemView row = screen.findViewById(R.id.welrivel_bind_facebook);
        // Tap only after the button is enabled; the label must then read not bound.
        await(() -> row.getChildAt(2).isEnabled());
        assertEquals(text(R.string.ks_not_bound), state(row));

        row.getChildAt(2).performClick();
        String token = "fb" + System.nanoTime();
        facebookAnswers(screen, token);
        confirm(text(R.string.ks_BindSuccess));
        // The store keys a bind by "1:" plus the token and maps it to the account's uid.
        assertEquals(account.uid, server.store.thirdBinds.get("1:" + token));
        await(() -> text(R.string.ks_bound).equals(state(row)));

        // Tapping the button of a bound row starts an unbind: first the warning tip is confirmed,
        // then the success tip.
        row.getChildAt(2).performClick();
        confirm(text(R.string.ks_unbind_tips));
        confirm(text(R.string.ks_UnbindSuccess));
        await(() -> text(R.string.ks_not_bound).equals(state(row)));
        // containsValue checks that no bind of any key is left for this account.
        assertFalse(server.store.thirdBinds.containsValue(account.uid));

        BindOtherAccountPresenterImpl presenter = new BindOtherAccountPresenterImpl();
        presenter.setView(screen);
        // A login class name that does not exist makes the bind fail at once with the fail text
        // and "(1)".
        presenter.bindOtherAccount("com.welrivel.os.qx_os_sdk.other_login.NoSuchLogin");
        assertEquals(text(R.string.ks_BindFail) + "(1)", ShadowToast.getTextOfLatestToast());

        // the screen closes while Facebook starts and logs in: its answers are dropped
        BindOtherAccountPresenterImpl closed = new BindOtherAccountPresenterImpl();
        closed.setView(screen);
        closed.bindOtherAccount("com.welrivel.os.qx_os_sdk.other_login.FaceBook");
        closed.destroy();
        closed.initSuc(null);
        HashMap<String, String> values = new HashMap<>();
        values.put("input_token", "late" + token);
        closed.onLoginSuc(values);
        assertFalse(server.store.thirdBinds.containsKey("1:late" + token));
    }

    @Test
    public void switchDialogQueriesThenSwitchesOnlyToABoundAccountAndRetriesAFailedQuery() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The progress view shows at once while the query runs in the background.
        SwitchOtherAccountDialog dialog = new SwitchOtherAccountDialog(game, true, true);
        View progress = dialog.findViewById(R.id.welrivel_switch_account_progress);
        View retry = dialog.findViewById(R.id.welrivel_switch_account_retry);
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
        dialog.findViewById(R.id.welrivel_switch_facebook).performClick();
        // With no bind, tapping Facebook shows the no-data tip and starts no activity.
        assertEquals(text(R.string.ks_switch_no_data_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // A bind written straight into the store; the next dialog's query sees it.
        server.store.thirdBinds.put("1:fb" + System.nanoTime(), account.uid);
        SwitchOtherAccountDialog bound = new SwitchOtherAccountDialog(game, true, true);
        await(() -> bound.findViewById(R.id.welrivel_switch_account_progress).getVisibility() == View.GONE);
        bound.findViewById(R.id.welrivel_switch_facebook).performClick();
        // With a bind, the tap starts OtherLoginProxyActivity, naming the Facebook login class in
        // the "className" extra.
        Intent proxy = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(OtherLoginProxyActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals("com.welrivel.os.qx_os_sdk.other_login.FaceBook", proxy.getStringExtra("className"));

        // An unknown user id makes the query fail: the server's message "unknown user" is shown as
        // a toast and the retry view appears.
        WelrivelService.mSession.userId = "nobody";
        SwitchOtherAccountDialog failed = new SwitchOtherAccountDialog(game, true, true);
        View failedRetry = failed.findViewById(R.id.welrivel_switch_account_retry);
        await(() -> failedRetry.getVisibility() == View.VISIBLE);
        assertEquals("unknown user", ShadowToast.getTextOfLatestToast());
        // The real uid is restored before retrying, so the second query succeeds.
        WelrivelService.mSession.userId = account.uid;
        failedRetry.performClick();
        // The retry tap swaps progress in and retry out at once, before the query answers.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.welrivel_switch_account_progress).getVisibility());
        assertEquals(View.GONE, failedRetry.getVisibility());
        await(() -> failed.findViewById(R.id.welrivel_switch_account_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, failedRetry.getVisibility());
        // The first dialog's query succeeded, so its retry view never showed.
        assertEquals(View.GONE, retry.getVisibility());
    }
}
