/*
 * Exercises AbsChannelModelImpl and ApiManager under Robolectric against a local HTTP server,
 * started once on port 18080 for the whole class. Tests change the server's behaviour through
 * BaseRoutes' static fields and create accounts and sessions in its shared store; restore resets
 * those fields after each test. Each call hands a Got or an AtomicReference to the code under
 * test, and await pumps the main looper until a result arrives, so callbacks posted to the main
 * thread run during the test. Covered paths: init and the downtime window, login verification and
 * minor play hours, order codes, role data and the questionnaire, the ad rule, account binding,
 * and an unreachable server.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.api.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.api.request.AdStatusParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.BindOtherLoingParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.InitParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.LoginParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.OrderParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.QueryOtherBindStatusParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.SubmitDataParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.SupportQuestionPararms;
import com.welrivel.os.qx_os_base_sdk.common.api.request.UnBindOtherParams;
import com.welrivel.os.qx_os_base_sdk.common.api.response.AdStatusResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.DowntimeResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.InitResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.IsSupportQuestionnaireResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.SubmitDataResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.BaseRoutes;
import server.StubServer;
import server.Store;

/** Each ApiManager call answered by the running server stand-in, mapped by AbsChannelModelImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsChannelModelImplTest {
    /**
     * Shared by all tests; its store keeps accounts between them, which is why account names carry
     * System.nanoTime.
     */
    private static StubServer server;
    /**
     * JUnit makes a new test instance for each test, so each test gets its own model.
     */
    private final AbsChannelModelImpl model = new AbsChannelModelImpl();

    /** The channel's own order type, which ApiManager.order parses the answer into. */
    public static class ChannelOrder implements IOrder {
        int code;
        String msg;
        /**
         * Filled from the order answer; the paid-order test checks its prefix.
         */
        String order_id;

        public int getCode() { return code; }

        public String getMsg() { return msg; }
    }

    /** Records which one listener method was called. */
    static class Got<T> implements AbsChannelContract.OnGetListenerWithSpecial<T>, AbsChannelContract.OnGetListener<T> {
        /**
         * how stays null until one listener method runs, and await polls it; value and msg are
         * written before how.set, so once await sees how set they are visible to the test thread.
         */
        final AtomicReference<String> how = new AtomicReference<>();
        T value;
        String msg;

        public void onGetSuccess(T t) { value = t; how.set("success"); }

        public void onGetFail(String m) { msg = m; how.set("fail"); }

        public void onSpecial(T t) { value = t; how.set("special"); }

        /**
         * Returns this so a call and its checks can chain, as in init.await().how.
         */
        Got<T> await() {
            AbsChannelModelImplTest.await(how);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
    }

    @After
    public void restore() {
        // Resets the defaults after every test: no downtime, game 1001, minor hours 20 to 21;
        // without this, a test that changes them would leak into the next.
        BaseRoutes.downtimeStart = "";
        BaseRoutes.downtimeEnd = "";
        BaseRoutes.gameId = "1001";
        BaseRoutes.minorFromHour = 20;
        BaseRoutes.minorToHour = 21;
        // Re-initialises only when the params were loaded; running AssetUtil.init again undoes the
        // ks_server_url change made by the unreachable-server test.
        if (AssetUtil.getSDKParams() != null) {
            AssetUtil.init(RuntimeEnvironment.getApplication());
        }
    }

    static <T> T await(AtomicReference<T> ref) {
        // Waits at most 10 s; each round runs the tasks queued on Robolectric's main looper, where
        // callbacks land, then sleeps 10 ms so network threads can progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A timeout fails the test with a message instead of returning null.
        assertNotNull("no answer in 10 s", ref.get());
        return ref.get();
    }

    private Store.Account account(int age) {
        // The nanoTime suffix keeps names unique in the shared store; age is set afterwards, and
        // the tests use 30 for adults, 12 and 15 for minors, 7, and -1 for the account without
        // real-name data.
        Store.Account a = server.store.createAccount("u" + System.nanoTime(), "pw");
        a.age = age;
        return a;
    }

    private Got<LoginResponse> login(Store.Account a, String session) {
        // The login data a channel would return is serialized to JSON and sent as the single
        // "data" parameter.
        Map<String, String> channelLogin = new HashMap<>();
        channelLogin.put("user_id", a.uid);
        channelLogin.put("session_id", session);
        channelLogin.put("user_name", a.userName);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", GsonUtil.GsonToString(channelLogin));
        LoginParams loginParams = new LoginParams();
        loginParams.setParams(params);
        Got<LoginResponse> got = new Got<>();
        model.loginVerify(null, loginParams, got);
        return got.await();
    }

    private Got<IOrder> order(String user, int amount) {
        OrderParams p = new OrderParams();
        p.setUser_id(user);
        p.setProduct_id("gem_100");
        p.setAmount(amount);
        Got<IOrder> got = new Got<>();
        // The model parses the answer into ChannelOrder, the class passed here.
        model.order(null, p, ChannelOrder.class, got);
        return got.await();
    }

    @Test
    public void initAndDowntimeWindow() {
        Got<InitResponse> init = new Got<>();
        model.initNaf(null, new InitParams(), init);
        // With the default game 1001, init succeeds and the reply's ks_app_id echoes that id.
        assertEquals("success", init.await().how.get());
        assertEquals("1001", init.value.getKs_app_id());

        // An unknown game id makes the server refuse init, and the listener receives "1002" as its
        // message.
        BaseRoutes.gameId = "9999";
        Got<InitResponse> unknown = new Got<>();
        model.initNaf(null, new InitParams(), unknown);
        assertEquals("1002", unknown.await().msg);

        // Empty downtime fields mean no downtime; a window from one hour before now to one hour
        // after counts as down, and an end one minute in the past does not.
        assertFalse(downtime());
        LocalDateTime now = LocalDateTime.now();
        BaseRoutes.downtimeStart = now.minusHours(1).format(BaseRoutes.TIME);
        BaseRoutes.downtimeEnd = now.plusHours(1).format(BaseRoutes.TIME);
        assertTrue(downtime());
        BaseRoutes.downtimeEnd = now.minusMinutes(1).format(BaseRoutes.TIME);
        assertFalse(downtime());
    }

    /** connectServer, then checkDownTime on its answer, as the presenter does. */
    private boolean downtime() {
        Got<Object> connect = new Got<>();
        model.connectServer(connect);
        assertEquals("success", connect.await().how.get());
        // connectServer's success value is a DowntimeResponse; the cast fails the test if it is
        // anything else.
        DowntimeResponse d = (DowntimeResponse) connect.value;
        Got<Boolean> down = new Got<>();
        model.checkDownTime(d.getStart_time(), d.getEnd_time(), down);
        return down.await().value;
    }

    @Test
    public void loginVerifiesSessionAndMinorPlayTime() {
        Store.Account adult = account(30);
        Got<LoginResponse> ok = login(adult, server.store.newSession(adult));
        // An adult's real session passes with login_nonage 0 and login_lave -1.
        assertEquals("success", ok.how.get());
        assertEquals(adult.uid, ok.value.getUser_id());
        assertEquals(0, ok.value.getLogin_nonage());
        assertEquals(-1, ok.value.getLogin_lave());

        // A made-up session fails, and so does a real session that belongs to another account.
        Got<LoginResponse> forged = login(adult, "not-a-session");
        assertEquals("fail", forged.how.get());
        Store.Account other = account(30);
        assertEquals("fail", login(adult, server.store.newSession(other)).how.get());

        Store.Account minor = account(15);
        // Hours 0 to 24 cover the whole day, so the minor is inside the play window: nonage 0 and
        // some time left.
        BaseRoutes.minorFromHour = 0;
        BaseRoutes.minorToHour = 24;
        LoginResponse inside = login(minor, server.store.newSession(minor)).value;
        assertEquals(0, inside.getLogin_nonage());
        assertTrue(inside.getLogin_lave() > 0);

        // With hours 0 to 0 the window is empty, so login reports nonage 1 and a non-empty next
        // allowed time.
        BaseRoutes.minorToHour = 0;
        LoginResponse outside = login(minor, server.store.newSession(minor)).value;
        assertEquals(1, outside.getLogin_nonage());
        assertFalse(outside.getLogin_next_allow().isEmpty());
    }

    @Test
    public void orderCodesReachOnSpecial() {
        Store.Account adult = account(30);
        // An order of 648 from an adult succeeds with an order id starting "NAF".
        Got<IOrder> paid = order(server.store.newSession(adult), 648);
        assertEquals("success", paid.how.get());
        assertTrue(((ChannelOrder) paid.value).order_id.startsWith("NAF"));

        // Missing real-name data comes back through onSpecial with code 1179, not through
        // onGetFail.
        Got<IOrder> noRealName = order(account(-1).uid, 6);
        assertEquals("special", noRealName.how.get());
        assertEquals(1179, noRealName.value.getCode());

        Store.Account minor = account(12);
        // Trace for age 12: 50 passes, 51 is refused with 1180, three more orders of 50 pass, and
        // after four accepted orders of 50, 200 in all, even 1 is refused.
        assertEquals("success", order(minor.uid, 50).how.get());
        assertEquals(1180, order(minor.uid, 51).value.getCode());
        for (int i = 0; i < 3; i++) {
            assertEquals("success", order(minor.uid, 50).how.get());
        }
        assertEquals(1180, order(minor.uid, 1).value.getCode());
        // Age 7 is refused at amount 1 with no earlier orders.
        assertEquals(1180, order(account(7).uid, 1).value.getCode());

        // A zero amount is a plain failure through onGetFail carrying the server's message, not a
        // special code.
        Got<IOrder> bad = order(adult.uid, 0);
        assertEquals("fail", bad.how.get());
        assertEquals("invalid amount", bad.msg);
    }

    @Test
    public void roleDataDecidesQuestionnaire() {
        Store.Account a = account(30);
        String session = server.store.newSession(a);
        // Type 2 at level 12 is accepted; type 7 and the unknown user "nobody" fail.
        assertEquals("success", submit(session, "12", 2).how.get());
        assertEquals("fail", submit(session, "12", 7).how.get());
        assertEquals("fail", submit("nobody", "12", 2).how.get());

        Got<IsSupportQuestionnaireResponse> q = new Got<>();
        model.isSupportQuestionnaire(new SupportQuestionPararms("google", a.uid, "1"), q);
        // After the level 12 role, the questionnaire check returns code 10000 with show 1.
        assertEquals(10000, q.await().value.getCode());
        assertEquals(1, q.value.getShow());

        Store.Account low = account(30);
        // The result is ignored; after this level 5 submit the questionnaire check returns show 0.
        submit(low.uid, "5", 4);
        Got<IsSupportQuestionnaireResponse> lowQ = new Got<>();
        model.isSupportQuestionnaire(new SupportQuestionPararms("google", low.uid, "1"), lowQ);
        assertEquals(0, lowQ.await().value.getShow());
    }

    private Got<SubmitDataResponse> submit(String user, String level, int type) {
        SubmitDataParams p = new SubmitDataParams();
        p.setUser_id(user);
        p.setRole_id("r1");
        p.setRole_level(level);
        p.setServer_id("1");
        Got<SubmitDataResponse> got = new Got<>();
        model.submitData(null, p, type, got);
        return got.await();
    }

    @Test
    public void adStatusFollowsTheRule() {
        // Traces with start 2 and interval 3: level 2 at game start is not due, condition NON at
        // level 10 is not due, and under MISSION_COMPLETED stage 5 is due while stages 2 and 6 are
        // not.
        assertFalse(adDue(2, AdConditionType.GAME_START, 5, 2, 3));
        assertFalse(adDue(10, AdConditionType.NON, 5, 2, 3));
        assertFalse(adDue(10, AdConditionType.MISSION_COMPLETED, 2, 2, 3));
        assertTrue(adDue(10, AdConditionType.MISSION_COMPLETED, 5, 2, 3));
        assertFalse(adDue(10, AdConditionType.MISSION_COMPLETED, 6, 2, 3));
    }

    private boolean adDue(int lv, AdConditionType condition, int stage, int start, int interval) {
        AdStatusParams p = new AdStatusParams();
        p.setLv(lv);
        p.setCondition(condition.getValue());
        p.setStaget_id(stage);
        p.setGame_start(start);
        p.setGame_interval(interval);
        Got<AdStatusResponse> got = new Got<>();
        model.getAdStatus(null, p, got);
        // The decision comes back as isGame_ad on the answer.
        return got.await().value.isGame_ad();
    }

    @Test
    public void bindQueryAndUnbindFacebook() {
        Store.Account a = account(30);
        Store.Account b = account(30);
        // Sequence: a starts unbound (0); an empty token gives 1007; token 1 binds a (0, then
        // state 1); a second token for a gives 1009; b taking token 1 while a holds it gives 1010;
        // unbinding a gives 0 and state 0; unbinding again gives 1011; then b can bind token 1.
        assertEquals(0, bindState(a));
        assertEquals(1007, bind(a, "").getCode());
        assertEquals(0, bind(a, "fb-token-1").getCode());
        assertEquals(1, bindState(a));
        assertEquals(1009, bind(a, "fb-token-2").getCode());
        assertEquals(1010, bind(b, "fb-token-1").getCode());
        assertEquals(0, unbind(a).getCode());
        assertEquals(0, bindState(a));
        assertEquals(1011, unbind(a).getCode());
        assertEquals(0, bind(b, "fb-token-1").getCode());
    }

    private BasePostResponse bind(Store.Account a, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("input_token", token);
        data.put("third_channel", "facebook");
        BindOtherLoingParams p = new BindOtherLoingParams();
        p.setKn_user_id(a.uid);
        p.setData(GsonUtil.GsonToString(data));
        AtomicReference<BasePostResponse> got = new AtomicReference<>();
        // These calls go to ApiManager directly with channel "google", 1 and version "1.0.0";
        // got::set stores the reply for await.
        ApiManager.bindOtherLoginAccout(p, "google", 1, "1.0.0", got::set);
        return await(got);
    }

    private BasePostResponse unbind(Store.Account a) {
        AtomicReference<BasePostResponse> got = new AtomicReference<>();
        ApiManager.unBindOther(new UnBindOtherParams(a.uid, 1), "google", 1, "1.0.0", got::set);
        return await(got);
    }

    private int bindState(Store.Account a) {
        QueryOtherBindStatusParams p = new QueryOtherBindStatusParams();
        p.setKn_user_id(a.uid);
        AtomicReference<QueryOtherBindStatusListResponse> got = new AtomicReference<>();
        ApiManager.queryBindStatus(p, "google", 1, "1.0.0", got::set);
        QueryOtherBindStatusListResponse r = await(got);
        assertEquals(0, r.getCode());
        // The test expects the first status to be of type 1 and reads its state, 0 when unbound
        // and 1 when bound.
        assertEquals(1, r.getStatuses().get(0).getType());
        return r.getStatuses().get(0).getState();
    }

    @Test
    public void unreachableServerFailsWithoutNullPointers() {
        AssetUtil.init(RuntimeEnvironment.getApplication());
        // Nothing listens on port 1 of the loopback address, so every request fails to connect.
        AssetUtil.getSDKParams().put("ks_server_url", "http://127.0.0.1:1");
        Got<Object> connect = new Got<>();
        model.connectServer(connect);
        // connectServer and initNaf fail with an empty message.
        assertEquals("", connect.await().msg);
        Got<InitResponse> init = new Got<>();
        model.initNaf(null, new InitParams(), init);
        assertEquals("", init.await().msg);
        Got<IsSupportQuestionnaireResponse> q = new Got<>();
        model.isSupportQuestionnaire(new SupportQuestionPararms("google", "1", "1"), q);
        assertEquals("fail", q.await().how.get());
        assertEquals("fail", login(account(30), "s").how.get());
        assertEquals("fail", order("1", 6).how.get());
        assertEquals("fail", submit("1", "1", 2).how.get());
        AtomicReference<BasePostResponse> unbound = new AtomicReference<>();
        ApiManager.unBindOther(new UnBindOtherParams("1", 1), "google", 1, "1.0.0", unbound::set);
        // With no server answer, unBindOther still calls back, with a response whose code is
        // CODE_REQUEST_FAILED.
        assertEquals(ApiManager.CODE_REQUEST_FAILED, await(unbound).getCode());
    }
}
