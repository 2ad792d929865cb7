/*
 * Implements PayWay on the QooApp open SDK, keeping the product, order and channel ids from the
 * constructor for the purchase call. init stores the Activity and initializes the SDK, connect
 * succeeds at once, queryAndConsumePurchase restores unfinished purchases and consumes each one,
 * queryPurchases checks purchaseId and asks the SDK for products, and pay opens the SDK purchase
 * UI. On a completed payment the response fields are copied into instance fields, packed into a
 * Bundle for the listener, and the purchase is then consumed. The two nested classes are Gson
 * targets for the restore response.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.util.GsonUtil;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QooAppPayWay implements PayWay<QooAppPayWay.QooOrderBean> {
    /**
     * Holds the listener from the latest pay call.
     */
    private PayListener payListener;
    private Activity mContext;
    /**
     * purchaseId is the product handed to purchase and checked by queryPurchases; pay's completion
     * rewrites it, and token, from the response.
     */
    private String purchaseId = "", token = "";
    private String name, description;
    private String currency;
    /**
     * Set from the response amount read as a long and stored as a float for the Bundle.
     */
    private float amount;
    private String orderId = "";

    private String channel, gameId, sdkGameId;

    public QooAppPayWay(String orderId, String purchaseId, String gameId, String sdkGameId, String channel) {
        this.orderId = orderId;
        this.purchaseId = purchaseId;
        this.gameId = gameId;
        this.sdkGameId = sdkGameId;
        this.channel = channel;
    }


    @Override
    public void init(Activity activity, InitListener listener) {
        // Stored before initialize because pay passes it to the SDK and queryPurchases loads an
        // error string through it, so init must run before either.
        mContext = activity;
        FloggerPlus.i("Qoo init");
        QooAppOpenSDK.initialize(new QooAppCallback() {
            @Override
            public void onSuccess(String response) {
                FloggerPlus.i("Qoo init Success");
                FloggerPlus.json(response);


                try {
                    // If the response has no data object getJSONObject throws and the catch only
                    // prints the trace, so neither listener method is called.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    FloggerPlus.i("Qoo init Success : [userId][%s] [name][%s]",
                            data.optString("user_id"), data.optString("name"));
                    // 这里强制延时了100ms以上
                    new Handler().postDelayed(() -> {
                        FloggerPlus.i("延迟100ms执行");
                        listener.initSuccess();
                    }, 100);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                FloggerPlus.e("Qoo init Failed : %s", error);
                // The SDK's error text is only logged; the listener receives the fixed string
                // "init error".
                listener.initFailed("init error");
            }
        }, activity);

    }

    @Override
    public void connect(ConnectListener listener) {
        // This channel needs no connection step, so success is reported synchronously and
        // PayProcedure carries on inside this call.
        listener.connectSuccess();
    }

    @Override
    public void queryAndConsumePurchase() {
        FloggerPlus.i("Qoo start queryAndConsumePurchase ");

        // Runs apart from the payment flow: no listener is told the outcome, and errors are only
        // logged.
        QooAppOpenSDK.getInstance().restorePurchases(new QooAppCallback() {
            @Override
            public void onSuccess(String response) {
                FloggerPlus.i("Qoo restorePurchases onSuccess");
                FloggerPlus.json(response);

                QooOrderBean orderBean = GsonUtil.GsonToBean(response, QooOrderBean.class);
                // A null or empty data list means nothing is left to consume.
                if (orderBean.getData() == null || orderBean.getData().isEmpty()) {
                    FloggerPlus.i("不存在待消费商品");
                } else {
                    FloggerPlus.i("存在待消费的商品,数量：%d", orderBean.data.size());
                    // Each restored purchase is consumed with its own purchase_id and token; the
                    // calls are issued one after another without waiting for results.
                    for (QooOrderData datum : orderBean.getData()) {
                        consumeAsync(datum.getPurchase_id(), datum.getToken());
                    }
                }

            }

            @Override
            public void onError(String error) {
                FloggerPlus.e("Qoo restorePurchases error : %s ", error);

            }
        });
    }

    @Override
    public void queryPurchases(QueryListener listener) {

        // TextUtils.isEmpty treats null and "" alike, so a missing purchaseId fails before any SDK
        // call, with a message looked up by resource name.
        if (TextUtils.isEmpty(purchaseId)) {
            FloggerPlus.e("商品查询失败，purchaseId为空");
            listener.queryFailed(
                    mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_invalid_purchaseId"))
            );
            return;
        } else {

            FloggerPlus.i("Qoo start queryPurchases ");
            QooAppOpenSDK.getInstance().queryProducts(new QooAppCallback() {
                @Override
                public void onSuccess(String response) {
                    FloggerPlus.i("Qoo 商品查询成功");
                    FloggerPlus.json(response);
                    // The product list is only logged; success means the query call worked, not
                    // that purchaseId was among the products.
                    listener.querySuccess();
                }

                @Override
                public void onError(String error) {
                    FloggerPlus.i("Qoo 商品查询失败：%s", error);
                    listener.queryFailed(error);
                }
            });
        }
    }

    @Override
    public void pay(PayListener payListener) {

        this.payListener = payListener;

        FloggerPlus.i("Qoo pay start");
        // The trailing arguments are read now: purchaseId as it stands before completion, and
        // orderId and channel from the constructor.
        QooAppOpenSDK.getInstance().purchase(new PaymentCallback() {
            @Override
            public void onComplete(String response) {
                FloggerPlus.i("Qoo pay onComplete");
                FloggerPlus.json(response);

                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    purchaseId = data.optString("purchase_id");
                    token = data.optString("token");

                    purchaseId = data.optString("product_id");
                    // optLong gives 0 when amount is missing or not numeric.
                    amount = data.optLong("amount");
                    currency = data.optString("currency");
                    name = data.optString("name");
                    description = data.optString("description");
                    // Order matters: close the SDK UI, report success with the Bundle, then
                    // consume, so consumeAsync runs only once paySuccess returns normally.
                    QooAppOpenSDK.getInstance().closePaymentUI();

                    payListener.paySuccess(buildPurchaseParams(token));

                    consumeAsync(purchaseId, token);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                FloggerPlus.e("Qoo pay error : %s", error);
                payListener.payFailed(error);
            }

            @Override
            public void onCancel() {
                FloggerPlus.e("Qoo pay onCancel");
                payListener.payCancel();
            }
        }, mContext, purchaseId, orderId, channel);
    }

    /**
     * The consume result is only logged; callers get no success or failure signal.
     */
    private void consumeAsync(String purchaseId, String token) {

        QooAppOpenSDK.getInstance().consume(new QooAppCallback() {
            @Override
            public void onSuccess(String response) {
                FloggerPlus.i("消耗成功");

            }

            @Override
            public void onError(String error) {
                FloggerPlus.i("消耗失败 ： " + error);
            }
        }, purchaseId, token);
    }

    /**
     * Reads the fields set in pay's onComplete, so it must run after them; price_amount_micros
     * gets amount unscaled, e.g. an amount of 300 is stored as 300.0.
     */
    private Bundle buildPurchaseParams(String token) {
        FloggerPlus.e("Qoo buildPurchaseParams");
        Bundle bundle = new Bundle();
        bundle.putString("skuDetailsToken", token);//token
        bundle.putFloat("price_amount_micros", amount);
        bundle.putString("price_currency_code", currency);
        bundle.putString("productId", purchaseId);
        bundle.putString("title", name);
        bundle.putString("description", description);
        return bundle;
    }


    /**
     * Gson target for the restorePurchases response, holding a code, a message and a data list of
     * QooOrderData mapped by field name.
     */
    static class QooOrderBean {

        int code;
        String message;

        List<QooOrderData> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<QooOrderData> getData() {
            return data;
        }

        public void setData(List<QooOrderData> data) {
            this.data = data;
        }
    }

    /**
     * One restored purchase; queryAndConsumePurchase reads only purchase_id and token, and the
     * snake-case field names are the keys Gson maps.
     */
    static class QooOrderData {

        int amount;
        String currency;
        String cpOrderId;
        String developerPayload;
        String product_id;
        String product_type;
        String purchase_id;
        String token;
        String user_id;

        public String getPurchase_id() {
            return purchase_id;
        }

        public void setPurchase_id(String purchase_id) {
            this.purchase_id = purchase_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public String getDeveloperPayload() {
            return developerPayload;
        }

        public void setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
        }

    }
}
