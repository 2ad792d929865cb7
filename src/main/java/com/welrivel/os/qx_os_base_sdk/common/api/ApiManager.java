/*
 * Sends the base SDK's HTTP requests and hands the parsed answers back to the game. Each public
 * method names a route, a request bean, optional extra fields and a response class, then passes
 * them to post(). post() builds a URL-encoded form on the caller's thread from WFConfigs (via
 * sdkParams), the channel module and the bean. It then runs request() on a ThreadManager worker
 * and delivers the answer through ThreadUtils on the main thread. Nothing orders two requests
 * against each other, so answers may arrive in any order.
 */
package com.welrivel.os.qx_os_base_sdk.common.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.welrivel.os.qx_os_base_sdk.common.api.thread.ThreadManager;
import com.welrivel.os.qx_os_base_sdk.common.api.thread.ThreadUtils;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base SDK's server calls. Each one posts a form (the request bean's fields, plus the game and
 * channel ids) to ks_server_url + "/naf/...", on a worker thread, parses the JSON answer into the
 * response bean and calls onFinish once on the main thread. When the request fails, the callers
 * that check for null get null; the others get a response whose code is CODE_REQUEST_FAILED.
 */
public class ApiManager {
    private static final String TAG = "naf_sdk";
    /** Code of the response handed on when the request itself failed (no answer, bad answer). */
    public static final int CODE_REQUEST_FAILED = -1;
    /**
     * Used for both connect and read, so a silent server can hold a worker for up to 15 s in each
     * phase before the failure answer.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by every call, on the caller's thread and on workers alike, to turn beans into JSON
     * trees and answers into beans; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static void getDowntime(ApiCallBack<DowntimeResponse> callBack) {
        // Sends only the config ids, with no channel module and no bean; a failed request yields
        // null.
        post("naf/downtime", null, null, null, DowntimeResponse.class, true, callBack);
    }

    public static void initNaf(ICommonInterface ici, InitParams params, ApiCallBack<InitResponse> callBack) {
        // nullOnFailure is true here, as for downtime and questionnaire, so the callback must
        // handle a null answer.
        post("naf/init", ici, params, null, InitResponse.class, true, callBack);
    }

    public static void login(ICommonInterface ici, LoginParams params, ApiCallBack<LoginResponse> callBack) {
        // A failed login yields a LoginResponse with code -1 rather than null, so callers can read
        // getCode() without a null check.
        post("naf/login", ici, params, null, LoginResponse.class, false, callBack);
    }

    public static void submitData(ICommonInterface ici, SubmitDataParams params, int type, ApiCallBack<SubmitDataResponse> callBack) {
        // type travels as an extra field after the bean's fields, e.g. type 3 adds type=3 to the
        // body.
        Map<String, String> extra = new HashMap<>();
        extra.put("type", String.valueOf(type));
        post("naf/submit_data", ici, params, extra, SubmitDataResponse.class, false, callBack);
    }

    /** The answer is parsed into orderClass, the channel's own IOrder type. */
    public static void order(ICommonInterface ici, OrderParams params, Class<? extends IOrder> orderClass, ApiCallBack<IOrder> callBack) {
        // Parsing into the caller's class lets each channel read its own order fields; on failure
        // the {code: -1, msg} object is parsed into that class too.
        post("naf/order", ici, params, null, orderClass, false, callBack);
    }

    public static void isSupportQuestionnaire(SupportQuestionPararms params, ApiCallBack<IsSupportQuestionnaireResponse> callBack) {
        post("naf/questionnaire", null, params, null, IsSupportQuestionnaireResponse.class, true, callBack);
    }

    public static void getAdStatus(ICommonInterface ici, AdStatusParams params, ApiCallBack<AdStatusResponse> callBack) {
        post("naf/ad_status", ici, params, null, AdStatusResponse.class, false, callBack);
    }

    public static void bindOtherLoginAccout(BindOtherLoingParams params, String channelName, int channelId, String channelVersion, ApiCallBack<BasePostResponse> callBack) {
        // The channel fields go in as extra, which post applies last, so they replace
        // channel_name, channel_id and channel_version from WFConfigs.
        post("naf/bind_other", null, params, channel(channelName, channelId, channelVersion), BasePostResponse.class, false, callBack);
    }

    public static void queryBindStatus(QueryOtherBindStatusParams params, String channelName, int channelId, String channelVersion, ApiCallBack<QueryOtherBindStatusListResponse> callBack) {
        post("naf/bind_status", null, params, channel(channelName, channelId, channelVersion), QueryOtherBindStatusListResponse.class, false, callBack);
    }

    public static void unBindOther(UnBindOtherParams params, String channelName, int channelId, String channelVersion, ApiCallBack<BasePostResponse> callBack) {
        post("naf/unbind_other", null, params, channel(channelName, channelId, channelVersion), BasePostResponse.class, false, callBack);
    }

    private static Map<String, String> channel(String channelName, int channelId, String channelVersion) {
        Map<String, String> m = new HashMap<>();
        m.put("channel_name", channelName);
        m.put("channel_id", String.valueOf(channelId));
        m.put("channel_version", channelVersion);
        return m;
    }

