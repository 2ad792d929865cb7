/*
 * Hosts the login and registration screens in one activity by swapping a single FrameLayout
 * between page objects that are built on first use. onCreate picks the first page from the shared
 * WelrivelService.mSession and the intent's "type" extra. After that, every button goes through
 * onClick, which reads an integer OPERATE_* code from the clicked view's tag. It then either
 * switches page or asks the cached page object to run its action. Results from the real-name
 * screen and the third-party login proxy come back through onActivityResult, which passes them to
 * the blank or account-login page.
 */
package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginManager;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginProxyActivity;
import com.welrivel.os.qx_os_sdk.ui.dialog.HelpDialog;
import com.welrivel.os.qx_os_sdk.ui.stackview.AccountLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.AccountRealNameRegisterView;
import com.welrivel.os.qx_os_sdk.ui.stackview.AccountRegisterView;
import com.welrivel.os.qx_os_sdk.ui.stackview.BaseStackView;
import com.welrivel.os.qx_os_sdk.ui.stackview.PhoneLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.PhoneRealNameRegisterView;
import com.welrivel.os.qx_os_sdk.ui.stackview.PhoneRegisterView;
import com.welrivel.os.qx_os_sdk.ui.stackview.RealNameView;
import com.welrivel.os.qx_os_sdk.ui.stackview.RetryLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.view.AutoLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.login.view.AutoRegistLoginView;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.SpUtils;

import java.util.Map;

