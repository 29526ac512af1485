package com.raldazo.insurance.commonui;

/**
 * 此类仅仅供GridView加载网络Item时候使用
 * 
 *
 */
public interface GridUnitModel {
	/**
	 * 获得网络地址，图片是网络的
	 * 
	 * @return
	 */
	String imgUrl();

	/**
	 * 获取商品名称
	 * 
	 * @return
	 */
	String goodName();
}
