package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 使用AdapterView中排序问题的原型--需要顺序的头列表适配器
 */
public abstract class SortModel extends SmartAbstractAttribute {

    /**
     * Subclasses store the prefix and text in their own fields. This base holds no state.
     */
    public SortModel() {

    }

    /**
     * 设置对应的英文字母
     * @param name 被添加的字母
     */
    public abstract void setEnPrefix(String name);

    /**
     * 获取对应的字母
     * @return 对应的字母
     */
    public abstract String getEnPrefix();

    /**
     * 获得需要设置的文字内容
     * @return 设置的文字内容
     */
    public abstract String getText();

}
