/*
 * Defines an empty support Fragment with no views or behaviour.
 */
package com.raldazo.insurance.activity.fragment;

import android.support.v4.app.Fragment;

public class MAndMMoneyFragment extends Fragment {
}
