/*
 * Holds one merchant good or service for a list, keeping its id, stock, price and times as
 * strings, plus a jsonData string. The constructor sets all eight fields to empty strings.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class GoodAndServiceListDataset extends SmartAbstractAttribute {
    /**
     * The field name is spelled titlte, and code reading the title must use it as is.
     */
    public String titlte;//商品名称
    public String description;//简述
    public String id;//商品id
    public String stock_num;//	数量
    public String jd_price;//价格
    public String imageUrl;
    public String online_time;
    public String jsonData;

    public GoodAndServiceListDataset() {
        titlte = "";
        description = "";
        id = "";
        stock_num = "";
        jd_price = "";
        imageUrl = "";
        online_time = "";
        jsonData = "";

    }
}
