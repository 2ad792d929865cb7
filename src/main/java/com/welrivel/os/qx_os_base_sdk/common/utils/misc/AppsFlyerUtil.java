/*
 * Sets up AppsFlyer attribution tracking and reports login, registration and purchase events to
 * it. init reads the dev key from the asset config loaded by AssetUtil, registers a listener that
 * only logs attribution results, and starts tracking. Callers build an event map with one of the
 * build*Params helpers and pass it to submitEvent, which picks the AppsFlyer event name from the
 * EVENT_TYPE value. AssetUtil.init must have run before init, so that getSDKParams returns a map
 * rather than null.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welrivel.os.qx_os_base_sdk.common.api.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerUtil {
    /**
     * Key of the AppsFlyer dev key in the WFConfigs asset map.
     */
    private static final String AF_PARAMS_NAME = "ks_af_key";

    public static void init(Context context){
        String af_key = AssetUtil.getSDKParams().get(AF_PARAMS_NAME);
        // A missing or empty key logs an error and returns before the library is initialized, so
        // no listener is registered and tracking is not started.
        if (TextUtils.isEmpty(af_key)){
            FLogger.e("没有配置AppsFlyer参数");
            return;
        }
        // Every callback only logs its map or error message; no attribution data is stored or
        // passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener(){
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) { //获取归因数据
                FloggerPlus.i("onConversionDataSuccess <<<");
                FloggerPlus.i(map);
            }

            @Override
            public void onConversionDataFail(String errMsg) { //返回有关错误归因数据
                FloggerPlus.e("AppFlyer >>> error getting conversion data: %s",errMsg);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) { //在Deeplinking归因情况下调用
                FloggerPlus.i("onAppOpenAttribution <<<");
                FloggerPlus.i(map);
            }

            @Override
            public void onAttributionFailure(String errMsg) { // 在适当的逻辑失败的情况下调用
                FloggerPlus.e("AppFlyer >>> error onAttributionFailure: %s",errMsg);
            }
        };
        // init must come before startTracking, which begins sending data for the key given here.
        AppsFlyerLib.getInstance().init(af_key, conversionListener, context);
        AppsFlyerLib.getInstance().startTracking(context);
    }

    public static void submitEvent(Context context, EVENT_TYPE eventType, Map<String, Object> data){
        // Each enum value maps to one fixed event name: LOGIN to af_login, REGIST to
        // af_complete_registration, PURCHASE to af_purchase; the data map is sent unchanged.
        switch (eventType){
            case LOGIN: submitLoginEvent(context, data); break;
            case REGIST: submitRegistEvent(context, data); break;
            case PURCHASE: submitPurchaseEvent(context, data); break;
        }
    }

    private static void submitPurchaseEvent(Context context, Map<String, Object> data) {
        FloggerPlus.i("上报AF支付事件 >>>");
        FloggerPlus.i(data);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", data);
    }

    private static void submitRegistEvent(Context context, Map<String, Object> data) {
        FloggerPlus.i("上报AF注册事件");
        FloggerPlus.i(data);
        AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", data);
    }

    private static void submitLoginEvent(Context context, Map<String, Object> data) {
        FloggerPlus.i("上报AF登录事件");
        FloggerPlus.i(data);
        AppsFlyerLib.getInstance().trackEvent(context, "af_login", data);
    }

    //login 必传字段
    public static Map<String,Object> buildLoginParams(LoginResponse response){
        // All four values are copied from the login response as they are, with no null checks, and
        // a fresh map is returned on each call.
        Map<String, Object> data = new HashMap<>();
        data.put("user_id",response.getUser_id());
        data.put("user_name",response.getUser_name());
        data.put("kn_user_id",response.getKn_user_id());
        data.put("timestamp",response.getTimestamp());
        return data;
    }

    //注册事件字段
    public static Map<String,Object> buildRegistParams(LoginResponse response, String registrationMethod){
        Map<String, Object> data = new HashMap<>();
        data.put("user_id",response.getUser_id());
        data.put("user_name",response.getUser_name());
        data.put("kn_user_id",response.getKn_user_id());
        data.put("timestamp",response.getTimestamp());
        // This key is the only difference from the login map.
        data.put("af_registration_method", registrationMethod);
        return data;
    }

    //支付事件字段必传
    public static Map<String,Object> buildPurchaseParams(Bundle bundle){
        // Keys missing from the bundle become defaults: 0 from getFloat and getInt, and the given
        // "" for strings. A bundle without buy_number therefore reports af_quantity 0.
        float price_amount_micros = bundle.getFloat("price_amount_micros");
        String price_currency_code = bundle.getString("price_currency_code", "");
        String product_id = bundle.getString("productId", "");
        int buy_number = bundle.getInt("buy_number");
        String order_id = bundle.getString("order_id", "");
        String title = bundle.getString("title", "");
        String desc = bundle.getString("description", "");
        Map<String, Object> data = new HashMap<>();
        data.put("af_revenue",price_amount_micros);
        data.put("af_currency",price_currency_code);
        data.put("af_quantity",buy_number);
        data.put("af_content_id",product_id);
        // The order id is stored under both order_id and af_receipt_id, and the product id under
        // both af_content_id and productId.
        data.put("order_id", order_id);
        data.put("af_receipt_id", order_id);
        data.put("productId",product_id);
        data.put("title",title);
        data.put("description",desc);
        return data;
    }

    public enum EVENT_TYPE{
        LOGIN,REGIST,PURCHASE,
    }
}
