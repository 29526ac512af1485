/*
 * Holds one city's entry for the violation lookup and exposes it to a sorted list through
 * SortModel. getText and getData both return the Chinese city name, getItemTag returns the city
 * code, and the letter prefix lives in en_prefix. The constructor sets every field to an empty
 * string, so none starts as null.
 */
package com.raldazo.insurance.dataset;

/**
 * 各个城市的认证数据
 */
public class AntiRuleCityDataset extends SortModel {

    @Override
    public void setEnPrefix(String name) {
        en_prefix = name;
    }

    @Override
    public String getEnPrefix() {
        return en_prefix;
    }

    public AntiRuleCityDataset() {
        city_name = "";
        city_code = "";
        abbr = "";
        engine = "";
        engineno = "";
        classa = "";
        _class = "";
        classno = "";
        regist = "";
        registno = "";
        en_prefix = "";
    }

    public String city_name;//城市中文名
    public String city_code;//直辖市或省会城市的简写，前缀为12或32（如北京是12）
    public String abbr;//省份的缩写
    public String engine;//发动机型号所需后位数，engineno>0时有效，比如4，是指填写发动机号的后四位。若为0则全部都要，不需拍摄后位数；若为-1则需要整个发动机型号（机动车/行驶证上有），不需要拍摄。
    public String engineno;//是否需要拍摄发动机号，0-不需要，1-需要
    public String classa;//车架号所需后位数，classno>0时有效
    public String _class;//车架号所需前位数
    public String classno;//是否需要拍摄车架号，0-不需要，1-需要
    public String regist;//车辆注册日期所需的后位数，registno>0时有效，比如6，是指填写年份的后2位和月份。若为0则全部都要，不需拍摄后位数
    public String registno;//是否需要拍摄车辆注册日期，0-不需要，1-需要
    public String en_prefix;


    /**
     * Returns the same city_name as getData, so the shown text and the data value always match.
     */
    @Override
    public String getText() {
        return city_name;
    }

    @Override
    public String getItemTag() {
        return city_code;
    }

    @Override
    public Object getData() {
        return city_name;
    }


}
