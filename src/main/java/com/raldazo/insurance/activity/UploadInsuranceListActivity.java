/*
 * Lets the user choose an insurance company, photograph or pick a picture of an existing policy,
 * compress it and upload it with the company name, then shows the returned image as a thumbnail
 * that opens a full-screen viewer. Control runs from the photo button through the select-photo
 * dialog into the PhotoSelectListener callbacks, which launch the camera (request 0) or the
 * gallery (request 1). onActivityResult then hands a file path to uploadBusinessImg, which
 * compresses it and passes it to uploadFile, whose listener drives the progress dialog and handles
 * the result. Three fields carry state between these steps: mCurrentSelectedCompany,
 * mCurrentSelectPicPath and theNetUrl.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.ImageViewerActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.OnQuestionMenuItemClickListener;
import com.raldazo.insurance.net.SmartExUploadFile;
import com.raldazo.insurance.uiconifg.PhotoSelectListener;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.AdvancedImageUtils;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传保单
 */
public class UploadInsuranceListActivity extends UniversalTitleActivity implements PhotoSelectListener {

	private final boolean DEBUG = true;
	private final String TAG = UploadInsuranceListActivity.class.getSimpleName();

	/**
	 * 上传说明
	 */
	@RTFind(ID = R.id.textview_upload_img_instroduce)
	protected TextView textview_upload_img_instroduce = null;

	/**
	 * 保险公司名称
	 */
	@RTFind(ID = R.id.textview_inusrance_name)
	protected TextView textview_inusrance_name = null;

	/**
	 * 提交
	 */
	@RTFind(ID = R.id.button_sumbit, click = true)
	protected Button button_sumbit = null;

	/**
	 * 选择公司布局
	 */
	@RTFind(ID = R.id.layout_select_company, click = true)
	protected View layout_select_company = null;

	/**
	 * 拍照
	 */
	@RTFind(ID = R.id.img_select_photo, click = true)
	protected View img_select_photo = null;

	/**
	 * 已上传的保单图片
	 */
	@RTFind(ID = R.id.img_insurance_post, click = true)
	protected ImageView img_insurance_post = null;

	/**
	 * 服务热线提示
	 */
	@RTFind(ID = R.id.textview_special_for_phone)
	protected TextView textview_special_for_phone = null;

