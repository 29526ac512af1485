package com.raldazo.insurance.activity.common;

/**
 * Adds nothing to UniversalTitleActivity; all behaviour is inherited.
 */
public class FixBaiduLocationActivity extends UniversalTitleActivity {
}
