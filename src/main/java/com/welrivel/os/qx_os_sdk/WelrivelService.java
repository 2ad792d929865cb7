/*
 * Holds the SDK's process-wide static state (init result, current session, callbacks, login and
 * visitor flags) and the steps that fill it. Init either asks the server through ApiClient or
 * reparses the JSON saved by an earlier successful request. On a code-0 result, both paths set
 * isInit, start float-icon downloads, show the init notice and load the stored user into mSession.
 * A daemon Timer started by startLoggerTask sends three log reports every three minutes until the
 * service is destroyed. The Service itself returns no binder and only stops that timer when it is
 * destroyed.
 */
package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.api.Common3KCallBack;
import com.welrivel.os.qx_os_sdk.api.InitCallBack;
import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.db.UserDataBase;
import com.welrivel.os.qx_os_sdk.download.DownloadJob;
import com.welrivel.os.qx_os_sdk.entry.FloatMenu;
import com.welrivel.os.qx_os_sdk.entry.InitNotice;
import com.welrivel.os.qx_os_sdk.entry.InitResult;
import com.welrivel.os.qx_os_sdk.entry.RoleData;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.ui.dialog.TipsDialog;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.FileUtil;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelrivelService extends Service {

    public static LoginCallBack loginCallBack;//登录回调
    public static Common3KCallBack commonCallBack;//3K识别码回调
	public static InitResult initResult; //初始化接收的返回数据信息
	public static Session mSession; //用户的一些信息,新建用户可以从这里拿,不是可以从fileutil拿
	/**
	 * Set true only by the two getInitData methods after a code-0 result.
	 */
	public static boolean isInit;
	public static boolean isLogin;
	private static Timer loggerTimer; //定时器,用于上报日志
    public static RoleData roleData; // 角色信息

    /**
     * Set true by the network init when login_real_name_cfg is "1". Nothing shown here sets it
     * back to false.
     */
    public static boolean openVisitorMode = false; // 游客模式

    public static Timer visitorLimitTimer; // 游客实名登录模式定时器

    /**
     * Fills mSession only while it is null. The first database session wins; otherwise a session
     * is built from the user saved by FileUtil and written to the database.
     */
    public static void autoLoadUser(Context context) {
    	UserDataBase db = UserDataBase.getInstance(context);
        if(mSession == null) {
	    	Session[] sessions = db.getAllSessions();
	    	if(sessions != null && sessions.length > 0) {
	    		mSession = sessions[0];
	    	} else {
	    		UserInfo user = FileUtil.getUserInfo(context);
	    		if(user != null) {
	    			mSession = new Session();
	    			mSession.userName = user.getUserName();
	    			mSession.password = user.getUserPassword();

	    			// Only the name and password are copied, so visitorState is whatever a new
	    			// Session holds. When it is 1, the session stays in memory but is not written
	    			// to the database.
	    			if (mSession.visitorState == 1) {
	    			    return; // 临时用户直接返回
                    }
	    			db.update(mSession);

	    		}
	    	}
        } else {
            Logger.d("init no user");
        }
    }


    /**
	 * 获取初始化信息
	 * @param isDefault 是否是默认接口
	 * @param context
	 * @param channel
	 */
	protected static void getInitData(final boolean isDefault, final Activity context, String channel, String subChannel, final InitCallBack callBack) {
		ApiClient.getInstance(context).init(channel,subChannel,new ApiCallBack() {
			
			@Override
			public void onFinish(String data) {
				// Overwritten on every response, so after a failed response the shared field holds
				// null or a result with a nonzero code.
				initResult = InitResult.parseJson(data);
				if (initResult == null || initResult.getCode() != 0) {
                    // 普通默认接口,其它的由调用者判断
                    if (isDefault) {
                        // A null result gets the network-failure text; otherwise the server's
                        // message is appended to ks_InitFail.
                        ToastUitl.ToastMessage(context,
                                initResult == null ?
                                        context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_NetworkAbnormal_InitFail"))
                                        :
                                        (context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_InitFail")) +
                                                initResult.getMessage())
                        );
                        callBack.callback(1, "初始化失败");
                    }
				} else {
					Logger.d("getInitData initResult:" + initResult);
                    isInit = true;
                    if (isDefault) {
                        callBack.callback(0, "初始化成功");
                    }

					//游客实名模式下打开临时登陆支持
					if (!TextUtils.isEmpty(initResult.getLogin_real_name_cfg()) && initResult.getLogin_real_name_cfg().equals("1")){
						openVisitorMode = true;
					}

					// Runs after the success callback: icons, then the notice, then the stored
					// user. Finally the raw JSON is saved so the offline getInitData below can
					// parse it again.
					downloadFloatImages(context);
					showInitNotice(context, initResult.getInitNotice());
					autoLoadUser(context);
					FileUtil.saveInitData(context, data);
				}
			}
		});
        if (!isDefault) {
            callBack.callback(0, "初始化成功,外部");
        }
	}
	
	
 	/**
 	 * 获取初始话信息
 	 * @param context
 	 * @return
 	 */
	public static synchronized InitResult getInitData(Activity context) {
		if(initResult == null) {
            initResult = InitResult.parseJson(FileUtil.getInitData(context));
            if(initResult == null || initResult.getCode() != 0) {
                return null;
            } else {
                isInit = true;
                downloadFloatImages(context);
                showInitNotice(context, initResult.getInitNotice());
                autoLoadUser(context);
                return initResult;
            }
		} else {
			return initResult;
		}
	}

    /**
     * 下载浮动的新增的图标以及显示状态的图标
     * @param ctx
     */
	protected static void downloadFloatImages(Context ctx) {
		//显示状态的图片
		if(initResult != null && initResult.getFloatMenus() != null) {
			// Icons are numbered from 1, which leaves index 0 for the menu ad image below. Each
			// menu entry has two icons, and each is downloaded only when its target file does not
			// exist yet.
			for (int i = 1; i <= initResult.getFloatMenus().size(); i++) {
				List<FloatMenu> floatMenus = initResult.getFloatMenus();
				String iconUrl = floatMenus.get(i - 1).getIcon();
				String iconUrl2 = floatMenus.get(i - 1).getIcon2();
				File file = FileUtil.getIconSavedFile(i, iconUrl);
				Logger.d("file.getName: "+file.getName());
				if(file != null && !file.exists()) {
					new DownloadJob(ctx, iconUrl, file, 0).start();
				}
				file = FileUtil.getIconSavedFile(i, iconUrl2);
                if(file != null && !file.exists()) {
                    new DownloadJob(ctx, iconUrl2, file, 0).start();
                }
			}
		}
		// Both callers reach this only after initResult has been set to a code-0 result.
		if(initResult.getFloatAd() != null) {//菜单广告图片
			String bgUrl = initResult.getFloatAd().getMenuAdImageUrl();
			File file = FileUtil.getIconSavedFile(0, bgUrl);
			if(file != null && !file.exists()) {
				new DownloadJob(ctx, bgUrl, file, 0).start();
			}
		}
	}

	/**
	 * 显示初始化公告
	 * @param context
	 * @param initNotice
	 */
	private static void showInitNotice(final Activity context, final InitNotice initNotice) {
		if(initNotice == null) {
			return ;
		}
		// Logs the notice with first argument 0 as soon as it is handled; following its link later
		// logs with 1.
		ApiClient.getInstance(context).sendNoticeLog(0, initNotice.getId(), 0);

        String url;
        // Orientation picks the portrait or landscape image. Any non-empty image shows an image
        // dialog and skips the text dialog.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            url = initNotice.getImage();
        } else {
            url = initNotice.getLandImage();
        }
        if (!TextUtils.isEmpty(url)) {
			DialogHelper.showNoticeAdDialog(context, url, initNotice.getUrl(), initNotice.getTitle());
			return ;
		}
		
		// With a link the button reads ks_ViewDetails and opens it; without one it reads ks_Accept
		// and only closes.
		final boolean hasUrlJump = !TextUtils.isEmpty(initNotice.getUrl());
		String buttonText = hasUrlJump ? context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_ViewDetails")) : context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_Accept"));
		TipsDialog noticeDialog = DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), buttonText);
		noticeDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
			
			@Override
			public void onConfirm() {
                if (hasUrlJump) {
                    ApiClient.getInstance(context).sendNoticeLog(1, initNotice.getId(), 0);
                    // urlType "1" opens the system browser; any other value opens
                    // WebviewPageActivity with flag 1.
                    if ("1".equals(initNotice.getUrlType())) { // 公告跳转外部浏览器，不走webview
                        Uri uri = Uri.parse(initNotice.getUrl());
                        Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(browser);
                    } else {

                        Intent intent = new Intent(context, WebviewPageActivity.class);
                        intent.putExtra("webview_url", initNotice.getUrl());
                        intent.putExtra("flag", 1);
                        context.startActivity(intent);
                    }
                }
			}
		});
	}
	
	
	@Override
	public void onCreate() {

        super.onCreate();
	}

	@Override
	public void onDestroy() {
        stopForeground(false);
		Logger.d("WelrivelService onDestroy");
		stopLoggerTask();
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Schedules only while loggerTimer is null. The daemon timer runs the task at once and then
	 * every 180000 ms (3 × 60 × 1000).
	 */
	public static void startLoggerTask(Context context) {
		if(loggerTimer == null) {
			TimerTask task = new LoggerTimerTask(context);
			loggerTimer = new Timer(true);
			loggerTimer.schedule(task, 0, 3 * 60 * 1000);
		}
	}
	
	/**
	 * Cancels the timer but leaves loggerTimer set, so a later startLoggerTask call in this
	 * process will not schedule again.
	 */
	public void stopLoggerTask() {
		if(loggerTimer != null) {
			loggerTimer.cancel();
		}
	}
	
	/**
	 * Holds the given Context for as long as the timer runs and sends the float-view,
	 * login/register and menu logs on each tick.
	 */
	private static class LoggerTimerTask extends TimerTask {
		private Context mContext;
		public LoggerTimerTask(Context context) {
			mContext = context;
		}
		@Override
		public void run() {
			ApiClient.getInstance(mContext).sendFloatViewLog();
			ApiClient.getInstance(mContext).sendLoginRegisterLog();
			ApiClient.getInstance(mContext).sendMenuLog();
		}
		
	}
}
