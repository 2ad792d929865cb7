/*
 * Declares the contract for a channel layer split into presenter, model and view roles. Presenter
 * methods take the caller's Activity or an ICommonInterface and start work such as login
 * verification, ordering, ad status, questionnaire checks and initialization. Model methods carry
 * out the matching requests and report back asynchronously through OnGetListener or
 * OnGetListenerWithSpecial. View methods receive results, mostly as paired success and failure
 * callbacks such as orderSuccess/orderFail and initNafSuccess/initNafFail. Implementations of the
 * three roles meet only through these interfaces and the shared request, response and listener
 * types.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.app.Activity;

import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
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
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.util.Map;

public interface AbsChannelContract {
	/**
	 * Presenter-side entry points, each of which takes the caller's Activity, an ICommonInterface
	 * or a result listener rather than returning a value.
	 */
	interface AbsChannelPersenter {

		/**
		 * Takes login data as a raw string map, while the model's loginVerify takes a typed
		 * LoginParams, so the request parameters have to be built somewhere between the two.
		 */
		void loginVerify(Activity activity, ICommonInterface ici, Map<String, String> params, IverifyListener listener);

		void connectServer(Activity activity);

		void checkChannel(Activity activity);

		void submitChannelData(Activity activity, NafUserExtraData data, String sessionId, ICommonInterface commonInterface);

		/**
		 * The IOrder subclass is passed through to the model's order, so the caller picks the
		 * concrete type the order response is returned as.
		 */
		void order(Activity activity, NafPayParams payParams, OrderParams orderParams, ICommonInterface ici, Class<? extends IOrder> o);

		void selectPayChannel(Activity activity, ICommonInterface ici, NafPayParams payParams, String paySelect);

		void loginChannel(Activity activity);

		/**
		 * The isForce flag has counterparts in the view's OnLogoutChannel and
		 * onChannelLogoutSuccess.
		 */
		void logoutChannel(Activity activity, boolean isForce);

		void isSupportQuestionnaire(String payChannel, String userId, String serverId, IsSupportQuestionnaireListener listener);

		/**
		 * Takes loose level, stage and timing ints plus a condition, whereas the model's
		 * getAdStatus takes a single AdStatusParams.
		 */
		void getAdStatus(int lv, AdConditionType condition, int stageId, int gameStart,int interval,ICommonInterface icommonInterface, QxAdConditionListener listener);

		void initNaf(Activity activity, ICommonInterface commonInterface, Map<String, String> params);

		void initModule(Activity activity, INafsdkListener nafsdkListener);

		void showForceLogoutDialog(Activity activity, String msg);

	}

	/**
	 * Request side: each method reports its outcome to the listener it is given instead of
	 * returning it.
	 */
	interface AbsChannelModel {

		void loginVerify(ICommonInterface ici, LoginParams params, OnGetListener<LoginResponse> listener);

		/**
		 * Uses the raw OnGetListener, so the success value is untyped here; the shown
		 * implementation delivers a DowntimeResponse.
		 */
		void connectServer(OnGetListener listener);

		void checkDownTime(String start_time, String end_time, OnGetListener<Boolean> listener);

		void submitData(ICommonInterface ici, SubmitDataParams params, int type, OnGetListener<SubmitDataResponse> listener);

		/**
		 * Order results use the three-outcome listener, so callers must also handle onSpecial.
		 */
		void order(ICommonInterface ici, OrderParams orderParams, Class<? extends IOrder> o, OnGetListenerWithSpecial<IOrder> listener);

		void isSupportQuestionnaire(SupportQuestionPararms pararms, OnGetListener<IsSupportQuestionnaireResponse> listener);

		void getAdStatus(ICommonInterface ici, AdStatusParams adStatusParams, OnGetListener<AdStatusResponse> listener);

		void initNaf(ICommonInterface ici, InitParams params, OnGetListener<InitResponse> listener);
	}

	/**
	 * Result and UI side, with most outcomes split into a success method and a failure method that
	 * take different data.
	 */
	interface AbsChannelView {

		void OnSubmitChannelData(Activity activity, NafUserExtraData nafUserExtraData);

		void OnLogoutChannel(Activity activity, boolean isForce);

		void changeLanguage(String language);

		void connectServerSuccess(DowntimeResponse downtimeResponse);

		void connectServerFail(String errorMessage);

		void initChannel(Activity activity,IinitListener listener);

		void onLoginChannel(Activity activity, IloginStateListener listener);

		void onChannelLoginSuccess(Map<String, String> contentMap, IverifyListener listener);

		void onChannelLoginFail(String msg);

		void onSubmitDataSuccess(Activity activity, SubmitDataResponse submitDataResponse, NafUserExtraData nafUserExtraData);

		void onSubmitDataFail(String code);

		void checkAssetLanguage();

		/**
		 * Its listener type is nested in AbsChannelPersenterImpl rather than declared in this
		 * contract.
		 */
		void payByChannel(Activity activity, NafPayParams nafpay,AbsChannelPersenterImpl.PayListener listener);

		void showToast(Activity activity, String msg);

		void showRealNameDialog(Activity activity);

		void showForceLogoutDialog(Activity activity, String message);

		void showDowntimeDialog(String message);

		void showLimitDialog(Activity activity, String message);

		void setCustomerServiceChannelId(String channelId);

		void onChannelLogoutSuccess(boolean isForce);

		void orderSuccess(Activity activity, IOrder order, NafPayParams payParams);

		void orderFail(Activity activity, String msg);

		void onPaySuccess(String cpOrderId);

		void onPayFail(String msg);

		void supportQuestionnaire(IsSupportQuestionnaireListener listener);

		void connectServer();

		void getAdStatusSuccess(boolean isAdAvailable, QxAdConditionListener listener);

		void getAdStatusFailed(String msg, QxAdConditionListener listener);

		/**
		 * Pairs with onLoginVerifyFail below; the success path also carries the IverifyListener on
		 * to the next step.
		 */
		void onLoginVerifySuccess(LoginResponse verifyParams, IverifyListener listener);

		void onLoginVerifyFail(String msg);

		void initSuccess(InitResponse initResponse);

		void initNafSuccess(InitResponse initResponse);

		void startCountDownTime(long countDownTime, String startTime);

		void initNafFail(String msg);

		void initFailed(String message);

		void notSupportQuestionnaire(String message,IsSupportQuestionnaireListener listener);

		void showLoginDialog();
	}

	/**
	 * Two-outcome callback; AbsChannelModelImpl calls exactly one of these two methods for each
	 * finished request.
	 */
	interface OnGetListener<T> {
		void onGetSuccess(T t);

		void onGetFail(String msg);
	}

	/**
	 * Adds a third outcome; in AbsChannelModelImpl.order, orders with certain response codes go to
	 * onSpecial instead of to success or failure.
	 */
	interface OnGetListenerWithSpecial<T> {
		void onGetSuccess(T t);

		void onGetFail(String msg);

		void onSpecial(T t);
	}
}
