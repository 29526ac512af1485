/*
 * EditText that keeps its content in upper case, using the default locale. A text watcher rewrites
 * the text whenever it differs from its upper-cased form and moves the cursor to the end. An
 * editor action such as pressing done upper-cases the text again without consuming the action.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class TextUpperCaseEditText extends EditText {

	
	public TextUpperCaseEditText(Context context) {
		super(context);

		initConfig();
	}

	public TextUpperCaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initConfig();
	}
	
	private void initConfig() {
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				setText(uppperCase(getText().toString()));
				return false;
			}
		});
		
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String p = uppperCase(getText().toString());
				// This comparison stops the recursion: setText fires afterTextChanged again, but
				// the second time the text already matches and nothing is set.
				if(!s.toString().equals(p)) {
					setText(uppperCase(p));
					// setText resets the cursor, so it is placed after the last character.
					setSelection(getText().toString().length());
				}
			}
		});
	}
	
	private static String uppperCase(String str) {
		return str.toUpperCase(Locale.getDefault());
	}
}
