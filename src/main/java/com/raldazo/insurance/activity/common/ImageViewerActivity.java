/*
 * Pages through images given as URL extras, with optional deletion of the current one. onCreate
 * reads the source list, the matching id list, the start index and the delete flag; an empty list
 * ends the activity. Otherwise an ExImagePageViewer is added to layout_container. Each page change
 * replaces the PhotoViewAttacher and loads that page's URL with ImageLoader, and the loading
 * callbacks show or hide the progress layer. A tap on the photo fades the title in or out. A
 * delete posts the current image's id, and on success removes that index from both lists and
 * rebuilds the pager one page back.
 */
package com.raldazo.insurance.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.ExImagePageViewer;
import com.raldazo.insurance.commonui.photoview.PhotoViewAttacher;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImageViewerActivity extends UniversalTitleActivity implements
		PhotoViewAttacher.OnPhotoTapListener, ImageLoadingListener,
		ExImagePageViewer.OnImagePagerChangeListener {

	private final boolean DEBUG = true;
	private final String TAG = "ImageViewerActivity";

	private View layout = null;// 进度加载层
	private ExImagePageViewer pager = null;// 图片浏览
	private PhotoViewAttacher mAttacher = null;
	private View layout_title = null;// 标题
	private boolean isOpacityMode = true;// 标题的透明模式，当false时标题跳出，接着透明化

	private ArrayList<String> mStringList = null;// 数据链接

	private ArrayList<String> mIdSrcList = null; // mStringList所对应的图片ID

	private DisplayImageOptions mGoodsOptions = null;// 网路图片加载配置

	private RelativeLayout layout_container = null;

	private int mStartViewIndex = 0;// 开始浏览的索引

	private boolean isEnabledDelete = false;

	private View layout_title_right = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_view_img);
		super.onCreate(savedInstanceState);
		// mStringList and mIdSrcList are parallel: the id at index i belongs to the URL at index
		// i, and deletion removes the same index from both.
		mStringList = getIntent().getExtras().getStringArrayList(
				"KEY_VIEW_IMG_SRC");

		mIdSrcList = getIntent().getExtras().getStringArrayList(
				"KEY_VIEW_IMG_ID");
		mStartViewIndex = getIntent().getExtras().getInt(
				"KEY_VIEW_IMG_INDEX");

		isEnabledDelete = getIntent().getExtras().getBoolean(
				"KEY_VIEW_IMG_ENABLED_DELETE");

		if (mStringList.size() == 0) {
			showToast("图片资源路径无效");
			finish();
		} else {
			initUI();
			configUI();
		}
	}

	private void requestDeletePic(String picId, int position) {
		try {
			ExDefaultHttpParams httpParams = new ExDefaultHttpParams();
			JSONObject params = new JSONObject();
			params.put("id", picId);
			httpParams.addParamPair("data", params);
			// The position rides along as the request extra, so onSuccess knows which index to
			// remove.
			httpPost(0,
					URLConstant.URL_DELETE_SHOP_PIC, httpParams, position);
		} catch (Exception e) {
		}

	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);
		// The delete is the only request this screen sends, so every request shows the delete
		// progress text.
		showProgress("正在处理删除操作...", false);
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , result : " + result + " , extra :" + extra);
		}
		super.onSuccess(resultCode, tag, result, extra);
		dimissProgressDialog();
		try {
			JSONObject object = new JSONObject(result);
			if (object.getString("status").equals("true")) {
				sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_BUSINESS_DETAILS);
				showToast("已删除");
				if (mAttacher != null) {
					mAttacher.cleanup();
				}
				// The extra is the Integer position given in requestDeletePic, read back through
				// its string form.
				int removeIndex = Integer.parseInt(extra.toString());
				mStringList.remove(removeIndex);
				mIdSrcList.remove(removeIndex);

				if (DEBUG) {
					Log.e(TAG, TAG + " , pager :  " + pager.getCount());
				}
				if (mStringList.size() == 0) {
					finish();
					return;
				}
				// Rebuilds on the previous image; e.g. deleting index 2 of 4 leaves 3 items and
				// opens index 1, while deleting index 0 passes -1, which resetPager clamps to 0.
				resetPager(mStringList.size(), removeIndex - 1);
			} else {
				showToast("删除图片操作失败，请重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		dimissProgressDialog();
		showToast("删除图片超时，请重试");
	}

	private void initUI() {
		layout_title = findViewById(R.id.layout_title);
		layout_title_right = find(R.id.layout_title_right);
		layout = findViewById(R.id.layout);
		layout_container = (RelativeLayout) findViewById(R.id.layout_container);
		// The pager goes in at child index 0, so any views already in the container are drawn
		// above it.
		layout_container.addView(
				pager = createImaePageViewer(mStringList.size()),
				0,
				new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		if (mStringList.size() > 0) {

			if (DEBUG) {
				Log.e(TAG, TAG + " ,size : " + mStringList.size());
			}

			int index = 0;
			// A start index outside the list falls back to 0; e.g. index 5 with 3 images opens the
			// first.
			if (mStartViewIndex < 0 || mStartViewIndex >= mStringList.size()) {
				index = 0;
			} else {
				index = mStartViewIndex;
			}

			// For index 0 the first page is bound by calling onPageChanged directly; for a later
			// index, binding is left to the pager's change listener after setCurrentItem.
			if (index >= 1) {
				pager.setCurrentItem(index);
			} else {
				onPageChanged(index, pager.getPageChildAt(index));
			}
		}
	}

	private ExImagePageViewer createImaePageViewer(int pageCount) {
		pager = new ExImagePageViewer(this);
		pager.setOnImagePagerChangeListener(this);
		pager.setImageCount(pageCount);
		return pager;
	}

	/**
	 * The parameter shadows the mStartViewIndex field; the old pager is swapped for a new one with
	 * pageCount pages, and the start page is chosen with the same clamp-and-bind steps as initUI.
	 */
	private void resetPager(int pageCount, int mStartViewIndex) {
		if (pager != null) {
			layout_container.removeView(pager);
		}
		layout_container.addView(pager = createImaePageViewer(pageCount), 0,
				new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		int index = 0;
		if (mStartViewIndex < 0 || mStartViewIndex >= mStringList.size()) {
			index = 0;
		} else {
			index = mStartViewIndex;
		}

		if (index >= 1) {
			pager.setCurrentItem(index);
		} else {
			onPageChanged(index, pager.getPageChildAt(index));
		}
		layout_container.requestLayout();
	}

	private void configUI() {
		if (isEnabledDelete) {
			layout_title_right.setVisibility(View.VISIBLE);
			// The delete button is only clickable when the caller enabled deletion.
			layout_title_right.setOnClickListener(this);
		} else {
			layout_title_right.setVisibility(View.INVISIBLE);
		}
		setViewOnClickListener(new int[] { R.id.layout_left });
	}

	/**
	 * 标题执行变换效果
	 */
	private void transferTitleMode() {
		layout_title.clearAnimation();
		AlphaAnimation alphaAnimation = null;
		if (isOpacityMode) {
			// The title goes between 11/15 opacity (about 0.73) and fully transparent over 500 ms;
			// isOpacityMode is true while it is visible.
			alphaAnimation = new AlphaAnimation(11f / 15f, 0f);
		} else {
			alphaAnimation = new AlphaAnimation(0f, 11f / 15f);
		}
		isOpacityMode = !isOpacityMode;
		// fillAfter keeps the end alpha once the animation stops, so the title stays hidden or
		// shown.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(500);
		layout_title.startAnimation(alphaAnimation);
	}

	/**
	 * 设置加载完成
	 */
	private void setLoadImageCompleted(ImageView img) {
		layout.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		img.setLayoutParams(params);
		// mAttacher was set in onPageChanged before displayImage started, so it is present here;
		// update recomputes its zoom for the enlarged view.
		mAttacher.update();
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		setLoadImageCompleted((ImageView) arg1);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		layout.setVisibility(View.GONE);
		// The failure toast includes the image URL.
		showToast("加载失败" + "   " + arg0);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		transferTitleMode();
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);
		switch (id) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.layout_title_right:
			// The id and position both come from the current page, so the server delete and the
			// local removal affect the same image.
			requestDeletePic(mIdSrcList.get(pager.getCurrentItem()),
					pager.getCurrentItem());
			break;
		}
	}

	@Override
	public void onPageChanged(int position, View view) {

		if (DEBUG) {
			Log.e(TAG, TAG + " , view :" + view + " , position : " + position);
		}

		// The previous page's attacher is cleaned up before a new one is attached to this page's
		// view.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}

		mAttacher = new PhotoViewAttacher((ImageView) view);
		mAttacher.setOnPhotoTapListener(this);

		// Display options are built once and reused, with the default picture for loading, empty
		// URI and failure, and caching in memory and on disk.
		if (mGoodsOptions == null) {
			mGoodsOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_default_pic)
					.showImageForEmptyUri(R.drawable.icon_default_pic)
					.showImageOnFail(R.drawable.icon_default_pic)
					.cacheInMemory(true).cacheOnDisk(true)
					.handler(new Handler()).build();
		}
		ImageLoader.getInstance().displayImage(mStringList.get(position),
				(ImageView) view, mGoodsOptions, this);
	}
}
