/*
 * Holds a row's data, type and tag in plain fields with no checks, so any value, null or any int
 * type is stored and returned exactly as given.
 */
package com.raldazo.insurance.lib.adapter;

/**
 * Default SmartAttribute that keeps its values in fields. A row never given a type is type 0.
 */
public abstract class SmartAbstractAttribute implements SmartAttribute {

	private Object data = null;
	/**
	 * Starts at 0, so rows that never set a type all share the type-0 holder in SmartAdapter.
	 */
	private int dataType = 0;
	private String itemTag = null;

	public SmartAbstractAttribute() {
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public int getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	public String getItemTag() {
		return itemTag;
	}

	@Override
	public void setItemTag(String itemTag) {
		this.itemTag = itemTag;
	}
}
