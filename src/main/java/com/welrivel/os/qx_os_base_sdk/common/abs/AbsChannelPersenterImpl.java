/*
 * Presenter that sits between a channel-facing view and a network model. It passes each SDK step
 * to the model or view and routes the results back to the view: channel init, server connection
 * with a downtime check, Naf init, channel login and login verification, role data submission,
 * ordering, payment, questionnaire and ad-status checks. Two listener fields adapt channel SDK
 * callbacks into view calls, and each PayListener ties one payment's result to its order id. A
 * successful channel init hands off to view.connectServer. Most paths skip the view when it is
 * null.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IpayListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IverifyListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdConditionListener;
import com.welrivel.os.qx_os_base_sdk.common.api.request.AdStatusParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.InitParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.LoginParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.OrderParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.SubmitDataParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.SupportQuestionPararms;
import com.welrivel.os.qx_os_base_sdk.common.api.response.AdStatusResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.DowntimeResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.InitResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.IsSupportQuestionnaireResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.SubmitDataResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.thread.ThreadUtils;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.NetWorkUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbsChannelPersenterImpl implements AbsChannelContract.AbsChannelPersenter {

    /**
     * Set only in the constructor and may be null, which is why most callbacks go through
     * isViewNull before touching it.
     */
    private AbsChannelContract.AbsChannelView view;
    /**
     * Created here rather than passed in, so every presenter talks to its own AbsChannelModelImpl.
     */
    private AbsChannelContract.AbsChannelModel model;

    public AbsChannelPersenterImpl(AbsChannelContract.AbsChannelView view) {
        this.view = view;
        model = new AbsChannelModelImpl();
    }

    /**
     * Given to view.initChannel by initModule. Success continues the startup chain through
     * view.connectServer, and failure reaches the view as initFailed with a fixed prefix before
     * the channel's message.
     */
    private IinitListener iinitListener = new IinitListener() {
        @Override
        public void initSuc(Map<String, String> params) {
            FLogger.d("naf_sdk", "渠道sdk初始化成功 :" + (params == null ? "null" : params.toString()));
            if (!isViewNull()) {
                view.connectServer();
            }
        }

        @Override
        public void initFailed(String errMsg) {
            FLogger.d("naf_sdk", "回调cp 渠道sdk初始化失败:" + errMsg);
            if (!isViewNull()) {
                view.initFailed("渠道初始化失败 ：" + errMsg);
            }
        }
    };

    /**
     * Given to view.onLoginChannel by loginChannel. On success the channel's own verifyListener is
     * handed on to the view, so the later server verification result can be reported back to the
     * channel.
     */
    private IloginStateListener iloginStateListener = new IloginStateListener() {

        @Override
        public void onLoginSuc(Map<String, String> map, final IverifyListener verifyListener) {
            //渠道登录成功
            FLogger.d("naf_sdk", "渠道登录成功,开始验证...");
            if (!isViewNull()) {
                view.onChannelLoginSuccess(map, verifyListener);
            }
        }

        @Override
        public void onLoginFailed(String errMsg) {
            //渠道登录失败
            FLogger.d("naf_sdk", "渠道登录失败 ：" + errMsg);
            if (!isViewNull()) {
                view.onChannelLoginFail(errMsg);
            }
        }

        @Override
        public void onLogout(boolean result) {
            //渠道登出回调cp
            FLogger.d("naf_sdk", "渠道登出回调回cp :" + result);
            if (!isViewNull()) {
                view.onChannelLogoutSuccess(result);
            }
        }
    };

    @Override
    public void initModule(final Activity activity, INafsdkListener nafsdkListener) {
        //初始化渠道sdk
        FLogger.d("naf_sdk", "开始初始化SDK");
        if (!isViewNull()) {
            view.initChannel(activity, iinitListener);
        }
    }

    @Override
    public void connectServer(final Activity activity) {
        //连接naf服务器
        FLogger.d("naf_sdk", "开始连接服务器");
        // A null activity ends the call silently, with no failure callback to the view.
        if (activity == null) {//检查用户设置的activity是否为null
            return;
        }

        if (isViewNull()) {
            return;
        }
        //1.先检查是否有网络
        if (!NetWorkUtils.isNetworkAvailable(activity)) {
            view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoNetwork")));
            view.initFailed("无网络");
            return;
        }

        //2.连接服务器，检查是否宕机
        model.connectServer(new AbsChannelContract.OnGetListener() {
            @Override
            public void onGetSuccess(Object result) {
                FLogger.d("naf_sdk", "检查是否宕机");
                // The cast assumes the model delivers a DowntimeResponse here; any other result
                // type throws ClassCastException.
                final DowntimeResponse data = (DowntimeResponse) result;
                model.checkDownTime(data.getStart_time(), data.getEnd_time(), new AbsChannelContract.OnGetListener<Boolean>() {
                    @Override
                    public void onGetSuccess(final Boolean isDownTime) {
                        // The decision is moved onto the UI thread because it may open a dialog.
                        // The failure path below calls the view on whatever thread the model uses.
                        ThreadUtils.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FLogger.d("naf_sdk", "是否宕机 ：" + String.valueOf(isDownTime));
                                if (isDownTime) {
                                    //宕机中
                                    if (TextUtils.isEmpty(data.getContent())) {
                                        data.setContent(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Downtime_Maintenance")));
                                    }

                                    if (!isViewNull()) {
                                        view.showDowntimeDialog(data.getContent());
                                    }
                                } else {
                                    if (!isViewNull()) {
                                        view.connectServerSuccess(data);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onGetFail(String errMsg) {
                        if (!isViewNull()) {
                            view.connectServerFail(errMsg);
                        }
                    }
                });

            }

            @Override
            public void onGetFail(String errMsg) {
                if (!isViewNull()) {
                    view.connectServerFail(errMsg);
                }
            }
        });
    }

    @Override
    public void initNaf(final Activity activity, ICommonInterface nafApis, Map<String, String> params) {
        //初始化Naf
        FLogger.d("naf_sdk", "开始初始化Naf");
        // The caller's map is sent unchanged as the init request parameters.
        InitParams initParams = new InitParams();
        initParams.setParams(params);
        model.initNaf(nafApis, initParams, new AbsChannelContract.OnGetListener<InitResponse>() {
            @Override
            public void onGetFail(String errMsg) {
                FLogger.d("naf_sdk", "初始化接口请求失败");
                if (!isViewNull()) {
                    // On failure the view receives three calls in order: a toast, initNafFail with
                    // the raw error, and initFailed with a fixed message.
                    view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_InitFail_Check")));
                    view.initNafFail(errMsg);
                    view.initFailed("初始化接口请求失败");
                }
            }

            @Override
            public void onGetSuccess(final InitResponse response) {
                FLogger.d("naf_sdk", "初始化接口请求成功");
                if (!isViewNull()) {
                    // A non-empty language from the server switches the SDK language; otherwise
                    // the view falls back to checking the language held in the app assets.
                    if (!TextUtils.isEmpty(response.getLanguage())) {
                        //需要切换新的SDK语言
                        FLogger.d("naf_sdk", "需要切换语言");
                        view.changeLanguage(response.getLanguage());
                    } else {
                        //不需要切换sdk语言
                        FLogger.d("naf_sdk", "不需要切换语言");
                        view.checkAssetLanguage();
                    }

                    //设置客服渠道号，渠道用
                    view.setCustomerServiceChannelId(response.getKs_app_id());
                    view.initNafSuccess(response);
                    view.initSuccess(response);
                }
            }
        });
    }

    @Override
    public void loginChannel(Activity activity) {
        //登录渠道sdk
        FLogger.d("naf_sdk", "开始渠道登录");
        if (!isViewNull()) {
            view.onLoginChannel(activity, iloginStateListener);
        }
    }


    @Override
    public void loginVerify(final Activity activity, ICommonInterface nafApis, Map<String, String> params, final IverifyListener iverifyListener) {
        //验证登录
        FLogger.d("naf_sdk", "开始登录验证");

        // Null or empty login data stops verification without calling the view or iverifyListener,
        // so callers receive no result at all in that case.
        if (params == null || params.isEmpty()) {
            FLogger.d("naf_sdk", "参数为空,停止验证");
            return;
        }
        LoginParams loginParams = new LoginParams();
        // The whole channel login map is serialized to JSON and sent as a single entry. For
        // example, a map with keys uid and token becomes one parameter named data whose value is
        // that map's JSON text.
        String paramsJson = GsonUtil.GsonToString(params);
        HashMap<String, String> realParams = new HashMap<>();
        realParams.put("data", paramsJson);
        loginParams.setParams(realParams);

        model.loginVerify(nafApis, loginParams, new AbsChannelContract.OnGetListener<LoginResponse>() {
            @Override
            public void onGetFail(String errMsg) {
                FLogger.d("naf_sdk", "登录验证失败");
                if (!isViewNull()) {
                    view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_LoginFail")) + errMsg);
                    view.onLoginVerifyFail(errMsg);
                }
            }

            @Override
            public void onGetSuccess(LoginResponse response) {
                FLogger.d("naf_sdk", "登录验证成功");
                if (!isViewNull()) {

                    // Every branch reports success once. Nonage 0 with lave -1 means no limit;
                    // nonage 0 with another lave also starts a countdown using lave and
                    // next_allow. Nonage 1 shows the force-logout dialog before reporting success,
                    // and any other nonage value just reports success.
                    if (response.getLogin_nonage() == 0 && -1 == response.getLogin_lave()) {
                        //completely, no prompt
                        view.onLoginVerifySuccess(response, iverifyListener);
                    } else if (response.getLogin_nonage() == 0 && -1 != response.getLogin_lave()) {
                        view.onLoginVerifySuccess(response, iverifyListener);
                        view.startCountDownTime(response.getLogin_lave(), response.getLogin_next_allow());
                    } else if (1 == response.getLogin_nonage()) {
                        view.showForceLogoutDialog(activity, response.getLogin_next_allow());
                        view.onLoginVerifySuccess(response, iverifyListener);
                    } else {
                        view.onLoginVerifySuccess(response, iverifyListener);
                    }

                }
            }
        });
    }




    @Override
    public void logoutChannel(Activity activity, boolean isForce) {
        //渠道登出
        if (!isViewNull()) {
            FLogger.d("naf_sdk", "开始渠道sdk登出...");
            // The isForce flag is passed through unchanged; the view decides what a forced logout
            // means for the channel.
            view.OnLogoutChannel(activity, isForce);
        }
    }

    @Override
    public void submitChannelData(Activity activity, NafUserExtraData userExtraData, String sessionId, ICommonInterface nafApis) {
        //提交用户数据
        FLogger.d("naf_sdk", "渠道数据提交");
        if (!isViewNull()) {
            // The channel SDK gets every data type, but only types 2, 3 and 4 are also sent to the
            // server below. userExtraData must be non-null, since its type is read even when the
            // view is null.
            view.OnSubmitChannelData(activity, userExtraData);
        }


        int type = userExtraData.getDataType();
        if (type == 2 || type == 3 || type == 4) {
            FLogger.d("naf_sdk", "角色数据提交");
            // Numeric fields are turned into strings by concatenation, so a role level of 12 is
            // sent as "12" and a server id of 3 as "3". The session id is sent as the user id.
            SubmitDataParams submitDataParams = new SubmitDataParams();
            submitDataParams.setUser_id(sessionId);
            submitDataParams.setRole_id(userExtraData.getRoleId());
            submitDataParams.setRole_name(userExtraData.getRoleName());
            submitDataParams.setRole_level(userExtraData.getRoleLevel() + "");
            submitDataParams.setServer_id(userExtraData.getServerId() + "");
            submitDataParams.setServer_name(userExtraData.getServerName());
            submitDataParams.setVip_level(userExtraData.getVip() + "");
            submitDataParams.setBalance(userExtraData.getRemainCoinNum() + "");
            submitDataParams.setGuild_name(userExtraData.getPartyName());
            submitDataParams.setGuild_id(userExtraData.getPartyId() + "");
            submitDataParams.setFighting(userExtraData.getPower() + "");

            model.submitData(nafApis, submitDataParams, type, new AbsChannelContract.OnGetListener<SubmitDataResponse>() {
                @Override
                public void onGetFail(String errMsg) {
                    FLogger.d("naf_sdk", "提交角色信息失败 ：" + errMsg);
                    if (!isViewNull()) {
                        view.onSubmitDataFail(errMsg);
                    }
                }

                @Override
                public void onGetSuccess(SubmitDataResponse response) {
                    FLogger.d("naf_sdk", "提交角色信息成功！");
                    if (!isViewNull()) {
                        view.onSubmitDataSuccess(activity, response, userExtraData);
                    }
                }
            });
        }
    }

    @Override
    public void order(final Activity activity, final NafPayParams nafPayParams, OrderParams orderParams, ICommonInterface nafApis, Class<? extends IOrder> orderResponseClass) {
        //下单请求
        FLogger.d("naf_sdk", "开始下单，下单前的TotalPrice : " + orderParams.getAmount());
        // The model reports one of three outcomes: failure, a normal order, or a special response
        // whose code selects a dialog below.
        model.order(nafApis, orderParams, orderResponseClass, new AbsChannelContract.OnGetListenerWithSpecial<IOrder>() {
            @Override
            public void onGetFail(String errMsg) {
                FLogger.d("naf_sdk", "订单获取失败：" + errMsg);
                if (!isViewNull()) {
                    view.orderFail(activity, errMsg);
                }
            }

            @Override
            public void onGetSuccess(IOrder response) {
                FLogger.d("naf_sdk", "订单获取成功 返回 : " + response.toString());
                if (!isViewNull()) {
                    view.orderSuccess(activity, response, nafPayParams);
                }
            }

            @Override
            public void onSpecial(IOrder response) {
                FLogger.d("naf_sdk", "下单返回特殊情况 code = " + response.getCode());
                if (!isViewNull()) {
                    // Code 1179 asks the user to finish real-name verification, and code 1180
                    // shows the minors' recharge limit notice with the server message added. Any
                    // other special code is only logged and nothing is shown.
                    switch (response.getCode()) {
                        case 1179:
                            FLogger.d("naf_sdk", "未完成实名认证，需先完成实名认证");
                            view.showRealNameDialog(activity);
                            break;

                        case 1180:
                            FLogger.d("naf_sdk", "未成年人交易受限");
                            view.showLimitDialog(activity, "【防沉迷系统】尊敬的用户，您的身份认证信息显示您为未成年人，根据国家新闻出版署实行的《关于防止未成年人沉迷网络游戏的通知》的相关规定，将对您进行充值限制：\n" + response.getMsg());
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void selectPayChannel(Activity activity, ICommonInterface nafApis, final NafPayParams payParams, String payChannel) {


        if (!isViewNull()) {
            // A new PayListener is built for each payment, so each result carries the order id of
            // the payment that created it.
            view.payByChannel(activity, payParams, new PayListener(payParams.getOrderId()));
        }

    }


    /**
     * 支付回调，交给渠道处理
     */
    public class PayListener implements IpayListener {

        /**
         * Captured when the listener is built, so a late channel callback still reports the order
         * it belongs to.
         */
        private String orderId;

        public PayListener(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Wraps the channel message with the order id, e.g. order "A1" and message "ok" give
         * {"orderId":"A1","ext":"ok"}. JSONObject.put with a null value removes the key, so a null
         * message or order id leaves that key out. If put throws, the exception is logged and
         * whatever was built so far is still returned.
         */
        public String getRmsg(String channelMsg) {
            JSONObject object = new JSONObject();
            try {
                object.put("orderId", orderId);
                object.put("ext", channelMsg);
            } catch (Exception e) {
                FLogger.Ex("naf_sdk", e);
            }
            return object.toString();
        }

        @Override
        public void onPaySuc(String msg) {
            FLogger.d("naf_sdk", "回调cp 支付成功:" + msg);
            if (!isViewNull()) {
                view.onPaySuccess(getRmsg(msg));
            }
        }

        @Override
        public void onPayFail(String msg) {
            FLogger.d("naf_sdk", "回调cp 支付失败:" + msg);
            if (!isViewNull()) {
                view.onPayFail(getRmsg(msg));
            }
        }
    }


    @Override
    public void isSupportQuestionnaire(String payChannel, String userId, String serverId, final IsSupportQuestionnaireListener listener) {
        FLogger.d("naf_sdk", "检查是否支持调查问卷");
        SupportQuestionPararms pararms = new SupportQuestionPararms(payChannel, userId, serverId);
        model.isSupportQuestionnaire(pararms, new AbsChannelContract.OnGetListener<IsSupportQuestionnaireResponse>() {
            @Override
            public void onGetSuccess(IsSupportQuestionnaireResponse response) {
                // Code 10000 means the request itself succeeded; the show flag then decides
                // support, with 1 meaning show. Any other code is treated as not supported and
                // passes on the server message, or an empty string when that is empty.
                if (response.getCode() == 10000) {
                    if (response.getShow() == 1) {
                        view.supportQuestionnaire(listener);
                    } else {
                        view.notSupportQuestionnaire("后台控制当前等级不支持问卷调查系统", listener);
                    }
                } else {
                    view.notSupportQuestionnaire(TextUtils.isEmpty(response.getMsg()) ? "" : response.getMsg(), listener);
                }
            }

            @Override
            public void onGetFail(String errMsg) {
                // A network failure is reported to the view the same way as an unsupported result,
                // with the error text as the reason.
                view.notSupportQuestionnaire(errMsg, listener);
            }
        });
    }


    @Override
    public void checkChannel(Activity activity) {
        // The activity argument is not used; the check only opens the login dialog.
        view.showLoginDialog();
    }


    @Override
    public void showForceLogoutDialog(final Activity activity, final String startTime) {
        // Passes through to the view without the null check used elsewhere.
        view.showForceLogoutDialog(activity, startTime);
    }

    @Override
    public void getAdStatus(int lv, AdConditionType condition, int stageId, int gameStart, int interval, ICommonInterface nafApis, final QxAdConditionListener listener) {
        AdStatusParams params = new AdStatusParams();
        params.setLv(lv);
        // condition must be non-null, because its value is read to build the request.
        params.setCondition(condition.getValue());
        params.setStaget_id(stageId);
        params.setGame_start(gameStart);
        params.setGame_interval(interval);
        model.getAdStatus(nafApis, params, new AbsChannelContract.OnGetListener<AdStatusResponse>() {
            @Override
            public void onGetSuccess(AdStatusResponse response) {
                // Only the game_ad flag from the response reaches the view, together with the
                // caller's listener, which the view is expected to notify.
                view.getAdStatusSuccess(response.isGame_ad(), listener);
            }

            @Override
            public void onGetFail(String errMsg) {
                // The raw error text and the caller's listener go to the view, which decides how
                // the listener hears of the failure.
                view.getAdStatusFailed(errMsg, listener);
            }
        });
    }


    private void showLog(String msg) {
        FLogger.d("naf_sdk", msg);
    }


    /**
     * The view is assigned only in the constructor, so the result stays the same for an instance's
     * whole life. It matters only for a presenter built with a null view.
     */
    private boolean isViewNull() {
        return view == null;

    }
}
