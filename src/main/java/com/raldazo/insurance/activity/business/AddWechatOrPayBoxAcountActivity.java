/*
 * Shows an account-entry screen whose label, hint and title depend on the RUN_KEY_ADD_ACOUNT_TYPE
 * extra. The extra is read in onCreate before initUI and configUI use it. onInitTitltView picks
 * the title by the same test. Both back handlers simply finish the screen.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class AddWechatOrPayBoxAcountActivity extends UniversalTitleActivity {

	private final boolean DEBUG=true;
	private final String TAG="AddWechatOrPayBoxAcountActivity";
	
	private String acountType="";
	
	private TextView textview_title=null;
	
	private EditText editext_acount=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_add_wechat_acount);
		
		super.onCreate(savedInstanceState);
		// Holds the type that every text choice below compares against.
		acountType=getIntentForString("RUN_KEY_ADD_ACOUNT_TYPE");
		
		if(DEBUG)
			Log.e(TAG, TAG+" , acountType : "+acountType);
		
		initUI();
		configUI();
	}

	private void initUI()
	{
		textview_title=(TextView) findViewById(R.id.textview_pre);
		editext_acount=(EditText) findViewById(R.id.editext_acount);
	}
	
	private void configUI()
	{
		// This is an exact match on RUN_VALUE_PAY_BOX, so an empty or any other type falls to the
		// else branch.
		if(acountType.equals("RUN_VALUE_PAY_BOX"))
		{
			textview_title.setText("\u652f\u4ed8\u5b9d\u8d26\u6237");
			editext_acount.setHint("\u652f\u4ed8\u5b9d\u8d26\u6237/\u624b\u673a\u53f7\u7801");
		}
		else
		{
			textview_title.setText("\u5fae\u4fe1\u8d26\u6237");
			editext_acount.setHint("\u5fae\u4fe1\u8d26\u6237/\u624b\u673a\u53f7\u7801");
		}
	}
	
	/**
	 * 初始化右边按钮
	 */
	@Override
	public void onInitRightView(View rightView) {
		rightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化标题
	 */
	@Override
	public void onInitTitltView(TextView titleView) 
	{
		if(acountType.equals("RUN_VALUE_PAY_BOX"))
		{
			titleView.setText(getString(R.string.activity_add_pay_box));
		}
		else
		{
			titleView.setText(getString(R.string.activity_add_wechat));
		}
	}
	
	@Override
	public void onClickLeftView(View leftView) {
		finish();
	}
	
	@Override
	public void onFillLeft() {
		finish();
	}
}
