/*
 * Holds one car model record, keeping every attribute, prices and weight included, as a string
 * field named in upper case. The class declares no constructor, so each field starts empty through
 * its initializer rather than null.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 峰德系列车的数据项目
 */
public class CarBranchTypeDataItem extends SmartAbstractAttribute {
    //车辆-代码
    public String VEHICLEID = "";
    //车辆-名称
    public String  VEHICLENAME = "";
    //PICC车型分类
    public String  VEHICLECLASSPICC = "";
    //车辆-年份
    public String  VEHICLEYEAR = "";
    //品牌-代码
    public String  BRANDID = "";
    //品牌-名称
    public String  BRANDNAME = "";
    //车型
    public String  VEHICLECLASS = "";
    //车型细分分类
    public String  VEHICLETYPE = "";
    //核定载客
    public String  VEHICLESEAT = "";
    //新车购置价
    public String  PRICET = "";
    //排量
    public String  VEHICLEEXHAUST = "";
    //发动机功率
    public String ENGINEPOWER  = "";
    //新车指导价
    public String  PRICETR = "";
    //车辆大类车辆型号
    public String  GROUPNAME = "";
    //品牌代码
    public String  VEHICLEMAKERID = "";
    //平台可出单标识
    public String  ISPLATFLAG = "";
    //总质量
    public String  TotalVehicleWeight = "";
    //车辆-别名
    public String  VEHICLEALIAS = "";

    /**
     * carInfo is the one lower-case field, and it also starts as an empty string.
     */
    public String carInfo = "";

}
