/*
 * Signs a user in with phone and password through a two-step exchange, or hands off to WeChat
 * authorization. Tapping login validates both fields and fetches a CSRF token with a GET. Only
 * when that response parses does login() POST the credentials along with the token, and the shared
 * callbacks tell the two steps apart by request tag. A successful login stores the login flag,
 * phone and password through the global cache helpers, broadcasts a user-info reload and closes
 * the screen. Whenever the screen resumes with a stored login, it starts MainActivity.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartAppTool;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class UserLoginActivity extends UniversalTitleActivity
{
	private final boolean DEBUG  = true ;
	private final String  TAG    = "UserLoginActivity";
	/**
	 * These tags separate the token GET from the credential POST in the shared callbacks.
	 */
	private final int     REQUEST_CSRF        = 1 ;
	private final int     REQUEST_USER_LOGIN  = 0 ;
	private final int 	  REQUEST_USER_LOGIN_WITH_WEIXIN = 2 ;
	
	@RTFind(ID = R.id.edittext_phone)
	protected EditText edittext_phone = null ;
	
	@RTFind(ID = R.id.edittext_pwd)
	protected EditText edittext_pwd = null ;
	
	/**
	 * The views marked click = true are the ids that onClickMyView switches on.
	 */
	@RTFind(ID = R.id.button_login, click = true)
	protected Button button_login = null ;
	
	@RTFind(ID = R.id.button_reg, click = true)
	protected Button button_reg = null ;
	
	@RTFind(ID = R.id.textview_get_pwd, click = true)
	protected TextView textview_get_pwd = null ;
	
	@RTFind(ID = R.id.button_weixin, click = true)
	protected View button_weixin = null ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate. configUI uses edittext_phone right afterwards,
		// and that field is never assigned in this class, so the base onCreate has to fill it from
		// this layout.
		super.setContentView(R.layout.activity_user_login) ;
		super.onCreate(savedInstanceState) ;
		
		configUI() ;
	}
	
	@Override
	public void onResume()
	{
		super.onResume() ;
		
		// Checked on every resume, including a return from the register or recovery screens, so a
		// stored login sends the user straight to MainActivity. This activity is not finished
		// here.
		if( GlobalCacheConfigFunction.userIsLogin() )
		{
			SmartRunActivity.startActivity(this, MainActivity.class) ;
		}
	}
	
	private void configUI()
	{
		// Prefills the phone last saved, either on a login tap or after a successful login.
		edittext_phone.setText(GlobalCacheConfigFunction.getLoginPhone()) ;
		
		setMyViewOnTouchListener(findViewById(R.id.layout)) ;
	}
	
	@Override
	public Activity contextInstance()
	{
		return this ;
	}
	
	private void login(String userName, String pwd ,String csrf )
	{
		ExDefaultHttpParams params = new ExDefaultHttpParams() ;
		
		// domain, authKey and accessToken are fixed values sent with every login, alongside the
		// user's phone, password and the token from the CSRF step.
		params.addParamPair("domain", "portal.example") ;
		
		//暂时固定
		params.addParamPair("authKey", "YOUR_AUTH_KEY") ;
		params.addParamPair("accessToken", "YOUR_ACCESS_TOKEN") ;
		
		params.addParamPair("phone", userName ) ;
		params.addParamPair("password", pwd ) ;
		params.addParamPair("_csrf", csrf ) ;
		
		if(DEBUG)
			Log.e(TAG, TAG + " , login : " + URLConstant.URL_USER_LOGIN) ;
		
		httpPost(REQUEST_USER_LOGIN, URLConstant.URL_USER_LOGIN, params, null , true ) ;
	}
	
	@Override
	public void onStartRequest(int tag, Object extra)
	{
		switch (tag)
		{
			case REQUEST_USER_LOGIN:
				
				// Both steps show the same message, so the user sees one continuous progress. The
				// CSRF success branch does not dismiss it before login() starts the second
				// request.
				showProgress("登录中...", false) ;
				
				break;
				
			case REQUEST_CSRF:
				
				showProgress("登录中...", false) ;
				
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onSuccess(int resultCode, int tag, String result,Object extra)
	{
		if(DEBUG)
			Log.e(TAG, TAG + " , result : " + result ) ;
		
		switch (tag)
		{
			case REQUEST_USER_LOGIN:

				try
				{
					// Dismissed inside the try before parsing, so both the success and failure
					// paths have already cleared the dialog.
					dimissProgressDialog() ;
					
					JSONObject obj = new JSONObject(result) ;
					
					// Only the exact string "true" counts as success; any other status goes to the
					// else branch.
					if(obj.getString("status").equals("true"))
					{
						// Values are trimmed before saving, the same way login() was given them,
						// so the stored phone and password match what was submitted.
						GlobalCacheConfigFunction.saveUserLoginState( true ) ;
						GlobalCacheConfigFunction.saveLoginPhone(edittext_phone.getText().toString().trim());
						GlobalUserInfoFunction.saveUserPWD(edittext_pwd.getText().toString().trim());

						sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);//刷新个人信息
						
						finish();
						
						break ;
					}
					else
					{
						// On failure msg is read as an object and only its password entry is
						// shown. If msg is a plain string, the catch shows the generic message; if
						// it has no password key, nothing is shown.
						obj = obj.getJSONObject("msg") ;
						
						if( obj.has("password") )
						{
							showToast(obj.getString("password")) ;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace() ;
					
					showToast("登录失败 ，请重试") ;
				}
				
				break;
				
			case REQUEST_CSRF:
				
				try
				{
					JSONObject obj = new JSONObject(result) ;
					// Reads the fields as they are when the token arrives, not as they were at tap
					// time.
					login(edittext_phone.getText().toString().trim(), edittext_pwd.getText().toString().trim() ,obj.getString("csrf")) ;
				} 
				catch (Exception e) 
				{
					e.printStackTrace() ;
					
					showToast("登录失败 ，请重试") ;
					// Dismissed here because the login request never starts on this path, so no
					// later callback would clear the progress.
					dimissProgressDialog() ;
				}
				
				break ;
				
			default:
				break;
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,Object extra)
	{
		if(DEBUG)
			Log.e(TAG, TAG + " , errorMessage : " + errorMessage) ;
		
		switch (tag)
		{
			case REQUEST_USER_LOGIN:
				
				dimissProgressDialog() ;
				showToast("登录超时，请重试") ;
				
				break;
				
			case REQUEST_CSRF:
				
				dimissProgressDialog() ;
				
				showToast("登录超时，请重试") ;
				
				break ;
				
			default:
				break;
		}
	}
	
	private void startLoginProgress()
	{
		if(DEBUG)
			Log.e(TAG, TAG + "  ,URLConstant.URL_CSRF :"  + URLConstant.URL_CSRF) ;
		
		// First step of a login; the credential POST is sent only from the REQUEST_CSRF success
		// branch.
		httpGet(REQUEST_CSRF, URLConstant.URL_CSRF, null, null) ;
	}
	
	@Override
	public void onClickMyView(View view, int id)
	{
		switch (id)
		{
			case R.id.textview_get_pwd: 
			{
				SmartRunActivity.startActivity(this, UserGetBackPWDByQuestionActivity.class) ;
				break;
			}
			
			// 点次登录
			case R.id.button_login: 
			{
				// Each empty field ends the tap with a prompt and a shake of that field, checking
				// the phone first.
				if( isNotEmpty(edittext_phone.getText().toString(), "请输入手机号码") == false )
				{
					shakeView(edittext_phone) ;
					break ;
				}
				
				if( isNotEmpty(edittext_pwd.getText().toString(), "请输入密码") == false )
				{
					shakeView(edittext_pwd) ;
					break ;
				}
				startLoginProgress() ;
				
				// The phone is saved as soon as the token request goes out, so it is prefilled
				// next time even if the login fails.
				GlobalCacheConfigFunction.saveLoginPhone(edittext_phone.getText().toString().trim()) ;
				
				break;
			}
			
			case R.id.button_reg: 
			{
				SmartRunActivity.startActivity(this, UserRegisterActivity.class) ;
				break;
			}
			
			case R.id.button_weixin:
				
				// Authorization is requested only when the WeChat package is installed; otherwise
				// a dialog says so, and its confirm button just cancels it.
				if( SmartAppTool.isAppInstalled(this, "com.tencent.mm") )
				{
					IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",true) ;
					api.registerApp("YOUR_WEIXIN_APP_ID");
					// The request asks for the user-info scope and carries a fixed state string;
					// no callback in this class handles its answer.
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "baoxinhui_login";
					api.sendReq(req);
					
				}//end if
				else
				{
					UIUtils.createMessageDialog(this, "提示", "您还没有安装微信客户端", new UIUtils.OnMsgDialogListener() {
						
						@Override
						public void onDismissDialog() 
						{
						}
						
						@Override
						public void onClickComfirmButton(Dialog dialog) {
							
							dialog.cancel() ;
						}
					}).show() ;
				}
				
				break;

			default:
				
				break;
		}
	}
}
