/*
 * Two int codes that tell a parent row (0) from a text row (1) in lists.
 */
package com.raldazo.insurance.dataset;

public class LayoutType {
    /**
     * 母项
     */
    public static final int ITEM_TYPE = 0;
    /**
     * 文字项
     */
    public static final int ITEM_TEXT = 1;


}
