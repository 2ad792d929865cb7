/*
 * Hosts a Facebook share dialog in an activity of its own. A static launch helper packs one share
 * content into an intent extra and starts the activity. onCreate reads whichever extras are
 * present and shows the dialog for each. The registered callback shows a toast for success, cancel
 * or error and then finishes the activity. Results reach that callback only because
 * onActivityResult passes them to the callback manager created in onCreate.
 */
package com.welrivel.os.qx_os_sdk.other_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

/**
 * @Description: 用于第三方分享类型，独立Activity实现
 */

public class OtherShareActivity extends Activity {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareLinkContent shareLinkContent;
    private SharePhotoContent sharePhotoContent;
    private ShareVideoContent shareVideoContent;
    /**
     * Extra keys shared by the launch helpers and onCreate; each helper writes under one key and
     * onCreate reads the same key, so changing one side without the other loses the content.
     */
    public static final String SHARE_URL_CONTENT = "shareFacebookUrlContent";
    public static final String SHARE_PHOTO = "sharePhoto";
    public static final String SHARE_VIDEO = "shareVide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved from the name welrivel_other_share at runtime.
        setContentView(ResIdManger.getLayoutResByName(this, "welrivel_other_share"));
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The callback is registered before any show call so that results routed through
        // callbackManager reach it; every outcome closes the activity, so one launch handles
        // exactly one share.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastUitl.ToastMessage(OtherShareActivity.this, ResIdManger.getStringResByName(OtherShareActivity.this, "ks_share_success"));
                OtherShareActivity.this.finish();
            }

            @Override
            public void onCancel() {
                ToastUitl.ToastMessage(OtherShareActivity.this, ResIdManger.getStringResByName(OtherShareActivity.this, "ks_share_cancel"));
                OtherShareActivity.this.finish();
            }

            @Override
            public void onError(FacebookException error) {
                ToastUitl.ToastMessage(OtherShareActivity.this, ResIdManger.getStringResByName(OtherShareActivity.this, "ks_share_failed"));
                OtherShareActivity.this.finish();
            }
        });
        // The three checks are independent: an intent carrying several extras calls show once per
        // extra, but each launch helper sets only one, so in practice a single dialog opens.
        if (getIntent() != null && getIntent().getParcelableExtra(SHARE_URL_CONTENT) != null) {
            shareLinkContent = getIntent().getParcelableExtra(SHARE_URL_CONTENT);
            shareDialog.show(shareLinkContent);
        }
        if (getIntent() != null && getIntent().getParcelableExtra(SHARE_PHOTO) != null) {
            sharePhotoContent = getIntent().getParcelableExtra(SHARE_PHOTO);
            shareDialog.show(sharePhotoContent);
        }
        if (getIntent() != null && getIntent().getParcelableExtra(SHARE_VIDEO) != null) {
            shareVideoContent = getIntent().getParcelableExtra(SHARE_VIDEO);
            shareDialog.show(shareVideoContent);
        }
    }

    public static void lauchWithUrlcontent(Context context, ShareLinkContent shareLinkContent) {
        Intent intent = new Intent(context, OtherShareActivity.class);
        intent.putExtra(SHARE_URL_CONTENT, shareLinkContent);
        context.startActivity(intent);
    }

    public static void lauchWithPhotocontent(Context context, SharePhotoContent photoContent) {
        Intent intent = new Intent(context, OtherShareActivity.class);
        intent.putExtra(SHARE_PHOTO, photoContent);
        context.startActivity(intent);
    }

    public static void lauchWithVideocontent(Context context, ShareVideoContent videoContent) {
        Intent intent = new Intent(context, OtherShareActivity.class);
        intent.putExtra(SHARE_VIDEO, videoContent);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the dialog's result to callbackManager, which invokes the callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
