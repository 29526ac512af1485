/*
 * Shows the intro layouts as the pages of a ViewPager whose views are all inflated once in
 * onCreate. Both exit buttons share one click handler, which records that the first run is over,
 * opens the main screen and closes this one.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.raldazo.insurance.R;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: four intro pages. Leaving it (button on the last page or "skip") clears the
 * first-run flag and opens MainActivity.
 */
public class LeaderPageActivity extends Activity implements View.OnClickListener {

	private static final int[] PAGES = { R.layout.layout_intro_1, R.layout.layout_intro_2,
			R.layout.layout_intro_3, R.layout.layout_intro_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so these calls come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_page);

		final List<View> views = new ArrayList<View>();
		for (int layout : PAGES) {
			views.add(getLayoutInflater().inflate(layout, null));
		}
		// The last button is looked up inside the last inflated page, so it appears only there.
		// The other is looked up in the activity layout, so it stays on screen for every page.
		views.get(PAGES.length - 1).findViewById(R.id.fun_intro_1).setOnClickListener(this);
		findViewById(R.id.fun_intro_2).setOnClickListener(this);

		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The page view itself serves as the key object, which is why isViewFromObject
			// compares by identity; the same instances are added again when a page returns.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// onClick ignores which view was tapped, so both buttons end the guide the same way.
		GlobalCacheConfigFunction.saveFirstRunConfig(false);
		SmartRunActivity.startActivity(this, MainActivity.class);
		finish();
	}
}
