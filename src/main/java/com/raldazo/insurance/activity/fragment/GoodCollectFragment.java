/*
 * Builds a fragment holding a pull-to-refresh list; onCreateView inflates the layout, then looks
 * up the list, and configUI is still an empty step.
 */
package com.raldazo.insurance.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldazo.insurance.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GoodCollectFragment extends BaseFragment {
	private View view = null;
	private PullToRefreshListView listview = null;

	public static GoodCollectFragment getInstance() {
		GoodCollectFragment fragment = new GoodCollectFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container is not used to size the root layout.
		view = inflater.inflate(R.layout.fragment_good_collection_list, null);
		initUI();
		configUI();
		return view;
	}

	/**
	 * Must run after view is inflated, since it searches that view.
	 */
	public void initUI() {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
	}

	private void configUI() {

	}
}
