/*
 * Lets a user recover a password by choosing two security questions, answering them and giving a
 * phone number, then posting all five values to the recovery URL. Tapping either question row
 * opens a picker, and the chosen entry is written into the matching question label. Tapping submit
 * validates the inputs and issues one POST tagged REQUEST_GET_BACK_PWD. The base class's request
 * callbacks then show a progress dialog when the request starts, and on success or failure dismiss
 * it and report the outcome in a toast.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.anotations.RTMethod;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.uiconifg.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGetBackPWDByQuestionActivity extends UniversalTitleActivity
{
	private final boolean 		DEBUG                = true ;
	private final String  		TAG                  = "GetBackByQuestionActivity" ;
	/**
	 * Tag passed to httpPost and matched in every callback below; any other tag falls to the empty
	 * default branches.
	 */
	private final int     		REQUEST_GET_BACK_PWD = 0 ;
	
	/**
	 * These view fields start null and are never assigned in this class; they are looked up by the
	 * ids in their annotations, from the layout set in onCreate.
	 */
	@RTFind(ID = R.id.textview_question1)
	private TextView textview_question1 = null ;
	
	@RTFind(ID = R.id.textview_question2)
	private TextView textview_question2 = null ;
	
	@RTFind(ID = R.id.edittext_answer1)
	private EditText edittext_answer1 = null ;
	
	@RTFind(ID = R.id.edittext_answer2)
	private EditText edittext_answer2 = null ;
	
	@RTFind(ID = R.id.edittext_phone)
	private EditText edittext_phone = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so the annotated view fields can be resolved
		// against it.
		super.setContentView(R.layout.activity_get_back_pwd_by_question) ;
		super.onCreate(savedInstanceState) ;
	}

	@Override
	public Activity contextInstance()
	{
		return this ;
	}

	@Override
	public void onFillLeft()
	{
		// The left title-bar action closes the screen without submitting anything.
		finish() ;
	}

	private void showTheQuestionMenuDialog2(final int questionArray)
	{
		// The label is set from the same array resource the dialog shows, indexed by the picked
		// position, so the submitted question is exactly that array entry; the content argument is
		// not read.
		UIUtils.showQuestionSelectDialog(this, questionArray, new OnQuestionMenuItemClickListener() {
			
			@Override
			public void onClickItem(int position, String content)
			{
				textview_question2.setText(getResources().getStringArray(questionArray)[position]) ;
			}
		}) ;
	}
	
	private void showTheQuestionMenuDialog1(final int questionArray)
	{
		UIUtils.showQuestionSelectDialog(this, questionArray, new OnQuestionMenuItemClickListener() {
			
			@Override
			public void onClickItem(int position, String content)
			{
				textview_question1.setText(getResources().getStringArray(questionArray)[position]) ;
			}
		}) ;
	}
	
	
	@Override
	public void onStartRequest(int tag, Object extra)
	{
		switch (tag)
		{
			case REQUEST_GET_BACK_PWD:
				// Shown only for the recovery request; both onSuccess and onFailed dismiss it for
				// this tag.
				showProgress("验证密保问题中...", false) ;
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result,Object extra)
	{
		if(DEBUG)
			Log.e(TAG, "GetBackByQuestionActivity , result :　" + result) ;
		
		switch (tag)
		{
			case REQUEST_GET_BACK_PWD:
				// Dismissed before parsing, so a body that is not JSON still clears the dialog.
				dimissProgressDialog() ;
				
				try
				{
					JSONObject obj = new JSONObject(result) ;
					
					// Either branch toasts the server's msg. A missing status or msg key, or a
					// body that is not JSON, ends in the catch with a generic message instead.
					if(obj.getString("status").equals("true"))
					{
						showToast(obj.getString("msg")) ;
					}
					else
					{
						showToast(obj.getString("msg")) ;
					}
				} 
				catch (JSONException e)
				{
					showToast("找回密码失败，请稍后再试") ;
					e.printStackTrace() ;
				}
				
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,Object extra)
	{
		if(DEBUG)
			Log.e(TAG, "GetBackByQuestionActivity , statusCode :　" + statusCode) ;
		
		switch (tag)
		{
			case REQUEST_GET_BACK_PWD:
				dimissProgressDialog() ;
				
				// 404 and 500 each have a case, but 500 and every other code show the same retry
				// message; for example, a 503 takes the default branch.
				switch (statusCode)
				{
					case 404:
						showToast("登录超时") ;
						break;
						
					case 500:
						showToast("请求超时，请重试") ;
						break;
						
					default:
						
						showToast("请求超时，请重试") ;
						break;
				}//end switch
				
				break ;
				
			default:
				
				break;
		}
	}
	
	
	private void submitQuestionAndAnswer()
	{
		// Built before validation, so it is simply dropped when a check fails.
		ExDefaultHttpParams params = new ExDefaultHttpParams() ;
		
		// Checks run left to right and stop at the first empty field, so only one prompt appears
		// per tap. The question labels are not checked and are sent with whatever text they hold.
		if(
				isNotEmpty(edittext_phone.getText().toString(),"请输入您的手机号码") == false
				||
				isNotEmpty(edittext_answer1.getText().toString(),"答案需要填写(1)") == false
				||
				isNotEmpty(edittext_answer2.getText().toString(),"答案需要填写(2)") == false
				)
		{
			return ;
		}
		
		params.addParamPair("phone", edittext_phone.getText().toString()) ;
		params.addParamPair("question1", textview_question1.getText().toString());
		params.addParamPair("question2", textview_question2.getText().toString());
		params.addParamPair("answer1", edittext_answer1.getText().toString()) ;
		params.addParamPair("answer2", edittext_answer2.getText().toString()) ;// M    答案2
		
		httpPost(REQUEST_GET_BACK_PWD, URLConstant.URL_GET_BACK_PWD, params, null) ;
	}
	
	/**
	 * Only the three ids listed in the annotation are expected here; any other id falls to
	 * default.
	 */
	@RTMethod(ids = { R.id.layout_select_question1 , R.id.layout_select_question2 , R.id.button_submit })
	@Override
	public void onClickMyView(View view, int id)
	{
		switch (id)
		{
			// Each row opens its own array resource, so the two pickers can offer different
			// question lists.
			case R.id.layout_select_question2:
				showTheQuestionMenuDialog2(R.array.question2) ;
				
			    break;
			    
			case R.id.layout_select_question1:
				showTheQuestionMenuDialog1(R.array.question1) ;
				
				break;
				
			case R.id.button_submit:
				submitQuestionAndAnswer() ;
				break;
			default:
				break;
		}
	}
}
