/*
 * Shows the switch-account dialog and acts as the view half of the switch flow. Its constructor
 * builds the layout, wires the clicks, creates its own presenter and at once starts the
 * bind-status query, so opening the dialog is enough to load data. From then on the presenter
 * drives the loading bar, the retry view and the toast messages through the view callbacks. A tap
 * on the Facebook item or on the retry view goes back to the presenter.
 */
package com.welrivel.os.qx_os_sdk.switch_orher_account;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrivel.os.qx_os_base_sdk.common.api.response.QueryOtherBindStatusListResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginManager;
import com.welrivel.os.qx_os_sdk.ui.AccountPageItemView;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.util.List;

public class SwitchOtherAccountDialog extends Dialog implements SwitchOtherAccountContract.SwitchOtherAccountView {

    private static final String CUSTOM_DIALOG_STYLE = "welrivelDialog";
    private FrameLayout progressView;

    /**
     * Returned by getCurrentContext. The presenter uses it for strings and toasts and, on switch,
     * casts it to Activity.
     */
    private Context mContext;

    private SwitchOtherAccountContract.SwitchOtherAccountPresenter presenter;

    private TextView title;
    private TextView content;

    private AccountPageItemView facebook;

    private FrameLayout retryView;

    public SwitchOtherAccountDialog(@NonNull Context context, Boolean cacnelAble, Boolean touchOutside) {
        super(context, ResIdManger.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up by resource name only after setContentView, and they must exist
        // before setOnclickEvent attaches listeners to them.
        this.setContentView(LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "welrivel_dialog_switch_other_account"), null));
        title = findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_title"));
        content = findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_content"));
        facebook = findViewById(ResIdManger.getResId(context, "id", "welrivel_switch_facebook"));
        progressView = findViewById(ResIdManger.getResId(context, "id", "welrivel_switch_account_progress"));
        retryView =  findViewById(ResIdManger.getResId(context, "id", "welrivel_switch_account_retry"));

        this.setOnclickEvent();

        // This call overrides the false set above, so touchOutside is the value that takes effect.
        this.setCanceledOnTouchOutside(touchOutside);
        // The presenter must hold this view before queryBindStatus runs. Otherwise its view checks
        // fail, and no loading bar, result or retry view would show.
        setPresenter(new SwitchOtherAccountPresenterImpl());
        this.presenter.setView(this);
        this.presenter.queryBindStatus();

    }

    private void setOnclickEvent() {
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is always clickable. The presenter decides whether to switch from the
                // stored bind status and otherwise shows a tip.
                presenter.switchAccount(OtherLoginManager.TYPE_FACEBOOK);
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new query. The presenter hides this retry view again before it asks the
                // model.
                presenter.queryBindStatus();
            }
        });
    }

    /**
     * A null or empty title leaves the layout's own text in place, because TextUtils.isEmpty is
     * true for both.
     */
    public void setTitleText(String aTitleText) {
        if(!TextUtils.isEmpty(aTitleText)) {
            this.title.setText(aTitleText);
        }
    }

    public void setContentText(String content) {
        if(!TextUtils.isEmpty(content)) {
            this.content.setText(content);
        }
    }

    /**
     * Overload for styled text. It follows the same rule, so null or empty keeps the existing
     * content.
     */
    public void setContentText(Spanned content) {
        if(!TextUtils.isEmpty(content)) {
            this.content.setText(content);
        }
    }

    @Override
    public void showLoadingBar(String msg) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingBar() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showMsg(String msg) {
        ToastUitl.ToastMessage(getCurrentContext(),msg);
    }

    @Override
    public void setPresenter(SwitchOtherAccountContract.SwitchOtherAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getCurrentContext() {
        return mContext;
    }

    @Override
    public void querySuccess(List<QueryOtherBindStatusListResponse.QueryOtherBindStatus> queryOtherBindStatusList) {
        FloggerPlus.i("状态查询成功");
    }

    @Override
    public void queryFailed(int code, String msg) {
        FloggerPlus.i("状态查询失败 [%d][%s]" , code , msg);
        showMsg(msg);
    }

    @Override
    public void showRetryView() {
        retryView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideRetryView() {
        retryView.setVisibility(View.GONE);
    }
}
