/*
 * Turns a three-level insurance category tree from a JSON response into flat rows of the
 * TB_SALE_SOTR SQLite table, then reads those rows back as list items for the UI. dealWithGoodList
 * walks the tree and calls insertSortRecord once per node, storing each node's id, name, parent
 * id, thumbnail, level ("1" to "3") and a "1"/"0" children flag. The readers rebuild the tree from
 * parent_id links: getSaleSortList and getMenuList return the level-1 rows, and
 * getGoodListBySortId returns the level-2 rows under one level-1 id with their level-3 children
 * attached. Neither dealWithGoodList nor insertSortRecord creates the table, so
 * createSaleSortTable is expected to run before them.
 */
package com.raldazo.insurance.function;

import android.database.Cursor;
import android.util.Log;

import com.raldazo.insurance.application.MyApplication;
import com.raldazo.insurance.commonui.UnitGoodsDataSet;
import com.raldazo.insurance.dataset.GoodsDataset;
import com.raldazo.insurance.dataset.SaleSortDataset;
import com.raldazo.insurance.db.SmartSQLite;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTableFunction {
	private static final String TAG = "BusinessTableFunction";
	private static final boolean DEBUG = true;
	
	
	/**
	 * 保险类型
	 */
	public static void dealWithGoodList(String result)
	{
		try {
			// Expects {"data":[...]} where each level-1 node has an int id, a category and a
			// children array; a missing key throws JSONException, which stops the whole walk, and
			// rows already inserted stay in the table.
			JSONObject json 		= new JSONObject(result);
			JSONArray jArr 			= json.getJSONArray("data");
			
			for(int i = 0 ; i < jArr.length() ; i ++ )
			{
				JSONObject jObj   		= jArr.getJSONObject(i);
				// The level-1 id is read as an int and stored as text, since every column except
				// sale_auto_id is declared text not null.
				String menuIdStr   		= String.valueOf(jObj.getInt("id"));
				JSONArray mChildrenArr  = jObj.getJSONArray("children");
				
				//一级的保险项目
				insertSortRecord(menuIdStr,jObj.getString("category"), "", "", "1", mChildrenArr.length() > 0);
				
				if(mChildrenArr.length() > 0)
				{
					for(int j = 0 ; j < mChildrenArr.length() ; j ++ )
					{
						JSONObject childrenObj			= mChildrenArr.getJSONObject(j);
						JSONArray  secondChildrenArr	= childrenObj.getJSONArray("children");
						// Level-2 ids are read as strings and become the parent_id of their
						// level-3 rows. Example:
						// {id:5,category:"A",children:[{id:"12",category:"B",children:[{id:"30",title:"C",thumb:"t"}]}]}
						// inserts (5,A,"","",1,1), then (12,B,5,"",2,1), then (30,C,12,t,3,0).
						String 		secondLevel			= childrenObj.getString("id");
						
						//二级的保险项目
						insertSortRecord(secondLevel, childrenObj.getString("category"), menuIdStr, "", "2", secondChildrenArr.length() > 0);
						if(secondChildrenArr.length() > 0)
						{
							List<SmartAttribute> mLevel3Item 	= new ArrayList<SmartAttribute>();
							
							for(int k = 0 ; k < secondChildrenArr.length() ; k ++ )
							{
								// Level-3 nodes use title and thumb instead of category, are
								// always stored with haveChildren false, and are not descended
								// into further.
								JSONObject thirdChildObj = secondChildrenArr.getJSONObject(k);
								
								UnitGoodsDataSet item 	= new UnitGoodsDataSet();
								item.goodName 			= thirdChildObj.getString("title");
								item.imgUrl   			= thirdChildObj.getString("thumb");
								item.itemID   			= thirdChildObj.getString("id");
								mLevel3Item.add(item);
								
								//三级的保险项目
								insertSortRecord(thirdChildObj.getString("id"), thirdChildObj.getString("title"),secondLevel , thirdChildObj.getString("thumb"), "3",false);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are only printed, so callers get no signal that the tree was stored
			// only in part.
			e.printStackTrace();
		}
	}
	
	/*
	 * 保险类型表的字段
	 */
	public static String[] mGoodSortFiled 	= {
		"sale_auto_id",
		"sale_sort_id",
		"sale_name",
		"parent_id",
		"sale_thumb",
		"sale_level_value",
		"SALE_HAVE_CHILDREN"
	};

	/**
	 * 表已存在时返回true,否则创建表并返回false
	 */
	public static boolean createSaleSortTable()
	{
		// Returns true when the table already exists; otherwise it creates the table empty and
		// returns false, which the readers below treat as nothing to read.
		if(!MyApplication.getDBManager().tableIsExist("TB_SALE_SOTR"))
		{
			Log.e(TAG, "createSaleSortTable : TB_SALE_SOTR");
			
			// Column types pair index by index with mGoodSortFiled: sale_auto_id is the
			// autoincrement key and the other six are non-null text, so inserts must pass empty
			// strings rather than null.
			String[] mCreateSort 	= {
				"integer primary key autoincrement not null",
				"text not null",
				"text not null",
				"text not null",
				"text not null",
				"text not null",
				"text not null"
			};
			
			MyApplication.getDBManager().createTable("TB_SALE_SOTR", mGoodSortFiled, mCreateSort);
			
			return false;
		}
		return true;
	}
	
	public static void insertSortRecord(String sort_id , String sort_name,  String parent_id , String thumnail , String level_value , boolean haveChildren)
	{
		// Six values in the order of mGoodSortFiled without its first entry, sale_auto_id;
		// haveChildren is stored as "1" or "0" so getGoodListBySortId can compare it with getInt.
		String[] mInsertSortRecord = {
				sort_id,
				sort_name,
				parent_id,
				thumnail,
				level_value,
				haveChildren ? "1" : "0"
		};
		
		MyApplication.getDBManager().insertDataToTable("TB_SALE_SOTR", mGoodSortFiled, mInsertSortRecord, new int[]{0});
	}
	
	public static void clearAllSaleSort()
	{
		if(MyApplication.getDBManager().tableIsExist("TB_SALE_SOTR"))
		{
			// Dropping the table removes every level at once; the next createSaleSortTable call
			// recreates it empty.
			MyApplication.getDBManager().deleteTable("TB_SALE_SOTR");
		}
	}
	
	public static int getGoodListCount()
	{
		int count = 0;
		if(MyApplication.getDBManager().tableIsExist("TB_SALE_SOTR"))
		{
			// A missing table counts as zero rows instead of failing.
			count = MyApplication.getDBManager().getCount("TB_SALE_SOTR");
		}
		return count;
	}
	
	/**
	 * 获取一级项目的列表
	 */
	private static Cursor getSaleSortCursor()
	{
		// Builds SELECT * FROM TB_SALE_SOTR WHERE sale_level_value=1 ORDER BY
		// sale_auto_id,sale_sort_id DESC; DESC binds only to sale_sort_id, and because
		// sale_auto_id is unique the rows come back in insertion order.
		String mTableSql 		= "SELECT * FROM ";
		mTableSql				= mTableSql.concat("TB_SALE_SOTR");
		
		mTableSql				= mTableSql.concat(" WHERE ".concat("sale_level_value"));
		mTableSql				= mTableSql.concat("=1 ORDER BY ".concat("sale_auto_id".concat(",").concat("sale_sort_id")).concat(" DESC"));
		
		// The caller owns the returned cursor and must close it.
		Cursor cursor 			= MyApplication.getDBManager().exeSQL(mTableSql);
		return cursor;
	}
	
	public static List<SmartAttribute> getSaleSortList(final List<SmartAttribute> mData)
	{
		if(MyApplication.getDBManager().tableIsExist("TB_SALE_SOTR"))
		{
			List<SmartAttribute> mListData	= new ArrayList<SmartAttribute>();
			Cursor cursor  					= getSaleSortCursor();
			// Column indexes are looked up once, outside the loop, and reused for every row.
			if(cursor.getCount() > 0)
			{
				int mSortIDIndex			= cursor.getColumnIndex("sale_sort_id");
				int mSortNameIndex			= cursor.getColumnIndex("sale_name");
				
				while (cursor.moveToNext()) 
				{
					SaleSortDataset item = new SaleSortDataset();
					// sale_sort_id is stored as text and read as an int here, so SQLite converts
					// it; a non-numeric id reads as 0.
					item.sort_id  		 = cursor.getInt(mSortIDIndex);
					item.setData(cursor.getString(mSortNameIndex));
					mListData.add(item);
				}
			}
			cursor.close();
			
			if(mListData.size() > 0)
			{
				// Items are appended to the caller's list, which is also the return value; with no
				// table or no rows mData comes back unchanged.
				mData.addAll(mListData);
			}
		}
		return mData;
	}
	
	/**
	 * 获取一级分类名称与ID的映射
	 */
	public static Map<String, Integer> getMenuList()
	{
		Map<String, Integer> map 			= new HashMap<String, Integer>();
		// When the table did not exist it is created here and the map comes back empty.
		if(BusinessTableFunction.createSaleSortTable())
		{
			Cursor cursor = getSaleSortCursor();
			
			if(cursor.getCount() > 0)
			{
				while (cursor.moveToNext())
				{
					// Keys are category names, so two level-1 rows with the same name keep only
					// the later row's id.
					map.put(cursor.getString(cursor.getColumnIndex("sale_name")), cursor.getInt(cursor.getColumnIndex("sale_sort_id")));
				}
			}
			cursor.close();
		}
		return map;
	}
	
	
	/**
	 * 获取分类的列表
	 */
	public static List<SmartAttribute> getGoodListBySortId(String sortID , List<SmartAttribute> resourceData)
	{
		ArrayList<SmartAttribute> tempData 					= new ArrayList<SmartAttribute>();
		// When the table had to be created, nothing is queried and resourceData is returned
		// unchanged.
		if(BusinessTableFunction.createSaleSortTable())
		{
			// Selects the level-2 rows whose parent_id equals sortID, that is the children of one
			// level-1 category.
			Cursor cursor  							= MyApplication.getDBManager().getDataByPairs("TB_SALE_SOTR", "*", new String[]{"sale_level_value","parent_id"}, new String[]{"2",sortID}, SmartSQLite.ACTION_EQUAL);
			if(cursor.getCount() > 0)
			{
				String[] mThirdLevelQueryFiled 			= new String[]{"sale_level_value","parent_id"};
				// Index 1 is overwritten with each level-2 id before its query, so one array
				// serves every iteration.
				String[] mThirdCondition 				= new String[]{"3",""};
				
				int mSortNameIndex				= cursor.getColumnIndex("sale_name");
				int mSortThumnIndex				= cursor.getColumnIndex("sale_thumb");
				int mChlidrenState				= cursor.getColumnIndex("SALE_HAVE_CHILDREN");
				int mSortIDIndex				= cursor.getColumnIndex("sale_sort_id");
				
				while (cursor.moveToNext()) 
				{
					GoodsDataset tabUnitItem 			= new GoodsDataset();
					tabUnitItem.setDataType(1);
					
					// A "1" flag means the row has level-3 children, which are loaded into data;
					// rows flagged "0" instead carry their own id in unitID.
					if(cursor.getInt(mChlidrenState) == 1)
					{
						String secondLevelSortIDValue 	= cursor.getString(mSortIDIndex);
						mThirdCondition[1]				= secondLevelSortIDValue;
						
						// Both queries select * from the same table, so the column indexes taken
						// from the level-2 cursor also fit the level-3 cursor.
						Cursor mThirdLevelCursor  							= MyApplication.getDBManager().getDataByPairs("TB_SALE_SOTR", "*", mThirdLevelQueryFiled, mThirdCondition, SmartSQLite.ACTION_EQUAL);
						List<SmartAttribute> mLevel3Item 					= new ArrayList<SmartAttribute>();
						
						if(mThirdLevelCursor.getCount() > 0)
						{
							while (mThirdLevelCursor.moveToNext()) 
							{
								UnitGoodsDataSet item 	= new UnitGoodsDataSet();
								item.goodName 			= mThirdLevelCursor.getString(mSortNameIndex);
								item.imgUrl   			= mThirdLevelCursor.getString(mSortThumnIndex);
								item.itemID   			= mThirdLevelCursor.getString(mSortIDIndex);
								mLevel3Item.add(item);
							}
						}
						tabUnitItem.data = mLevel3Item;
						tabUnitItem.title = cursor.getString(mSortNameIndex);
						// Each inner cursor is closed before the next level-2 row, so at most two
						// cursors are open at a time.
						mThirdLevelCursor.close();
					}
					else
					{
						tabUnitItem.title   = cursor.getString(mSortNameIndex);
						tabUnitItem.unitID  = cursor.getString(mSortIDIndex);
					}
					tempData.add(tabUnitItem);
				}
			}
			cursor.close();
		}
		
		if(tempData.size() > 0)
		{
			// tempData is appended to the caller's list and that list is returned, so repeated
			// calls with the same list accumulate items.
			resourceData.addAll(tempData);
			tempData.clear();
		}
		return resourceData;
	}

}
