/*
 * Carries out the channel model by forwarding each request to a static ApiManager call and turning
 * the response from ApiCallBack.onFinish into one listener call. A response code of 0 means
 * success for init, login, data submission, ordering and ad status, and any other code fails with
 * the server's message or code. checkDownTime is the exception: it makes no request and computes
 * its result on a worker thread through ThreadManager and TimeUtils. The class holds no state, so
 * calls are independent and may come in any order.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api.ApiCallBack;
import com.welrivel.os.qx_os_base_sdk.common.api.ApiManager;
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
import com.welrivel.os.qx_os_base_sdk.common.api.thread.ThreadManager;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.TimeUtils;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;

/**
 * Stateless, with no fields; every result reaches the caller only through the listener passed in.
 */
public class AbsChannelModelImpl implements AbsChannelContract.AbsChannelModel {
	@Override
	public void connectServer(AbsChannelContract.OnGetListener listener) {
		ApiManager.getDowntime(new ApiCallBack<DowntimeResponse>() {
			@Override
			public void onFinish(DowntimeResponse downtimeResponse) {
				// A null downtime response fails with an empty message, because there is no server
				// text to pass on.
				if (downtimeResponse == null) {
					listener.onGetFail("");
				} else {
					listener.onGetSuccess(downtimeResponse);
				}
			}
		});
	}

	@Override
	public void initNaf(ICommonInterface ici, InitParams params, AbsChannelContract.OnGetListener<InitResponse> listener) {
		ApiManager.initNaf(ici, params, new ApiCallBack<InitResponse>() {
			@Override
			public void onFinish(InitResponse initResponse) {
				// Success needs a non-null response and code 0; a response with code 5 fails with
				// "5", and a null response fails with "".
				if (initResponse != null && initResponse.getCode() == 0) {
					listener.onGetSuccess(initResponse);
				} else {
					listener.onGetFail(initResponse == null ? "" : String.valueOf(initResponse.getCode()));
				}
			}
		});
	}

	@Override
	public void loginVerify(ICommonInterface ici, LoginParams params, AbsChannelContract.OnGetListener<LoginResponse> listener) {
		ApiManager.login(ici, params, new ApiCallBack<LoginResponse>() {
			@Override
			public void onFinish(LoginResponse loginResponse) {
				// A nonzero code fails with the server's message; code 0 can still fail below, so
				// onGetSuccess only ever gets a response whose user id is non-empty.
				if (loginResponse.getCode() != 0) {
					listener.onGetFail(loginResponse.getMsg());
				} else {
					if (TextUtils.isEmpty(loginResponse.getUser_id())) {
						listener.onGetFail("回调 cp 验证失败" + " uid is null");
						// The return keeps a response with an empty user id from also reaching
						// onGetSuccess.
						return;
					}
					listener.onGetSuccess(loginResponse);
				}
			}
		});
	}

	@Override
	public void submitData(ICommonInterface ici, SubmitDataParams params, int type, AbsChannelContract.OnGetListener<SubmitDataResponse> listener) {
		// Logs once before the request and once inside onFinish, so the pair shows whether a
		// response arrived.
		FLogger.e("naf_sdk", "submitData ===> before onFinish");
		ApiManager.submitData(ici, params, type, new ApiCallBack<SubmitDataResponse>() {
			@Override
			public void onFinish(SubmitDataResponse submitDataResponse) {
				FLogger.e("naf_sdk", "submitData ===> onFinish");
				// Code 0 is success; any other code fails with the message from the response.
				if (submitDataResponse.getCode() == 0) {
					listener.onGetSuccess(submitDataResponse);
				} else {
					listener.onGetFail(submitDataResponse.getMsg());
				}
			}
		});
	}

	@Override
	public void order(ICommonInterface ici, OrderParams orderParams, Class<? extends IOrder> o, AbsChannelContract.OnGetListenerWithSpecial<IOrder> listener) {
		ApiManager.order(ici, orderParams, o, new ApiCallBack<IOrder>() {
			@Override
			public void onFinish(IOrder order) {
				// The special codes are tested before the general nonzero check, otherwise they
				// would fall into onGetFail: code 1180 goes to onSpecial, 42 goes to
				// onGetFail(msg), and 0 goes to onGetSuccess.
				if (order.getCode() == 1179 || order.getCode() == 1180) {
					listener.onSpecial(order);
				} else if (order.getCode() != 0) {
					listener.onGetFail(order.getMsg());
				} else {
					listener.onGetSuccess(order);
				}
			}
		});
	}

	@Override
	public void isSupportQuestionnaire(SupportQuestionPararms pararms, AbsChannelContract.OnGetListener<IsSupportQuestionnaireResponse> listener) {
		ApiManager.isSupportQuestionnaire(pararms, new ApiCallBack<IsSupportQuestionnaireResponse>() {
			@Override
			public void onFinish(IsSupportQuestionnaireResponse response) {
				// Only a null response counts as failure; any non-null response goes to
				// onGetSuccess whatever its content, so the listener has to inspect it.
				if (response == null) {
					listener.onGetFail("服务器数据为空，当前等级不支持问卷调查系统");
				} else {
					listener.onGetSuccess(response);
				}
			}
		});
	}

	@Override
	public void checkDownTime(String start_time, String end_time, AbsChannelContract.OnGetListener<Boolean> listener) {
		// The check runs on a work thread, so the listener is called on that thread and not the
		// caller's; onGetFail is never called here.
		ThreadManager.runInWorkThread(new Runnable() {
			@Override
			public void run() {
				listener.onGetSuccess(TimeUtils.checkDownTime(start_time, end_time));
			}
		});
	}

	@Override
	public void getAdStatus(ICommonInterface ici, AdStatusParams adStatusParams, AbsChannelContract.OnGetListener<AdStatusResponse> listener) {
		// Lambda form of ApiCallBack with the same rule as the others: code 0 is success, anything
		// else fails with the response message.
		ApiManager.getAdStatus(ici, adStatusParams, (AdStatusResponse adStatusResponse) -> {
			if (adStatusResponse.getCode() == 0) {
				listener.onGetSuccess(adStatusResponse);
			} else {
				listener.onGetFail(adStatusResponse.getMsg());
			}
		});
	}
}
