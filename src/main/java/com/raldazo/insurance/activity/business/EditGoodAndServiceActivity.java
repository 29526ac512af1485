/*
 * Lets a merchant edit one existing goods or service item and send the changes to the server.
 * onCreate reads the item's JSON from the launching intent, and configUI fills the form, the ids
 * and the image gallery from it. The city and category pickers and photo uploads return through
 * onActivityResult and replace those ids or extend mCompleteUploadList. The update button checks
 * the required fields and posts everything as one JSON "data" parameter. The request callbacks
 * close the screen and broadcast a list refresh only when the reply's status is "true".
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑商品/服务信息
 */
public class EditGoodAndServiceActivity extends UniversalTitleActivity implements PhotoSelectListener
{
    /** 私有变量 **/
    private final boolean DEBUG = true;
    private final String TAG = EditGoodAndServiceActivity.class.getSimpleName();
    // *********************数据载体****************************
    private String jsonData = "";
    // *********************视图控件****************************
    private EditText edittext_sale_name = null;//商品名称
    private TextView textview_sale_sort_name = null;//商品分类名称
    private EditText edittext_sale_advertise =null;//商品/服务广告语
    private EditText edittext_sale_price = null;//商品/服务价格
    private EditText edittext_sale_amount = null;//商品/服务库存量
    private EditText edittext_sale_describe = null;//商品/服务描述
    private TextView textview_city = null;//地区
    // *********************额外变量****************************
    private String provinceID = "";
    private String cityID = "";
    private String goodID = "";
    /**
     * Request id for the update POST, matched in onStartRequest, onSuccess and onFailed; it is
     * separate from the activity request codes used in onActivityResult.
     */
    private final int REQUEST_UPDATE_GOOD_SERVICE = 0;
    private String categortID = "";
    //****************************************************
    private ScrollImageGallery mScrollImageGallery = null;
    private String imgType = "goods";
    /**
     * Image names sent as "images" in the update; it starts with the item's current imageUrl and
     * grows by one filename per finished upload.
     */
    private ArrayList<String> mCompleteUploadList = new ArrayList<String>();
    /**
     * Gallery item id of the "add" tile; taps on it open the photo dialog, and taps on any other
     * tile are ignored.
     */
    private final int ACTION_ITEM_ADD = -1;
    /**
     * Used as the photo dialog action, as the item id of every image tile and as the upload tag.
     */
    private final int ACTION_UPLOAD_BUSINESS_IMG_MEDIA = 0;
    /**
     * Camera output path, set in onSelectPhotoByCamera and checked on the camera result so that
     * only a path set for this capture is uploaded.
     */
    private String mCurrentSelectPicPath = "";
    private int mSelectSaleSortID = 0;
    private String mSelectSaleSortName = "";
    // **************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_good_and_service);//设置布局（在super方法前调用）
        super.onCreate(savedInstanceState);

        // getIntentForString is inherited and not shown here; this value is the only input
        // configUI parses.
        jsonData = getIntentForString("KEY_GOOD_DETAILS_DATA");

