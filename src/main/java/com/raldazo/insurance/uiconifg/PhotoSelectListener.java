package com.raldazo.insurance.uiconifg;

import android.app.Dialog;

/**
 * Each callback gets the dialog that fired it, still open, plus the tag given when the dialog was
 * created.
 */
public interface PhotoSelectListener {
	
	/**
	 * 通过照相机获取图片
	 * @param dialog
	 * @param tag
	 */
	public void onSelectPhotoByCamera( Dialog dialog ,
			int tag);
	
	/**
	 * 从相册选取图片
	 * @param dialog
	 * @param tag
	 */
	public void onSelectPhotoFromAlbum( Dialog dialog ,
			int tag);
	
	/**
	 * 取消选择图片的时机
	 * @param dialog
	 * @param tag
	 */
	public void onSelectCancel(Dialog dialog , int tag);

}
