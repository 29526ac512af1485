/*
 * Code and name pair; both strings start empty, so an unfilled option has neither code nor name.
 */
package com.raldazo.insurance.dataset.insurance;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 用于代表 品牌、车型、生产厂家 等快速输入框下拉列表选项实体类
 */

public class UniversalList extends SmartAbstractAttribute {
    public String code = "";
    public String name = "";
}
