package com.raldazo.insurance.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters in insertion order; values are kept as given (String or JSON object). A repeated key
 * replaces the earlier value.
 */
public class ExDefaultHttpParams implements HttpParamsModel {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public ExDefaultHttpParams() {
    }

    public void addParamPair(String key, Object value) {
        params.put(key, value);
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
