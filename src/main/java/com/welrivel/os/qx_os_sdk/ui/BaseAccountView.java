/*
 * Serves as the base for account-center pages built on RelativeLayout. It links a page to
 * AccountActivity, builds a web page view, and passes refresh requests to listeners kept in a
 * static list on AccountActivity. It also shows BaseHintDialog prompts: most show helpers resolve
 * a title, a body and a button label by resource name and pass them to the single-button
 * showDialog, while the phone-unbind hint uses the two-button form. Each dialog call replaces the
 * baseHintDialog field. The refresh list and webViewPage are static, so every instance shares
 * them.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.ui.dialog.BaseHintDialog;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseAccountView extends RelativeLayout{

    /**
     * Only the one-argument constructor fills this, from AccountActivity.getInstance(). Views
     * built from XML get it only through setActivity.
     */
    AccountActivity accountActivity;
    /**
     * Static, so one web page is shared by every instance, and each initWebView call replaces it.
     */
    public static WebViewPage webViewPage;
    Dialog loadDialog;

    /**
     * Points to the latest dialog from either showDialog form, because each call overwrites it.
     */
    BaseHintDialog baseHintDialog;

    public BaseAccountView(Context context) {
        super(context);
        init();
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        // Unlike the one-argument constructor, this one and the next do not call init, so
        // accountActivity stays null until setActivity.
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){
        accountActivity = AccountActivity.getInstance();
    }

    public View initWebView(String url, Activity activity) {
        // Same as the three-argument form with no title view.
        return initWebView(url,activity,null);
    }

    /**
     * titleTextView is optional; when it is null, no title view is attached to the page.
     */
    public View initWebView(String url, Activity activity,TextView titleTextView) {
        // A new WebViewPage is built on every call. It is stored in the static field and also
        // returned for the caller to add to a layout.
        webViewPage = new WebViewPage(activity);
        webViewPage.setActivity(activity);
        if (titleTextView!=null)
        webViewPage.setTitleTextView(titleTextView);
        webViewPage.loadUrl(url);
        return webViewPage;
    }


    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /**
     * Calls onRefreshView on each listener in the shared list, in the order they were added. A
     * null or empty list does nothing.
     */
    public void refreshView(){

        if (AccountActivity.onRefreshViews!=null && AccountActivity.onRefreshViews.size()>0){
            Iterator<OnRefreshView> iterator = AccountActivity.onRefreshViews.iterator();
            while (iterator.hasNext()){
                iterator.next().onRefreshView();
            }
        }

    }

    /**
     * Creates the shared list on first use, then appends without a duplicate check, so a listener
     * added twice runs twice on each refresh.
     */
    protected void setOnRefreshView(OnRefreshView onRefreshView){
        if (AccountActivity.onRefreshViews==null)
            AccountActivity.onRefreshViews = new ArrayList<>();

        AccountActivity.onRefreshViews.add(onRefreshView);

        Logger.d("onRefreshView.tostring  "+onRefreshView.toString());
    }


    /**
     * Two-button warning shown before a phone is unbound. The body joins the remember-account
     * text, the given number and the missing-info text with no separator added. The dialog is
     * returned so the caller can close it from its listeners.
     */
    public BaseHintDialog showUnBindPhoneHint(String number, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2){

        return showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AccountSecurity")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PleaseRememberAccount"))+
                        number+getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_MissAccountInfo")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ContinueBind")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_RestPassword")),
                onClickListener1,onClickListener2);
    }

    /**
     * Single-button success prompt. The button closes the dialog and then calls hintDialogCallback
     * if it is not null.
     */
    public void showUnBindPhoneOk(HintDialogCallback hintDialogCallback){

        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindPhoneNumberSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter")),hintDialogCallback);
    }

    public void showBindPhoneOk(HintDialogCallback hintDialogCallback){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhoneNumberSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter")),hintDialogCallback);
    }

    /**
     * Failure prompts such as this one pass a null callback, so their button only closes the
     * dialog.
     */
    public void showUnBindPhoneErr(){

        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindPhoneNumberFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showBindPhoneErr(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhoneNumberFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showUpdatePwdOk(HintDialogCallback hintDialogCallback){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter")),hintDialogCallback);
    }

    /**
     * Uses the caller's text s as the body in place of a resource string.
     */
    public void showUpdatePwdErr(String s){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordFail")),
                s,
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showUpdatePwdErr(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordFailTryAgain")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showRechargeLimitOk(HintDialogCallback hintDialogCallback){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetRechargeLimitedSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter")),hintDialogCallback);
    }

    public void showRechargeLimitErr(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetRechargeLimitedFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showRealNameErr(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AuthenticationFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AuthenticationFailTryAgain")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showSaveUserinfoOk(HintDialogCallback hintDialogCallback){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveInfoSuccess")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter")),hintDialogCallback);
    }

    public void showSaveUserinfoErr(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveInfoFail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    /**
     * The three e-mail prompts show the same title, body and button and differ only in the
     * callback, which is null here.
     */
    public void showEmailDialogOk(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_HaveSendE_Mail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Validity")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_OK")),null);
    }

    public void showBindEmailDialogOk(HintDialogCallback hintDialogCallback){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_HaveSendE_Mail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Validity")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_OK")),hintDialogCallback);
    }

    public void showUnbindEmailDialogOk(HintDialogCallback hintDialogCallback){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_HaveSendE_Mail")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Validity")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_OK")),hintDialogCallback);
    }

    public void showPasswordLengthShort(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordLengthWrong")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordLengthWrongPleaseReset")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    public void showPasswordErr(){
        showDialog(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordWrong")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordWrongReset")),
                getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain")),null);
    }

    /**
     * Builds a fresh single-button BaseHintDialog on every call. This method does not close any
     * dialog shown earlier.
     */
    public void showDialog(String title,String content,String action,HintDialogCallback callback){

        // The final local keeps this exact dialog for the click handler, because the field may
        // point to a newer dialog by the time the button is pressed.
        final BaseHintDialog dialog = baseHintDialog = new BaseHintDialog(getContext());

        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action);
        // The button closes its own dialog, even after a later showDialog call. The callback runs
        // after the dismiss, and a null callback is skipped.
        baseHintDialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback!=null)
                callback.dismiss();
            }
        });
        baseHintDialog.show();

    }

    /**
     * Two-button form. The listeners are attached as given and this method adds no dismiss, so
     * closing the dialog is left to those listeners or to the caller holding the returned dialog.
     */
    public BaseHintDialog showDialog(String title, String content, String action1, String action2, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2){

        baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action1,action2);
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(onClickListener1,onClickListener2);

        baseHintDialog.show();

        return baseHintDialog;
    }

    /**
     * Called only by the single-button showDialog, after its button has dismissed the dialog.
     */
    public interface HintDialogCallback{
        void dismiss();
    }

    /**
     * Registered through setOnRefreshView and called for every registered page by refreshView.
     */
    public interface OnRefreshView{
        void onRefreshView();
    }
}
