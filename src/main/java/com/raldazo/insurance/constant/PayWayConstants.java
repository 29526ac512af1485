/*
 * Int codes 0, 1 and 2 naming the payment way, PAY_NULL being 2.
 */
package com.raldazo.insurance.constant;

public class PayWayConstants {
    public static final int PAY_WITH_TAOBAO = 0;
    public static final int PAY_WITH_WEIXIN = 1;
    public static final int PAY_NULL = 2;
}
