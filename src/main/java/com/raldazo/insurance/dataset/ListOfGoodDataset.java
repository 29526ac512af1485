/*
 * Holds one entry of a goods list: id, price, image URL, name and shop, all as strings that start
 * empty. The price is kept as text, so it must be parsed before any arithmetic.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 清单数据构造体
 */
public class ListOfGoodDataset extends SmartAbstractAttribute {


    /**
     * 商品ID
     */
    public String id;
    /**
     * 商品价格
     */
    public String goodPrice;
    /**
     * 商品图片的url
     */
    public String imageUrl;
    /**
     * 商品名
     */
    public String goodName;
    /**
     * 所属店铺
     */
    public String fromshop;

    public ListOfGoodDataset() {
        id = "";
        imageUrl = "";
        goodPrice = "";
        goodName = "";
        fromshop = "";
    }
}
