package com.raldazo.insurance.activity;

import com.raldazo.insurance.anotations.RTFind;

import java.lang.reflect.Field;

/**
 * The web screen of WebCommonActivity (extras KEY_WEB_URL, KEY_WEB_TITLE). The base injection only
 * scans fields declared on the runtime class, so the parent's @RTFind views are bound here.
 */
public class TestWebCommonActivity extends WebCommonActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Field field : WebCommonActivity.class.getDeclaredFields()) {
			RTFind inject = field.getAnnotation(RTFind.class);
			if (inject != null && inject.ID() > 0) {
				try {
					field.setAccessible(true);
					field.set(this, findViewById(inject.ID()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
