/*
 * A plain header entry for a sorted list: prefix_en holds its letter, id starts at -1, and getText
 * shows getData() as a string.
 */
package com.raldazo.insurance.dataset;

/**
 * 一般在AdapterView中的头项
 */
public class CommonSortItem extends SortModel {

    @Override
    public void setEnPrefix(String name) {
        prefix_en = name;
    }


    @Override
    public String getEnPrefix() {
        return prefix_en;
    }

    @Override
    public String getText() {
        return getData().toString();
    }

    public int id;
    public String prefix_en;

    public CommonSortItem() {
        this.id = -1;
        this.prefix_en = "";
    }
}
