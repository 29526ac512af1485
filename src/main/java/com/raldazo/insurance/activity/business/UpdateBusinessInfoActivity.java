/*
 * Lets a merchant view and edit their shop profile: name, description, sales category, working
 * days, business hours, logo and a strip of display images. On create it posts a become-business
 * request, and only when that succeeds does it fetch the shop info, which initBusinessInfo writes
 * into the views and the gallery. Picked or captured photos come back through onActivityResult,
 * are compressed, uploaded, and the returned filename is then posted to the logo or image save
 * endpoint. Every HTTP reply is routed by its integer tag through onStartRequest,
 * onSuccess/doWorkForResult and onFailed, so each tag must stay unique.
 */
package com.raldazo.insurance.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.ScrollImageGallery;
import com.raldazo.insurance.commonui.ScrollTabModel;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.UserUniversalFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.net.SmartExUploadFile;
import com.raldazo.insurance.uiconifg.PhotoSelectListener;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.AdvancedImageUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SelectWorkDayUtils;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.TimerUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺信息修改页面
 */
public class UpdateBusinessInfoActivity extends UniversalTitleActivity implements PhotoSelectListener {
	/**
	 * Gates the extra Log calls in the dialog callbacks and activity results; several other Log.e
	 * calls ignore it and always run.
	 */
	private final boolean DEBUG = true;
	private final String TAG = UpdateBusinessInfoActivity.class.getSimpleName();
	private TextView textview_title = null;

	private TimerUIUtils timeUtils = null;
	private SmartAnimationDialog mAnimationDialog = null;
	private TextView textview_on_business_time_diff;
	private TextView textview_select_week;
	private ImageView img_business_logo;
	/**
	 * Path of the file the camera is told to write to; it is cleared before each photo dialog
	 * opens, so a non-empty value in onActivityResult means a camera capture was started.
	 */
	private String mCurrentSelectPicPath = "";

	/**
	 * Tags for httpPost calls; onStartRequest, onSuccess and onFailed switch on these, so they
	 * must not equal one another or the upload tags below.
	 */
	private final int REQUEST_BECOME_BUSINESS = 0;
	private final int REQUEST_GET_BUSINESS_INFO = 1;
	private final int REQUEST_UPDATE_BUSINESS_INFO = 2;
	private final int REQUEST_SAVE_BUSINESS_LOGO = 3;
	private final int REQUEST_SAVE_BUSINESS_IMG = 4;

	private TextView textview_sale_sort_name;
	private EditText edittex_business_describe;
	private EditText edittext_business_name;
	private ScrollImageGallery mScrollImageGallery = null;
	/**
	 * Item id of the gallery's add tile; thumbnails loaded from the server use their index 0, 1,
	 * 2... as ids, so -1 cannot collide with them.
	 */
	private final int ACTION_ITEM_ADD = -1;
	
	/**
	 * Used both as an activity request code and as an upload tag, so it must stay distinct from
	 * every other request code and tag in this class, and fit in the 16 bits FragmentActivity allows.
	 */
	private final int ACTION_UPLOAD_BUSINESS_LOGO_MEDIA = 160;
	/**
	 * Like the logo constant, this doubles as the startActivityForResult request code for gallery
	 * images and as the upload tag when the source is the album.
	 */
	private final int ACTION_UPLOAD_BUSINESS_IMG_MEDIA = 161;

