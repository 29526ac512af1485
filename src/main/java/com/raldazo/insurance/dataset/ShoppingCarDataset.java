/*
 * Holds one shopping cart row, either a title row or a goods row per the two ITEM constants. Name,
 * id, amount, picture and price are strings, and the two flags isOperation and isChekced start
 * false.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 关于购物车的数据集
 */
public class ShoppingCarDataset extends SmartAbstractAttribute {

    /**
     * 头项
     */
    public static final int ITEM_TITLE = 0;

    /**
     * 物品项
     */
    public static final int ITEM_UNIVERSAL = 1;


    public String sale_name;//商品名字
    public String goodsid;
    public String sale_amount;//商品数量
    public String sale_pic;//商品图片
    public String price;//商品价格
    public boolean isOperation;
    public boolean isChekced;


    public ShoppingCarDataset() {
        sale_name = "";
        goodsid = "";
        sale_amount = "";
        sale_pic = "";
        price = "";
        isOperation = false;
        isChekced = false;
    }
}
