/*
 * Holds two int request codes, REQUEST_DELETE_ORDER and REQUEST_USER_INFO, each 0.
 */
package com.raldazo.insurance.constant;

public class HttpActionConstant {
    public static final int REQUEST_DELETE_ORDER = 0;
    public static final int REQUEST_USER_INFO = 0;
}