	/**
	 * Upload tags for camera shots; onActivityResult switches to these when a result arrives with
	 * no data Intent, so the upload listener still knows logo from gallery image.
	 */
	private final int ACTION_UPLOAD_BUSINESS_LOGO_CAMERA = 162;
	private final int ACTION_UPLOAD_BUSINESS_IMG_CAMERA = 163;
	/**
	 * Zero means no sales category has been picked yet; updateBusinessInfo refuses to save in that
	 * case.
	 */
	private int mSelectSaleSortID = 0;
	private String mSelectSaleSortName = "";
	/**
	 * Image URLs and their server ids, kept index-aligned and handed together to the image viewer;
	 * both are cleared and refilled in initBusinessInfo.
	 */
	private ArrayList<String> mImgSrcList = new ArrayList<String>();
	private ArrayList<String> mImgIdList = new ArrayList<String>();
	/**
	 * Raw JSON text of the merchantAddresses array from the last info fetch, passed unchanged to
	 * the address editor.
	 */
	private String mBusinessAddressJSON = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, and initUI then looks up every view by id
		// in it.
		setContentView(R.layout.activity_add_business);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
		// Starts the chain become-business, then fetch info, then fill the UI; the fetch is sent
		// only from the success callback.
		requestBecomeBusiness();
	}

	private void initUI() {
		textview_title = (TextView) findViewById(R.id.textview_title);

		img_business_logo = (ImageView) findViewById(R.id.img_business_logo);
		textview_select_week = (TextView) findViewById(R.id.textview_select_week);
		// 销售分类
		textview_sale_sort_name = (TextView) findViewById(R.id.textview_sale_sort_name);

		mScrollImageGallery = (ScrollImageGallery) findViewById(R.id.scroll_gallery);
		edittext_business_name = (EditText) findViewById(R.id.edittext_business_name);
		// 店铺描述
		edittex_business_describe = (EditText) findViewById(R.id.edittex_business_describe);

		// 选择时间段UI
		textview_on_business_time_diff = (TextView) findViewById(R.id.textview_on_business_time_diff);

	}

	/**
	 * Registers the click targets, sets the title bar and builds the gallery with its add tile,
	 * which must be the first item added.
	 */
	private void configUI() {

		// Clicks on these ids, and on the two views registered just below, arrive in
		// onClickMyView.
		setViewOnClickListener(new int[] { R.id.layout_title_back, R.id.layout_title_right, R.id.textview_select_week,
				R.id.layout_manager_addr, R.id.layout_sale_sort, R.id.button_update_business_info });
		textview_title.setText(getString(R.string.activity_manager_business));
		setRightTextView("认证");

		textview_on_business_time_diff.setOnClickListener(this);
		img_business_logo.setOnClickListener(this);

		mScrollImageGallery.setTabHeight(DensityUtil.dip2px(this, 60));
		mScrollImageGallery.setTabWidth(DensityUtil.dip2px(this, 70));
		mScrollImageGallery.setTabOrientation(ScrollTabModel.ORIENTATION.HORIZONTAL);
		mScrollImageGallery.setItemHorizontalSpacing(DensityUtil.dip2px(this, 5));

		mScrollImageGallery.setOnGalleryItemClickListener(new ScrollImageGallery.OnGalleryItemClickListener() {

			@Override
			public void onSelectedItem(int position, int itemID, int pendingOffset, SmartAttribute item) {
				Log.e(TAG, "UpdateBusinessInfoActivity , position : " + position + " , itemID : " + itemID);
				switch (itemID) {
				case ACTION_ITEM_ADD:
					// 选择图片
					if (mScrollImageGallery.getCount() >= 10) {
						showToast("最多只能上传10张图片");
						return;
					}
					mCurrentSelectPicPath = "";
					// The request code passed here comes back as the tag of the chosen callback
					// and then as the activity request code, which is how the result is sent to
					// the gallery-image branch.
					UIUtils.createSelectPhotoDialog(UpdateBusinessInfoActivity.this, UpdateBusinessInfoActivity.this,
							ACTION_UPLOAD_BUSINESS_IMG_MEDIA).showAt(Gravity.BOTTOM);
					break;

				default:
					// 跳转到图片预览浏览
					UserUniversalFunction.startImageViewerActivity(UpdateBusinessInfoActivity.this, mImgSrcList,
							mImgIdList, 11, position, true);
					break;
				}

			}
		});
		mScrollImageGallery.addTabItem("drawable://" + R.drawable.icon_add_shop_logo, ACTION_ITEM_ADD);
		mScrollImageGallery.makeUiRefresh();
	}

	@Override
	public void onClickMyView(View v, int id) {
		switch (id) {
		case R.id.layout_title_back:
			finish();
			break;
		// 跳转到认证页面
		case R.id.layout_title_right:
			SmartRunActivity.startActivity(UpdateBusinessInfoActivity.this, VerifyBusinessShopActivity.class);
			break;

		case R.id.layout_sale_sort:
			Intent mIntent = new Intent(this, SelectSaleSortActivity.class);
			// Request code 7 is matched in onActivityResult and must stay clear of the codes 160
			// to 163.
			SmartRunActivity.startActivityForResult(this, mIntent, 7);
			break;

		case R.id.img_business_logo:
			Log.e(TAG, "UpdateBusinessInfoActivity , img_business_logo : " + img_business_logo);
			// Clearing the path makes a later empty-data result count as a camera shot only if the
			// camera branch set it again.
			mCurrentSelectPicPath = "";
			UIUtils.createSelectPhotoDialog(UpdateBusinessInfoActivity.this, UpdateBusinessInfoActivity.this,
					ACTION_UPLOAD_BUSINESS_LOGO_MEDIA).showAt(Gravity.BOTTOM);
			break;
		// 编辑商铺地址
		case R.id.layout_manager_addr:
			Intent intent = new Intent(this, EditBusinessShopAddrActivity.class);
			// The address list goes out as the JSON text from the last info fetch; it is empty
			// until a fetch has succeeded.
			intent.putExtra("KEY_BUSINESS_ADRR_LIST", mBusinessAddressJSON);
			SmartRunActivity.startActivity(this, intent);
			break;
		case R.id.textview_select_week:
			SelectWorkDayUtils mSelectWorkDayUtils = new SelectWorkDayUtils();
			mSelectWorkDayUtils.createSelectWorkDayDialog(this, new SelectWorkDayUtils.OnComfirmWorkDayListener() {

				@Override
				public void onComfirmWorkDay(Dialog mDialog, String selectWorkDays) {
					if (DEBUG) {
						Log.e(TAG, "UpdateBusinessInfoActivity , selectWorkDays ： " + selectWorkDays);
					}
					mDialog.cancel();
					// The chosen working days are kept only as the label text, which
					// updateBusinessInfo later reads and sends as businesstime1.
					textview_select_week.setText(selectWorkDays);
				}
			}).showAt(Gravity.CENTER);

			break;

		case R.id.textview_on_business_time_diff:
			// The time dialog is built once on first click and the same instance is shown on every
			// later click.
			if (timeUtils == null) {
				timeUtils = new TimerUIUtils();
				mAnimationDialog = timeUtils.createTimeDialog(this, new TimerUIUtils.OnTimeSelectedListener() {

					@Override
					public void selectTime(String amHour, String amMinutes, String pmHours, String pmMinutes) {

					}

					@Override
					public void comfirmTime(Dialog mDialog, String amHour, String amMinutes, String pmHours,
							String pmMinutes, String selectTimeTips) {
						mDialog.cancel();
						if (DEBUG) {
							Log.e(TAG, "UpdateBusinessInfoActivity , amHour ：" + amHour + " , amMinutes : " + amMinutes
									+ " , pmHours :" + pmHours + " , pmMinutes : " + pmMinutes);
						}
						// The formatted hours go into the label only; that text is what is saved
						// as businesstime2.
						textview_on_business_time_diff.setText(selectTimeTips);
					}
				});
			}
			mAnimationDialog.showAt(Gravity.BOTTOM);
			break;

		case R.id.button_update_business_info:
			updateBusinessInfo();
			break;
		default:
			break;
		}

	}

	private void requestBecomeBusiness() {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		// The become-business call carries an empty data parameter; its success starts the info
		// fetch.
		params.addParamPair("data", "");
		httpPost(REQUEST_BECOME_BUSINESS, URLConstant.URL_BECOME_BUSINESS, params, null, true);
	}

	private void requestBusinessInfo() {
		httpPost(REQUEST_GET_BUSINESS_INFO, URLConstant.URL_GET_BUSINESS_INFO, null, null);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so at most one prompt
	 * appears and no request goes out until all pass; the prompt text is given to isNotEmpty for
	 * the empty branches.
	 */
	private void updateBusinessInfo() {
		// 店铺名称
		if (!isNotEmpty(edittext_business_name.getText().toString(), "请输入店铺名称")) {

		}

		// 商品销售分类
		else if (mSelectSaleSortID == 0) {
			showToast("请选择商品主营分类");
		}

		// 营业时间周期
		else if (!isNotEmpty(textview_select_week.getText().toString(), "请选择营业时间周期")) {

		}
		// 营业时间段
		else if (!isNotEmpty(textview_on_business_time_diff.getText().toString(), "请选择营业时间时间段")) {

		}
		// 店铺描述
		else if (!isNotEmpty(edittex_business_describe.getText().toString(), "请输入店铺描述")) {

		} else {
			// The fields are packed into one JSON object, sent as the single data parameter; the
			// name is trimmed, the description is not, and the category id is sent as a string.
			ExDefaultHttpParams params = new ExDefaultHttpParams();
			try {
				JSONObject data = new JSONObject();
				// 店铺名称
				data.put("title", edittext_business_name.getText().toString().trim());
				data.put("descrition", edittext_business_name.getText().toString().trim());
				// 店铺描述
				data.put("descrition", edittex_business_describe.getText().toString());
				// 商品销售分类
				data.put("industryid", String.valueOf(mSelectSaleSortID));
				// 营业时间周期
				data.put("businesstime1", textview_select_week.getText().toString());
				// 营业时间段
				data.put("businesstime2", textview_on_business_time_diff.getText().toString());
				params.addParamPair("data", data.toString());
				httpPost(REQUEST_UPDATE_BUSINESS_INFO, URLConstant.URL_BECOME_BUSINESS, params, null);
			} catch (Exception e) {

			}
		}
	}

	/*****************************************************************
	 * 
	 * 相机工具回调
	 * 
	 ******************************************************************/

	@Override
	public void onFillLeft() {

	}

	/**
	 * Makes sure the photo folder exists, then tells the camera to write to a new file named after
	 * the current millisecond so each capture gets its own name.
	 */
	@Override
	public void onSelectPhotoByCamera(Dialog dialog, int tag) {
		dialog.cancel();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		File mkFile = new File(AppCacheConfig.CAMERA_PHOTO_SAVE_PATH);
		if (!mkFile.exists()) {
			mkFile.mkdirs();
		}
		mCurrentSelectPicPath = AppCacheConfig.CAMERA_PHOTO_SAVE_PATH + System.currentTimeMillis() + ".jpg";
		File tempFile = new File(mCurrentSelectPicPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		// The tag given to the dialog becomes the request code, so a camera shot returns under the
		// same media code as an album pick.
		startActivityForResult(intent, tag);
	}

	@Override
	public void onSelectPhotoFromAlbum(Dialog dialog, int tag) {
		dialog.cancel();
		Intent intent = null;
		// Below API 19 a generic image chooser is opened; from 19 on the picker targets the
		// external images collection.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		if (DEBUG) {
			Log.e(TAG, "UpdateBusinessInfoActivity , tag:" + tag);
		}
		startActivityForResult(intent, tag);
	}

	@Override
	public void onSelectCancel(Dialog dialog, int tag) {
		dialog.cancel();

	}

	/**********************************************************
	 * 
	 * 
	 * 相机工具回调
	 * 
	 * 
	 **********************************************************/

	/******************************************************
	 * 设置店铺Logo的大小为宽180dp、高60dp，居中裁剪
	 ******************************************************/
	private void setBusinessLogoDimension() {
		// Sets a fixed 180 by 60 dp box with center crop, used once a real logo is shown.
		android.view.ViewGroup.LayoutParams lp = img_business_logo.getLayoutParams();
		lp.width = DensityUtil.dip2px(this, 180);
		lp.height = DensityUtil.dip2px(this, 60);
		img_business_logo.setLayoutParams(lp);
		img_business_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/******************************************************
	 * 设置店铺Logo的大小为图片本身大小
	 ******************************************************/
	private void setBusinessLogoDefaultDimension() {
		// Resets the logo view to wrap its content and shows the add-logo placeholder, used after
		// a failed logo upload.
		android.view.ViewGroup.LayoutParams lp = img_business_logo.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		img_business_logo.setLayoutParams(lp);
		img_business_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		img_business_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_add_shop_logo));
	}

	@Override
	public String[] getActions() {
		// Only this action is registered, so a reload request from elsewhere makes revMyBroadcast
		// fetch the info again.
		return new String[] { BroadcastConstant.ACTION_RELOAD_BUSINESS_DETAILS };
	}

	@Override
	public void revMyBroadcast(String action, Intent intent) {
		super.revMyBroadcast(action, intent);
		if (action.equals(BroadcastConstant.ACTION_RELOAD_BUSINESS_DETAILS)) {
			// Refetches the info directly, skipping the become-business step used at startup.
			requestBusinessInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 7:
			if (data != null) {
				// Reads the chosen category id and name; if data is null the earlier choice stays
				// as it was.
				mSelectSaleSortID = data.getExtras().getInt("KEY_SALE_SORT_ID");
				mSelectSaleSortName = data.getExtras().getString("KEY_SALE_SORT_NAME");
				textview_sale_sort_name.setText(mSelectSaleSortName);
				Log.e(TAG, "UpdateBusinessInfoActivity , mSelectSaleSortID :" + mSelectSaleSortID
						+ " , mSelectSaleSortName : " + mSelectSaleSortName);
			}
			break;
		
		case ACTION_UPLOAD_BUSINESS_IMG_MEDIA:
			// A data Intent means an album pick; no data with RESULT_OK and a stored path means a
			// camera shot, which is uploaded from that path under the camera tag.
			if (data != null) {
				uploadPhotoFromMedia(data, "merchant", ACTION_UPLOAD_BUSINESS_IMG_MEDIA);
			} else {
				if (resultCode == RESULT_OK && !TextUtils.isEmpty(mCurrentSelectPicPath)) {
					uploadBusinessImg(mCurrentSelectPicPath, "merchant", ACTION_UPLOAD_BUSINESS_IMG_CAMERA);
				}
			}
			break;

		// Camera shots come back under the media request codes, so this branch only logs.
		case ACTION_UPLOAD_BUSINESS_LOGO_CAMERA:
			if (DEBUG) {
				Log.e(TAG, "UpdateBusinessInfoActivity , mCurrentSelectPicPath : " + mCurrentSelectPicPath);
			}
			break;

		case ACTION_UPLOAD_BUSINESS_LOGO_MEDIA:
			if (data != null) {
				uploadPhotoFromMedia(data, "merchantlogo", ACTION_UPLOAD_BUSINESS_LOGO_MEDIA);
			} else {
				if (resultCode == RESULT_OK && !TextUtils.isEmpty(mCurrentSelectPicPath)) {
					uploadBusinessImg(mCurrentSelectPicPath, "merchantlogo", ACTION_UPLOAD_BUSINESS_LOGO_CAMERA);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Resolves the picked content URI to a file path and uploads only if the path is non-empty and
	 * the file exists; otherwise nothing happens and no message is shown.
	 */
	private void uploadPhotoFromMedia(Intent data,String uploadType,int tag) {
		Uri originalUri = data.getData();
		final String img_url = AdvancedImageUtils.getAbsolutePathFromAblum(UpdateBusinessInfoActivity.this, originalUri);
		Log.e(TAG, "UpdateBusinessInfoActivity ,  uploadPhotoFromMedia img_url : " + img_url);
		if (!TextUtils.isEmpty(img_url)) {
			File file = new File(img_url);
			if (file.exists()) {
				uploadBusinessImg(img_url, uploadType, tag);
			}
		}
	}
	
	
	/**
	 * Compresses the image into the cache folder as TEMP_COMPRESS.JPG with the limits 1024000, 480
	 * and 800, then uploads that copy with type merchant or merchantlogo; each upload overwrites
	 * the same temporary file.
	 */
	private void uploadBusinessImg(String path, String type, int tag) {
		try {
			File file = new File(AppCacheConfig.IMG_COMPRESS_CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			Map<String, Object> mUniversalParams = new HashMap<String, Object>();
			mUniversalParams.put("type", type);
			uploadFile(AdvancedImageUtils.cycleCompressImgFile(path, AppCacheConfig.IMG_COMPRESS_CACHE_PATH,
					"TEMP_COMPRESS.JPG", 1024000, 480, 800), URLConstant.URL_UPLOAD_IMG, mUniversalParams, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartRequest(int tag, Object request) {
		super.onStartRequest(tag, request);
		switch (tag) {
		case REQUEST_GET_BUSINESS_INFO:
			// Only the info fetch passes true to showProgress; the save and update requests pass
			// false.
			showProgress("正在获取商铺信息...", true);
			break;
		case REQUEST_UPDATE_BUSINESS_INFO:
			showProgress("正在更新店铺信息...", false);
			break;

		case REQUEST_SAVE_BUSINESS_LOGO:
			showProgress("正在更新商铺LOGO...", false);
			break;

		case REQUEST_SAVE_BUSINESS_IMG:
			showProgress("正在更新更新店铺展示图片...", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {

		Log.e(TAG, "UpdateBusinessInfoActivity , result : " + result);
		super.onSuccess(statusCode, tag, result, extra);
		// Every successful reply is handled in doWorkForResult by its tag.
		doWorkForResult(statusCode, tag, result, extra);
	}

	@Override
	public void onFailed(int statusCode, int tag, String message, Object extra) {
		super.onFailed(statusCode, tag, message, extra);
		switch (tag) {
		// A failed become-business call is only logged, so the info fetch never starts and the
		// form stays empty.
		case REQUEST_BECOME_BUSINESS:
			Log.e(TAG, "UpdateBusinessInfoActivity , errorMessage :　" + message + " , resultCode : " + statusCode
					+ " , extra :" + extra);
			break;
		case REQUEST_GET_BUSINESS_INFO:
			dimissProgressDialog();
			showToast("获取商铺信息失败");
			break;

		case REQUEST_UPDATE_BUSINESS_INFO:
			// A failed update closes the progress dialog without a toast.
			dimissProgressDialog();
			break;

		case REQUEST_SAVE_BUSINESS_LOGO:
			dimissProgressDialog();
			showToast("更新商铺LOGO失败，请重试");
			break;

		case REQUEST_SAVE_BUSINESS_IMG:
			dimissProgressDialog();
			showToast("更新店铺展示图片失败，请重试");
			break;

		default:
			break;
		}
	}

	private void doWorkForResult(int statusCode, int tag, String result, Object extra) {

		switch (tag) {
		case REQUEST_BECOME_BUSINESS:
			// The fetch starts only after the become-business call succeeds, whatever its reply
			// body holds.
			requestBusinessInfo();
			break;
		case REQUEST_GET_BUSINESS_INFO:
			dimissProgressDialog();
			initBusinessInfo(result);
			break;

		case REQUEST_UPDATE_BUSINESS_INFO:
			dimissProgressDialog();

			try {
				JSONObject json = new JSONObject(result);
				// The status field must be the string "true"; a missing field or bad JSON throws
				// and is only printed, so no toast appears for this save.
				if (json.getString("status").equals("true")) {
					showToast("保存成功");
					sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_BUSINESS_INFO);
					finish();

				} else {
					showToast("保存失败，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case REQUEST_SAVE_BUSINESS_LOGO:
			dimissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				// For logo and image saves a parse error also ends in a retry toast, unlike the
				// profile update branch.
				if (json.getString("status").equals("true")) {
					showToast("店铺LOGO更新成功");

				} else {
					showToast("店铺LOGO更新失败");
				}
			} catch (Exception e) {
				showToast("店铺LOGO更新失败 ， 请重试");
			}
			break;

		case REQUEST_SAVE_BUSINESS_IMG:
			dimissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("true")) {
					showToast("店铺展示图片更新成功");

				} else {
					showToast("店铺展示图片更新失败");
				}
			} catch (Exception e) {
				showToast("店铺展示图片更新失败 ， 请重试");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * On status "true" the lists and gallery are cleared and the add tile is put back first, so
	 * server thumbnails follow it with ids 0 to n-1.
	 */
	private void initBusinessInfo(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getString("status").equals("true")) {
				mImgSrcList.clear();
				mImgIdList.clear();
				mScrollImageGallery.clearAll();
				mScrollImageGallery.addTabItem("drawable://" + R.drawable.icon_add_shop_logo, ACTION_ITEM_ADD);
				mScrollImageGallery.makeUiRefresh();

				// A missing key throws JSONException and ends in the retry toast, leaving any
				// fields already set as they are and the gallery holding only the add tile.
				json = json.getJSONObject("data");
				mBusinessAddressJSON = json.getJSONArray("merchantAddresses").toString();
				edittext_business_name.setText(json.getString("title"));
				textview_select_week.setText(json.getString("businesstime1"));
				textview_on_business_time_diff.setText(json.getString("businesstime2"));
				edittex_business_describe.setText(json.getString("descrition"));
				// The logo box switches to its fixed size before the server logo loads into it.
				setBusinessLogoDimension();
				GlobalImageFunction.loadGoodsImg(img_business_logo, json.getString("logo"));
				JSONArray jArr = json.getJSONArray("merchantthumbs");
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jObj = jArr.getJSONObject(i);
					mImgSrcList.add(jObj.getString("thumb"));
					mImgIdList.add(jObj.getString("id"));
					mScrollImageGallery.addTabItem(jObj.getString("thumb"), i);

				}
				mScrollImageGallery.makeUiRefresh();
				// Scrolls to the last item; with three thumbnails after the add tile and a count
				// of 4, it goes to position 3.
				mScrollImageGallery.scrollToPosition(mScrollImageGallery.getCount() - 1);

			} else {
				showToast("获取店铺信息失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取店铺信息失败,请重试");
		}
	}

	/** 更新店铺展示图片 **/
	private void updateBusinessImg(String url) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		JSONObject json = new JSONObject();
		try {
			json.put("thumb", url);
			json.put("order", "1");
			json.put("merchantid", "");
			params.addParamPair("data", json);
			httpPost(REQUEST_SAVE_BUSINESS_IMG, URLConstant.URL_SAVE_BUSINESS_IMG, params, null);
		} catch (Exception e) {

		}
	}

	/** 更新店铺logo **/
	private void updateBusinessLogo(String url) {
		Log.e(TAG, "UpdateBusinessInfoActivity , url : " + url);
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		JSONObject json = new JSONObject();
		try {
			json.put("logo", url);
			params.addParamPair("data", json);
			httpPost(REQUEST_SAVE_BUSINESS_LOGO, URLConstant.URL_SAVE_BUSINESS_LOGO, params, null);
		} catch (Exception e) {

		}
	}

	/**
	 * Uploads the file under the form field Imageser[filename] and passes the local path as the
	 * first extra, so the callbacks can reach it as extra[0]; the tag picks the branch in the
	 * listener.
	 */
	private void uploadFile(String filePath, String uploadImgUrl, Map<String, Object> mUniversalParams, int tag)
			throws Exception {
		SmartExUploadFile mUploadFile = new SmartExUploadFile();
		mUploadFile.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {

			@Override
			public void onUploadFileError(int resultCode, String filePath, String errorMessage, int tag,
					Object... extra) {
				dimissProgressDialog();
				// Result code -1 gives the missing-image toast; any other code gives the generic
				// upload failure.
				if (resultCode == -1) {
					showToast("图片不存在");
				} else {
					showToast("图片上传失败");
				}
				Log.e(TAG, "UpdateBusinessInfoActivity , onUploadFileError ..........：" + errorMessage);
				switch (tag) {

				// A failed logo upload puts back the placeholder and its natural size.
				case ACTION_UPLOAD_BUSINESS_LOGO_CAMERA:
					setBusinessLogoDefaultDimension();
					break;
				case ACTION_UPLOAD_BUSINESS_LOGO_MEDIA:
					setBusinessLogoDefaultDimension();
					break;
				default:
					break;
				}
			}

			@Override
			public void onUploadFileCompleted(int resultCode, String filePath, int tag, String result,
					Object... extra) {
				Log.e(TAG, "UpdateBusinessInfoActivity ,result onUploadFileCompleted , : " + result);
				showToast("上传完成");
				dimissProgressDialog();
				switch (tag) {
				case ACTION_UPLOAD_BUSINESS_LOGO_CAMERA:
				case ACTION_UPLOAD_BUSINESS_LOGO_MEDIA:
					setBusinessLogoDimension();
					try {
						JSONObject json = new JSONObject(result);
						// 更新LOGO
						updateBusinessLogo(json.getString("filename"));
						FileInputStream fin = new FileInputStream(new File(extra[0].toString()));
						img_business_logo.setImageBitmap(BitmapFactory.decodeStream(fin));
						// Other screens are asked to reload user info after the logo changes.
						sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
						fin.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case ACTION_UPLOAD_BUSINESS_IMG_CAMERA:
				case ACTION_UPLOAD_BUSINESS_IMG_MEDIA:
					try {
						Log.e(TAG, "UpdateBusinessInfoActivity , result : " + result);
						JSONObject json = new JSONObject(result);
						// Saves the returned filename as a display image and adds it to the
						// gallery at once with item id 0.
						updateBusinessImg(json.getString("filename"));
						mScrollImageGallery.addTabItem(json.getString("filename"), 0);
						mScrollImageGallery.makeUiRefresh();
						mScrollImageGallery.scrollToPosition(mScrollImageGallery.getCount() - 1);
						// Reruns the become-business then fetch chain, so the gallery is rebuilt
						// from the server's list.
						requestBecomeBusiness();
					} catch (Exception e) {

					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onStartUploadFile(String filePath, int tag, Object... extra) {
				Log.e(TAG, "UpdateBusinessInfoActivity , onStartUploadFile ..........");
				showProgress("图片上传中...", false);
			}

			@Override
			public void onUploadProgress(long bytesWritten, long totalSize, int tag, Object... extra) {
				Log.e(TAG, "UpdateBusinessInfoActivity ,  bytesWritten : " + bytesWritten + " ,totalSize : "
						+ totalSize + " , progress : " + bytesWritten * 1.0 / totalSize);
				// Shows the share sent as a whole percent, for example 512000 of 1024000 bytes
				// gives 50; a totalSize of 0 makes the double division NaN or infinity, which the
				// int cast turns into 0 or Integer.MAX_VALUE.
				showProgress("上传图像中(" + (int) (bytesWritten * 1.0 / totalSize * 100) + "%)", false);
			}

		});
		mUploadFile.uploadFile(uploadImgUrl, mUniversalParams, "Imageser[filename]", filePath, tag, filePath);

	}
}
