/*
 * Shows only the fixed empty-state layout, setting it before super.onCreate, with no other logic.
 */
package com.raldazo.insurance.activity.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.raldazo.insurance.R;

public class EmptySafeCoupousActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_empty_view);
		super.onCreate(savedInstanceState);
	}
}
