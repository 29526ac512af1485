/*
 * Turns SortModel entries into a sectioned list. Entries are sorted by the pinyin initial of their
 * first character. A header item is inserted wherever that initial changes, and its position is
 * recorded in the caller's map under the upper-case letter for index jumps. The input list is
 * emptied afterwards.
 */
package com.raldazo.insurance.utils;

import com.raldazo.insurance.dataset.SortDataItem;
import com.raldazo.insurance.dataset.SortModel;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ListDealUtils {
	/**
	 * Sorts the input in place, builds the new list, then clears the input. Example: initials b,
	 * a, b give [header a, a-entry, header b, b-entry, b-entry] with map A→0, B→2. Each entry's
	 * text must be non-empty after trimming, or substring throws.
	 */
	public static ArrayList<SmartAttribute> doWorkForList(List<SortModel> data , Map<String, Integer> map , String packageName){
		Collections.sort(data, new MyComperator());
		ArrayList<SmartAttribute> newDataResource = new ArrayList<SmartAttribute>();
		String temp = "";
		for (int i = 0; i < data.size(); i++) {
			SortModel tempData = data.get(i);
			String pinyin = PinYin2Abbreviation.cn2py(tempData.getText().trim().substring(0, 1));
			if (!temp.equals(pinyin)){
				// 首字母变化时插入一个分组标题项
				SortDataItem newItem = new SortDataItem();
				temp = pinyin;
				newItem.setData(pinyin);
				newDataResource.add(newItem);
				// Data type 0 marks a header; the entries below are marked 1 and keep their
				// initial as prefix.
				newItem.setDataType(0);
				map.put(pinyin.toUpperCase(Locale.US), newDataResource.size() -1 );
			}
			tempData.setDataType(1);
			tempData.setEnPrefix(pinyin);
			newDataResource.add(tempData);
		}
		data.clear();
		return newDataResource;
	}
	
	public static class MyComperator implements Comparator<SortModel> {
		@Override
		public int compare(SortModel obj1, SortModel obj2) {
			// Compares only the first character of each converted initial. Collections.sort is
			// stable, so entries sharing a letter keep their input order.
			return PinYin2Abbreviation.cn2py(obj1.getData().toString().substring(0, 1)).charAt(0)
					- PinYin2Abbreviation.cn2py(obj2.getData().toString().substring(0, 1)).charAt(0);
		}
	}
	
	
}
