package com.welrivel.os.sdk.demo;

import static com.welrivel.os.sdk.demo.DemoDriver.count;
import static com.welrivel.os.sdk.demo.DemoDriver.log;
import static com.welrivel.os.sdk.demo.DemoDriver.startNext;
import static com.welrivel.os.sdk.demo.DemoDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.kaiser.Billionaire.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        DemoDriver.startServer();
    }

    @Test
    public void initLoginRoleDataLogoutAndExit() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        assertTrue(log(main), log(main).contains("收到回调初始化成功"));
        DemoDriver.login(main);
        assertTrue(log(main), log(main).matches("(?s).*用户: \\S+ \\(\\S+\\).*"));
    }

    @Test
    public void payScreenProductsAndStandAlonePayEndInPayFailureWithOrderId() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        DemoDriver.login(main);
        main.findViewById(R.id.btn_pay).performClick();
        Activity pay = startNext();
        int[] products = {R.id.confirm_button, R.id.content, R.id.confirmation_code, R.id.container};
        for (int i = 0; i < products.length; i++) {
            pay.findViewById(products[i]).performClick();
            int n = i + 1;
            waitFor("pay failure " + n, () -> count(main, "收到回调支付失败") == n);
        }
        TextView payLog = pay.findViewById(R.id.log);
        assertTrue(payLog.getText().toString().contains("android.test.item_unavailable"));
        payLog.performClick();
        assertEquals("", payLog.getText().toString());

        main.findViewById(R.id.btn_stand_alone_pay).performClick();
        waitFor("stand-alone pay failure", () -> count(main, "收到回调支付失败") == 5);
    }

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
        int collapsed = rewarded.getLayoutParams().height;
        assertTrue(collapsed > 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);

        rewarded.performClick();
        ShadowLooper.idleFor(Duration.ofSeconds(1));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, rewarded.getLayoutParams().height);
        assertEquals(collapsed, banner.getLayoutParams().height);
        rewarded.performClick();
        ShadowLooper.idleFor(Duration.ofSeconds(1));
        assertEquals(collapsed, rewarded.getLayoutParams().height);

        // banner: load, show, hide, destroy
        ViewGroup content = ads.findViewById(android.R.id.content);
        int views = content.getChildCount();
        ads.findViewById(R.id.com_facebook_device_auth_instructions).performClick();
        assertEquals(views + 1, content.getChildCount());
        View bannerAd = content.getChildAt(views);
        ads.findViewById(R.id.coordinator).performClick();
        assertEquals(View.VISIBLE, bannerAd.getVisibility());
        ads.findViewById(R.id.collapseActionView).performClick();
        assertEquals(View.GONE, bannerAd.getVisibility());
        ads.findViewById(R.id.chronometer).performClick();
        assertEquals(views, content.getChildCount());

        // rewarded and interstitial: load, show, closed by the user
        int[][] fullscreen = {{R.id.com_facebook_smart_instructions_0, R.id.customPanel},
                {R.id.com_facebook_fragment_container, R.id.copy_code}};
        for (int[] ad : fullscreen) {
            ads.findViewById(ad[0]).performClick();
            waitFor("ad shown", () -> {
                ads.findViewById(ad[1]).performClick();
                return DemoDriver.adShowing();
            });
            DemoDriver.closeAd();
            assertTrue(!DemoDriver.adShowing());
        }

        ads.findViewById(R.id.home).performClick();
        assertNotNull(startNext());
    }

    @Test
    public void adStatusAnswersByServerRuleAndRejectsCondition7() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        main.findViewById(R.id.btn_ad_status).performClick();
        Activity status = startNext();
        type(status, R.id.ll_content, "5");
        type(status, R.id.listView, "1");
        type(status, R.id.ll_action, "1");
        type(status, R.id.ll, "3");
        // the server shows an ad on every 3rd stage after the first free one
        type(status, R.id.masked, "4");
        status.findViewById(R.id.clip_horizontal).performClick();
        waitFor("true", () -> "true".equals(DemoDriver.text(status, R.id.status)));
        type(status, R.id.masked, "5");
        status.findViewById(R.id.clip_horizontal).performClick();
        waitFor("false", () -> "false".equals(DemoDriver.text(status, R.id.status)));

        type(status, R.id.listView, "7");
        status.findViewById(R.id.clip_horizontal).performClick();
        assertEquals("只能为0-5的数字", ((TextInputLayout) status.findViewById(R.id.stop)).getError().toString());
        assertEquals("false", DemoDriver.text(status, R.id.status));
    }

    @Test
    public void customerScreenOpensFeedbackAndCenter() throws Exception {
        MainActivity main = DemoDriver.startAndInit();
        main.findViewById(R.id.btn_customer).performClick();
        Activity customer = startNext();
        customer.findViewById(R.id.chip).performClick();
        assertNotNull(startNext());
        customer.findViewById(R.id.chip_group).performClick();
        assertNotNull(startNext());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