/**
 * 登录页活动
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * 用于保存当前正在显示的view
     */
    private BaseStackView currentView;

	/**切换账号*/
    public static final int OPERATE_SWITCH_ACCOUNT = 1;
    /**手机登录*/
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
    /**选择账号*/
    public static final int OPERATE_SELECT_ACCOUNT = 3;
    /**忘记密码*/
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    /**账号登录*/
    public static final int OPERATE_ACCOUNT_LOGIN = 5;
    /**跳转到账号注册*/
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
    /**登录帮助*/
    public static final int OPERATE_HELP = 7;
    /**进入手机注册*/
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
    /**显示隐私声明*/
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;
    /**点击注册按钮*/
    public static final int OPERATE_ACCOUNT_REGISTER = 10;
    /**跳转到登录界面 */
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
    /**获取验证码 */
    public static final int OPERATE_GET_CODE = 12;
    /**手机登录 */
    public static final int OPERATE_PHONE_LOGIN = 13;
    /**点击手机号注册 */
    public static final int OPERATE_PHONE_REGISTER = 14;
    /**跳转到实名的账号注册 */
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
    /**跳转到实名的手机注册 */
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
    /**开始账号实名注册 */
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
    /**开始手机实名注册*/
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;
    /**跳转到实名的添加实名时的注册页面 */
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;
    /**跳转到实名的添加实名时的登录页面 */
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;
    /**添加实名 */
    public static final int OPERATE_REAL_NAME_ADD = 21;
    /**显示页面 显示登录公告*/
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;
    /**显示页面 显示登录实名界面*/
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
    /**显示页面 游客模式登录*/
    public static final int OPERATE_VISITOR_LOGIN = 24;
    /**第三方登录 */
    public static final int OPERATE_OTHER_LOGIN = 25;
    /**重新登录 */
    public static final int OPERATE_RETRY_LOGIN = 26;

    /**
     * The single root container. replaceView swaps its only child and installs it again as the
     * content view.
     */
    private FrameLayout containerView;
    /**
     * The page fields below start null and are created on first use, mostly inside onClick, and
     * the same instance is reused whenever its page is shown again. Several onClick cases skip
     * their action while the matching field is still null.
     */
    private AutoLoginView autoLoginView;
    private BaseStackView emptyView;
    private AutoRegistLoginView autoRegistLoginView;
    private PhoneLoginView phoneLoginView;
    private AccountLoginView accountLoginView;
    private AccountRegisterView accountRegisteView;
	private PhoneRegisterView phoneRegisteView;
	private AccountRealNameRegisterView accountRealNameRegisteView;
	private PhoneRealNameRegisterView phoneRealNameRegisterView;
	private RealNameView realNameView;
	private RetryLoginView retryLoginView;



    /**
     * Chooses the first page. Every path ends in replaceView, which also sets the content view.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(LoginActivity.this);
        // A session with startNewGameType 1 goes to auto-register. The flag is reset to 0 first,
        // so it applies to this launch only.
        if (WelrivelService.mSession != null && WelrivelService.mSession.startNewGameType == 1) {
            WelrivelService.mSession.startNewGameType = 0;
            autoRegistLoginView = new AutoRegistLoginView(LoginActivity.this);
            replaceView(autoRegistLoginView);
        } else {
            // Auto-login is shown only when a session exists, the "type" extra (default 0) is not
            // 1, and visitorState is not 1. For example, a null session, type 1, or visitorState 1
            // each fall through to auto-register.
            if (WelrivelService.mSession != null && getIntent().getIntExtra("type", 0) != 1 && WelrivelService.mSession.visitorState != 1) {
                autoLoginView = new AutoLoginView(LoginActivity.this, LoginActivity.this);
                replaceView(autoLoginView);
            } else {
                // Bumps the usage counter for button 1 before showing auto-register.
                recordLog(this, 1);
                autoRegistLoginView = new AutoRegistLoginView(LoginActivity.this);
                replaceView(autoRegistLoginView);
            }
        }
    }


    /**
     * Detaches the current page, attaches the new page's contentView, and calls setContentView
     * with the same container each time. It also records the page in currentView.
     */
    private void replaceView(final BaseStackView view) {
        containerView.removeAllViews();
        containerView.addView(view.contentView);
        setContentView(containerView);
        containerView.requestFocus();
        currentView = view;
        // Only these four pages reset the container to fully transparent. Other pages keep
        // whatever background was set last, such as the drawable applied in onPause.
        if (view == autoLoginView) {
        	containerView.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (view == realNameView) {
        	containerView.setBackgroundColor(Color.parseColor("#00000000"));
		} else if (view == emptyView) {
        	containerView.setBackgroundColor(Color.parseColor("#00000000"));
		} else if (view == accountLoginView) {
			containerView.setBackgroundColor(Color.parseColor("#00000000"));
		}
        //实现状态栏透明，全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied on every page switch. On API 19 and above the window draws behind a
            // translucent status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Clears the container without installing a new page, so currentView still refers to the
     * removed page. The null check covers calls made before onCreate built the container.
     */
    public void replaceEmptyView() {
        if (containerView != null) {
            containerView.removeAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Puts the transparent background back when the activity returns, replacing the
        // orientation drawable set in onPause.
        if (containerView != null) {
        	containerView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        //实现状态栏透明，全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    
    /**
     * Each view wired to this listener must carry an Integer tag, because the cast and unboxing
     * need a non-null Integer. Codes not listed fall to the empty default.
     */
    @Override
    public void onClick(final View v) {
    	int operType = (Integer) v.getTag();
        switch(operType) {
       		// autoLoginView is assigned only in onCreate's auto-login branch, so this does nothing
       		// if any other first page was shown.
       		case OPERATE_SWITCH_ACCOUNT:	//切换账号
       			if (autoLoginView != null) {
       				autoLoginView.switchAccount();
       			}
       			break;
       		// The jump cases share one pattern: bump a per-button counter, build the page once,
       		// then show it.
       		case OPERATE_JUMP_PHONE_LOGIN:	//手机登录
       			recordLog(this, 3);
       			if (phoneLoginView == null) {
       				phoneLoginView = new PhoneLoginView(this, this);
       			}
       			replaceView(phoneLoginView);
       			break;
       		case OPERATE_SELECT_ACCOUNT:	//选择账号
       			if (accountLoginView != null) {
       				accountLoginView.selectAccount(LoginActivity.this);
       			}
       			break;
       		case OPERATE_JUMP_FORGET_PASSWORD:	//忘记密码
       			recordLog(this, 5);
       			help();
       			break;
       		// Builds the account-login page if needed even though it is not shown, then runs its
       		// login.
       		case OPERATE_ACCOUNT_LOGIN:		//帐号登录
       			if (accountLoginView == null) {
       				accountLoginView = new AccountLoginView(this, this);
       			}
       			accountLoginView.accountLogin(LoginActivity.this);
       			break;
       		// Shows the register page and also triggers its register action straight away.
       		case OPERATE_JUMP_ACCOUNT_REGISTER:
       			recordLog(this, 2);
       			if (accountRegisteView == null) {
       				accountRegisteView = new AccountRegisterView(LoginActivity.this, this);
       			}
       			replaceView(accountRegisteView);
       			accountRegisteView.accountRegister(this);
       			break;
       		case OPERATE_HELP:
       			recordLog(this, 6);
       			help();
       			break;
       		case OPERATE_JUMP_PHONE_REGISTER:
                recordLog(this, 4);
                if (phoneRegisteView == null) {
                    phoneRegisteView = new PhoneRegisterView(LoginActivity.this, this);
                }
                replaceView(phoneRegisteView);
                break;
       		// Opens the agreement URL from the shared init result in WebviewPageActivity, so
       		// WelrivelService.initResult must already be set.
       		case OPERATE_DECLARE_REGISTER_AGREEMENT:
                recordLog(this, 7);
                Intent intent = new Intent(LoginActivity.this, WebviewPageActivity.class);
                intent.putExtra("webview_url", WelrivelService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1); // 隐私声明
                startActivity(intent);
                break;
       		case OPERATE_ACCOUNT_REGISTER:
       			if (accountRegisteView != null) {
       				accountRegisteView.accountRegister(this);
       			}
       			break;
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                recordLog(this, 1);
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this);
                }
                replaceView(accountLoginView);
                break;
            // Three get-code buttons share one code. The clicked view's resource id, looked up by
            // name, picks which page waits for the code. The matched page must already have been
            // built by its jump case.
            case OPERATE_GET_CODE:
                int id = v.getId();
                if (id == ResIdManger.getResId(LoginActivity.this, "id", "welrivel_login_phone_get_code")) { // 登录时的验证码
                    phoneLoginView.waitCode(this);
                } else if (id == ResIdManger.getResId(LoginActivity.this, "id", "welrivel_register_phone_get_code")) { // 注册时的验证码
                    phoneRegisteView.waitCode(this);
                } else if (id == ResIdManger.getResId(LoginActivity.this, "id", "welrivel_register_real_name_phone_get_code")) { // 实名时的验证码
                    phoneRealNameRegisterView.waitCode(this);
                }
                break;
            case OPERATE_PHONE_LOGIN:
                if (phoneLoginView != null) {
                    phoneLoginView.phoneLogin(this);
                }
                break;
            case OPERATE_PHONE_REGISTER:
                if (phoneRegisteView != null) {
                    phoneRegisteView.phoneRegister(this);
                }
                break;
            case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER: // 跳转到账号注册
                recordLog(this, 2);
                if (accountRealNameRegisteView == null) {
                    accountRealNameRegisteView = new AccountRealNameRegisterView(LoginActivity.this, this);
                }
                replaceView(accountRealNameRegisteView);
                break;
            case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER: // 跳转到手机注册
                recordLog(this, 4);
                if (phoneRealNameRegisterView == null) {
                    phoneRealNameRegisterView = new PhoneRealNameRegisterView(LoginActivity.this, this);
                }
                replaceView(phoneRealNameRegisterView);
                break;
            case OPERATE_ACCOUNT_REAL_NAME_REGISTER: // 账号实名注册
                if (accountRealNameRegisteView != null) {
                    accountRealNameRegisteView.realNameRegister(this);
                }
                break;
            case OPERATE_PHONE_REAL_NAME_REGISTER: // 手机实名注册
                if (phoneRealNameRegisterView != null) {
                    phoneRealNameRegisterView.realNameRegister(this);
                }
                break;
            // realNameType is set to 1 on every jump, before the page is shown.
            case OPERATE_JUMP_REAL_NAME_ADD_REGISTER: // 跳到实名注册
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                realNameView.realNameType = 1;
                replaceView(realNameView);
                break;
            case OPERATE_JUMP_REAL_NAME_ADD_LOGIN: // 跳到实名登录
                // Opens the real-name page in AccountActivity and leaves this activity's current
                // page in place.
                AccountActivity.startAccountActivity(this, AccountActivity.PAGE_REAL_NAME, 1, "2");
                break;
            case OPERATE_REAL_NAME_ADD: // 添加实名验证
                if (realNameView != null) {
                    realNameView.addRealName(this);
                }
                break;
            // Both notice cases use a plain BaseStackView as a blank host page, show it, and then
            // let it render its content.
            case OPERATE_SHOW_LOGIN_NOTICE:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showLoginNotice(this);
                break;
            case OPERATE_SHOW_LOGIN_REAL_NAME:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showLoginRealName(this, this);
                break;
            // Visitor login runs only once the account-login page has been built by an earlier
            // case.
            case OPERATE_VISITOR_LOGIN:
                if (accountLoginView != null) {
                    accountLoginView.visitorLogin(this);
                }
                
                break;
			// Always uses the OtherLoginManager.FACEBOOK entry. The outcome comes back in
			// onActivityResult under OtherLoginProxyActivity.REQUEST_CODE.
			case OPERATE_OTHER_LOGIN:
				startOtherLoginProxyActivity(OtherLoginManager.FACEBOOK);
                break;
            // The retry page is built once and then shown like the other jump pages.
            case OPERATE_RETRY_LOGIN:
                if(retryLoginView == null) {
                    retryLoginView = new RetryLoginView(this, this);
                }

                replaceView(retryLoginView);
                break;
            default:
        }
    }
    
    /**
     * 打开其他帐号登录页
     * @param className - 需要登录的包名与类名
    */
	private void startOtherLoginProxyActivity(String className) {
		// Starts the proxy for a result so that onActivityResult receives the login outcome.
		OtherLoginProxyActivity.lauchOtherLoginProxyActivityForResult(this, className);
	}
    
    /**
     * 帮助
     */
    private void help() {

        // The help URL is split on underscores. With two or more parts, the first two go to
        // HelpDialog; with one part, the same string is passed twice. For example, "a_b_c" gives
        // "a" and "b" and drops "c", while "abc" gives "abc" twice.
        String helpUrl = WelrivelService.initResult.getHelpUrl();
        String[] split = helpUrl.split("_");//字符串分割

        Log.e("welrivel_sdk","help:"+helpUrl);

        // Any exception while building or showing the dialog is caught and reported with the
        // ks_CopyFail toast. The split above sits outside this try.
        try {

            //分割长度大于1说明既能复制，又有跳转
            if (split.length>1){
                HelpDialog helpDialog = new HelpDialog(this,split[0],split[1]);
                helpDialog.show();

            } else {
                HelpDialog helpDialog = new HelpDialog(this,split[0],split[0]);
                helpDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this,getResources().getString(ResUtils.getInstance().getStringResByName("ks_CopyFail")),Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 with any non-null data counts as real-name success, whatever resultCode
        // is. The blank page then reports login success.
        if (requestCode == 0 && data != null) { // 实名认证成功
            Logger.d("实名验证成功");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            emptyView.notifyLoginSuccess(this, this);
        } else if (requestCode == 0) { // 实名认证失败
            Logger.d("实名验证失败");
			if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
			if (accountLoginView == null) {
				accountLoginView = new AccountLoginView(this, this);
			}
            replaceView(emptyView);
            replaceView(accountLoginView);
        } else if(requestCode == OtherLoginProxyActivity.REQUEST_CODE) {
			// Only RESULT_OK is handled. The proxy's parameters arrive as a serializable Map under
			// "otherLoginParams" and go to the account-login page, which is built here if needed
			// without being shown.
			if (Activity.RESULT_OK == resultCode) {// 登录成功了 >>> 回调给融合
				if (accountLoginView == null) {
					accountLoginView = new AccountLoginView(this, this);
				}
				FLogger.i("登录成功了 >>> 回调给融合");
				// 相当于登录成功后的回调
				Map otherLoginParams = (Map) data.getSerializableExtra("otherLoginParams");
				accountLoginView.otherLogin(this, otherLoginParams);
			}
		}
        
	}

    /**
     * 切换账号或注册时的日志记录
     * @param activity
     * @param typeBtn
     */
    private void recordLog(Context activity, int typeBtn) {
        // Keeps a per-button counter in SpUtils under "log2_" plus the number. For example,
        // typeBtn 3 reads key "log2_3" and writes back the stored count plus one.
        int count = SpUtils.getIntValue(activity, "log2_" + typeBtn);
        SpUtils.setIntValue(activity, "log2_" + typeBtn, ++count);
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so that leaving this activity plays no transition animation.
        this.overridePendingTransition(0, 0);
        super.onPause();

        if (containerView != null) {
            // Any orientation other than portrait, including undefined, uses the "_land" drawable.
            int orientation = getResources().getConfiguration().orientation;
            String bgName = orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "welrivel_login_register_bg" : "welrivel_login_register_bg_land";
            containerView.setBackgroundResource(ResIdManger.getResId(this, "drawable", bgName));
        }
    }

    /**
     * An empty override that does not call super, so the back key neither finishes this activity
     * nor goes back a page.
     */
    @Override
    public void onBackPressed() {
    }
}
