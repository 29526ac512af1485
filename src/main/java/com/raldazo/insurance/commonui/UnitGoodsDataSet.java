/*
 * Plain holder for one goods item, exposing its image URL and name to grid code through
 * GridUnitModel; itemID is kept only as a public field.
 */
package com.raldazo.insurance.commonui;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class UnitGoodsDataSet extends SmartAbstractAttribute implements GridUnitModel{

	public String imgUrl = "";
	public String goodName = "";
	public String itemID = "";

	@Override
	public String imgUrl() {
		return imgUrl;
	}

	@Override
	public String goodName() {
		return goodName;
	}
}