    /**
     * Builds the form on the calling thread (the ids from WFConfigs, then the channel module's, then
     * the bean's fields, a map field giving one form field per entry, then extra), sends it on a
     * worker thread and answers on the main thread.
     */
    @SuppressWarnings("unchecked")
    private static <T> void post(String route, ICommonInterface ici, Object params, Map<String, String> extra,
                                 Class<? extends T> responseClass, boolean nullOnFailure, ApiCallBack<T> callBack) {
        // Read on the caller's thread. When there is still no config, the form gets no ids and the
        // worker fails for want of a server URL.
        HashMap<String, String> config = sdkParams();
        // Insertion order sets body order. A later put to an existing key replaces its value but
        // keeps its first position, so with a config present channel_name stays fourth, whoever
        // sets it last.
        Map<String, String> form = new LinkedHashMap<>();
        if (config != null) {
            form.put("game_id", config.get("ks_game_id"));
            form.put("channel", config.get("ks_channel"));
            form.put("sub_channel", config.get("ks_sub_channel"));
            // channel_name starts as ks_channel, the same value as channel, until ici or extra
            // replaces it.
            form.put("channel_name", config.get("ks_channel"));
            form.put("channel_id", config.get("ks_channel_id"));
            form.put("channel_version", config.get("ks_channel_version"));
        }
        // The channel module's values win over WFConfigs for the three channel fields; package_id
        // comes only from here.
        if (ici != null) {
            form.put("channel_name", ici.getChannelName());
            form.put("channel_id", String.valueOf(ici.getChannelId()));
            form.put("channel_version", ici.getChannelVersion());
            form.put("package_id", ici.getGamePackageId());
        }
        if (params != null) {
            // The bean goes through a Gson tree, which leaves out null fields by default. An unset
            // String therefore sends no field, while int fields always appear, 0 when unset.
            for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(params).getAsJsonObject().entrySet()) {
                // A map-valued field is flattened: InitParams with params {lang: en} adds lang=en,
                // and the outer name params is never sent. A null entry becomes a null value,
                // which request() skips.
                if (e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> p : ((JsonObject) e.getValue()).entrySet()) {
                        form.put(p.getKey(), p.getValue().isJsonNull() ? null : p.getValue().getAsString());
                    }
                } else if (e.getValue().isJsonPrimitive()) {
                    form.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        if (extra != null) {
            // extra goes last, so its values override anything of the same name from config,
            // module or bean.
            form.putAll(extra);
        }
        final String server = config == null ? null : config.get("ks_server_url");
        ThreadManager.runInWorkThread(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    // Thrown inside the try, so a missing URL is answered like any other failed
                    // request instead of reaching the caller.
                    if (server == null || server.isEmpty()) {
                        throw new IllegalStateException("ks_server_url is not set (WFConfigs)");
                    }
                    // Joins with one slash, e.g. server S and route naf/login give S/naf/login.
                    String body = request(server + "/" + route, form);
                    FLogger.d(TAG, route + " <== " + body);
                    result = GSON.fromJson(body, responseClass);
                    // Gson returns null for an empty body, which counts as a failure rather than
                    // being passed on.
                    if (result == null) {
                        throw new IllegalStateException("empty answer");
                    }
                } catch (Exception e) {
                    FLogger.e(TAG, route + " failed: " + e);
                    JsonObject failure = new JsonObject();
                    failure.addProperty("code", CODE_REQUEST_FAILED);
                    failure.addProperty("msg", String.valueOf(e.getMessage()));
                    // Callers with nullOnFailure get null. The rest get their response class built
                    // from {code: -1, msg}, e.g. a read timeout gives code -1 with the timeout's
                    // message.
                    result = nullOnFailure ? null : GSON.fromJson(failure, responseClass);
                }
                final T answer = result;
                // The success and failure paths both end here, so onFinish runs once per call, on
                // the main thread.
                ThreadUtils.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish(answer);
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // A null value drops the whole field, key included.
            if (e.getValue() == null) {
                continue;
            }
            // A separator goes before every field but the first, e.g. {game_id=7, channel=null,
            // type=2} gives game_id=7&type=2.
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are UTF-8 form-encoded, so a space becomes + and an & inside a value
            // becomes %26.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        FLogger.d(TAG, url + " ==> " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as an answer; any other status is thrown and becomes a failure
            // answer.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads to end of stream and collects raw bytes before decoding, so a multi-byte
                // UTF-8 character split across buffers stays whole.
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** WFConfigs, read first from the running application when no one has read it yet. */
    private static HashMap<String, String> sdkParams() {
        if (AssetUtil.getSDKParams() == null) {
            try {
                // Gets the running Application from the framework's ActivityThread by reflection,
                // so callers need no Context.
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    AssetUtil.init(app);
                }
            } catch (Exception e) {
                // The failure is only logged; the method still returns whatever AssetUtil holds,
                // possibly null.
                FLogger.e(TAG, "no application to read WFConfigs from: " + e);
            }
        }
        return AssetUtil.getSDKParams();
    }
}
