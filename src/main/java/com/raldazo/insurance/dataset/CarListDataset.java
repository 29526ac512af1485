/*
 * Holds one car from the user's garage as plain string fields, from the plate and plate type to
 * the frame and engine numbers and dates. The constructor sets all fifteen fields to empty
 * strings, so a field never assigned reads as empty, not null.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class CarListDataset extends SmartAbstractAttribute {
    public String id;//车辆id
    public String userid;//车辆用户id
    /**
     * licenseflag is a string code, so compare it with "0", "1" or "2" rather than as a number.
     */
    public String licenseflag;//车牌类型，0-民用车，1-新能源车，2-警车
    public String licenseno;//车牌


    public String brandid;//品牌类型
    public String carprice;//新车指导价


    public String frameno;//车架号
    public String carcolor;//车颜色
    public String carvehicle;//车整体型号


    public String brandname;
    public String engineno;//发动机号
    public String purchasetime;


    public String createtime;//入库时间
    public String registration;
    public String item;

    public CarListDataset() {
        id = "";
        userid = "";
        licenseflag = "";
        licenseno = "";
        brandid = "";
        carprice = "";
        frameno = "";
        carcolor = "";
        carvehicle = "";
        brandname = "";
        engineno = "";
        purchasetime = "";
        createtime = "";
        registration = "";
        item = "";
    }
}
