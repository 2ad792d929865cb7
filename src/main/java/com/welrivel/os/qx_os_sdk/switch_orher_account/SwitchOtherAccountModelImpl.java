/*
 * Fetches a user's third-party bind statuses from the server for the presenter. Only the user id
 * goes into the request params, and the channel data is passed alongside. The API reply is turned
 * into listener calls: code 0 delivers the status list, and any other code delivers the code and
 * message.
 */
package com.welrivel.os.qx_os_sdk.switch_orher_account;

import com.welrivel.os.qx_os_base_sdk.common.api.ApiCallBack;
import com.welrivel.os.qx_os_base_sdk.common.api.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.api.request.QueryOtherBindStatusParams;
import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountContract;

public class SwitchOtherAccountModelImpl implements SwitchOtherAccountContract.SwitchOtherAccountModel {

    @Override
    public void queryBindStatus(String knUserId, String channel, int channelId, String channelVersion, BindOtherAccountContract.QueryOtherBindStatusListener listener) {
        QueryOtherBindStatusParams queryOtherBindStatusParams = new QueryOtherBindStatusParams();
        queryOtherBindStatusParams.setKn_user_id(knUserId);
        ApiManager.queryBindStatus(queryOtherBindStatusParams, channel, channelId, channelVersion, new ApiCallBack<QueryOtherBindStatusListResponse>() {
            @Override
            public void onFinish(QueryOtherBindStatusListResponse response) {
                // The whole response is logged before its code is checked.
                FloggerPlus.i(response);
                // Zero is the only success code. A reply with code 0 goes to querySuccess with
                // whatever getStatuses returns, even if that is empty.
                if (response.getCode() == 0) {
                    listener.querySuccess(response.getStatuses());
                } else {
                    listener.queryFailed(response.getCode(), response.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestory() {

    }
}
