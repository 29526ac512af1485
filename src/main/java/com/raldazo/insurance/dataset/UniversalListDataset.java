/*
 * Carries only an item id string, empty by default, for generic list rows.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class UniversalListDataset extends SmartAbstractAttribute {
    public String item_id;//数据项的id

    public UniversalListDataset(){
        item_id = "";
    }
}
