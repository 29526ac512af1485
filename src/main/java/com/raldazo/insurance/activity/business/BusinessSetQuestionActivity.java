/*
 * Shows the question-setting layout under the shared title bar; onCreate sets the layout before
 * super.onCreate, and onFillLeft closes the screen.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class BusinessSetQuestionActivity extends UniversalTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_business_set_question) ;
		super.onCreate(savedInstanceState);
	}
	
	private void initUI(){
		
	}
	
	private void configUI(){}

	@Override
	public void onFillLeft() {
		finish();
	}
	
}
