/*
 * Four string keys for car fields; each value equals its constant's name.
 */
package com.raldazo.insurance.constant;

public class CarFiledConstant {
    public static final String CAR_PRICE = "CAR_PRICE";
    public static final String CAR_ACTUAL_PRICE = "CAR_ACTUAL_PRICE";
    public static final String CAR_EXHAUST = "CAR_EXHAUST";
    public static final String CAR_BRANCH_NAME = "CAR_BRANCH_NAME";
}