	/**
	 * 服务热线号码
	 */
	@RTFind(ID = R.id.textview_call_phone, click = true)
	protected TextView textview_call_phone = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, and configUI right after it
		// dereferences the @RTFind fields, so those views must be bound by the time super.onCreate
		// returns.
		setContentView(R.layout.activity_upload_inusrance_list);
		super.onCreate(savedInstanceState);
		// Until the user opens the picker, uploads send this first array entry as the "company"
		// form field.
		mCurrentSelectedCompany = getResources().getStringArray(R.array.insurance_company_name)[0];
		configUI();
	}

	/**
	 * 配置UI
	 */
	private void configUI() {

		textview_upload_img_instroduce
				.setText(Html
						.fromHtml("<font color='red'><a color='red'> *    </a></font>根据您上传保单的险种和信息，生成新保单订单，请务必确认上传保单信息的真实性<br/><br/><font color='red'><a color='red'> * </a></font>如购保成功，我们会邮寄新保单至您上传保单的地址<br/>"));

		textview_special_for_phone.setText(Html.fromHtml("<font color='red'><a color='red'> * </a></font>如有疑问请拨打示例服务热线 : "));

		textview_call_phone.setText(Html.fromHtml("<font color='red'><u><a href='#'>400-555-0100</a></u></font>"));
		// The tag holds the plain digits that the call handler in onClickMyView dials, because the
		// visible text is HTML markup rather than a dialable number.
		textview_call_phone.setTag("4005550100");
	}

	@Override
	public void onClickTitle(View v) {
		super.onClickTitle(v);
	}

	/**
	 * 图片上传成功提示
	 */
	private void showTipUploadDialog() {
		// Shown only after the server reports a successful upload; tapping the close image cancels
		// the dialog.
		final SmartAnimationDialog dialog = UIUtils.createUniversalDialog(this,
				R.layout.dialog_tip_of_completed_upload_insurance_img);
		View mContentView = dialog.findViewById(R.id.img_close);
		mContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
		// The size is the full screen minus a margin of getPXValueWith(40) in width and
		// getPXValueWith(100) in height.
		dialog.setWidth(SmartScreenTool.getScreenWidth(this) - getPXValueWith(40));
		dialog.setHeight(SmartScreenTool.getScreenHeight(this) - getPXValueWith(100));
		dialog.show();
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	@Override
	public void onClickLeftView(View v) {
		super.onClickLeftView(v);
		finish();
	}

	@Override
	public void onInitRightView(View v) {
		super.onInitRightView(v);
		// INVISIBLE hides the right title view but keeps its space in the title bar layout, unlike
		// GONE.
		v.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("上传保单");
	}

	@Override
	public void onClickMyView(View v, int id) {
		super.onClickMyView(v, id);
		switch (id) {
		case R.id.layout_select_company:
			// The chosen name updates both the label and the field that uploadFile later sends as
			// "company".
			UIUtils.showQuestionSelectDialog(this, getResources().getStringArray(R.array.insurance_company_name),
					new OnQuestionMenuItemClickListener() {

						@Override
						public void onClickItem(int position, String itemText) {
							mCurrentSelectedCompany = itemText;
							textview_inusrance_name.setText(mCurrentSelectedCompany);
						}
					});
			break;
		case R.id.img_select_photo:
			// The dialog's choices come back through the PhotoSelectListener methods at the end of
			// this class.
			UIUtils.createSelectPhotoDialog(this, this, 0).showAt(Gravity.BOTTOM);
			break;
		case R.id.img_insurance_post:
			// theNetUrl is empty until an upload succeeds, so before that a tap on the thumbnail
			// does nothing.
			if (!TextUtils.isEmpty(theNetUrl)) {
				ArrayList<String> mSrcList = new ArrayList<String>();
				mSrcList.add(theNetUrl);
				Intent intent = new Intent(this, ImageViewerActivity.class);
				intent.putExtra("KEY_VIEW_IMG_SRC", mSrcList);
				ArrayList<String> mImgIDList = new ArrayList<String>();
				mImgIDList.add("0");
				intent.putExtra("KEY_VIEW_IMG_ID", mSrcList);
				// Index 0 selects the only image in the list, and deletion is turned off in the
				// viewer.
				intent.putExtra("KEY_VIEW_IMG_INDEX", 0);
				intent.putExtra("KEY_VIEW_IMG_ENABLED_DELETE", false);
				SmartRunActivity.startActivity(this, intent);
			}
			break;
		case R.id.textview_call_phone:// 呼叫
			// Uses the digits-only tag that configUI stored on this view.
			callTelPhone(textview_call_phone.getTag().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes match those passed to startActivityForResult: 0 for the camera and 1
		// for the gallery.
		switch (requestCode) {
		case 0:
			// The camera writes to the file named in EXTRA_OUTPUT, so the path comes from the
			// field set before launch and not from data. A cancelled capture fails the RESULT_OK
			// check and nothing is uploaded.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(mCurrentSelectPicPath)) {
				uploadBusinessImg(mCurrentSelectPicPath);
			}
			break;
		case 1:

			// The gallery result's Uri is resolved to a filesystem path, and the upload runs only
			// if that file actually exists.
			if (data != null) {
				Uri originalUri = data.getData();
				String img_url = AdvancedImageUtils.getAbsolutePathFromAblum(this, originalUri);
				if (!TextUtils.isEmpty(img_url)) {
					File mCheckRealFile = new File(img_url);
					if (mCheckRealFile.exists()) {
						uploadBusinessImg(img_url);
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 压缩图片并上传
	 * 
	 * @param mSelectImgPath
	 */
	private void uploadBusinessImg(String mSelectImgPath) {
		try {

			// The cache directory is created first because the compressor writes its output into
			// it.
			File file = new File(AppCacheConfig.IMG_COMPRESS_CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The output name is fixed, so each compression overwrites the previous temporary
			// file. An empty return means compression failed.
			String mImgUrl = AdvancedImageUtils.cycleCompressImgFile(mSelectImgPath,
					AppCacheConfig.IMG_COMPRESS_CACHE_PATH, "TEMP_COMPRESS.JPG", 1024 * 1000, 480, 800);
			if (TextUtils.isEmpty(mImgUrl)) {
				showToast("图片上传失败，请重试");
			} else {
				uploadFile(mImgUrl, URLConstant.URL_UPLOAD_IMG, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param localFile
	 *            本地文件地址
	 * @param url
	 *            上传URL
	 * @param tag
	 *            唯一标识
	 * @param extras
	 *            附加参数
	 * @throws Exception
	 */
	public void uploadFile(String localFile, String url, int tag, Object... extras) throws Exception {
		// Each call creates a new uploader. Its listener callbacks below open, update and close
		// the progress dialog.
		SmartExUploadFile mUploadFile = new SmartExUploadFile();
		mUploadFile.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onUploadFileError(int statusCode, String url, String errorMessage, int tag, Object... extras) {
				Log.e(TAG, TAG + " , onUploadFileError .........." + "：" + errorMessage);
				// A status code of -1 is reported to the user as a missing image. Any other error
				// code gets the generic failure message.
				if (statusCode == -1) {
					showToast("图片不存在");
				} else {
					showToast("图片上传失败");
				}
				dimissProgressDialog();
			}

			@Override
			public void onUploadFileCompleted(int statusCode, String url, int tag, String result, Object... extras) {
				Log.e(TAG, TAG + " , onUploadFileCompleted ..........");
				showToast("上传完成");
				dimissProgressDialog();
				Log.e(TAG, TAG + "  , result : " + result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("true")) {
						// The "status" field is compared as a string. On "true", theNetUrl is
						// assigned inline from "filename", which both loads the thumbnail and
						// enables the viewer. JSON errors are only logged.
						GlobalImageFunction.loadUniversalImage(img_insurance_post, theNetUrl = json.getString("filename"), R.drawable.default_img);
						showTipUploadDialog();
					} else {
						showToast("上传失败，请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStartUploadFile(String url, int tag, Object... extras) {
				Log.e(TAG, TAG + " , onStartUploadFile ..........");
				showProgress("图片上传中...", false);
			}

			@Override
			public void onUploadProgress(long bytesWritten, long totalSize, int tag, Object... extras) {
				Log.e(TAG, TAG + " , writtenByte : " + bytesWritten + " , totalSize ：" + totalSize);
				Log.e(TAG, TAG + " ,  bytesWritten : " + bytesWritten + " ,totalSize : " + totalSize + " , progress : " + (bytesWritten * 1.0 / totalSize));
				// The percentage is written / total × 100, truncated to an int. For example, 512
				// of 2048 bytes gives 0.25 × 100 = 25%.
				showProgress("图片上传中(" + ((int) (bytesWritten * 1.0 / totalSize * 100)) + "%)", false);
			}
		});
		Map<String, Object> mUniversalParams = new HashMap<String, Object>();
		// Along with the file part "Imageser[filename]", the request carries the selected company
		// and a fixed type value.
		mUniversalParams.put("company", mCurrentSelectedCompany);
		mUniversalParams.put("type", "pastpolicy");
		Log.e(TAG, TAG + " , path : " + localFile);
		mUploadFile.uploadFile(url, mUniversalParams, "Imageser[filename]", localFile, tag, extras);
	}

	/**
	 * 当前选择的公司
	 */
	private String mCurrentSelectedCompany = "";

	/**
	 * 网络地址
	 */
	private String theNetUrl = "";

	@Override
	public void onSelectPhotoByCamera(Dialog dialog, int tag) {
		dialog.cancel();
		// Each picker first closes the selection dialog, then stops with a toast if the storage
		// check fails.
		if (!checkedExternalAndSpace()) {
			showToast("内容存储空间不足，无法操作");
			return;
		}
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用相机
		File cameraDir = new File(AppCacheConfig.CAMERA_PHOTO_SAVE_PATH);
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		// A millisecond timestamp gives each capture its own file name. The path is kept in a
		// field so onActivityResult knows which file to upload.
		mCurrentSelectPicPath = AppCacheConfig.CAMERA_PHOTO_SAVE_PATH + String.valueOf(System.currentTimeMillis()) + ".jpg";
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentSelectPicPath)));
		startActivityForResult(takePhotoIntent, 0);
	}

	private String mCurrentSelectPicPath = "";

	@Override
	public void onSelectPhotoFromAlbum(Dialog dialog, int tag) {
		dialog.cancel();
		if (!checkedExternalAndSpace()) {
			showToast("内容存储空间不足，无法操作");
			return;
		}
		Intent intent = null;
		// Below API 19 a generic GET_CONTENT picker filtered to images is used; from API 19 on,
		// ACTION_PICK on external images is used. Both results go through
		// getAbsolutePathFromAblum.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1);
	}

	@Override
	public void onSelectCancel(Dialog dialog, int tag) {
		// Cancelling only closes the dialog; no state changes.
		dialog.cancel();
	}
}
