/*
 * Holds one named int constant, API_8, whose value is 8.
 */
package com.raldazo.insurance.config;

public class AppSDK {
    public final static int API_8 = 8;
}
