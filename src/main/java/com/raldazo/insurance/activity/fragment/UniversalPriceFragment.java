/*
 * An empty support-library Fragment with no members of its own.
 */
package com.raldazo.insurance.activity.fragment;

import android.support.v4.app.Fragment;

public class UniversalPriceFragment extends Fragment {
}
