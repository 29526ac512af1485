/*
 * Lets a logged-in user edit their nickname and email and replace their avatar, then tells the
 * rest of the app to reload user data. Profile text is sent as one HTTP POST whose result comes
 * back through onSuccess or onFailed. The avatar is replaced in steps, each handing off through
 * onActivityResult: the photo dialog starts the camera (request 0) or the album (request 1),
 * startPhotoZoom starts a square crop (request 2), and setPicToView saves the crop, shrinks it if
 * needed, shows it and uploads it. The fields mCurrentSelectPicPath and uritempFile carry file
 * locations between these steps.
 */
package com.raldazo.insurance.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.net.SmartExUploadFile;
import com.raldazo.insurance.uiconifg.PhotoSelectListener;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.AdvancedImageUtils;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.EmailUtils;
import com.raldazo.insurance.utils.ImageSizeUtil;
import com.raldazo.insurance.utils.SmartSDKVersion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends UniversalTitleActivity implements PhotoSelectListener {
    /**
     * Always true, so every log call below runs.
     */
    private final boolean   DEBUG                       = true;
    private final String    TAG                         = EditUserInfoActivity.class.getSimpleName();
    private ImageView       img_userheader;
    private TextView       textview_nick_name;
    private EditText        edittext_nick, edittext_email;
    /**
     * Filled from the launching Intent's extras in onCreate and shown in the form by configUI.
     */
    private String         mUserName                    = "", mUserHeader = "", email="";
    /**
     * Path the camera is told to write to; onActivityResult case 0 reads the photo back from here.
     */
    private String          mCurrentSelectPicPath       = "";
    /**
     * Tag for the profile-update POST, matched in onStartRequest, onSuccess and onFailed; it is
     * separate from the onActivityResult request codes.
     */
    private final int       REQUEST_UPDATE_INFO         = 0;
    private View            layout_header               = null;
    /**
     * Crop output set by startPhotoZoom and read by setPicToView, which resets it to null; null
     * means no crop is waiting.
     */
    private Uri             uritempFile                 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null, so the launching Intent has to carry these three extras.
        email = getIntent().getExtras().getString("RUN_KEY_EMAIL");
        mUserName = getIntent().getExtras().getString("RUN_KEY_USER_NAME");
        mUserHeader = getIntent().getExtras().getString("RUN_KEY_USER_HEADER");
        // Looks up the disk-cache file for the avatar URL; here it is only logged.
        File file = ImageLoader.getInstance().getDiskCache().get(mUserHeader);
        if(DEBUG){
            Log.e(TAG, "EditUserInfoActivity"+file.getPath());
        }
        // The layout has to be set before initUI looks up views and before configUI uses them.
        setContentView(R.layout.activity_edit_user_info);
        initUI();
        configUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen on each resume if the session is no longer logged in.
        if (GlobalCacheConfigFunction.userIsLogin() == false) {
            finish();
        }
    }

    /** 初始化UI */
    private void initUI() {
        layout_header = findViewById(R.id.layout_header);
        edittext_nick = (EditText) findViewById(R.id.edittext_nick);
        edittext_email = (EditText) findViewById(R.id.edittext_email);
        img_userheader = (ImageView) findViewById(R.id.img_userheader);
        textview_nick_name = (TextView) findViewById(R.id.textview_nick_name);
    }

    @SuppressLint("NewApi")
    private void configUI() {
        if (GlobalCacheConfigFunction.isBusinessMode()) {
            if (SmartSDKVersion.getAndroidSDKVersion() >= 16) {
                // setBackground exists only from API 16; older devices use the deprecated
                // setBackgroundDrawable, which is why NewApi is suppressed.
                layout_header.setBackground(getResources().getDrawable(R.drawable.img_business_top_bg));
            }
            else {
                layout_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_business_top_bg));
            }
        }

        findViewById(R.id.button_reset).setOnClickListener(this);
        findViewById(R.id.button_comfirm).setOnClickListener(this);
        // In business mode the header shows the business name, but the nickname field below is
        // still filled with the user name.
        if (GlobalCacheConfigFunction.isBusinessMode()) {
            textview_nick_name.setText(GlobalUserInfoFunction.getBusinessName());
        }
        else {

            textview_nick_name.setText(mUserName);
        }
        edittext_nick.setText(mUserName);
        img_userheader.setOnClickListener(this);
        edittext_email.setText(email);
        // 54 dp is converted to pixels for the corner image; setPicToView uses the same value when
        // it shows the new avatar.
        GlobalImageFunction.loadCornerImage(img_userheader, mUserHeader, DensityUtil.dip2px(this, 54));
    }

    @Override
    public void onStartRequest(int tag, Object anything) {
        switch (tag) {
            case REQUEST_UPDATE_INFO:
                showProgress("提交更新中..", false);
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, int tag, String content, Object anything) {
        if (DEBUG) {
            Log.e(TAG, "EditUserInfoActivity , result : " + content);
        }
        switch (tag) {
            case REQUEST_UPDATE_INFO:
                dimissProgressDialog();
                try {
                    JSONObject json = new JSONObject(content);
                    // The server's status is compared as the string "true", so any other value is
                    // treated as a refusal and its msg is shown.
                    if (json.getString("status").equals("true")) {
                        //通知UserCenterFragment刷新
                        sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
                        // Finishing before the toast is fine, because the toast does not depend on
                        // this activity's window.
                        finish();
                        showToast(json.getString("msg"));
                    }
                    else {
                        showToast(json.getString("msg"));
                    }
                }
                catch (JSONException e) {
                    // Any reply that is not valid JSON, or lacks status or msg, ends up here.
                    showToast("修改失败");
                }
                break;
        }
    }

    @Override
    public void onFailed(int statusCode, int tag, String errorMessage, Object anything) {
        switch (tag) {
            case REQUEST_UPDATE_INFO:
                dimissProgressDialog();
                // Codes 0 and 500 show the same timeout text and 404 shows the login-timeout text;
                // any other code only closes the progress dialog.
                switch (statusCode) {
                    case 0:
                        showToast("请求超时");
                        break;
                    case 500:
                        showToast("请求超时");
                        break;
                    case 404:
                        showToast("登录超时");
                        break;
                }
                break;
        }
    }

    /** 更新个人信息 */
    private void updateUserInfo(String userNick, String email) {
        ExDefaultHttpParams params = new ExDefaultHttpParams();
        params.addParamPair("nickname", userNick);
        params.addParamPair("email", email);
        // Tag REQUEST_UPDATE_INFO sends the callbacks to the cases above; the last argument is
        // passed as null.
        httpPost(REQUEST_UPDATE_INFO, URLConstant.URL_UPDATE_USER_INFO, params, null);
    }

    @Override
    public void onClickMyView(View v, int id) {
        switch (id) {
            case R.id.button_reset:
                // Clears only the input fields; nothing is sent until confirm is pressed.
                edittext_nick.setText("");
                edittext_email.setText("");
                break;
            case R.id.button_comfirm:
                // The nickname must pass isNotEmpty before the email is checked; it is sent
                // untrimmed.
                if (isNotEmpty(edittext_nick.getText().toString(), "昵称不能为空")) {
                    // A blank email is accepted and sent as an empty string (for example "   "
                    // trims to ""); otherwise the trimmed text must pass EmailUtils.verifyEmail.
                    if(edittext_email.getText().toString().trim().equals("") || EmailUtils.verifyEmail(edittext_email.getText().toString().trim())){
                        updateUserInfo(edittext_nick.getText().toString(),
                                edittext_email.getText().toString().trim());
                    }else{
                        shakeView(edittext_email);
                        showToast("邮箱格式不对");
                    }
                }
                break;
            case R.id.img_userheader:
                // Tag 0 is passed back to the onSelectPhoto callbacks below.
                UIUtils.createSelectPhotoDialog(this, this, 0).showAt(Gravity.BOTTOM);
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪上传图片
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picdata) {
        // Only requestCode is checked: 0 is the camera, 1 the album, 2 the crop, and 3 goes
        // straight to setPicToView.
        switch (requestCode) {
            case 0:

                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , mCurrentSelectPicPath : " + mCurrentSelectPicPath);
                }
                // The camera writes into the file itself, so this step trusts the file at
                // mCurrentSelectPicPath, not the returned Intent.
                if (!TextUtils.isEmpty(mCurrentSelectPicPath)) {
                    File temp = new File(mCurrentSelectPicPath);
                    if (temp.exists()) {
                        // Crop size comes from the avatar ImageView's measured size.
                        ImageSizeUtil.ImageSize imgSize = ImageSizeUtil.getImageViewSize(img_userheader);
                        startPhotoZoom(Uri.fromFile(temp),imgSize.width,imgSize.height);
                    }
                }
                break;
            case 1:
                if (DEBUG) {
                    Log.i(TAG, "EditUserInfoActivity , data : " + picdata);
                }
                if (picdata != null) {
                    // An album pick returns a content Uri in the Intent data, which is passed to
                    // the cropper with 300 x 300.
                    startPhotoZoom(picdata.getData(), 300,300);
                }
                break;
            case 2:
                if (DEBUG) {
                    Log.i(TAG, "EditUserInfoActivity  , crop the image file , data : " + picdata);
                }
                // Requires a non-null result Intent, but the image itself is read from
                // uritempFile.
                if(picdata!=null){
                    setPicToView();
                }
                break;
            case 3:
                
                setPicToView();
                break;
        }
       
        super.onActivityResult(requestCode, resultCode, picdata);
    }

    /**
     *  解码压缩图片，并保存，然后发送到服务器
     */
    private void setPicToView() {
        // Decodes the crop from uritempFile and saves it under a millisecond-timestamp name. If
        // that file is over 300 KB it re-saves a smaller copy scaled to the ImageView and deletes
        // the first file. It then shows the final file and uploads it. uritempFile is cleared at
        // the end whether decoding worked or not.
        if (uritempFile !=null) {
           try {
               Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
               if (DEBUG) {
                   Log.e(TAG, "EditUserInfoActivity , setPicToView  , photo : " + photo);
               }
               if (photo != null) {
                   String mCurrentTimeStamp = System.currentTimeMillis() + ".jpg";
                   if (DEBUG) {
                       Log.e(TAG, "EditUserInfoActivity , AppCacheConfig.CROP_IMG_SAVE_PATH :"
                               + AppCacheConfig.CROP_IMG_SAVE_PATH);
                   }
                   AdvancedImageUtils.saveBitmap(AppCacheConfig.CROP_IMG_SAVE_PATH, mCurrentTimeStamp, photo);
                   try {
                       FileInputStream fin = new FileInputStream(new File(AppCacheConfig.CROP_IMG_SAVE_PATH
                               .concat(mCurrentTimeStamp)));
                       if (DEBUG) {
                           Log.e(TAG, "EditUserInfoActivity , img kb : " + (fin.available() / 1024f));
                       }
                       // 如果裁剪出来的图片大于300kb，则进行压缩
                       if (fin.available() / 1024f > 300) {
                           ImageSizeUtil.ImageSize imgSize = ImageSizeUtil.getImageViewSize(img_userheader);
                           Log.e(TAG, "EditUserInfoActivity图片超过300kb ，开始进行压缩 。。。 ");
                           // A new timestamp name stops the compressed copy from overwriting the
                           // file that is deleted right after.
                           String mCompressedName = System.currentTimeMillis() + ".jpg";
                           AdvancedImageUtils.saveBitmap(AppCacheConfig.CROP_IMG_SAVE_PATH, mCompressedName,
                                   AdvancedImageUtils.getImage(getApplicationContext(), photo,
                                   		imgSize.width,imgSize.height));
                           fin.close();
                           // 同时删除之前没有经过压缩的裁剪图片，
                           File file = new File(AppCacheConfig.CROP_IMG_SAVE_PATH.concat(mCurrentTimeStamp));
                           if (file.exists()) {
                               file.delete();
                           }
                           // From here on, display and upload use the compressed file.
                           mCurrentTimeStamp = mCompressedName;
                       }
                   }
                   catch (Exception ex) {
                       ex.printStackTrace();
                   }

                   // 加载图片
                   try {
                       GlobalImageFunction.loadCornerImage(img_userheader, "file://".concat(AppCacheConfig.CROP_IMG_SAVE_PATH.concat(mCurrentTimeStamp)),
                               DensityUtil.dip2px(this, 54));
                       // 上传头像到服务器
                       if (DEBUG) {
                           Log.e(TAG, "EditUserInfoActivity , path : "
                                   + AppCacheConfig.CROP_IMG_SAVE_PATH.concat(mCurrentTimeStamp));
                       }
                       // The path is built the same way as the saved file so the upload sends the
                       // exact image just shown; tag 0 is passed with no extra arguments.
                       uploadFile(AppCacheConfig.CROP_IMG_SAVE_PATH.concat(mCurrentTimeStamp),
                               URLConstant.URL_UPLOAD_IMG, 0);
                   }
                   catch (Exception ex) {
                       showToast("上传失败");
                       ex.printStackTrace();
                   }
               }
           } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
           // Cleared so that a later result cannot upload the same crop twice.
           uritempFile = null;
        }
    }

    /**
     * Starts the system crop activity for uri with a fixed 1:1, 400 x 400 JPEG output written to
     * TEMP_COMPRESS.JPG in CROP_CACHE_DIR. Each crop overwrites that file, and uritempFile is
     * pointed at it for setPicToView.
     */
    public void startPhotoZoom(Uri uri, int initWidth,int initHeight) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);  //黑边
        //aspectX aspectY 是宽高的比例
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("noFaceDetection", true); //取消人脸识别
        // The crop cache folder is created first so the cropper has somewhere to write its output.
        if(!new File(AppCacheConfig.CROP_CACHE_DIR).exists()){
            new File(AppCacheConfig.CROP_CACHE_DIR).mkdirs();
        }
        uritempFile = Uri.parse("file://" + File.separator + (AppCacheConfig.CROP_CACHE_DIR.concat("TEMP_COMPRESS.JPG")));
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
       
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With return-data false the cropped image is not put in the result Intent; setPicToView
        // reads it from the output file.
        intent.putExtra("return-data", false);
        // Request code 2 sends the result to the crop case of onActivityResult.
        startActivityForResult(intent, 2);
    }
    
    /** 上传裁剪后的有压缩图片 */
    private void uploadFile(String path, String url, int tag, Object... anything) throws Exception {
        SmartExUploadFile muploadfile = new SmartExUploadFile();
        muploadfile.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {

            @Override
            public void onUploadFileError(int state, String path, String msg, int tag, Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , onUploadFileError ..........：" + msg);
                }
                switch (state) {
                    // State -1 is reported as a missing file; any other error state gets the
                    // generic upload-failure toast.
                    case -1:
                        showToast("文件不存在");
                        break;
                    default:
                        showToast("文件上传失败");
                        break;
                }
                dimissProgressDialog();
            }

            @Override
            public void onUploadFileCompleted(int state, String path, int tag, String httpResultContent,
                    Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , onUploadFileCompleted ..........");
                }
                showToast("上传完成");
                dimissProgressDialog();
                sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
            }

            @Override
            public void onStartUploadFile(String path, int tag, Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , onStartUploadFile ..........");
                }
                showProgress("上传头像中...", false);
            }

            @Override
            public void onUploadProgress(long bytesWritten, long totalSize, int tag, Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , writtenByte : " + bytesWritten + " , totalSize ："
                            + totalSize);
                    Log.e(TAG, "EditUserInfoActivity ,  bytesWritten : " + bytesWritten + " ,totalSize : " + totalSize
                            + " , progress : " + ((bytesWritten * 1d) / totalSize));
                }
                // Progress is worked out in double, so 512 of 2048 bytes shows 25%; a zero
                // totalSize gives NaN or Infinity instead of an exception.
                showProgress("上传头像中(" + (int) ((bytesWritten * 1d / totalSize) * 100) + "%)", false);
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        muploadfile.uploadFile(url, params, "Imageser[filename]", path, tag, anything);
    }

    /**
     * Same listener behaviour as uploadFile, but sends a byte array under the same field name with
     * tag 0 and no extra arguments.
     */
    private void uploadFileByte(byte[] bytes, String url) throws Exception {
        SmartExUploadFile muploadfile = new SmartExUploadFile();
        muploadfile.setOnExUploadFileListener(new SmartExUploadFile.OnExUploadFileListener() {

            @Override
            public void onUploadFileError(int state, String path, String msg, int tag, Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , onUploadFileError ..........：" + msg);
                }
                switch (state) {
                    case -1:
                        showToast("文件不存在");
                        break;
                    default:
                        showToast("文件上传失败");
                        break;
                }
                dimissProgressDialog();
            }

            @Override
            public void onUploadFileCompleted(int state, String path, int tag, String httpResultContent,
                    Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , onUploadFileCompleted ..........");
                }
                showToast("上传完成");
                dimissProgressDialog();
                sendMyBroadcast(BroadcastConstant.ACTION_RELOAD_USER_INFO);
            }

            @Override
            public void onStartUploadFile(String path, int tag, Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , onStartUploadFile ..........");
                }
                showProgress("上传头像中...", false);
            }

            @Override
            public void onUploadProgress(long bytesWritten, long totalSize, int tag, Object... anything) {
                if (DEBUG) {
                    Log.e(TAG, "EditUserInfoActivity , writtenByte : " + bytesWritten + " , totalSize ："
                            + totalSize);
                    Log.e(TAG, "EditUserInfoActivity ,  bytesWritten : " + bytesWritten + " ,totalSize : " + totalSize
                            + " , progress : " + ((bytesWritten * 1d) / totalSize));
                }
                showProgress("上传头像中(" + (int) ((bytesWritten * 1d / totalSize) * 100) + "%)", false);
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        muploadfile.uploadFile(url, params, "Imageser[filename]", bytes, 0);
    }
    
    

    @Override
    public void onFillLeft() {
        finish();
    }

    @Override
    public void onSelectPhotoByCamera(Dialog mDialog, int tag) {
        mDialog.cancel();
        // Storage is checked before the camera starts, because the camera writes its photo to
        // external storage.
        if (!checkedExternalAndSpace()) {
            showToast("内容存储空间不足，无法操作");
        }
        else {
            Intent intent_photo_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File temp_cameral_dir = new File(AppCacheConfig.CAMERA_PHOTO_SAVE_PATH);
            if (temp_cameral_dir.exists() == false) {
                temp_cameral_dir.mkdirs();
            }
            // A millisecond timestamp gives each photo its own name, and the path is kept for
            // onActivityResult case 0.
            mCurrentSelectPicPath = AppCacheConfig.CAMERA_PHOTO_SAVE_PATH
                    + String.valueOf(System.currentTimeMillis()) + ".jpg";
            intent_photo_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentSelectPicPath)));
            startActivityForResult(intent_photo_camera, 0);
        }
    }

    @Override
    public void onSelectPhotoFromAlbum(Dialog mDialog, int tag) {
        mDialog.cancel();
        if (!checkedExternalAndSpace()) {
            showToast("内容存储空间不足，无法操作");
        }
        else {
            Intent intent_select_photo;
            // Below API 19 the generic GET_CONTENT picker filtered to images is used; from 19 on,
            // ACTION_PICK on the external images store.
            if (Build.VERSION.SDK_INT < 19) {
                intent_select_photo = new Intent(Intent.ACTION_GET_CONTENT);
                intent_select_photo.setType("image/*");
            }
            else {
                intent_select_photo = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            // Request code 1 sends the picked Uri to the album case of onActivityResult.
            startActivityForResult(intent_select_photo, 1);
        }
    }

    @Override
    public void onSelectCancel(Dialog mDialog, int tag) {
        mDialog.cancel();
    }
}
