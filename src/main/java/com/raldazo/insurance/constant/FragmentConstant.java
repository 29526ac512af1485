/*
 * String keys for fragment arguments and flags.
 */
package com.raldazo.insurance.constant;

public class FragmentConstant {

    public final static String KEY_NEED_INIT_IN_SHOW = "KEY_NEED_INIT_IN_SHOW";
    public final static String KEY_IS_NEED_LOAD = "KEY_IS_NEED_LOAD";
    public final static String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
    /**
     * These two match ActivityConstant's keys of the same names, so either class's constant finds
     * the same entry.
     */
    public final static String KEY_INSURANCE_BOLT_TYPE = "KEY_INSURANCE_BOLT_TYPE";
    public final static String KEY_INSURANCE_MEAL = "KEY_INSURANCE_MEAL";

}
