/*
 * MVP contract for linking other accounts: the view drives the presenter, and the presenter calls
 * the model with the user id and the channel name, id and version. Results come back through the
 * three listener interfaces, one for each model call. In BindOtherAccountModelImpl each call ends
 * in exactly one of its listener's two methods.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.content.Intent;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_sdk.base.IModel;
import com.welrivel.os.qx_os_sdk.base.IPresenter;
import com.welrivel.os.qx_os_sdk.base.IView;

import java.util.List;

public class BindOtherAccountContract {

    interface BindOtherAccountModel extends IModel {

        /**
         * thirdLoginToken is the input_token returned by the third-party login, and thirdChannel
         * is the channel name reported by the login module.
         */
        void bindOtherAccount(String userId, String thirdLoginToken, String thirdChannel,
                              String channelName, int channelId, String channelVersion, BindOtherAccountListener listener);

        void queryBindStatus(String userId, String channelName, int channelId, String channelVersion, QueryOtherBindStatusListener listener);

        void unBindOtherAccount(String userId, int type, String channelName, int channelId, String channelVersion,UnBindOtherAccountListener listener);

    }

    interface BindOtherAccountView extends IView<BindOtherAccountPresenter> {
        void bindSuccess();

        void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> statuses);

        void queryFailed(int code, String msg);

        void unBindSuc();
    }

    interface BindOtherAccountPresenter extends IPresenter {

        void bindOtherAccount(String loginMethod);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void queryBindStatus();

        void unBindOtherAccount(int type);
    }


    interface BindOtherAccountListener {

        void bindSuc();

        void bindFail(int code, String msg);

    }

    public interface QueryOtherBindStatusListener {

        void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> statuses);

        void queryFailed(int code, String msg);
    }

    interface UnBindOtherAccountListener {

        void unBindSuc();

        /**
         * Unlike bindFail, only the message is reported here; the response code is not passed on.
         */
        void unBindFail(String msg);
    }
}
