/*
 * Column and table name strings for the sale sort table; the values, not the constant names, are
 * what reach SQL.
 */
package com.raldazo.insurance.db.constant;

/**
 * 数据表列名常量类
 * 
 * 
 */
public class TableConstantFiled {


    /**
     * 商品
     **/
    public static final String SALE_AUTO_ID = "sale_auto_id";
    public static final String SALE_SORT_ID = "sale_sort_id";
    public static final String SALE_NAME = "sale_name";
    public static final String SALE_THUMB_CONTENT = "sale_thumb";
    public static final String SALE_PARENT_ID = "parent_id";
    public static final String SALE_LEVEL_VALUE = "sale_level_value";
    /**
     * SQLite ignores case in identifiers, so these upper-case values still match as column names.
     */
    public static final String SALE_ADD_TIME = "SALE_ADD_TIME";
    public static final String SALE_HAVE_CHILDREN = "SALE_HAVE_CHILDREN";





    /**
     * 售物信息列表
     **/
    public static final String TB_SALE_SORT = "TB_SALE_SOTR";
}
