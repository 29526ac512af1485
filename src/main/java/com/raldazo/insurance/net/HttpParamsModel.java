/*
 * Lets request code read a parameter count and the pairs without knowing the concrete store.
 */
package com.raldazo.insurance.net;

import java.util.Map;

/**
 * Request parameters as ordered key/value pairs.
 */
public interface HttpParamsModel {

	int paramsSize();

	Map<String, Object> httpMap();
}
