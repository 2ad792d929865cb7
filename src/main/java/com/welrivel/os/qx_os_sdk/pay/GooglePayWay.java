/*
 * Drives one Google Play purchase of a single product id. init builds the billing client with this
 * object as purchase listener, connect opens the connection, queryPurchases fetches the product
 * details, and pay launches the billing flow with those details, so the calls must come in that
 * order. Each purchase Play reports is sent to the server for verification, retried up to three
 * times ten seconds apart, while it is consumed or acknowledged at once depending on the product
 * type. queryAndConsumePurchase separately settles purchases left from earlier sessions. Outcomes
 * reach the PayListener given to pay.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Google支付
 */

public class GooglePayWay implements PayWay<SkuDetails>, PurchasesUpdatedListener {

    //Google支付客户端
    private BillingClient mBillingClient = null;

    /**
     * Set in init; used to launch the billing flow, resolve localized messages and reach the
     * verification API.
     */
    private Activity mContext;

    //商品信息
    private SkuDetails skuDetails = null;

    private String orderId = "";

    /**
     * The product id being bought: queryPurchases requests only this id and matches the results
     * against it, and notifyGoogle sends it to the server.
     */
    private String purchaseId = "";

    private String gameId, sdkGameId, channel;

    /**
     * Defaults to in-app; the six-argument constructor can set another type, which changes both
     * the details query and whether handlePurchase consumes or acknowledges.
     */
    private String purchaseType = BillingClient.SkuType.INAPP;

    /**
     * time counts verification retries already scheduled, and retries stop once it reaches
     * maxTime, so the server is called at most four times: one try plus three retries. The counter
     * belongs to the object, so all purchases in one update share it.
     */
    private int time = 0;

    private int maxTime = 3;

    //支付结果回调
    private PayListener payListener;

    public GooglePayWay(String orderId, String productId, String gameId, String sdkGameId, String channel) {
        this.orderId = orderId;
        this.purchaseId = productId;
        this.gameId = gameId;
        this.sdkGameId = sdkGameId;
        this.channel = channel;
    }

    public GooglePayWay(String orderId, String productId, String productType, String gameId, String sdkGameId, String channel) {
        this.orderId = orderId;
        this.purchaseId = productId;
        this.purchaseType = productType;
        this.gameId = gameId;
        this.sdkGameId = sdkGameId;
        this.channel = channel;
    }

    @Override
    public void init(Activity context, InitListener listener) {
        this.mContext = context;
        // setListener(this) routes every purchase update from the billing flow to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        // Success is reported without connecting; connect must still be called before any query.
        listener.initSuccess();
    }

