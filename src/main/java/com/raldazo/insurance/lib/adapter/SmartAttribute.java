/*
 * Row contract read by SmartAdapter: the data type picks the holder kind, the data is what
 * bindData shows.
 */
package com.raldazo.insurance.lib.adapter;

/**
 * Row model of a SmartAdapter: the value shown, the row type (0/1) and an optional tag.
 */
public interface SmartAttribute {

	Object getData();

	void setData(Object data);

	int getDataType();

	void setDataType(int dataType);

	String getItemTag();

	void setItemTag(String itemTag);
}
