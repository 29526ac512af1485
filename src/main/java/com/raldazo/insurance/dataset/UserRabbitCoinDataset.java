/*
 * Holds one record of the user's coin history: grant and expiry times, status, info, totals and
 * ids. All are strings that start empty, so status must be compared as the text "0" or "1".
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 个人有兔币的数据集
 */
public class UserRabbitCoinDataset extends SmartAbstractAttribute {

    public String distributiontime;//发放时间
    public String expiretime;//截止日期
    public String userid;
    public String status;//状态，0为发放  1为到期
    public String info;
    public String integraltotal;//剩余兔币
    public String integraeach;//当前兔币
    public String id;

    public UserRabbitCoinDataset() {
        distributiontime = "";
        expiretime = "";
        userid = "";
        status = "";
        info = "";
        integraltotal = "";
        integraeach = "";
        id = "";
    }
}