    @Override
    public void connect(ConnectListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                FloggerPlus.i("Google支付连接情况：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
                // Any code other than OK is reported as a connection failure with the same
                // localized message, and so is a later disconnect.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.connectSuccess();
                } else {
                    listener.connectFail(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_connnect_fail")));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.connectFail(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_connnect_fail")));
            }
        });
    }

    /**
     * Settles purchases from earlier sessions: unacknowledged in-app purchases are consumed and
     * unacknowledged subscriptions are acknowledged. Both read the client's purchase list, so this
     * should run after connect succeeds.
     */
    @Override
    public void queryAndConsumePurchase() {
        //查询待消费的商品
        queryAndConsume();
        //查询待确认的订阅
        queryAndAcknowledge();
    }

    private void queryAndAcknowledge() {
        FloggerPlus.i("查询待确认的订阅");
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> src_purchases = purchasesResult.getPurchasesList();
        //没有遗留的订阅则直接返回
        if (src_purchases.isEmpty()) {
            return;
        }else {
            FloggerPlus.i("待确认的订阅：%s", src_purchases);
        }
        for (Purchase source : src_purchases) {
            Purchase purchase = null;
            try {
                // Each purchase is rebuilt from its original JSON and signature; a JSONException
                // skips only that purchase and the loop goes on.
                purchase = new Purchase(source.getOriginalJson(), source.getSignature());
                //判断购买成功流程
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        acknowledgePurchase(acknowledgePurchaseParams);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void queryAndConsume() {
        FloggerPlus.i("查询待消费的商品");
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> src_purchases = purchasesResult.getPurchasesList();
        //没有遗留的商品则直接返回
        if (src_purchases.isEmpty()) {
            return;
        }else {
            FloggerPlus.i("待消费的商品：%s", src_purchases);
        }
        for (Purchase source : src_purchases) {
            Purchase purchase = null;
            try {
                purchase = new Purchase(source.getOriginalJson(), source.getSignature());
                //判断购买成功流程
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        consumeAsync(consumeParams);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询谷歌后台商品信息
     */
    @Override
    public void queryPurchases(QueryListener listener) {
        // Fails at once with a localized message when no product id was given, without asking
        // Play.
        if (TextUtils.isEmpty(purchaseId)) {
            FloggerPlus.e("商品查询失败，purchaseId为空");
            listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_invalid_purchaseId")));
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(purchaseId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(purchaseType);
        // The answer arrives asynchronously. skuDetails is set only in this callback and pay and
        // buildPurchaseParams read it, so pay must wait for querySuccess.
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                FloggerPlus.i("Google商品查询结果：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    FloggerPlus.e("商品查询失败:%s", billingResult.getDebugMessage());
                    listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_query_fail")) + ":" + billingResult.getDebugMessage());
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    FloggerPlus.e("商品列表为空");
                    listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_empty_list")));
                } else {
                    FloggerPlus.i("Google商品查询详情：%s", skuDetailsList);
                    // Example: querying id p1 and receiving a list containing p1 stores that entry
                    // and reports success; a list without p1 leaves skuDetails unset and reports
                    // the goods-not-exist failure.
                    for (SkuDetails item : skuDetailsList) {
                        String queryId = item.getSku();
                        if (purchaseId.equals(queryId)) {
                            skuDetails = item;
                            break;
                        }
                    }
                    if (skuDetails != null) {
                        FloggerPlus.i("Google对应商品已查到：%s", skuDetails);
                        listener.querySuccess();
                    } else {
                        FloggerPlus.e("查询到商品不存在");
                        listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_goods_not_exist")));
                    }
                }
            }
        });
    }


    /**
     * 支付
     */
    @Override
    public void pay(PayListener payListener) {
        // Kept in a field because the outcome arrives later, in onPurchasesUpdated and in the
        // verification callback.
        this.payListener = payListener;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The outcome comes back through onPurchasesUpdated, not from this call.
        mBillingClient.launchBillingFlow(mContext, billingFlowParams);
    }

    /**
     * 支付回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        FloggerPlus.i("支付回调结果：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
        // OK with a non-null list verifies and settles each purchase. OK with a null list falls to
        // the generic failure branch, as does every other code except USER_CANCELED.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // Verification runs asynchronously, so handlePurchase consumes or acknowledges the
                // purchase without waiting for the server's answer.
                notifyGoogle(purchase);
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            FloggerPlus.e("用户取消支付");
            payListener.payCancel();
        } else {
            FloggerPlus.e("支付失败：%s", billingResult.getDebugMessage());
            payListener.payFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_pay_faile")) + ":" + billingResult.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {
        FloggerPlus.i("消费的商品：%s", purchase);
        if (!purchase.isAcknowledged()) {
            // The configured purchaseType decides the path, not the purchase itself: in-app items
            // are consumed so they can be bought again, and other types are only acknowledged.
            if (BillingClient.SkuType.INAPP.equals(purchaseType)) {
                FloggerPlus.i("消费为内购");
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                consumeAsync(consumeParams);
            } else {
                FloggerPlus.i("消费为订阅");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                acknowledgePurchase(acknowledgePurchaseParams);
            }
        } else {
            FloggerPlus.e("消费已被确认");
        }
    }

    //确认购买
    private void acknowledgePurchase(AcknowledgePurchaseParams acknowledgePurchaseParams) {
        // The result is only logged; the failure log notes that Play refunds a purchase left
        // unacknowledged.
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                FloggerPlus.i("消费结果回调：%s", billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FloggerPlus.i("acknowledgePurchase 消费成功");
                } else {
                    FloggerPlus.e("acknowledgePurchase 消费失败，等待退款");
                }
            }
        });
    }

    private void consumeAsync(final ConsumeParams consumeParams) {
        // 消耗要素
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                FloggerPlus.i("消费结果回调：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
                FloggerPlus.i("消费结果回调Token：%s", s);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FloggerPlus.i("consumeAsync 消费成功");
                } else {
                    FloggerPlus.e("consumeAsync 消费失败");
                }
            }
        };
        // The callback only logs the result and the token of the consumed purchase.
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    private void notifyGoogle(final Purchase purchase) {
        // Sends the game ids, channel, package name, product id and purchase token to the server,
        // which answers with JSON whose code 0 means the purchase was verified.
        ApiClient.getInstance(mContext).notifyGoogle(gameId, sdkGameId, channel, Utils.getPackageName(mContext), purchaseId, purchase.getPurchaseToken(), new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                FloggerPlus.i("Google支付验证结果：%s", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    if (code == 0) {
                        // The caller receives the token together with price and product fields
                        // taken from skuDetails.
                        payListener.paySuccess(buildPurchaseParams(purchase.getPurchaseToken()));
                    } else {
                        // Example: with maxTime 3, a non-zero code schedules a retry and raises
                        // time to 1, then 2, then 3; the fourth non-zero code reports msg as the
                        // failure.
                        if (time < maxTime) {
                            reTry(purchase);
                            return;
                        }
                        payListener.payFailed(msg);
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed as JSON with code and msg is retried on the
                    // same schedule.
                    if (time < maxTime) {
                        reTry(purchase);
                    }

                }
            }
        });
    }

    private void reTry(final Purchase purchase) {
        time++;
        // new Handler() binds to the looper of the thread running onFinish, so the retry runs on
        // that thread after 10 * 1000 ms, ten seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyGoogle(purchase);
            }
        }, 10 * 1000);
    }

    /**
     * Packs the purchase token and product details for the caller; price_amount_micros holds the
     * price divided by one million, so 4990000 micros becomes 4.99. Relies on skuDetails having
     * been set by queryPurchases.
     */
    private Bundle buildPurchaseParams(String skuDetailsToken) {
        Bundle bundle = new Bundle();
        //商品Token
        bundle.putString("skuDetailsToken", skuDetailsToken);
        //商品价格，由micros换算
        bundle.putFloat("price_amount_micros", skuDetails.getPriceAmountMicros() / 1000000f);
        //商品本地价格
        bundle.putString("price", skuDetails.getPrice());
        //货币类型
        bundle.putString("price_currency_code", skuDetails.getPriceCurrencyCode());
        //商品ID
        bundle.putString("productId", skuDetails.getSku());
        //名称
        bundle.putString("title", skuDetails.getTitle());
        //描述
        bundle.putString("description", skuDetails.getDescription());
        return bundle;
    }

}
