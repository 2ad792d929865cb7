/*
 * A single shared HTTP client that sends form-encoded POSTs to the server URL read from the SDK
 * parameters, running each one on a daemon worker thread. post copies the caller's parameters,
 * adds game_id when it is absent, encodes them and calls request. The reply text, or an empty
 * string on any failure, is posted to the main thread for the callback. The named methods below
 * only build parameter maps for their routes, except sendCounterLog, which also adjusts the stored
 * counters after a success reply. getNetBitmap reuses request as a GET to fill an ImageView.
 */
package com.welrivel.os.qx_os_sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.SpUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client of the channel SDK. Requests are form POSTs to ks_server_url (WFConfigs) + "/" +
 * route, sent on a worker thread; each carries game_id unless given. The reply's text is handed
 * to the callback on the main thread ("" when the server could not be reached).
 */
public class ApiClient {

    /**
     * Created on the first getInstance call and reused after that, so the contexts of later calls
     * are ignored.
     */
    private static ApiClient instance;

    private final Context context;
    private final String serverUrl;
    /**
     * A cached pool starts a new thread for a request when none is idle. Daemon threads do not
     * keep the process alive on their own.
     */
    private final ExecutorService worker = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "welrivel-api");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Delivers callbacks and image updates on the main thread, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiClient(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        // The SDK parameters are loaded here if nothing has loaded them yet, since both the server
        // URL and the game id come from them.
        if (AssetUtil.getSDKParams() == null) {
            AssetUtil.init(this.context);
        }
        serverUrl = AssetUtil.getSDKParams().get("ks_server_url");
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /** Posts params to route (e.g. "channel/init"); cb may be null. */
    public void post(String route, Map<String, String> params, final ApiCallBack cb) {
        // The parameters are copied so the caller's map is left untouched. LinkedHashMap keeps the
        // caller's order, with game_id appended last.
        final Map<String, String> form = new LinkedHashMap<>(params);
        if (!form.containsKey("game_id")) {
            form.put("game_id", AssetUtil.getSDKParams().get("ks_game_id"));
        }
        // One leading slash is dropped so the join gives a single slash: the routes "/pay/x" and
        // "pay/x" both yield serverUrl + "/pay/x".
        final String url = serverUrl + "/" + (route.startsWith("/") ? route.substring(1) : route);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                // Any failure, from encoding through connecting to reading, becomes an empty reply
                // instead of an exception on the worker thread.
                try {
                    reply = new String(request(url, encode(form)), "UTF-8");
                } catch (Exception e) {
                    Logger.d("request " + url + " failed: " + e);
                    reply = "";
                }
                final String result = reply;
                // With a null callback the request still runs, and its reply is dropped.
                if (cb != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFinish(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds key=value pairs joined by '&' in the map's order, with each side URL-encoded as
     * UTF-8. A null value is sent as empty, so {a=1, b=null} gives "a=1&b=".
     */
    private static String encode(Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** The reply body of a POST (or a GET when body is null), error replies included. */
    static byte[] request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s and each read up to 15 s; a timeout throws to the caller.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            // Without a body no method is set, so the connection stays a GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
            }
            // Codes of 400 and above are read from the error stream so the server's error text
            // still reaches the caller. That stream can be null, which yields an empty array.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs even when reading throws, so the connection is always released.
            conn.disconnect();
        }
    }

    /**
     * Turns alternating key and value arguments into an ordered map. An odd count throws, and a
     * repeated key keeps its last value. Example: params("a","1","b","2") gives {a=1, b=2}.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Empty when no user is logged in, so log requests still send a user_id field.
     */
    private static String userId() {
        return WelrivelService.mSession == null ? "" : WelrivelService.mSession.userId;
    }

    /** Channel init: agreement/help URLs, notice, float menus. */
    public void init(String channel, String subChannel, ApiCallBack cb) {
        // The channel id and version come from the SDK parameters, and game_id is added by post.
        Map<String, String> sdk = AssetUtil.getSDKParams();
        post("channel/init", params("channel", channel, "sub_channel", subChannel,
                "channel_id", sdk.get("ks_channel_id"), "channel_version", sdk.get("ks_channel_version"),
                "package_name", context.getPackageName()), cb);
    }

    /** Sends a verification code to phone; the reply carries sign and timeout for the register call. */
    public void sendCode(int type, String phone, ApiCallBack cb) {
        post("channel/send_code", params("type", String.valueOf(type), "phone", phone), cb);
    }

    /** Phone registration with the code sent by sendCode and the sign/timeout of its reply. */
    public void register(String phone, String code, String sign, long timeout, ApiCallBack cb) {
        // sign and timeout must be the values from the sendCode reply for the same phone.
        post("account/phone_register", params("phone", phone, "code", code, "sign", sign,
                "timeout", String.valueOf(timeout)), cb);
    }

    /** Phone registration that also records the real name. */
    public void registerRealName(String phone, String code, String sign, long timeout, String realName,
                                 String idNumber, ApiCallBack cb) {
        post("account/phone_register", params("phone", phone, "code", code, "sign", sign,
                "timeout", String.valueOf(timeout), "real_name", realName, "id_number", idNumber), cb);
    }

    /** Adds the real name to the account of sessionId; the reply has real_name_status and age. */
    public void addRealName(int realNameType, String sessionId, String realName, String idNumber, ApiCallBack cb) {
        post("account/add_real_name", params("real_name_type", String.valueOf(realNameType),
                "session_id", sessionId, "real_name", realName, "id_number", idNumber), cb);
    }

    /** Asks the server to check a Google purchase. */
    public void notifyGoogle(String gameId, String sdkGameId, String channel, String packageName,
                             String productId, String purchaseToken, ApiCallBack cb) {
        // This route passes its own game_id, so post keeps it instead of adding the configured
        // one.
        post("pay/google_notify", params("game_id", gameId, "sdk_game_id", sdkGameId, "channel", channel,
                "package_name", packageName, "product_id", productId, "purchase_token", purchaseToken), cb);
    }

    /** type 0 = notice shown, 1 = its link opened. */
    public void sendNoticeLog(int type, String noticeId, int source) {
        // No callback is given, so the log is sent once and its outcome is ignored.
        post("channel/notice_log", params("type", String.valueOf(type), "notice_id", noticeId,
                "source", String.valueOf(source), "user_id", userId()), null);
    }

    /** Float-view counters "log1_1".."log1_7". */
    public void sendFloatViewLog() {
        sendCounterLog("channel/float_log", "log1_");
    }

    /** Login-screen button counters "log2_1".."log2_7" (LoginActivity.recordLog). */
    public void sendLoginRegisterLog() {
        sendCounterLog("channel/login_register_log", "log2_");
    }

    /** Menu counters "log3_1".."log3_7". */
    public void sendMenuLog() {
        sendCounterLog("channel/menu_log", "log3_");
    }

    /** Sends the counters prefix1..prefix7 and takes the sent amounts off once the server has them. */
    private void sendCounterLog(final String route, final String prefix) {
        // Remembers the exact values sent, so that only those amounts are subtracted later.
        final Map<String, Integer> sent = new HashMap<>();
        Map<String, String> form = params("user_id", userId());
        for (int i = 1; i <= 7; i++) {
            int n = SpUtils.getIntValue(context, prefix + i);
            sent.put(prefix + i, n);
            form.put(prefix + i, String.valueOf(n));
        }
        post(route, form, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                try {
                    // Only a reply with code 0 clears counts. Subtracting the sent value from the
                    // current one keeps taps made while the request was in flight: if 5 was sent
                    // and the counter is now 7, the stored value becomes 2.
                    if (new JSONObject(response).getInt("code") == 0) {
                        for (Map.Entry<String, Integer> e : sent.entrySet()) {
                            SpUtils.setIntValue(context, e.getKey(), SpUtils.getIntValue(context, e.getKey()) - e.getValue());
                        }
                    }
                } catch (Exception e) {
                    // An empty or non-JSON reply, or one without a code, lands here and leaves
                    // every counter for the next send.
                    Logger.d(route + " not sent: " + response);
                }
            }
        });
    }

    /** Loads the image at url into imageView. */
    public void getNetBitmap(final String url, final ImageView imageView) {
        // Calls request with a null body, so the image is fetched by GET.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = request(url, null);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // decodeByteArray gives null for data that is not an image, such as an error
                    // page; the view is then left as it is.
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.d("image " + url + " failed: " + e);
                }
            }
        });
    }
}
