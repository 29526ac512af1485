/*
 * Collects a new goods or service listing from a form, uploads its pictures one at a time, and
 * posts the whole listing as one JSON request. Tapping the gallery's add tile opens a photo
 * dialog. The camera or album choice comes back through onActivityResult under request code 0 or
 * 1. Each picture is compressed and uploaded, and the filename from each upload response is kept
 * in mCompletedUploadList and shown in the gallery. City and category come back from two picker
 * screens under codes 5 and 7 and fill cityID, provinceID and mSelectSaleSortID. The submit button
 * checks the form in a fixed order before sending, and a success reply broadcasts a refresh and
 * closes the screen.
 */
package com.raldazo.insurance.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.AddressActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.commonui.ScrollImageGallery;
import com.raldazo.insurance.commonui.ScrollTabModel;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.net.SmartExUploadFile;
import com.raldazo.insurance.uiconifg.PhotoSelectListener;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.AdvancedImageUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGoodAndServiceActivity extends UniversalTitleActivity implements PhotoSelectListener{

	private final boolean DEBUG=true;
	private final String TAG="AddGoodAndServiceActivity";
	
	private TextView textview_sale_sort_name=null;
	
	private TextView textview_city_area=null;
	
	// 分类ID
	private int mSelectSaleSortID=-1;
	/**
	 * Only displayed in textview_sale_sort_name; the submitted JSON carries just
	 * mSelectSaleSortID.
	 */
	private String mSelectSaleSortName="";
	/**
	 * Sent as the "type" parameter with every picture upload; nothing in this class changes it.
	 */
	private String imgType="goods";
	
	private EditText edittext_sale_name=null;
	private EditText edittext_sale_advertise=null;
	private EditText edittext_sale_price=null;
	private EditText edittext_sale_amount=null;
	private EditText edittext_sale_describe=null;
	
	/**
	 * Task code for the listing POST; onStartRequest, onSuccess and onFailed switch on it to pick
	 * out this request.
	 */
	private final int REQUEST_ADD_GOOD_SERVICE=0;
	
	private ScrollImageGallery mScrollImageGallery=null;
	
	// 已完成的商品图片列表
	private ArrayList<String> mCompletedUploadList=new ArrayList<String>();
		
	/**
	 * Item ID of the gallery's add tile. Uploaded pictures are added with ID 0, so the click
	 * switch reacts only to this tile.
	 */
	private final int ACTION_ITEM_ADD=-1;
	
	// 商品图片上传
	private final int ACTION_UPLOAD_BUSINESS_IMG_MEDIA=0;
	
	/**
	 * Both stay empty until the city picker returns under request code 5, and submit refuses an
	 * empty cityID.
	 */
	private String cityID="";
	private String provinceID="";
	
	/**
	 * Output path of the camera shot in progress. It is set in onSelectPhotoByCamera before the
	 * camera starts and read back when request code 0 returns, so it must keep its value until
	 * then.
	 */
	private String mCurrentSelectPicPath="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_add_good_and_service);
		
		super.onCreate(savedInstanceState);
		
		initUI();
		configUI();
	}

	private void initUI()
	{
		textview_sale_sort_name=(TextView)findViewById(R.id.textview_sale_sort_name);
		
		textview_city_area=(TextView)findViewById(R.id.textview_city_area);
		
		edittext_sale_name=(EditText)findViewById(R.id.edittext_sale_name);
		edittext_sale_advertise=(EditText)findViewById(R.id.edittext_sale_advertise);
		edittext_sale_price=(EditText)findViewById(R.id.edittext_sale_price);
		edittext_sale_amount=(EditText)findViewById(R.id.edittext_sale_amount);
		edittext_sale_describe=(EditText)findViewById(R.id.edittext_sale_describe);
		
		mScrollImageGallery=(ScrollImageGallery) findViewById(R.id.scroll_gallery);
		
	}

	/**
	 * Registers clicks for the two picker rows and the submit button, then sizes the gallery in dp
	 * converted to pixels and adds the add tile.
	 */
	private void configUI()
	{
		int[] viewIDs=
		{
			R.id.layout_select_sale_sort,
			R.id.layout_select_city,
			R.id.button_add_good_and_service
		};
		setViewOnClickListener(viewIDs);
		
		// 配置ScrollImageGallery
		mScrollImageGallery.setTabHeight(DensityUtil.dip2px(this, 60));
		mScrollImageGallery.setTabWidth(DensityUtil.dip2px(this, 70));
		mScrollImageGallery.setTabOrientation(ScrollTabModel.ORIENTATION.HORIZONTAL);
		mScrollImageGallery.setItemHorizontalSpacing(DensityUtil.dip2px(this, 5));
		mScrollImageGallery.setOnGalleryItemClickListener(new ScrollImageGallery.OnGalleryItemClickListener()
		{
			@Override
			public void onSelectedItem(int position, int itemID, int pendingOffset, SmartAttribute item)
			{
				if(DEBUG)
					Log.e(TAG, TAG+" , position : "+position+" , itemID : "+itemID);
				switch (itemID)
				{
				// 添加按钮
				case ACTION_ITEM_ADD:
					// When the count is not below 10 a toast is shown instead of the photo dialog.
					if(mScrollImageGallery.getCount()<10)
					{
						// Cleared so that a request code 0 result can only upload a path set by
						// the camera call that follows.
						mCurrentSelectPicPath="";
						// The dialog's choices come back to this activity through its
						// PhotoSelectListener methods.
						UIUtils.createSelectPhotoDialog(AddGoodAndServiceActivity.this, AddGoodAndServiceActivity.this, 0).showAt(Gravity.BOTTOM);
					}
					else
					{
						showToast("\u6700\u591a\u53ea\u80fd\u4e0a\u4f2010\u5f20\u56fe\u7247");
					}
					break;
				}
			}
		});
		
		// 添加按钮项
		mScrollImageGallery.addTabItem("drawable://"+R.drawable.icon_add_shop_logo, ACTION_ITEM_ADD);
		// The same add-then-refresh pair is used after each finished upload.
		mScrollImageGallery.makeUiRefresh();
		
	}
	
	/**
	 * 初始化右边按钮
	 */
	@Override
	public void onInitRightView(View rightView)
	{
		// INVISIBLE hides the right view but keeps its space in the title bar.
		rightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化标题
	 */
	@Override
	public void onInitTitltView(TextView titleView)
	{
		titleView.setText(getString(R.string.activity_add_good_service));
	}
	
	@Override
	public void onFillLeft()
	{
		finish();
	}
	
	@Override
	public void onClickLeftView(View leftView) {
		finish();
	} 
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClickMyView(View v, int vId) 
	{
		super.onClickMyView(v, vId);
		
		switch (vId)
		{
		case R.id.layout_select_city:
			// Request code 5 is matched in onActivityResult to read the chosen province and city.
			SmartRunActivity.startActivityForResult(this, new Intent(this, AddressActivity.class), 5);
			break;
		// 选择商品分类
		case R.id.layout_select_sale_sort:
			Intent i = new Intent(this, SelectSaleSortActivity.class);
			// Request code 7 is matched in onActivityResult to read the chosen category ID and
			// name.
			SmartRunActivity.startActivityForResult(this, i, 7);
			break;
		case R.id.button_add_good_and_service:
			sumbitAddGoodAndService();
			break;
		}
	}
	
	/**
	 * Checks the fields in order and stops at the first failure with a toast. Only the city check
	 * also shakes its view, and a category ID still at -1 blocks submission.
	 */
	private void sumbitAddGoodAndService()
	{
		if(!isNotEmpty(edittext_sale_name.getText().toString(), ""))
		{
			showToast("\u8bf7\u586b\u5199\u5546\u54c1\u540d\u79f0");
		}
		else if(!isNotEmpty(edittext_sale_advertise.getText().toString(), ""))
		{
			showToast("\u8bf7\u586b\u5199\u5546\u54c1\u5e7f\u544a\u8bcd");
		}
		else if(!isNotEmpty(edittext_sale_price.getText().toString(), ""))
		{
			showToast("\u8bf7\u586b\u5199\u5546\u54c1\u4ef7\u683c");
		}
		else if(!isNotEmpty(edittext_sale_amount.getText().toString(), ""))
		{
			showToast("\u8bf7\u586b\u5199\u5546\u54c1\u5e93\u5b58");
		}
		else if(!isNotEmpty(edittext_sale_describe.getText().toString(), ""))
		{
			showToast("\u8bf7\u586b\u5199\u5546\u54c1\u63cf\u8ff0");
		}
		else if(mSelectSaleSortID==-1)
		{
			showToast("\u8bf7\u9009\u62e9\u5546\u54c1\u5206\u7c7b");
		}
		else if(TextUtils.isEmpty(cityID))
		{
			showToast("\u8bf7\u9009\u62e9\u6240\u5728\u57ce\u5e02");
			shakeView(textview_city_area);
		}
		else
		{
			// The whole listing goes out as one JSON object under the single "data" parameter,
			// with the text fields trimmed.
			ExDefaultHttpParams params=new ExDefaultHttpParams();
			try{
				JSONObject json=new JSONObject();
				json.put("category", mSelectSaleSortID);
				json.put("jd_price", edittext_sale_price.getText().toString().trim());
				json.put("stock_num", edittext_sale_amount.getText().toString().trim());
				json.put("title", edittext_sale_name.getText().toString().trim());
				json.put("ad_content", edittext_sale_advertise.getText().toString().trim());
				JSONArray arr=new JSONArray();
				// 封装图片
				for(String item:mCompletedUploadList)
				{
					JSONObject jObj=new JSONObject();
					jObj.put("pic", item);
					// Each uploaded filename becomes one image entry in upload order, and every
					// entry gets the same order value "1".
					jObj.put("order", "1");
					arr.put(jObj);
				}
				json.put("images", arr);
				// An empty goodsid is sent with every request from this screen.
				json.put("goodsid", "");
				json.put("province", provinceID);
				json.put("city", cityID);
				json.put("description", edittext_sale_describe.getText().toString().trim());
				params.addParamPair("data",json);
				
				if(DEBUG)
					Log.e(TAG, TAG+" ,  params : "+params.toString());
			}catch (Exception e) 
			{
			}
			
			// The reply arrives in onSuccess or onFailed under REQUEST_ADD_GOOD_SERVICE, and
			// onStartRequest shows the progress dialog for it.
			httpPost(REQUEST_ADD_GOOD_SERVICE, URLConstant.URL_ADD_BUSINESS_SERVICE, params, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		
		switch (requestCode)
		{
			// 拍照获得图片
			case 0:
				// The camera result carries no data. The image is read from the path chosen before
				// launch, and only on RESULT_OK.
				if(resultCode == RESULT_OK && !TextUtils.isEmpty(mCurrentSelectPicPath))
				{
					uploadBusinessImg(mCurrentSelectPicPath, imgType);
				}
				break;
			case 1:
				// 从相册选取图片获取
				if(data!=null)
				{
					// The returned content URI is resolved to a file path, and the upload happens
					// only if that file exists. The resultCode is not checked here; only a null
					// intent skips the branch.
					Uri originalUri = data.getData();
					String img_url = AdvancedImageUtils.getAbsolutePathFromAblum(this, originalUri);
					if (!TextUtils.isEmpty(img_url) && new File(img_url).exists())
					{
						uploadBusinessImg(img_url, imgType);
					}
				}
				break;
				// 城市选择
			case 5:
				if (data != null)
				{
					// The display text is the province name followed directly by the city name.
					// The city ID arrives as an int and is stored as a string.
					textview_city_area.setText(data.getExtras()
							.getString("RUN_KEY_PROVINCE").concat(data.getExtras().getString("RUN_KEY_CITY")));
					cityID = String.valueOf(data.getExtras().getInt("RUN_KEY_CITY_ID"));
					provinceID = data.getExtras().getString("RUN_KEY_PROVINCE_ID");
				}
				break;
				// 选择商品分类
			case 7:
				if (data != null)
				{
					// A picked category replaces the -1 sentinel, which lets submission pass that
					// check.
					mSelectSaleSortID = data.getExtras().getInt("KEY_SALE_SORT_ID");
					mSelectSaleSortName = data.getExtras().getString("KEY_SALE_SORT_NAME");
					textview_sale_sort_name.setText(mSelectSaleSortName);
					if (DEBUG)
						Log.e(TAG, TAG + " , mSelectSaleSortID :" + mSelectSaleSortID
							+ " , mSelectSaleSortName : " + mSelectSaleSortName);
				}
				break;
		}
	}
	
	/**
	 * 压缩并上传商品或服务图片
	 * 
	 * @param img_url
	 * @param type
	 */
	private void uploadBusinessImg(String img_url,String type)
	{
		try 
		{
			
			// The type is the only form field sent alongside the file.
			Map<String, Object> mUniversalParams = new HashMap<String, Object>();
			mUniversalParams.put("type", type);
			// Creates the compression cache directory first, so the compressor has a folder to
			// write into.
			File file = new File(AppCacheConfig.IMG_COMPRESS_CACHE_PATH);
			if (!file.exists())
			{
				file.mkdirs();
			}
			// The same output name TEMP_COMPRESS.JPG is passed for every picture. An empty
			// returned path is treated as failure and reported with a toast.
			String compressedPath = AdvancedImageUtils.cycleCompressImgFile(img_url,
					AppCacheConfig.IMG_COMPRESS_CACHE_PATH, "TEMP_COMPRESS.JPG", 1024 * 1000, 480,
					800);
			
			if (TextUtils.isEmpty(compressedPath))
			{
				showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
			}
			else
			{
				uploadFile(compressedPath, URLConstant.URL_UPLOAD_IMG, mUniversalParams, ACTION_UPLOAD_BUSINESS_IMG_MEDIA);
			}
		} 
		catch (Exception e)
		{
			// Exceptions from compressing or starting the upload are only printed, with no toast.
			e.printStackTrace();
		}
	}

	/**
	 * Wires a listener for the four upload events, then starts the transfer. The listener shows
	 * progress from start until completion or error, and on success records the server filename.
	 */
	private void uploadFile(final String img_url,final String url,Map<String, Object> mUniversalParams,final int tag) throws Exception {
		final SmartExUploadFile mUploadFile=new SmartExUploadFile();
		mUploadFile.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {
		@Override
		public void onUploadFileError(int statusCode,String srcPath,String errMsg,int tag,Object...arg2){
			if(DEBUG)
				Log.e(TAG, TAG+" , onUploadFileError ..........\uff1a"+errMsg);
			// Status -1 gets its own toast, and every other error code shares a second one.
			if(statusCode == -1){
				showToast("\u56fe\u7247\u4e0d\u5b58\u5728");
			}else {
				showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
			}
			dimissProgressDialog();
		}
		@Override
		public void onUploadFileCompleted(int statusCode,String srcPath, int tag,String response,Object...arg1){
			if(DEBUG)
				Log.e(TAG, TAG+" , onUploadFileCompleted ..........");
			showToast("\u4e0a\u4f20\u5b8c\u6210");
			dimissProgressDialog();
			// ACTION_RELOAD_USER_INFO is broadcast on each completion, before the response is
			// parsed.
			sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
			try
			{
				// The response must be JSON with a "filename" field. If parsing fails, the success
				// toast has already shown, but the picture is neither listed nor submitted.
				JSONObject json=new JSONObject(response);
				mCompletedUploadList.add(json.getString("filename"));
				mScrollImageGallery.addTabItem(json.getString("filename"), 0);
				mScrollImageGallery.makeUiRefresh();
				// Scrolls to the last item so the newly added picture is in view.
				mScrollImageGallery.scrollToPosition(mScrollImageGallery.getCount()-1);
			}catch (Exception e1) {
			}
		}
		@Override
		public void onStartUploadFile(String srcPath,int tag,Object...arg1){
			if(DEBUG)
				Log.e(TAG, TAG+" , onStartUploadFile ..........");
			showProgress("\u56fe\u7247\u4e0a\u4f20\u4e2d...", false);
		}
		@Override
		public void onUploadProgress(long currentTransfered,long currentTotal,int tag,Object...arg2){
			if(DEBUG)
				Log.e(TAG, TAG+" , writtenByte : "+ currentTransfered+ " , totalSize \uff1a"+currentTotal);
			if(DEBUG)
				Log.e(TAG, TAG+" ,  bytesWritten : "+ currentTransfered + " ,totalSize : " + currentTotal + " , progress : " + currentTransfered*1.0/currentTotal);
			// Percent is transferred over total times 100, truncated to an int; for example, 512
			// of 2048 bytes gives 25.
			showProgress("\u4e0a\u4f20\u56fe\u50cf\u4e2d("+(int)(currentTransfered*1.0/currentTotal*100)+"%)", false);
		}
		});
		// 文件参数名为 Imageser[filename]
		mUploadFile.uploadFile(url,mUniversalParams,"Imageser[filename]",img_url,tag,img_url);
	}
	
	@Override
	public void onSelectPhotoByCamera(Dialog dialog, int tag)
	{
		// The dialog is cancelled before the camera starts, and the same holds for the album path.
		dialog.cancel();
		// 调用系统的拍照功能
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		

		File file = new File(AppCacheConfig.CAMERA_PHOTO_SAVE_PATH);
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		// A millisecond timestamp gives each camera file its own name, and the path is kept for
		// the request code 0 result.
		mCurrentSelectPicPath=AppCacheConfig.CAMERA_PHOTO_SAVE_PATH+String.valueOf(System.currentTimeMillis())+".jpg";
		
		// EXTRA_OUTPUT makes the camera write the full image to this file, which is why case 0
		// ignores the returned intent.
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentSelectPicPath)));
		
		startActivityForResult(takePhotoIntent, 0);
	}

	@Override
	public void onSelectPhotoFromAlbum(Dialog dialog, int tag)
	{
		dialog.cancel();
		Intent intent;
		// Below API 19 the generic content picker is used, and from API 19 on the media store
		// picker. Both return under request code 1.
		if (Build.VERSION.SDK_INT < 19)
		{
			// 4.4以下获取图片
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		else
		{
			// 4.4以上获取图片
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1);
	}

	@Override
	public void onSelectCancel(Dialog dialog, int tag)
	{
		dialog.cancel();
	}
	

	@Override
	public void onStartRequest(int taskCode, Object tag)
	{
		super.onStartRequest(taskCode, tag);
		switch (taskCode)
		{
		case REQUEST_ADD_GOOD_SERVICE:
			// The progress dialog shown here is dismissed in onSuccess or onFailed.
			showProgress("\u6dfb\u52a0\u4e2d...", false);
			break;
		}
	}

	@Override
	public void onSuccess(int resultCode, int taskCode, String result, Object tag)
	{
		super.onSuccess(resultCode, taskCode, result, tag);
		if(DEBUG)
			Log.e(TAG, TAG+" , result : "+result);
		switch (taskCode)
		{
		case REQUEST_ADD_GOOD_SERVICE:
			dimissProgressDialog();
			try
			{
				JSONObject jo=new JSONObject(result);
				// The status is compared as a string to "true". A missing field throws, the
				// exception is only printed, and the screen stays open.
				if(jo.getString("status").equals("true"))
				{
					// The list refresh broadcast is sent before the screen finishes.
					sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_GOOD_SERVICE_LIST);
					showToast("\u6dfb\u52a0\u6210\u529f");
					finish();
				}
				else
				{
					showToast("\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailed(int resultCode, int taskCode, String errorString, Object tag)
	{
		super.onFailed(resultCode, taskCode, errorString, tag);
		switch (taskCode)
		{
		case REQUEST_ADD_GOOD_SERVICE:
			dimissProgressDialog();
			showToast("\u6dfb\u52a0\u5931\u8d25");
			break;
		}
	}

}
