/*
 * Groups goods under one parent entry: title names the group, unitID identifies it, and data holds
 * the child items as SmartAttribute values. The two ITEM constants tell a header image row from a
 * goods row. data starts null, so a list must be assigned before it is iterated.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.List;

/**
 * 商品的展示数据项
 */
public class GoodsDataset extends SmartAbstractAttribute {


    /**
     * 头图片
     */
    public static final int ITEM_HEADER_IMG = 0;

    /**
     * 商品项
     */
    public static final int ITEM_GOODS = 1;

    /**
     *母项的名字
     */
    public String title = "";
    /**
     * 商品的id，锁定商品
     */
    public String unitID = "";
    /**
     * 其中的商品数据
     */
    public List<SmartAttribute> data;

    public GoodsDataset() {
        title = "";
        data = null;
        unitID = "";
    }
}
