/*
 * Wraps one JSON object: each putKeyAndValue stores a string field, a repeated key replaces the
 * earlier value, and toString serialises the current state.
 */
package com.raldazo.insurance.activity.insurance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the quote form fields as one JSON object. toString() gives the JSON text that is sent
 * on as KEY_INSURANCE_DATA.
 */
public class CommonInsuranceInfo {

	private final JSONObject mInfo = new JSONObject();

	public void putKeyAndValue(String key, String value) {
		try {
			mInfo.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return mInfo.toString();
	}
}
