/*
 * Runs the switch-account logic between the dialog and the model. queryBindStatus shows loading
 * and asks the model, using the user and channel data from BasePresenter. On success it stores the
 * status list in mStatuses before updating the view; on failure it shows the error and the retry
 * view. switchAccount reads that stored list, so it only proceeds once a query has succeeded.
 */
package com.welrivel.os.qx_os_sdk.switch_orher_account;

import android.app.Activity;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.base.BasePresenter;
import com.welrivel.os.qx_os_sdk.base.IView;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountContract;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginManager;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginProxyActivity;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.List;

public class SwitchOtherAccountPresenterImpl extends BasePresenter implements SwitchOtherAccountContract.SwitchOtherAccountPresenter {

    private SwitchOtherAccountContract.SwitchOtherAccountModel model;
    private SwitchOtherAccountContract.SwitchOtherAccountView view;
    /**
     * Holds the last successful status list. Only querySuccess writes it, so a later failed query
     * leaves the previous list in place.
     */
    private List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> mStatuses;

    public SwitchOtherAccountPresenterImpl() {
        this.model = new SwitchOtherAccountModelImpl();
    }

    @Override
    public void setView(IView iView) {
        // The cast requires a SwitchOtherAccountView; any other IView throws ClassCastException
        // here.
        this.view = (SwitchOtherAccountContract.SwitchOtherAccountView) iView;
    }


    @Override
    public void queryBindStatus() {
        FloggerPlus.i("查询绑定状态");
        // Without a view the request still goes out; only the UI steps are skipped.
        if (this.checkView()) {
            view.hideRetryView();
            view.showLoadingBar("");
        }
        this.model.queryBindStatus(this.getUserId(), getChannelName(), getChannelId(), getChannelVersion(), new BindOtherAccountContract.QueryOtherBindStatusListener() {
            @Override
            public void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> queryOtherBindStatusList) {
                FloggerPlus.i("状态查询结果：");
                FloggerPlus.i(queryOtherBindStatusList);
                // Stored before the view check, so switchAccount can use the list even when no
                // view is set.
                mStatuses = queryOtherBindStatusList;

                if (checkView()) {
                    view.dismissLoadingBar();
                    view.querySuccess(queryOtherBindStatusList);
                }
            }

            @Override
            public void queryFailed(int code, String msg) {

                if (checkView()) {
                    view.dismissLoadingBar();
                    view.queryFailed(code, msg);
                    // The retry view comes after the toast so the user can run the query again.
                    view.showRetryView();
                }
                FloggerPlus.e("状态查询失败：[%d][%s]", code, msg);

            }
        });
    }

    @Override
    public void switchAccount(int type) {
        // Example: a list whose Facebook entry has state 0, or a list with no Facebook entry at
        // all, fails the check. The ks_switch_no_data_tip string is shown instead.
        if (!checkStatus(type)) {
            view.showMsg(view.getCurrentContext().getString(ResIdManger.getStringResByName(view.getCurrentContext(), "ks_switch_no_data_tip")));
            return;
        }
        if (type == OtherLoginManager.TYPE_FACEBOOK) {
            // The view's context is cast to Activity, so the dialog must be built with an Activity
            // context for this launch.
            OtherLoginProxyActivity.lauchOtherLoginProxyActivityForResult((Activity) view.getCurrentContext(), OtherLoginManager.FACEBOOK);
        }

    }


    private boolean checkView() {
        if (this.view != null) {
            return true;
        }
        return false;
    }

    private boolean checkStatus(int type) {
        // no statuses yet while the query is pending or after it failed
        if (mStatuses == null) {
            return false;
        }
        for (QueryOtherBindStatusListResponse.QueryOtherBindStatus status : mStatuses) {
            // The first status with a matching type decides the result. Later entries of the same
            // type are never looked at.
            if (status.getType() == type) {
                return status.getState() == 1;
            }
        }
        return false;
    }

    @Override
    public void destroy() {

    }
}
