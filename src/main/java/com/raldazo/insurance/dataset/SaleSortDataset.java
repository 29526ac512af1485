/*
 * Holds one sort entry whose int key, sort_id, starts at 0.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 头排序的商品
 */
public class SaleSortDataset extends SmartAbstractAttribute {
    public int sort_id;//整形key
    public SaleSortDataset() {
        sort_id = 0;
    }
}
