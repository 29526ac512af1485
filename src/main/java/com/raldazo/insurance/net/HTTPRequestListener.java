/*
 * Three callbacks for a request's start, its success with the response text, and its failure with
 * an error message, each carrying the caller's tag and extra.
 */
package com.raldazo.insurance.net;

/**
 * Callbacks of one HTTP request. tag and extra are the values given when the request was started.
 */
public interface HTTPRequestListener {

	void onStartRequest(int tag, Object extra);

	void onSuccess(int resultCode, int tag, String result, Object extra);

	void onFailed(int resultCode, int tag, String errorMessage, Object extra);
}
