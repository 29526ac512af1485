/*
 * Holds one merchant notice as a time text and a content text, both starting as empty strings.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 商家的广播
 */
public class BusinessBroadcastItem extends SmartAbstractAttribute {

    public String time;//时间
    public String content;//内容项

    public BusinessBroadcastItem() {
       time= "";
        content="";
    }
}
