/*
 * Lets a merchant photograph identity and business documents, upload each photo, and then record
 * the uploaded file name with the server. A tap maps a layout to a request code, and takePhoto
 * starts the camera with a timestamped output file whose path it keeps in mCurrentSelectPicPath.
 * onActivityResult turns the same code into a field name and hands the path to uploadBusinessImg,
 * which compresses the photo and uploads it through SmartExUploadFile, with the code as tag. When
 * an upload completes, the returned filename is shown in the matching ImageView and posted through
 * updateImgToService, whose reply arrives in onSuccess or onFailed under
 * REQUEST_UPDATE_VERIFT_IMAGE. The path is a single field, so each takePhoto call replaces the one
 * before.
 */
package com.raldazo.insurance.activity.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.net.SmartExUploadFile;
import com.raldazo.insurance.utils.AdvancedImageUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartScreenTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyBusinessShopActivity extends UniversalTitleActivity {
	private final boolean DEBUG = false;
	private final String TAG = VerifyBusinessShopActivity.class.getSimpleName();

	/**
	 * Path the camera was last told to write to; empty until the first takePhoto, and read back in
	 * onActivityResult.
	 */
	private String mCurrentSelectPicPath = "";

	/**
	 * Request codes go to startActivityForResult, come back in onActivityResult, and then ride
	 * along as the upload tag, so the completion callback knows which ImageView and server field
	 * to fill.
	 */
	private final int CODE_INDENTIFY_POSITIVE = 0;
	private final int CODE_INDENTIFY_NEGATIVE = 1;

	private final int CODE_IDENTIFY_PERSON = 2;
	private final int CODE_IDENTIFY_BUSINESS_BRACH_POSITIVE = 3;
	private final int CODE_IDENTIFY_BUSINESS_ORGNIZED = 4;

	/**
	 * Tag for the httpPost in updateImgToService, matched in onStartRequest, onSuccess and
	 * onFailed; it shares the value 0 with CODE_INDENTIFY_POSITIVE, but the two travel through
	 * separate callbacks.
	 */
	private final int REQUEST_UPDATE_VERIFT_IMAGE = 0;

	private ImageView imgview_identify_orgnization = null;
	private ImageView imgview_identify_business = null;
	private ImageView imgview_identify_positive = null;
	private ImageView imgview_identify_negative = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verify_business_shop);
		super.onCreate(savedInstanceState);
		initUI();
		configUI();
	}

	private void initUI() {
		imgview_identify_orgnization = (ImageView) findViewById(R.id.imgview_identify_orgnization);
		imgview_identify_business = (ImageView) findViewById(R.id.imgview_identify_business);
		imgview_identify_positive = (ImageView) findViewById(R.id.imgview_identify_positive);
		imgview_identify_negative = (ImageView) findViewById(R.id.imgview_identify_negative);
	}

	private void configUI() {
		// Clicks on these ids arrive in onClickMyView, which turns each one into a request code.
		setViewOnClickListener(new int[] { R.id.layout_identify,
				R.id.layout_identify_nagetive, R.id.button_all_people_identify,
				R.id.layout_business_brancn_positive,
				R.id.layout_business_brancn_positive,
				R.id.layout_business_negative });
		// Four images share one row after 40dp of total margin; e.g. a 1080px-wide screen at
		// density 3 gives 40dp = 120px, so each width is (1080 - 120) >> 2 = 240 and each height
		// is 240 / 1.5798612 ≈ 151 after truncation.
		int marginSumValue = DensityUtil.dip2px(this, 40);
		int perImageWidth = (SmartScreenTool.getScreenWidth(this)
				- marginSumValue) >> 2;
		int perImageHeight = (int) (perImageWidth / 1.5798612f);
		// A single LayoutParams object is set on all four ImageViews, so they all take this one
		// size.
		ViewGroup.LayoutParams params = imgview_identify_orgnization.getLayoutParams();
		params.height = perImageHeight;
		params.width = perImageWidth;
		imgview_identify_orgnization.setLayoutParams(params);
		imgview_identify_business.setLayoutParams(params);
		imgview_identify_positive.setLayoutParams(params);
		imgview_identify_negative.setLayoutParams(params);
	}

	@Override
	public void onInitRightView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		tv_title.setText(getResources().getString(
				R.string.activity_business_verify));
	}

	@Override
	public void onClickLeftView(View view) {
		finish();
	}

	@Override
	public void onFillLeft() {
		finish();
	}

	@Override
	public void onClickMyView(View view, int id) {
		super.onClickMyView(view, id);

		switch (id) {

		case R.id.layout_identify:
			takePhoto(CODE_INDENTIFY_POSITIVE);
			break;
		case R.id.layout_identify_nagetive:
			takePhoto(CODE_INDENTIFY_NEGATIVE);
			break;
		case R.id.button_all_people_identify:
			takePhoto(CODE_IDENTIFY_PERSON);
			break;
		case R.id.layout_business_brancn_positive:
			takePhoto(CODE_IDENTIFY_BUSINESS_BRACH_POSITIVE);
			break;
		case R.id.layout_business_negative:
			takePhoto(CODE_IDENTIFY_BUSINESS_ORGNIZED);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The path is set by takePhoto before the camera starts, so it is non-empty once any photo
		// was attempted; a cancelled capture that leaves no file is skipped by the exists check in
		// uploadBusinessImg.
		if (!TextUtils.isEmpty(mCurrentSelectPicPath)) {
			switch (requestCode) {
			case CODE_INDENTIFY_POSITIVE:
				uploadBusinessImg(mCurrentSelectPicPath, "idcardpositive",
						CODE_INDENTIFY_POSITIVE);
				break;
			case CODE_INDENTIFY_NEGATIVE:
				uploadBusinessImg(mCurrentSelectPicPath, "idcardreverse",
						CODE_INDENTIFY_NEGATIVE);
				break;

			case CODE_IDENTIFY_BUSINESS_BRACH_POSITIVE:
				uploadBusinessImg(mCurrentSelectPicPath, "busilicense",
						CODE_IDENTIFY_BUSINESS_BRACH_POSITIVE);
				break;
			case CODE_IDENTIFY_BUSINESS_ORGNIZED:
				uploadBusinessImg(mCurrentSelectPicPath, "organization",
						CODE_IDENTIFY_BUSINESS_ORGNIZED);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the target path in a field because the camera is given EXTRA_OUTPUT, and
	 * onActivityResult reads the path back from that field. requestCode comes back to
	 * onActivityResult unchanged.
	 */
	private void takePhoto(int requestCode) {
		// 打开拍照程序
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The capture directory is created when missing so the camera can write into it.
		File mPhoneFile = new File(AppCacheConfig.CAMERA_PHOTO_SAVE_PATH);
		if (!mPhoneFile.exists()) {
			mPhoneFile.mkdirs();
		}

		// The millisecond timestamp is appended with no separator, so CAMERA_PHOTO_SAVE_PATH has
		// to end in one for the file to land inside that directory.
		mCurrentSelectPicPath = AppCacheConfig.CAMERA_PHOTO_SAVE_PATH
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";
		File file = new File(mCurrentSelectPicPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Posts {imgType: imgUrl, merchantid: businessId} as the one "data" pair; if building the JSON
	 * throws, the exception is dropped and no request is sent.
	 */
	private void updateImgToService(String imgType, String imgUrl,
			String businessId) {
		try {
			JSONObject params = new JSONObject();
			params.put(imgType, imgUrl);
			params.put("merchantid", businessId);

			ExDefaultHttpParams postParams = new ExDefaultHttpParams();
			postParams.addParamPair("data", params);
			httpPost(REQUEST_UPDATE_VERIFT_IMAGE,
					URLConstant.URL_UPDATE_BUSINESS_VERIFY_IMG, postParams, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Only an existing file is uploaded; type goes as the "type" form value and tag is the request
	 * code passed on to the upload callbacks.
	 */
	private void uploadBusinessImg(String path, String type, final int tag) {
		try {
			File file = new File(path);
			if (file.exists()) {
				Map<String, Object> mUniversalParams = new HashMap<String, Object>();
				mUniversalParams.put("type", type);

				// The upload sends a compressed copy written under IMG_COMPRESS_CACHE_PATH with
				// the fixed name TEMP_COMPRESS.JPG, not the camera file; a throw from compression
				// or upload ends in the catch below.
				uploadFile(
						AdvancedImageUtils.cycleCompressImgFile(path,
								AppCacheConfig.IMG_COMPRESS_CACHE_PATH,
								"TEMP_COMPRESS.JPG",
								2048000,
								480,
								800), URLConstant.URL_UPLOAD_IMG,
						mUniversalParams, tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is registered before the upload starts, so the start, progress, error and
	 * completion callbacks reach this activity; the file goes in the form field
	 * Imageser[filename].
	 */
	private void uploadFile(String path, String url,
			Map<String, Object> mUniversalParams, final int tag)
			throws Exception {
		SmartExUploadFile mUploadFile = new SmartExUploadFile();
		mUploadFile
				.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {

					@Override
					public void onUploadFileError(int statusCode, String srcPath,
							String errMsg, int tag, Object... extras) {
						// Status -1 gets the "image does not exist" message; any other status gets
						// the generic failure message.
						if (statusCode == -1) {
							showToast("图片不存在");
						} else {
							showToast("图片上传失败");
						}
						dimissProgressDialog();
					}

					@Override
					public void onUploadFileCompleted(int statusCode,
							String srcPath, int tag, String result,
							Object... extras) {
						showToast("上传完成");

						dimissProgressDialog();
						// The user-info reload broadcast goes out on every completion, before the
						// reply is parsed.
						sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
						String filename = "";

						// A reply that is not JSON or has no "filename" leaves filename empty,
						// which leads to the retry toast.
						try {
							JSONObject object = new JSONObject(result);
							filename = object.getString("filename");
						} catch (Exception e) {
						}
						if (TextUtils.isEmpty(filename)) {
							showToast("图片上传失败，请重试");
						} else {
							// This tag is the callback's own parameter, which shadows
							// uploadFile's; each case shows the filename in its ImageView and
							// posts it under the same field name used as the upload type.
							switch (tag) {
							case CODE_INDENTIFY_NEGATIVE:
								updateImgToService("idcardreverse", filename, "");
								GlobalImageFunction.loalLocalImg(imgview_identify_negative,
										filename);
								break;
							case CODE_INDENTIFY_POSITIVE:
								GlobalImageFunction.loalLocalImg(imgview_identify_positive,
										filename);
								updateImgToService("idcardpositive", filename, "");
								break;
							case CODE_IDENTIFY_BUSINESS_BRACH_POSITIVE:
								GlobalImageFunction.loalLocalImg(imgview_identify_business,
										filename);
								updateImgToService("busilicense", filename, "");
								break;
							case CODE_IDENTIFY_BUSINESS_ORGNIZED:
								updateImgToService("organization", filename, "");
								GlobalImageFunction.loalLocalImg(
										imgview_identify_orgnization, filename);
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void onStartUploadFile(String srcPath, int tag,
							Object... extras) {
						showProgress("图片上传中...", false);
					}

					@Override
					public void onUploadProgress(long writtenByte, long totalSize,
							int tag, Object... extras) {
						// Truncated percentage; e.g. 512000 of 2048000 bytes gives 0.25 * 100 =
						// 25.
						int precent = (int) (writtenByte * 1.0 / totalSize * 100);
						showProgress("上传图像中(" + precent + "%)", false);
					}
				});
		mUploadFile.uploadFile(url, mUniversalParams, "Imageser[filename]",
				path, tag);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {
		super.onStartRequest(tag, extra);

		switch (tag) {
		case REQUEST_UPDATE_VERIFT_IMAGE:
			showProgress("正在更新图片配置...", false);
			break;
		}
	}

	@Override
	public void onSuccess(int resultCode, int tag, String result, Object extra) {
		super.onSuccess(resultCode, tag, result, extra);
		switch (tag) {
		case REQUEST_UPDATE_VERIFT_IMAGE:
			dimissProgressDialog();
			try {
				JSONObject object = new JSONObject(result);
				// status is compared as the string "true"; a body with no status key throws, the
				// exception is swallowed, and no toast appears.
				if (object.getString("status").equals("true")) {
					showToast("图片上传完成");
				} else {
					showToast("图片上传更新失败，请重试");
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public void onFailed(int resultCode, int tag, String errorMessage,
			Object extra) {
		super.onFailed(resultCode, tag, errorMessage, extra);
		switch (tag) {
		case REQUEST_UPDATE_VERIFT_IMAGE:
			// The dialog opened in onStartRequest is closed before the failure toast shows.
			dimissProgressDialog();
			showToast("更新图片配置失败，请重新上传图片");
			break;
		}
	};
}
