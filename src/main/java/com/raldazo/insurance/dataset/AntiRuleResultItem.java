/*
 * Holds one traffic violation found for a car. Every field is a string, including the points, the
 * fine and the handled flag, and the constructor sets all seven to empty strings so none is null.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 城市内具体违章信息
 */
public class AntiRuleResultItem extends SmartAbstractAttribute {

    public String date;//日期，例：2015-02-06
    public String area;//违法地点
    public String act;//违法行为
    public String code;//违法代码
    public String fen;//罚分
    public String money;//罚款
    public String handled;//处理状态,0 未处理，1 已处理

    public AntiRuleResultItem(){
        date = "";
        area = "";
        act = "";
        code = "";
        fen = "";
        money = "";
        handled = "";
    }
}
