/*
 * Presenter that talks to no server. A single flag records whether the account is bound: bind sets
 * it, unbind clears it, and both report success at once. queryBindStatus answers from the flag, so
 * the screen can be used without the network.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.content.Intent;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_sdk.base.IView;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginManager;

import java.util.ArrayList;
import java.util.List;

public class BindOtherAccountDebugPresenterImpl implements BindOtherAccountContract.BindOtherAccountPresenter {

    private BindOtherAccountContract.BindOtherAccountView view;
    /**
     * Starts unbound and lasts only as long as this presenter instance.
     */
    private boolean bind = false;

    @Override
    public void setView(IView iView) {
        view = (BindOtherAccountContract.BindOtherAccountView) iView;
    }

    @Override
    public void bindOtherAccount(String loginMethod) {
        // Any login method marks the account as bound; loginMethod is not read.
        bind = true;
        view.bindSuccess();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void queryBindStatus() {
        // Always exactly one Facebook entry, with state 1 when bound and 0 otherwise, which
        // matches what the activity reads as bound.
        List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> statuses = new ArrayList<>();
        QueryOtherBindStatusListResponse.QueryOtherBindStatus item = new QueryOtherBindStatusListResponse.QueryOtherBindStatus();
        if (bind) {
            item.setState(1);
        } else {
            item.setState(0);
        }
        item.setType(OtherLoginManager.TYPE_FACEBOOK);
        statuses.add(item);
        view.querySuccess(statuses);
    }

    @Override
    public void unBindOtherAccount(int type) {
        bind = false;
        view.unBindSuc();
    }

    @Override
    public void destroy() {

    }
}
