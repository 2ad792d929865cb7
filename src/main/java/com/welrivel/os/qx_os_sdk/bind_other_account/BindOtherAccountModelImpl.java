/*
 * Sends the bind, status-query and unbind requests through ApiManager and maps each response onto
 * the matching contract listener. Every callback treats response code 0 as success and any other
 * code as failure, passing on the code and message where the listener accepts them. The class
 * holds no state, so one instance can serve repeated calls.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import com.welrivel.os.qx_os_base_sdk.common.api.ApiCallBack;
import com.welrivel.os.qx_os_base_sdk.common.api.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.api.request.BindOtherLoingParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.QueryOtherBindStatusParams;
import com.welrivel.os.qx_os_base_sdk.common.api.request.UnBindOtherParams;
import com.welrivel.os.qx_os_base_sdk.common.api.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;

import java.util.HashMap;

public class BindOtherAccountModelImpl implements BindOtherAccountContract.BindOtherAccountModel {



    @Override
    public void bindOtherAccount(String userId, String thirdLoginToken,
                                 String thirdChannel, String channelName, int channelId,
                                 String channelVersion,
                                 final BindOtherAccountContract.BindOtherAccountListener listener) {
        BindOtherLoingParams params = new BindOtherLoingParams();
        params.setKn_user_id(userId);
        // The token and third-party channel travel together as one serialized map in the params'
        // data field, under the keys input_token and third_channel, rather than as separate
        // request fields.
        HashMap<String, String> data = new HashMap<>();
        data.put("input_token", thirdLoginToken);
        data.put("third_channel", thirdChannel);
        params.setData(GsonUtil.GsonToString(data));
        ApiManager.bindOtherLoginAccout(params, channelName, channelId, channelVersion,new ApiCallBack<BasePostResponse>() {
            @Override
            public void onFinish(BasePostResponse response) {
                FLogger.i(response.toString());
                // 0 is the only success code; for example, a response with code 0 calls bindSuc,
                // while code 5 calls bindFail(5, msg).
                if (response.getCode() == 0) {
                    listener.bindSuc();
                } else {
                    listener.bindFail(response.getCode(), response.getMsg());
                }
            }
        });
    }

    @Override
    public void queryBindStatus(String userId, String channelName, int channelId, String channelVersion, final BindOtherAccountContract.QueryOtherBindStatusListener listener) {
        QueryOtherBindStatusParams params = new QueryOtherBindStatusParams();
        // Only the user id goes into the params; the channel details are passed to ApiManager next
        // to them.
        params.setKn_user_id(userId);

        ApiManager.queryBindStatus(params, channelName, channelId, channelVersion, new ApiCallBack<QueryOtherBindStatusListResponse>() {
            @Override
            public void onFinish(QueryOtherBindStatusListResponse response) {
                FloggerPlus.i(response);

                if (response.getCode() == 0) {
                    // The status list is passed on exactly as the response holds it.
                    listener.querySuccess(response.getStatuses());
                } else {
                    listener.queryFailed(response.getCode(), response.getMsg());
                }
            }
        });
    }

    @Override
    public void unBindOtherAccount(String userId, int type, String channelName, int channelId, String channelVersion, final BindOtherAccountContract.UnBindOtherAccountListener listener) {

        // The type selects which linked account to remove; for Facebook, the activity passes
        // TYPE_FACEBOOK.
        UnBindOtherParams params = new UnBindOtherParams(userId, type);

        ApiManager.unBindOther(params, channelName, channelId, channelVersion, new ApiCallBack<BasePostResponse>() {
            @Override
            public void onFinish(BasePostResponse response) {
                FloggerPlus.i(response);
                if (response.getCode() == 0) {
                    listener.unBindSuc();
                } else {
                    // Only the message goes on, and the presenter shows it to the user as it is.
                    listener.unBindFail(response.getMsg());
                }
            }
        });

    }

    @Override
    public void onDestory() {

    }

}
