/*
 * Collects request parameters in a LinkedHashMap that httpMap hands out directly, so changes made
 * through that map also change this object.
 */
package com.raldazo.insurance.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters in insertion order; values are kept as text (a JSON object as its JSON text), as
 * both request paths send them. A repeated key replaces the earlier value.
 */
public class ExDefaultHttpParams implements HttpParamsModel {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public ExDefaultHttpParams() {
	}

	public void addParamPair(String key, Object value) {
		// A null value stays null rather than becoming the text "null"; any other value is stored
		// via toString, so 5 becomes "5".
		params.put(key, value == null ? null : value.toString());
	}

	@Override
	public int paramsSize() {
		return params.size();
	}

	@Override
	public Map<String, Object> httpMap() {
		return params;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
