/*
 * Feeds a ViewPager from a fixed list of support fragments. The first time a page is needed, its
 * fragment is added to the manager without a container and the transaction runs at once, so its
 * view exists and can be placed in the pager. destroyItem only removes that view and leaves the
 * fragment added, so returning to a page reuses the same fragment and view. The adapter also
 * listens for page changes and passes each selection to an optional extra listener.
 */
package com.raldazo.insurance.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of fragments that stay added once shown: a page leaving the pager only has its view
 * detached, so each fragment keeps its state.
 */
public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Optional page callback; override it where needed.
	 */
	public static class OnExtraPageChangeListener {
		public void onExtraPageSelected(int position) {
		}
	}

	/**
	 * List order is page order; getCount reads the list's size on every call.
	 */
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener = null;

	/**
	 * Registers itself as the pager's page listener; a listener set on the pager later replaces
	 * it, and the extra listener then gets no calls.
	 */
	public ViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		this.onExtraPageChangeListener = listener;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its fragment, matched to a pager child through the fragment's
		// current view.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// Added without a container; its view is created by the manager and placed here.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The tag joins the pager id and the position, so fragments of two pagers sharing one
			// manager get different tags.
			ft.add(fragment, "ViewPagerAdapter:" + viewPager.getId() + ":" + position);
			ft.commit();
			// commit alone is asynchronous, so without running it here getView below would still
			// return null the first time a page is shown.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// The parent check keeps a view that is already in a container from being added again,
		// which would throw IllegalStateException.
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = ((Fragment) object).getView();
		if (view != null) {
			// Only the view leaves the container; the fragment stays added, so its state and view
			// are there for the next instantiateItem.
			container.removeView(view);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only selections are passed on; the scroll callbacks below do nothing.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
