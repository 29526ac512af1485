/*
 * Describes one car brand row in a letter-sorted list, with a logo URL and its own letter prefix
 * field.
 */
package com.raldazo.insurance.dataset;

/**
 * 汽车品牌的展示数据项
 */
public class CarBranchDataItem extends SortModel {


    /**
     * 汽车logo的url
     */
    public String mCarBranchUrl = "";

    public String prefix_en = "";

    public static int ITEM_CAR_BRANCH_TYPE = 0;
    public static int ITEM_CAR_BRANCH_TEXT = 1;

    @Override
    public void setEnPrefix(String name) {
        prefix_en = name;
    }


    @Override
    public String getEnPrefix() {
        return prefix_en;
    }

    /**
     * Builds the text from the inherited getData(); if that returns null, this throws
     * NullPointerException.
     */
    @Override
    public String getText() {
        return getData().toString();
    }


}
