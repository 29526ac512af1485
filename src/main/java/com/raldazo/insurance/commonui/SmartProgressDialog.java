/*
 * Transparent progress dialog that shows a SmartProgressBar above a message text. initBasicUI
 * builds an outer container holding a content layout, and that layout holds the image and the
 * text. Listeners set in the constructor start the animation on show and stop it on dismiss. The
 * size setters take dip and convert it with DensityUtil, while negative values pass through as
 * layout constants. The showAt variants place the window by gravity, using either container
 * padding or window x/y offsets.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.utils.DensityUtil;

public class SmartProgressDialog extends SmartAnimationDialog {

	private LinearLayout layout = null; // 内容区
	private LinearLayout con; // 最外层
	/**
	 * Used only by the showTopOffsetY, showBottomOffsetY and showCenterOffsetY helpers; both
	 * offsets default to 0.
	 */
	private int offsetY = 0; // 纵向偏移量，单位为dip，正数向下偏移，负数向上偏移
	private int offsetX = 0; // 横向偏移量，单位为dip，正数向右偏移，负数向左偏移
	private SmartProgressBar imageView = null;
	private TextView msg;
	private Context mContext;
	private int margin = 30;

	public SmartProgressDialog(Context context) {
		super(context);
		mContext = context;
		setOpacity();// 显示透明样式
		initBasicUI();

		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops the frames once the dialog is gone, so the drawable does not keep
				// animating unseen.
				imageView.stopAnimate();
			}
		});
		this.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				imageView.startAnimate();
			}

		});

	}

	/**
	 * 设置偏移的纵向位置
	 */
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * 设置偏移的横向位置
	 */
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * 设置内容区背景图片
	 */
	public void setContentBackgroundResource(int resource) {
		layout.setBackgroundResource(resource);
	}

	/**
	 * 设置内容区背景颜色
	 */
	public void setContentBackgroundColor(int color) {
		layout.setBackgroundColor(color);
	}

	/**
	 * 设置进度条互动的大小 ,单位为dip
	 */
	public void setProgressSize(int width, int height) {
		android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// Negative values are the WRAP_CONTENT or MATCH_PARENT constants and are kept as they are;
		// 0 or more is taken as dip and converted to pixels.
		lp.width = width < 0 ? width : DensityUtil.dip2px(mContext, width);// 设置宽度
		lp.height = height < 0 ? height : DensityUtil.dip2px(mContext, height);// 设置高度
		imageView.setLayoutParams(lp);
	}

	/**
	 * 设置提示文字的View的布局方向
	 */
	public void setViewOrientation(int orientation) {
		// orientation must be LinearLayout.HORIZONTAL or VERTICAL. Horizontal puts the text 5 dip to the
		// right of the image; vertical puts it 15 dip below.
		layout.setOrientation(orientation);
		layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsMsg = (LayoutParams) msg
				.getLayoutParams();
		// Horizontal also resets the image to wrap its content; vertical leaves the image size as
		// it was.
		if (orientation == LinearLayout.HORIZONTAL) {
			paramsMsg.leftMargin = DensityUtil.dip2px(mContext, 5);
			paramsMsg.topMargin = DensityUtil.dip2px(mContext, 0);
			setProgressSize(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			setMsgSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} else {
			paramsMsg.topMargin = DensityUtil.dip2px(mContext, 15);
			paramsMsg.leftMargin = DensityUtil.dip2px(mContext, 0);
			setMsgSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		msg.setLayoutParams(paramsMsg);
	}

	/**
	 * 设置文字大小
	 * 
	 * @param size
	 */
	public void setMsgTextSize(float size) {
		msg.setTextSize(size);

	}

	/**
	 * 设置提示文字的View的大小 ,单位为dip
	 */
	public void setMsgSize(int w, int h) {
		android.view.ViewGroup.LayoutParams lp = msg.getLayoutParams();
		// Same rule as setProgressSize: negative constants are kept and other values are treated
		// as dip.
		lp.width = w < 0 ? w : DensityUtil.dip2px(mContext, w);
		lp.height = h < 0 ? h : DensityUtil.dip2px(mContext, h);
		msg.setLayoutParams(lp);
	}

	/**
	 * 设置提示文字的颜色
	 */
	public void setMsgTextColor(int color) {
		msg.setTextColor(color);
	}

	/**
	 * 设置动画的资源id
	 */
	public void setAnimateResource(int resource) {
		imageView.setImageResource(resource);
	}
	/**
	 * 
	 * @decription 设置进度条图片
	 *
	 */
	public void setProgressBitmap(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}


	private void initBasicUI() {
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		con = new LinearLayout(mContext);
		layout = new LinearLayout(mContext);
		layout.setPadding(DensityUtil.dip2px(mContext, 5),
				DensityUtil.dip2px(mContext, 5),
				DensityUtil.dip2px(mContext, 5),
				DensityUtil.dip2px(mContext, 5));
		layout.setBackgroundResource(R.drawable.progress_bg);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		imageView = new SmartProgressBar(mContext);
		layout.addView(imageView);

		msg = new TextView(mContext);
		msg.setGravity(Gravity.CENTER);
		layout.addView(msg);
		// This cast works only because addView has already given msg LinearLayout params.
		LinearLayout.LayoutParams paramsMsg = (LayoutParams) msg
				.getLayoutParams();
		paramsMsg.topMargin = DensityUtil.dip2px(mContext, 5);
		msg.setLayoutParams(paramsMsg);
		msg.setSingleLine(false);
		// The text fills the content width, so its centered gravity centers each line under the
		// image.
		setMsgSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		con.addView(layout);
		// This replaces the progress_bg drawable set above, so the content area shows a background
		// only after a setContentBackground call.
		layout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(con);
		setBackground(Color.TRANSPARENT);
	}

	/**
	 * 设置内容区的大小，单位为dip
	 * 
	 * @param w
	 * @param h
	 */
	public void setContentSize(int w, int h) {
		android.view.ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Unlike the other size setters, negative values are not passed through here; every value
		// is converted as dip.
		lp.width = DensityUtil.dip2px(mContext, w);
		lp.height = DensityUtil.dip2px(mContext, h);
		layout.setLayoutParams(lp);
	}

	/**
	 * 设置提示内容，可以不用
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg.setText(msg);
	}

	@Override
	public void setAnimation() {
		super.setAnimation();
	}

	@Override
	public void show() {
		setAnimation();
		super.show();
		
	}

	/**
	 * 设置底部或者顶部的距离，仅限于布局居于顶部或者底部时有效
	 * 
	 * @param margin
	 */
	public void setMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * 显示对话框
	 * 
	 * @param gravity
	 *            ： 显示的位置，居中、底部、或者顶部
	 */
	@Override
	public void showAt(int gravity) {
		// Gravity positions the window; TOP and BOTTOM then use margin, in dip, as padding on the
		// outer container. Any other gravity leaves the padding as it was.
		Window window = this.getWindow();
		window.setGravity(gravity);
		super.setAnimation(this.animate);
		setAnimation();

		switch (gravity) {
		case Gravity.CENTER:
			con.setPadding(0, 0, 0, 0);
			break;
		case Gravity.TOP:
			con.setPadding(0, DensityUtil.dip2px(mContext, margin), 0, 0);
			break;
		case Gravity.BOTTOM:
			con.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, margin));
			break;
		}
		super.show();
	}
	
	 
	/** 
	 * @decription show at the given gravity with an offset in dip.
	 *
	 */
	@SuppressWarnings("deprecation")
	public void showAt(int gravity, int x, int y) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		setAnimation();
		params.gravity = gravity;
		// Both offsets are converted from dip, and the window manager applies them relative to the
		// gravity set here.
		params.y = DensityUtil.dip2px(mContext, y);
		params.x = DensityUtil.dip2px(mContext, x);
		this.getWindow().setAttributes(params);
		super.show();
	}
	
	/**
	 * @decription show at Top 
	 *
	 */
	public void showTopOffsetY() {
		// Passes the offsets stored by setOffsetX and setOffsetY, which are 0 unless set.
		showAt(Gravity.TOP, offsetX, offsetY);
	}

	/**
	 * @decription show at Bottom 
	 *
	 */
	public void showBottomOffsetY() {
		showAt(Gravity.BOTTOM, offsetX, offsetY);
	}
	
	/**
	 * @decription show at Center 
	 *
	 */
	public void showCenterOffsetY() {
		showAt(Gravity.CENTER, offsetX, offsetY);
	}
}