        // initUI must run before configUI because configUI writes into the views it looks up.
        initUI();//初始化视图
        configUI();//配置视图
    }

    /**
     * 初始化视图
     */
    private void initUI()
    {
        edittext_sale_name            = (EditText)findViewById(R.id.edittext_shop_name);
        textview_sale_sort_name    = (TextView)findViewById(R.id.textview_sale_sort_name);
        edittext_sale_advertise         = (EditText)findViewById(R.id.edittext_advertise);
        edittext_sale_price          = (EditText)findViewById(R.id.edittext_sale_price);
        edittext_sale_amount             = (EditText)findViewById(R.id.edittext_sale_amount);
        edittext_sale_describe        = (EditText)findViewById(R.id.edittext_sale_describe);
        textview_city                = (TextView)findViewById(R.id.textview_city);
        mScrollImageGallery = (ScrollImageGallery) findViewById(R.id.scroll_gallery);
    }

    @Override
    public void onClickMyView(View v, int tag_id) {
        super.onClickMyView(v, tag_id);
        switch (tag_id)
        {
            case R.id.layout_select_city:
            {
                Intent intent2Address = new Intent(EditGoodAndServiceActivity.this, AddressActivity.class);
                SmartRunActivity.startActivityForResult(EditGoodAndServiceActivity.this, intent2Address, 5);
                break;
            }
            case R.id.layout_select_sale_sort:
            {
                Intent intent2SaleSort = new Intent(EditGoodAndServiceActivity.this, SelectSaleSortActivity.class);
                SmartRunActivity.startActivityForResult(EditGoodAndServiceActivity.this, intent2SaleSort, 7);
                break;
            }
            //更新商品信息
            case R.id.button_update_good_info:
            {
                updateGoodAndService();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 配置视图
     */
    private void configUI()
    {
        try
        {
            JSONObject data = new JSONObject(jsonData);
            // Each getString or getJSONObject throws on a missing key, and the catch below then
            // skips every later field. For example, a missing "province" object leaves provinceID
            // empty and also keeps imageUrl out of the upload list.
            edittext_sale_name.setText(data.getString("title"));
            JSONObject category = data.getJSONObject("category");//分类
                 categortID = category.getString("id");
            textview_sale_sort_name.setText(category.getString("title"));
            edittext_sale_advertise.setText(data.getString("ad_content"));
            edittext_sale_price.setText(data.getString("jd_price"));
            edittext_sale_amount.setText(data.getString("stock_num"));
            edittext_sale_describe.setText(data.getString("description"));
            goodID = data.getString("id");
            JSONObject province = data.getJSONObject("province");//省
            JSONObject city = data.getJSONObject("city");//市
            cityID = city.getString("id");
            provinceID = province.getString("id");
            textview_city.setText(province.getString("title")
                    .concat(city.getString("title")));

            // The server's current image becomes the first entry, so an update with no new uploads
            // still sends it.
            mCompleteUploadList.add(data.getString("imageUrl"));


        } catch (JSONException e) {
            // On bad JSON the form stays partly filled, but the listeners and gallery below are
            // still set up.
            e.printStackTrace();
        }
        setViewOnClickListener(new int[]{R.id.layout_select_city,R.id.button_update_good_info,R.id.layout_select_sale_sort});//设置点击事件监听器

        // Each tile is 70 by 60 dp with 5 dp between tiles in one horizontal row, converted to
        // pixels for this screen's density.
        mScrollImageGallery.setTabHeight(DensityUtil.dip2px(this,60));
        mScrollImageGallery.setTabWidth(DensityUtil.dip2px(this,70));
        mScrollImageGallery.setTabOrientation(ScrollTabModel.ORIENTATION.HORIZONTAL);
        mScrollImageGallery.setItemHorizontalSpacing(DensityUtil.dip2px(this,5));
        mScrollImageGallery.setOnGalleryItemClickListener(new ScrollImageGallery.OnGalleryItemClickListener() {
            @Override
            public void onSelectedItem(int position, int itemID, int pendingOffset, SmartAttribute attri) {
                if(DEBUG)
                    Log.e(TAG,TAG + " , position : " + position + " , itemID : " + itemID);

                switch (itemID)
                {
                    case ACTION_ITEM_ADD:
                    {
                        // The limit is checked before the dialog opens, so no camera path or
                        // picker is started once the gallery holds five or more items.
                        if(mScrollImageGallery.getCount() >= 5)
                        {
                            showToast("最多只能上传5张图片");
                            return;
                        }
                        // Clearing the old camera path means a later result with request code 0
                        // cannot upload a photo taken earlier.
                        mCurrentSelectPicPath = "";
                        UIUtils.createSelectPhotoDialog(EditGoodAndServiceActivity.this,EditGoodAndServiceActivity.this,ACTION_UPLOAD_BUSINESS_IMG_MEDIA).showAt(Gravity.BOTTOM);
                        break;
                    }
                }
            }
        });

        // The add tile is added first so it stays at the front; each stored image follows with
        // item id 0.
        mScrollImageGallery.addTabItem("drawable://"+ R.drawable.icon_add_shop_logo, ACTION_ITEM_ADD);
        for(String item : mCompleteUploadList)
            mScrollImageGallery.addTabItem(item, ACTION_UPLOAD_BUSINESS_IMG_MEDIA);
        mScrollImageGallery.makeUiRefresh();
    }

    /** 实现顶部标题栏相关接口 **/
    // **************************************************************
    @Override
    public void onInitTitltView(TextView view) {
        view.setText(getString(R.string.activity_edit_good_service));
    }

    @Override
    public void onClickLeftView(View v) {
        finish();
    }

    @Override
    public void onFillLeft() {
        finish();
    }

    @Override
    public void onInitRightView(View v) {
        // The right-hand title view is hidden but still takes up its space, so the title layout
        // does not shift.
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新商品/服务信息
     */
    private void updateGoodAndService()
    {
        /****************非空判断*************************************/
        if(!isNotEmpty(edittext_sale_name.getText().toString(), ""))
        {
            // Checks run in the order name, price, stock, description; the first empty one shows
            // its toast and nothing is sent. The ad text and category are not checked.
            showToast("请填写商品名称");
            return;
        }
        if(!isNotEmpty(edittext_sale_price.getText().toString(), ""))
        {
            showToast("请填写商品价格");
            return;
        }
        if(!isNotEmpty(edittext_sale_amount.getText().toString(), ""))
        {
            showToast("请填写商品库存");
            return;
        }
        if(!isNotEmpty(edittext_sale_describe.getText().toString(), ""))
        {
            showToast("请填写商品描述");
            return;
        }
        /**********************************************************************/
        ExDefaultHttpParams params = new ExDefaultHttpParams();
        try
        {
            // Keys follow the names the server uses for the item, with "goodsid" identifying which
            // item is changed.
            JSONObject data = new JSONObject();
            data.put("category",categortID);//分类
            data.put("jd_price",edittext_sale_price.getText());//价格
            data.put("stock_num",edittext_sale_amount.getText());//库存
            data.put("title",edittext_sale_name.getText().toString().trim());//名称
            data.put("ad_content", edittext_sale_advertise.getText().toString().trim());//广告语
            JSONArray images = new JSONArray();
            for(String item : mCompleteUploadList)
            {
                JSONObject jobj = new JSONObject();
                jobj.put("pic",item);
                // Every image gets the same order "1"; their sequence in the array follows
                // mCompleteUploadList.
                jobj.put("order","1");
                images.put(jobj);
            }
            data.put("images",images);//图片文件名
            data.put("goodsid",goodID);//商品ID
            data.put("province",provinceID);//省份
            data.put("city",cityID);//城市
            data.put("description",edittext_sale_describe.getText().toString().trim());//描述
            params.addParamPair("data", data);
            if (DEBUG)
                Log.e(TAG, TAG + " ,  params : " + params.toString());
        }catch(Exception e)
        {

        }
        // The POST goes out even if building params threw above, in which case params holds
        // whatever was added before the exception.
        httpPost(REQUEST_UPDATE_GOOD_SERVICE, URLConstant.URL_UPDATE_GOOD_INFO, params, null);
    }

    // **************************************************************
    @Override
    public void onStartRequest(int requestID, Object attachObject) {
        super.onStartRequest(requestID, attachObject);
        switch (requestID)
        {
            case REQUEST_UPDATE_GOOD_SERVICE:
            {
                // The progress dialog stays up until onSuccess or onFailed closes it for this
                // request id.
                showProgress("正在更新商品信息....",false);
                break;
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, int requestID, String content, Object attachObject) {
        if(DEBUG)
            Log.e(TAG,TAG + " , result ： " + content);
        super.onSuccess(statusCode, requestID, content, attachObject);
        switch (requestID)
        {
            case REQUEST_UPDATE_GOOD_SERVICE:
            {
                dimissProgressDialog();
                try {
                    JSONObject jobj = new JSONObject(content);
                    // On Android, org.json's getString turns a boolean into its text, so both true
                    // and "true" match; a missing key or unparseable body falls to the catch and
                    // shows the same failure toast.
                    String status = jobj.getString("status");
                    if(status.equals("true"))
                    {
                        // Other screens listening for this action reload their goods list before
                        // this one closes.
                        sendMyBroadcast(BroadcastConstant.ACTION_REFRESH_GOOD_SERVICE_LIST);
                        showToast("更新成功");
                        finish();
                    }else
                        showToast("更新失败，请重试");
                }catch(Exception e)
                {
                    showToast("更新失败，请重试");
                }
                break;
            }
        }
    }

    @Override
    public void onFailed(int statusCode, int requestID, String error_msg, Object attachObject)
    {
        super.onFailed(statusCode, requestID, error_msg, attachObject);
        switch (requestID)
        {
            case REQUEST_UPDATE_GOOD_SERVICE:
            {
                dimissProgressDialog();
                // Every failure for this request shows the timeout message, whatever statusCode or
                // error_msg say.
                showToast("更新商品信息超时，请重试");
                break;
            }
        }
    }

    /**
     * 选择上传图片方式回调
     */
    @Override
    public void onSelectPhotoByCamera(Dialog dialog, int action)
    {
        // The dialog is closed first so it is not left open behind the camera app.
        dialog.cancel();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The folder is created on demand because the camera app cannot write into a folder that
        // does not exist.
        File file = new File(AppCacheConfig.CAMERA_PHOTO_SAVE_PATH);
        if (!file.exists())
            file.mkdirs();
        // The path is stored in mCurrentSelectPicPath in the same expression that builds the
        // output file, so a capture at millisecond 123456 writes and later uploads "123456.jpg"
        // under CAMERA_PHOTO_SAVE_PATH.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentSelectPicPath = AppCacheConfig.CAMERA_PHOTO_SAVE_PATH + String.valueOf(System.currentTimeMillis()) + ".jpg")));
        // Request code 0 sends the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onSelectPhotoFromAlbum(Dialog dialog, int action)
    {
        dialog.cancel();
        Intent intent = null;
        // Below API 19 the generic content chooser filtered to images is used; from 19 on the
        // media store's external image list is opened directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Request code 1 sends the picked Uri to the album branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onSelectCancel(Dialog dialog, int action) {
        dialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 0 for camera, 1 for album, 5 for address and 7 for category.
        // Only the camera branch reads resultCode; the others decide from data alone.
        switch(requestCode)
        {
            //拍照结果
            case 0:
            {
                // The camera puts the image into the file given as EXTRA_OUTPUT, so the stored
                // path is uploaded instead of anything in data.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(mCurrentSelectPicPath))
                    uploadBusinessImg(mCurrentSelectPicPath,imgType);
                break;
            }
            //相册选取结果
            case 1:
            {
                // A cancelled pick returns no data; returning here has the same effect as breaking
                // out of the switch.
                if (data == null)
                    return;
                else {
                    Uri originalUri = data.getData();
                    // The Uri is turned into a file path because the upload takes a path; an empty
                    // result or a file that is not there skips the upload without a message.
                    String img_url = AdvancedImageUtils.getAbsolutePathFromAblum(EditGoodAndServiceActivity.this,originalUri);
                    if(!TextUtils.isEmpty(img_url)) {
                        File file = new File(img_url);
                        if (file.exists()) {
                            uploadBusinessImg(img_url,imgType);
                        }
                    }
                }
                break;
            }
            //选择地址回调
            case 5:
            {
                if(data!=null)
                {
                    // The label joins province and city names with no separator, for example a
                    // province "A" and city "B" show "AB".
                    textview_city.setText(data.getExtras()
                            .getString("RUN_KEY_PROVINCE")
                            .concat(data.getExtras()
                                    .getString("RUN_KEY_CITY")));
                    // The city id comes back as an int and is turned into text, for example 101
                    // becomes "101"; the province id is already a string.
                    cityID = String.valueOf(data.getExtras().getInt("RUN_KEY_CITY_ID"));
                    provinceID = data.getExtras().getString("RUN_KEY_PROVINCE_ID");
                }
                break;
            }
            //选择分类回调
            case 7:
            {
                if(data!=null)
                {
                    // The category id is also returned as an int and stored as text, so it is sent
                    // in the same form as the id read in configUI.
                    categortID = String.valueOf(data.getExtras().getInt("KEY_SALE_SORT_ID"));
                    mSelectSaleSortName = data.getExtras().getString("KEY_SALE_SORT_NAME");
                    textview_sale_sort_name.setText(mSelectSaleSortName);
                    if(DEBUG)
                        Log.e(TAG,TAG + " , mSelectSaleSortID :" + mSelectSaleSortID + " , mSelectSaleSortName : " + mSelectSaleSortName);
                }
                break;
            }
        }
    }

    /**
     * 上传商品图片
     *  @param mediaPath 文件路径
     *  @param type 图片类型
     */
    private void uploadBusinessImg(String mediaPath, String type) {
        // Any exception from building or starting the upload is printed and dropped, so the user
        // sees no message for it.
        try {
            Map<String, Object> mUniversalParams = new HashMap<String, Object>();
            // type is always "goods" here, taken from imgType.
            mUniversalParams.put("type", type);
            uploadFile(mediaPath, URLConstant.URL_UPLOAD_IMG, mUniversalParams, ACTION_UPLOAD_BUSINESS_IMG_MEDIA);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     *
     * @param mediaPath        文件路径
     * @param actionUrl        上传链接
     * @param mUniversalParams 参数
     * @throws Exception
     */
    private void uploadFile(String mediaPath, String actionUrl, Map<String, Object> mUniversalParams, int tag) throws Exception {
        // A new uploader and listener are made for each upload, so every callback below belongs to
        // one file.
        SmartExUploadFile mUploadFile = new SmartExUploadFile();
        mUploadFile.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {

            @Override
            public void onUploadFileError(int statusCode, String targetUrl, String result, int tag, Object... params) {
                if (DEBUG)
                    Log.e(TAG, TAG + " , onUploadFileError ..........："
                            + result);
                // statusCode -1 is shown as a missing image; any other error code shows a general
                // upload failure.
                if (statusCode == -1)
                    showToast("图片不存在");
                else
                    showToast("图片上传失败");
                dimissProgressDialog();
            }

            @Override
            public void onUploadFileCompleted(int statusCode, String targetUrl, int tag, String result, Object... params) {
                if (DEBUG)
                    Log.e(TAG, TAG + " , onUploadFileCompleted ..........");
                // The success toast and the progress close happen before the reply is parsed, so a
                // reply without "filename" still shows "上传完成" but adds no image.
                showToast("上传完成");
                dimissProgressDialog();
                /** 刷新本地数据 */
                sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
                try{
                    JSONObject jobj = new JSONObject(result);
                    // The filename is added to the upload list and the gallery together, keeping
                    // the tiles and the images sent by updateGoodAndService in step.
                    mCompleteUploadList.add(jobj.getString("filename"));
                    mScrollImageGallery.addTabItem(jobj.getString("filename"),ACTION_UPLOAD_BUSINESS_IMG_MEDIA);
                    mScrollImageGallery.makeUiRefresh();
                    // Scrolls to the last position so the new tile, added at the end, is shown.
                    mScrollImageGallery.scrollToPosition(mScrollImageGallery.getCount() - 1);
                }catch(Exception e){

                }
            }

            @Override
            public void onStartUploadFile(String targetUrl, int tag, Object... params) {
                if (DEBUG)
                    Log.e(TAG, TAG + " , onStartUploadFile ..........");
                // The progress dialog opens here and is closed by whichever of the error or
                // completed callbacks runs.
                showProgress("图片上传中...", false);
            }

            @Override
            public void onUploadProgress(long downloadedByte, long totalByte, int tag, Object... params) {
                // Percent is bytes sent over the total times 100, cut to an int; 512 of 2048 bytes
                // shows 25%. When totalByte is 0, 0/0 gives NaN and shows 0, and any bytes sent
                // over 0 gives infinity and shows 2147483647.
                showProgress("上传图像中(" + (int) ((((downloadedByte * 1.0) / totalByte) * 100)) + "%)", false);
            }
        });
        // The file goes in the form field "Imageser[filename]" with type as an extra field;
        // mediaPath is also passed as the last argument.
        mUploadFile.uploadFile(actionUrl, mUniversalParams, "Imageser[filename]", mediaPath, tag, mediaPath);
    }
}
