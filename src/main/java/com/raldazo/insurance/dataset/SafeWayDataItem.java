/*
 * Holds the display state of one coverage option: checkbox visibility, selection and enabled
 * flags, a progress flag, the kind code, a price text, and paired name and value arrays for
 * choosing an amount. ITEM_MUST and ITEM_SELECTION name two row kinds. The constructor restates
 * the field defaults, which leave the box selected but not enabled and both arrays null.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * <p>保险途径的每项数据展示项</p>
 */
public class SafeWayDataItem extends SmartAbstractAttribute {

    /**
     * 是否显示复选框
     */
    public boolean isCheckboxVisible = false;

    /**
     * 当前复选框的使能
     */
    public boolean checkBoxIsSelected = true;

    /**
     * 当前复选框是否可以使用
     */
    public boolean isEnabledChecked = false;

    /**
     * 是否显示进度条
     */
    public boolean isShowProgress = false;
    /**
     * 险种代码
     */
    public String mKindCode = "";
    /**
     * 昂贵的部件--无忧保价的价格
     */
    public String mInsurancePrice = "";
    /**
     * 选择的价格参数-面值
     */
    public String[] mPriceArrValue;
    /**
     * 选择的价格参数-名称
     */
    public String[] mPriceArrName;
    /**
     * 当前选择的具体价格
     */
    public String str_select_price = "";
    /**
     * 选择的价格是否可以使用
     */
    public boolean isEnabledSelectedPrice = false;
    /**
     * 是否使能了选择的金额功能
     */
    public boolean isEnabledSelectedPriceWithDrawable = false;

    public static final int ITEM_MUST = 0;
    public static final int ITEM_SELECTION = 1;

    public SafeWayDataItem() {
        isCheckboxVisible = false;
        // checkBoxIsSelected is the one flag that starts true; every other boolean flag here
        // starts false.
        checkBoxIsSelected = true;
        isEnabledChecked = false;
        isShowProgress = false;
        str_select_price = "";
        isEnabledSelectedPrice = false;
        mPriceArrValue = null;
        mPriceArrName = null;
        mInsurancePrice = "";
        mKindCode = "";
        isEnabledSelectedPriceWithDrawable = false;
    }
}
