/*
 * Screen that shows whether a Facebook account is linked to the current user and lets the user
 * link or unlink it. It creates a BindOtherAccountPresenterImpl, registers itself as the view and
 * asks for the bind status at once. The presenter calls back into the view methods here with each
 * result. A successful bind or unbind opens a notice dialog whose confirm button queries the
 * status again, and that is how the row's state refreshes after a change.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginManager;
import com.welrivel.os.qx_os_sdk.ui.OtherBindItemView;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.util.List;

public class BindOtherAccountActivity extends Activity implements BindOtherAccountContract.BindOtherAccountView {

    /**
     * Set in onCreate before the first query; the row's listeners read it only when clicked, so
     * creating it after initFacebookView is fine.
     */
    private BindOtherAccountContract.BindOtherAccountPresenter presenter;
    /**
     * Created on the first showLoadingBar and reused after that, so dismissLoadingBar does nothing
     * before the first show.
     */
    private Dialog progress;
    /**
     * Unbind confirmation, built once and reused; its confirm action is replaced on each
     * showEnsureDialog call.
     */
    private TipsDialog ensureDialog;
    private OtherBindItemView mFacebookView;
    /**
     * Result notice for both bind and unbind, built once; only its text and confirm action change
     * between uses.
     */
    private TipsDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initToolbar and initFacebookView look up their
        // views in it.
        setContentView(ResUtils.getInstance().getLayoutResByName("qx_bind_other_account"));
        initToolbar();
        initFacebookView();
        // setView must run before queryBindStatus, because the query shows the loading bar on the
        // view straight away.
        setPresenter(new BindOtherAccountPresenterImpl());
        presenter.setView(this);
        queryBindStatus();
    }

    private void queryBindStatus() {
        presenter.queryBindStatus();

    }


    private void initFacebookView() {

        mFacebookView = findViewById(ResIdManger.getResId(this, "id", "welrivel_bind_facebook"));

        mFacebookView.setBindListener(new OtherBindItemView.BindEventListener() {
            @Override
            public void bind() {
                // The presenter treats this value as the name of a class to create by reflection,
                // not as a display label.
                presenter.bindOtherAccount(OtherLoginManager.FACEBOOK);
            }

            @Override
            public void unBind() {
                // The same type that querySuccess maps to this row.
                showEnsureDialog(OtherLoginManager.TYPE_FACEBOOK);
            }
        });

    }

    private void initToolbar() {
        Button back = (Button) findViewById(ResIdManger.getResId(this, "id", "welrivel_back"));
        TextView title = (TextView) findViewById(ResIdManger.getResId(this, "id", "welrivel_title"));
        ImageView close = (ImageView) findViewById(ResIdManger.getResId(this, "id", "welrivel_close"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(ResIdManger.getStringResByName(this, "ks_BindOtherAccount"));

    }

    /**
     * Callers pass no extras, since the screen fetches everything it needs when it is created.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, BindOtherAccountActivity.class));
    }

    @Override
    public void showLoadingBar(String msg) {
        if (progress == null) {
            progress = DialogHelper.showProgress(this, "", false);
        } else {
            progress.show();
        }
    }

    @Override
    public void dismissLoadingBar() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void showMsg(String errMsg) {
        ToastUitl.ToastMessage(this, errMsg);
    }


    @Override
    public void setPresenter(BindOtherAccountContract.BindOtherAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so that the third-party login module started by the presenter can
        // finish its sign-in flow.
        presenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void bindSuccess() {
        // Reached after the presenter has already shown its own success toast, so the user sees a
        // toast and then this dialog.
        showTipsDialog(getString(ResUtils.getInstance().getStringResByName("ks_BindSuccess")));
    }


    @Override
    public void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> statuses) {

        // statuses must not be null. Entries with a type other than TYPE_FACEBOOK are ignored, and
        // state 1 means bound while any other state means unbound.
        for (QueryOtherBindStatusListResponse.QueryOtherBindStatus item : statuses) {
            switch (item.getType()) {
                case OtherLoginManager.TYPE_FACEBOOK:
                    mFacebookView.setStatus(item.getState() == 1);
                    break;
            }
        }


    }

    @Override
    public void queryFailed(int code, String msg) {
        // TextUtils.isEmpty treats null as empty, so a null or "" msg shows the generic
        // unknown-error text instead.
        showMsg(TextUtils.isEmpty(msg) ? getResources().getString(ResUtils.getInstance().getStringResByName("ks_unknown_error")) : msg);
    }

    @Override
    public void unBindSuc() {
        showTipsDialog(getString(ResUtils.getInstance().getStringResByName("ks_UnbindSuccess")));
    }


    private void showTipsDialog(String tipsContent) {
        if (tipsDialog == null) {
            // Built only on first use, with the first message; setContentText below makes later
            // calls show their own text.
            tipsDialog = DialogHelper.showTipsNoCloseAndNoCancel(this, getString(ResUtils.getInstance().getStringResByName("ks_Notice")), tipsContent,
                    getString(ResUtils.getInstance().getStringResByName("ks_Ensure")));
        }
        tipsDialog.setContentText(tipsContent);
        // Confirm runs the status query again, so the Facebook row reflects the bind or unbind
        // that just finished.
        tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
               presenter.queryBindStatus();
            }
        });

        tipsDialog.show();
    }

    private void showEnsureDialog(final int type) {
        if (ensureDialog == null) {
            ensureDialog = DialogHelper.showTipsOnlyNoClose(this,
                    getString(ResUtils.getInstance().getStringResByName("ks_Notice")), getString(ResUtils.getInstance().getStringResByName("ks_unbind_tips")),
                    getString(ResUtils.getInstance().getStringResByName("ks_Ensure")),
                    getString(ResUtils.getInstance().getStringResByName("ks_Cancel")));
        }
        // Set again on every call so that confirm unbinds the type passed this time, not the type
        // captured when the dialog was first built.
        ensureDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                presenter.unBindOtherAccount(type);
            }
        });
        ensureDialog.show();
    }

    @Override
    public Context getCurrentContext() {
        // The presenter casts this to Activity to start the third-party login, so any view used
        // with it has to be an Activity.
        return this;
    }
}
