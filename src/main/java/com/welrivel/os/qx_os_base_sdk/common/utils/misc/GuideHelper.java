/*
 * Opens QQ chats, QQ group search and WeChat from inside the app. The QQ paths first copy the
 * number to the clipboard and toast it, then launch QQ through a custom URI scheme. If the launch
 * fails, the user gets a toast asking them to check that the app is installed. Every toast casts
 * the Context to Activity, so callers must pass an Activity.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class GuideHelper {

    //复制群账号到剪贴板
    private static void copy2ClipBoard(Context context, String content, boolean isGroupNumber) {
        // Each call puts the content on the primary clip and toasts it, using a string resource
        // looked up by name with the content put in through String.format.
        FLogger.d("复制到剪贴板");
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        cmb.setPrimaryClip(clipData);
        if (isGroupNumber) {
            // The cast throws ClassCastException if context is not an Activity.
            UIUtil.toastShortOnMain((Activity) context,
                    String.format(
                            context.getString(ResUtils.getInstance().getStringResByName("ks_base_copy_Qqgroup_number")),
                            content
                    )
            );
        }else {
            UIUtil.toastShortOnMain((Activity) context,
                    String.format(
                            context.getString(ResUtils.getInstance().getStringResByName("ks_base_copy_Qq_number")),
                            content
                    )
            );
        }
    }

    /**
     * 跳转到QQ号进行聊天
     */
    public static void guide2Qq(Context context, String number) {
        FLogger.d("跳转到QQ聊天");
        // An empty or null number returns at once, with no clipboard copy and no toast.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        try {
            // The number is copied before the launch, so it stays on the clipboard even when QQ
            // cannot be started.
            copy2ClipBoard(context, number, false);
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", number);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            UIUtil.toastShortOnMain((Activity) context,
                    context.getString(ResUtils.getInstance().getStringResByName("ks_base_check_Qq_install")));
        }
    }

    //筛选QQ群
    public static void guide2QqSearchGroup(Context context, String number, String key) {
        FLogger.d("跳转到QQ群搜索");
        // Only key is checked; number is copied as given, even if it is empty.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            copy2ClipBoard(context, number, true);
            Intent intent = new Intent();
            // key is appended unencoded after the percent-encoded group QR URL, as the value of
            // its k parameter.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtil.toastShortOnMain((Activity) context,
                    context.getString(ResUtils.getInstance().getStringResByName("ks_base_check_Qq_install")));
        }
    }

    /**
     * 跳转到微信
     */
    public static void guide2Wechat(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets WeChat's launcher activity by explicit component, as a home-screen launch
            // would.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets the launch work when context is not an Activity, although the failure
            // toast still needs one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UIUtil.toastShortOnMain((Activity) context,
                    context.getString(ResUtils.getInstance().getStringResByName("ks_base_check_WeChat_install")));
        }
    }
}
