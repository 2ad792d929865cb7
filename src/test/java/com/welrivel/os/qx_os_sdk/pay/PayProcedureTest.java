/*
 * Runs PayProcedure on a plain activity with the Google and QooApp payment ways; the listener
 * records each outcome as a string. Robolectric has no Play Store, so the Google procedure ends in
 * its connect failure, and an empty product id is refused at the query step. For QooApp, an unpaid
 * order must end in one failure and never in success.
 */
package com.welrivel.os.qx_os_sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayProcedureTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled by the listener; the tests assert its whole content, so any extra callback fails
     * them.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Failures keep their error code after "fail:", e.g. "fail:Invalid product id".
     */
    private final PayProcedure.OnResultListener listener = new PayProcedure.OnResultListener() {
        @Override
        public void onSuccess(Bundle purchaseInfo) {
            results.add("success");
        }

        @Override
        public void onFail(String errorCode) {
            results.add("fail:" + errorCode);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    private void awaitResult() throws InterruptedException {
        // Gives up after 10 s, leaving results empty so the asserts report what is missing.
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            // the QooApp way waits 100 ms (Handler.postDelayed) after its init
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // One last idle runs anything posted right after the first result, so a second callback
        // would show up in results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googlePay_withoutPlayStore_failsWithConnectText() throws Exception {
        // Without Play Store the billing connection fails, and that failure text is passed to
        // onFail.
        new PayProcedure(activity, new GooglePayWay("order-1", "gem_100", "1001", "2001", "google"), listener).start();
        awaitResult();
        assertEquals("[fail:Could not connect to Google Play billing]", results.toString());
    }

    @Test
    public void googlePay_emptyProductId_failsAtQueryStep() {
        GooglePayWay way = new GooglePayWay("order-2", "", "1001", "2001", "google");
        // Called straight through, with no waiting, so init and query must both answer
        // synchronously here.
        way.init(activity, new PayWay.InitListener() {
            @Override
            public void initSuccess() {
                results.add("init");
            }

            @Override
            public void initFailed(String errorStr) {
                results.add("initFailed");
            }
        });
        way.queryPurchases(new PayWay.QueryListener() {
            @Override
            public void querySuccess() {
                results.add("query");
            }

            @Override
            public void queryFailed(String error) {
                results.add("queryFailed:" + error);
            }
        });
        // Init succeeds even with an empty product id; the query step is where it fails.
        assertEquals("[init, queryFailed:Invalid product id]", results.toString());
    }

    @Test
    public void qooAppPay_unpaid_failsAndNeverSucceeds() throws Exception {
        new PayProcedure(activity, new QooAppPayWay("order-3", "gem_100", "1001", "2001", "qooapp"), listener).start();
        awaitResult();
        // Exactly one outcome, a failure whose text contains "unpaid".
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("fail:") && results.get(0).contains("unpaid"));

        results.clear();
        new PayProcedure(activity, new QooAppPayWay("order-4", "", "1001", "2001", "qooapp"), listener).start();
        awaitResult();
        assertEquals("[fail:Invalid product id]", results.toString());
        assertFalse(results.contains("success"));
    }
}
