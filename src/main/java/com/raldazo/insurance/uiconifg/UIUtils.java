/*
 * Factory helpers that build and configure the app's dialogs: progress spinner, price picker,
 * question lists, photo-source chooser, province picker, service, tip, promotion image, date
 * picker, message and confirm dialogs. Most return a SmartAnimationDialog whose size comes from
 * the screen width or height through SmartScreenTool and DensityUtil, and showing it is left to
 * the caller. The question lists, date picker and confirm dialog are shown at once instead. User
 * actions are forwarded to listeners the caller supplies. The date picker writes its result back
 * into the given TextView as year-month-day.
 */
package com.raldazo.insurance.uiconifg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.SelectPriceItemMenu;
import com.raldazo.insurance.commonui.SelectProvinceItemMenu;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.commonui.SmartComfirmDialog;
import com.raldazo.insurance.commonui.SmartMsgDialog;
import com.raldazo.insurance.commonui.SmartProgressDialog;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.listener.OnSelectPriceDialogListener;
import com.raldazo.insurance.utils.CalendarUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartScreenTool;

public class UIUtils {

	/***
	 * 创建圈圈等待的对话框
	 * @param mContext 上下文.
	 * @param textMsg  文本提示信息 .
	 * @return
	 */
	public static SmartProgressDialog createSafeProgressDialog(
			Context mContext ,
			String textMsg) {
		// Fixed size handed to setProgressSize.
		final int PROGRESS_ICON_WIDTH = 40;
		final int PROGRESS_ICON_HEIGHT = 40;
		
		SmartProgressDialog dialog = new SmartProgressDialog(mContext);
		dialog.setViewOrientation(LinearLayout.VERTICAL);
		dialog.setProgressSize(PROGRESS_ICON_WIDTH, PROGRESS_ICON_HEIGHT);
		// The text size is converted with a scale of 1f rather than the device density.
		dialog.setMsgTextSize(DensityUtil.px2sp(14, 1f));
		dialog.setMsgTextColor(Color.DKGRAY);
		
		dialog.setAnimateResource(R.drawable.progress_animate);
		dialog.clearBackDim();
		return dialog;
	}
	
	/***
	 * 选择金额的对话框 ， 根据传进来的String[] 操作.
	 * @param mContext
	 * @param listener
	 * @return
	 */
	public static SmartAnimationDialog getSelectPriceDialog(final Context mContext ,final String dialogTitle , 
			String[] items , final OnSelectPriceDialogListener listener) {
		// Declared final so the click listeners below can pass the dialog back to the caller.
		final SmartAnimationDialog mSelectPriceDialog = new SmartAnimationDialog(
				mContext);
		mSelectPriceDialog.setContentView(R.layout.dialog_safe_category_money_value); 

		TextView textview_title = (TextView) mSelectPriceDialog.findViewById(R.id.textview_title) ; 
		textview_title.setText(dialogTitle);
		
		mSelectPriceDialog.setCanceledOnTouchOutside(true);
		// Width is screen width minus 20 dp; for example, if dip2px gives 60 px, a 1080 px wide
		// screen yields 1020 px.
		mSelectPriceDialog.setWidth(SmartScreenTool.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 20));

		final SelectPriceItemMenu mItemMenu = (SelectPriceItemMenu) mSelectPriceDialog.findViewById(R.id.gridview);
		mItemMenu.addItems(items);
		// A tap on an item only reports its name; the dialog stays open.
		mItemMenu.setOnSelectPriceItemListener(new SelectPriceItemMenu.OnSelectPriceItemListener() {
			@Override
			public void onSelectPriceItem(String itemName) {
				if (listener != null)
					listener.onSelectItem( mSelectPriceDialog, itemName);
			}
		});
		
		mSelectPriceDialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is cancelled before the confirm callback, so the listener gets an
				// already cancelled dialog along with the name from getSelectItemName.
				mSelectPriceDialog.cancel();
				if (listener != null)
					listener.onComfirm(mSelectPriceDialog,arg0,mItemMenu.getSelectItemName());
			}
		});
		// Height is screen height minus 80 dp, set after the views are wired.
		mSelectPriceDialog.setHeight(SmartScreenTool.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 80));
		return mSelectPriceDialog;
	}
	
	
	
	/***
	 * 选择问题的菜单 .
	 * @param mContext
	 * @param listener
	 */
	public static void showQuestionSelectDialog(final Context mContext ,
			final int questionArray , final OnQuestionMenuItemClickListener listener){
		// questionArray here is a string-array resource ID, not the strings themselves.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setItems(mContext.getResources()
				.getStringArray(questionArray),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0,
							int position) {

						// The array is reloaded from resources on each click, and position indexes
						// it in the same order as the list shown.
						if (listener != null)
							listener.onClickItem(position,
									mContext.getResources().getStringArray(questionArray)[position]);
					}
				});
		builder.show();
	}
	
	/***
	 * 选择问题的菜单 .
	 * @param mContext
	 * @param listener
	 */
	public static void showQuestionSelectDialog(final Context mContext ,
			final String[] questionArray , final OnQuestionMenuItemClickListener listener){
		// Same menu, but built from strings the caller passes in directly.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setItems(questionArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
							int position) {

						// position indexes the very array shown, so the name matches the tapped
						// row.
						if (listener != null)
							listener.onClickItem(position,questionArray[position]);
					}
				});
		builder.show();
	}
	 
	
	/***
	 * 创建一个通用的对话框
	 * @param mContext
	 * @param layoutID
	 * @return
	 */
	public static SmartAnimationDialog createUniversalDialog(Context mContext ,
			int layoutID){
		// Only sets content, outside-tap cancel and animation; size is left to the layout.
		SmartAnimationDialog mAnimationDialog = new SmartAnimationDialog(mContext);
		
		mAnimationDialog.setContentView(layoutID);
        mAnimationDialog.setCanceledOnTouchOutside(true);
        
        mAnimationDialog.setAnimation(R.style.dialogWindowAnim);
        
        return mAnimationDialog;
	}
	
	/***
	 * 是否选择照片的对话框
	 * @param mContext
	 * @return
	 */
	public static SmartAnimationDialog createSelectPhotoDialog(Context mContext ,
			final PhotoSelectListener listener,
			final int tag){
		
		final SmartAnimationDialog selectPhotoDialog = new SmartAnimationDialog(mContext);
		// The same width, screen width minus 30 dp, is applied to the dialog and to the root
		// layout below, with the layout's height wrapping its content.
		selectPhotoDialog.setWidth(SmartScreenTool.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 30));
		selectPhotoDialog.setContentView(R.layout.listview_item_popupwindow);
		selectPhotoDialog.setCanceledOnTouchOutside(true);
		selectPhotoDialog.setAnimation(R.style.dialogWindowAnim);
        
		View layout = selectPhotoDialog.findViewById(R.id.layout);
		// FrameLayout params are used because the root layout is placed in a FrameLayout-based
		// container.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				SmartScreenTool.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 30), FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		
		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Routes the three rows by view ID. The dialog is not closed here, so each
				// listener decides whether to dismiss it.
				switch (view.getId()) {
				case R.id.item_dialog_camera:
					// 拍照
					if (listener != null)
						listener.onSelectPhotoByCamera( selectPhotoDialog ,tag);
					
					break;
				case R.id.item_dialog_Photo:
					// 相册选择
					if (listener != null)
						listener.onSelectPhotoFromAlbum(selectPhotoDialog ,tag);
					break;
				case R.id.item_dialog_cancel:
					// 点击取消操作
					if (listener != null)
						listener.onSelectCancel( selectPhotoDialog ,tag);
					break;
				default:
					break;
				}
			}
		};
		selectPhotoDialog.findViewById(R.id.item_dialog_camera).setOnClickListener(mClickListener);
		selectPhotoDialog.findViewById(R.id.item_dialog_Photo).setOnClickListener(mClickListener);
		selectPhotoDialog.findViewById(R.id.item_dialog_cancel).setOnClickListener(mClickListener);
		return selectPhotoDialog;
	}
	
	/***
	 * 创建选择省份的对话框.
	 * @param mContext
	 * @return
	 */
	public static SmartAnimationDialog createSelectProvinceDialog(Context mContext ,
			final SelectProvinceItemMenu.OnSelectProvinceItemListener listener){
		SmartAnimationDialog mSelectProvinceDialog = new SmartAnimationDialog(mContext);
		
		mSelectProvinceDialog.setContentView(R.layout.dialog_car_province);
		mSelectProvinceDialog.setCanceledOnTouchOutside(true);
		
		mSelectProvinceDialog.setAnimation(R.style.dialogWindowAnim);
		// Full screen width, so the province grid spans the display.
		mSelectProvinceDialog.setWidth( SmartScreenTool.getScreenWidth(mContext) );
		
		SelectProvinceItemMenu mItemMenu = (SelectProvinceItemMenu) mSelectProvinceDialog.findViewById(R.id.gridview);
		// Province names come from a string-array resource; the caller's listener goes straight to
		// the grid without a null check.
		mItemMenu.addItems(mContext.getResources()
				.getStringArray(R.array.province));
		mItemMenu.setOnSelectProvinceItemListener(listener);
		
		return mSelectProvinceDialog;
	}
	
	/***
	 * 创建客服对话框 .
	 */
	public static SmartAnimationDialog createServiceDialog(Context mContext ){
		SmartAnimationDialog dialog = new SmartAnimationDialog(mContext);
		
		dialog.setContentView(R.layout.dialog_service);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setAnimation(R.style.dialogWindowAnim);
		// Shifting right by one halves the width, and the height uses the width too, so the dialog
		// is square; a 720 px wide screen gives 360 by 360.
		dialog.setWidth( SmartScreenTool.getScreenWidth(mContext) >> 1);
		dialog.setHeight( SmartScreenTool.getScreenWidth(mContext) >> 1 );
		return dialog;
	}
	
	/***
	 * 创建一个提示的对话框  . 
	 * @param mContext
	 * @return
	 */
	public static SmartAnimationDialog createMessageDialog(Context mContext , String tipMsg){
		SmartAnimationDialog dialog = new SmartAnimationDialog(mContext);
		
		dialog.setContentView(R.layout.dialog_tip_msg);
		dialog.setCanceledOnTouchOutside(true);
		// Half the screen width; the height wraps the message.
		dialog.setWidth( SmartScreenTool.getScreenWidth(mContext) >> 1);
		
		TextView tip_tv = (TextView) dialog.findViewById(R.id.textview_msg);
		tip_tv.setText( tipMsg );
		
		return dialog;
	}
	
	/***
	 * 创建保险推广的对话框.
	 * @param mContext
	 * @param drawableID
	 * @return
	 */
	public static SmartAnimationDialog createInsuranceIntroduceDialog(Context mContext , int drawableID){
		final SmartAnimationDialog dialog = new SmartAnimationDialog(mContext);
		
		dialog.setContentView(R.layout.dialog_insurance_introduce);
		dialog.setCanceledOnTouchOutside(true);
		
		// Width and height are 85% of the screen, truncated to int; for example 1080 px gives 918
		// px.
		dialog.setWidth( (int) (SmartScreenTool.getScreenWidth(mContext) * .85));
		dialog.setHeight( (int) (SmartScreenTool.getScreenHeight(mContext) * .85));
		 
		ImageView imgview = (ImageView) dialog.findViewById(R.id.imgview);
		
		View layout_img = dialog.findViewById(R.id.layout_img);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_img.getLayoutParams();
		// All four margins take the same 15 dp value.
		params.topMargin = DensityUtil.dip2px(mContext, 15);
		params.rightMargin = params.topMargin;
		params.leftMargin = params.topMargin;
		params.bottomMargin = params.topMargin;
		layout_img.setLayoutParams(params);
		
		imgview.setBackgroundResource(drawableID);
		// A tap on the outer layout or on the close icon cancels the dialog.
		dialog.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.ico_close_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		return dialog;
	}

	/**
	 * 点击TextView弹出日历选择对话框
	 * 
	 * @param mContext
	 * @param textview
	 */
	public static void showCalendarDateDialog(Context mContext,
			final TextView textview) {

		CalendarUtils mCalendaraUtils = null;

		// The text is read as year-month-day: the year comes before the first hyphen, the month
		// lies between the first and last hyphen, and the day follows the last. Text without a
		// hyphen, or with non-numeric parts, throws from substring or parseInt.
		String text = textview.getText().toString();

		if (!TextUtils.isEmpty(text)) {
			int year = Integer.parseInt(text.substring(0, text.indexOf("-")));
			int month = Integer.parseInt(text.substring(text.indexOf("-") + 1,
					text.lastIndexOf("-")));
			int day = Integer.parseInt(text.substring(
					text.lastIndexOf("-") + 1, text.length()));

			mCalendaraUtils = new CalendarUtils(mContext, year, month, day);

		} else {
			// Empty text falls back to the default CalendarUtils constructor.
			mCalendaraUtils = new CalendarUtils(mContext);
		}

		mCalendaraUtils.createSelectionDialog(
				new CalendarUtils.OnSelectListener() {

					@Override
					public void onSelectDate(SmartAnimationDialog dialog,
							int year, int month, int day) {

					}

					@Override
					public void onComfirmDate(SmartAnimationDialog dialog,
							int year, int month, int day) {

						// Dismisses, then writes the numbers without zero padding, in the same
						// hyphen format parsed above, so reopening restores the chosen date.
						dialog.dismiss();

						textview.setText(new StringBuilder().append(year)
								.append("-").append(month).append("-")
								.append(day).toString());

					}
				}, true).showAt(Gravity.BOTTOM);
	}

	/***
	 * 创建一个消息对话框.
	 * 
	 * @param mContext
	 * @param title
	 * @param mesg
	 * @param listener
	 * @return
	 */
	public static SmartAnimationDialog createMessageDialog(Context mContext ,
			String title , String mesg  , final OnMsgDialogListener listener) {

		// Builds a single-button dialog whose button label is fixed here; it is returned as a
		// SmartAnimationDialog.
		final SmartMsgDialog messageDialog = new SmartMsgDialog(mContext,
				title, "确定");
		messageDialog.setMsg(mesg);
		messageDialog
				.setOnDialogButtonClickListener(new SmartMsgDialog.OnDialogButtonClickListener() {
					@Override
					public void onClick(View view) {
						// Confirm only notifies the listener; closing the dialog is left to it.
						if (listener != null)
							listener.onClickComfirmButton(messageDialog );

					}
				});
		// Fires on every dismissal, whichever way the dialog is closed.
		messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (listener != null)
					listener.onDismissDialog();
			}
		});
		return messageDialog;
	}

	/***
	 * 消息对话框的监听
	 *
	 */
	public interface OnMsgDialogListener {

		/**
		 * Called whenever the message dialog is dismissed.
		 */
		public void onDismissDialog();

		/**
		 * Called when the single button is pressed, with the dialog itself.
		 */
		public void onClickComfirmButton(Dialog dialog );

	}
	
	/***
	 * 创建确定取消对话框 
	 */
	public static void createComfirmDialog(Context mContext , String title , String msg , String button1 , String button2 ,
			SmartComfirmDialog.OnDialogButtonClickListener listener){
		
		// The dialog is shown at centre at once and not returned, so the caller reaches it only
		// through the button listener.
		SmartComfirmDialog dialog = new SmartComfirmDialog(mContext, title, button1, button2);
		dialog.setOnDialogButtonClickListener(listener);
		dialog.setMsg(msg);
		dialog.showAt(Gravity.CENTER);
	}
	
	
	
}
