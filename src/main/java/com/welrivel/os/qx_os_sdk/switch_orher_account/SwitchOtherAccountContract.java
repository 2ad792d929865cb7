/*
 * Declares the view, presenter and model roles for switching to a bound third-party account. The
 * presenter asks the model for the user's bind statuses, and the model reports back through a
 * BindOtherAccountContract listener. The presenter then passes the list, or the error code and
 * message, to the view. The view can also show a retry view after a failure.
 */
package com.welrivel.os.qx_os_sdk.switch_orher_account;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_sdk.base.IModel;
import com.welrivel.os.qx_os_sdk.base.IPresenter;
import com.welrivel.os.qx_os_sdk.base.IView;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountContract;

import java.util.List;

public interface SwitchOtherAccountContract {

    interface SwitchOtherAccountView extends IView<SwitchOtherAccountContract.SwitchOtherAccountPresenter> {
        void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> queryOtherBindStatusList);

        void queryFailed(int code, String msg);

        void showRetryView();

        void hideRetryView();
    }

    interface SwitchOtherAccountPresenter extends IPresenter {
        void queryBindStatus();

        /**
         * type is compared with each bind status's type; the dialog sends TYPE_FACEBOOK from its
         * facebook item.
         */
        void switchAccount(int type);


    }

    interface SwitchOtherAccountModel extends IModel {
        /**
         * The result comes back through listener rather than a return value, so callers must
         * handle it in the callback.
         */
        void queryBindStatus(String knUserId, String channel, int channelId, String channelVersion,
                             BindOtherAccountContract.QueryOtherBindStatusListener listener);
    }
}
