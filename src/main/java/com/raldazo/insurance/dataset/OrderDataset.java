/*
 * Holds one shop order row for display: up to three picture URLs, goods and price text, the order
 * id, times, address and contact, plus the int fields status and doudou. ITEM_SINGLE_IMG and
 * ITEM_MULTI_IMG name two row layouts. The constructor sets the strings to empty, status to -1 and
 * doudou to 0.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class OrderDataset extends SmartAbstractAttribute {

    public static final int ITEM_SINGLE_IMG = 0;
    public static final int ITEM_MULTI_IMG = 1;
    public String id;//商品id
    public String goodsid;//商品id
    public String number;//商品num
    public String goodsprice;//商品原价
    public String goodsname;//商品名
    public String totalprice;//商品总价
    public String goodspic1;//商品图片1
    public String goodspic2;//商品图片2
    public String goodspic3;//商品图片3
    public String orderid;//商品订单号
    public String createtime;//创建时间
    public String total;//物品总计
    public int status;
    public int doudou;
    public String address;
    public String ordertime;//下单时间
    public String linkman;//联系人
    public String phone;//联系电话
    public String all_goods_info;//订单所包含的商品名

    public OrderDataset() {
        id = "";
        goodsid = "";
        number = "";
        goodsprice = "";
        goodsname = "";
        totalprice = "";
        goodspic1 = "";
        goodspic2 = "";
        goodspic3 = "";
        orderid = "";
        createtime = "";
        total = "";
        // status starts at -1, so a row whose status was never set can be told apart from one set
        // to 0.
        status = -1;
        doudou = 0;
        address = "";
        ordertime = "";
        linkman = "";
        phone = "";
        all_goods_info = "";
    }
}
