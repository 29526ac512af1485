/*
 * Builds quote request data for one meal type. A JSON template loaded from the fude.json asset is
 * changed in place by the user, motor, tax, related-party and risk-list setters, and
 * getUpdatedJSONString serialises it. Chosen sums are stored per kind code in a map whose keys
 * carry this instance's meal type. The UI rows from getInsuranceList and the risk arrays from
 * getInsuranceMeal and getCustomInsuranceList both read sums through getInsurancePrice, so
 * setInsurancePrice must run first or defaults, or null, are used. Rows for MEAL_LMRICH are built
 * once and reused on later calls.
 */
package com.raldazo.insurance.activity.insurance;

import android.util.Log;

import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuDeInsurance implements InsuranceModel {
	/**
	 * Because this is true, every price-selection and price-map lookup writes a log line.
	 */
	private boolean DEBUG = true;
	private String TAG = FuDeInsurance.class.getSimpleName();
	/**
	 * Keys are the kind code followed by the meal type, e.g. "02" with "MEAL_POOR" gives
	 * "02MEAL_POOR".
	 */
	private HashMap<String, String> mInsuranceMap = new HashMap<String, String>();
	/**
	 * A single template shared by all setters, so values put in by one call stay for every later
	 * serialisation.
	 */
	private JSONObject mModelStructJSON = null;
	private String mInsuranceMealType = null;
	// 需要进行价格选择的险种代码
	private ArrayList<String> mKindCodeList = null;
	// 基准额投保的险种
	private List<String> mNoSumBakeList;
	// 没保份数的险种，比如：玻璃单独破碎险
	private List<String> mNoKindIndInsuranceList;
	// 各险种可选的保额
	private HashMap<String, String[]> mKindInsurancePriceMap;
	// MEAL_LMRICH 套餐的险种列表缓存
	private ArrayList<SmartAttribute> list_special = null;
	// 对应的保险名称
	private HashMap<String, String> insuranceCode;

	/**
	 * Fills the fixed lookup tables, then parses the asset; a malformed asset throws
	 * JSONException, so no instance exists without a template.
	 */
	public FuDeInsurance(String mealType) throws JSONException {
		mKindCodeList = new ArrayList<String>();
		// "11" has options in the price map but is not listed here, so
		// isEnabledSelectInsurancePrice reports it as not selectable.
		mKindCodeList.add("21");
		mKindCodeList.add("02");
		mKindCodeList.add("041");
		mKindCodeList.add("044");
		list_special = new ArrayList<SmartAttribute>();

		mKindInsurancePriceMap = new HashMap<String, String[]>();
		mKindInsurancePriceMap.put("21", new String[] { "2000", "5000","10000", "20000" });
		mKindInsurancePriceMap.put("02", new String[] { "50000", "100000","150000", "200000", "300000", "500000", "1000000" });
		mKindInsurancePriceMap.put("041", new String[] { "10000", "20000",
				"30000", "40000", "50000", "60000", "70000", "80000" });
		mKindInsurancePriceMap.put("044", new String[] { "10000", "20000",
				"30000", "40000", "50000", "60000", "70000", "80000" });
		mKindInsurancePriceMap.put("11", new String[] { "进口", "国产" });


		insuranceCode = new HashMap<String, String>();
		insuranceCode.put("02", "第三者责任保险");
		insuranceCode.put("01", "机动车损失保险");
		insuranceCode.put("041", "车上人员责任险（司机）");
		insuranceCode.put("044", "车上人员责任险（乘客）");
		insuranceCode.put("601", "不计免赔率（车损险）");
		insuranceCode.put("602", "不计免赔率（三者险）");
		insuranceCode.put("603", "不计免赔率（机动车盗抢险）");
		insuranceCode.put("11", "玻璃单独破碎险");
		insuranceCode.put("03", "盗抢险");
		insuranceCode.put("21", "车身划痕损失险");
		insuranceCode.put("13", "自燃损失险");
		insuranceCode.put("0801", "机动车强制责任保险");

		mNoSumBakeList = new ArrayList<String>();
		mNoSumBakeList.add("603");
		mNoSumBakeList.add("601");
		mNoSumBakeList.add("602");

		mNoKindIndInsuranceList = new ArrayList<String>();
		mNoKindIndInsuranceList.add("11");

		mModelStructJSON = new JSONObject(SmartAssets.getAssertText("fude.json"));

		// Must be non-null, because setInsurancePrice and getInsurancePrice pass it to
		// String.concat, which throws NullPointerException on null.
		mInsuranceMealType = mealType;
	}

	public void setUserInfo(JSONObject userinfoJSON) {
		try {
			// Replaces any USERINFO set earlier rather than merging into it.
			mModelStructJSON.put("USERINFO", userinfoJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setInsuranceList(JSONArray arr) {
		try {
			// Replaces the whole risk list; if the template lacks QuRiskKindDomainList, the
			// exception is printed and the template is left unchanged.
			mModelStructJSON.getJSONObject("QuRiskKindDomainList").put("QuRiskKindDomain", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addInsuranceRelativedUserList(JSONObject relativedInfo) {
		try {
			// Appends, so passing the same party twice adds it twice.
			mModelStructJSON.getJSONObject("QuRelatedpartyDomainlist").getJSONArray("QuRelatedpartyDomain").put(relativedInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getQuTaxDomain() {
		JSONObject jsonObject = null;
		try {
			// Yields null when the template has no QuTaxDomain section.
			jsonObject = mModelStructJSON.getJSONObject("QuTaxDomain");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void setQuTaxDomain(String key, String value) {
		try {
			getQuTaxDomain().put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getQuMotorDomain() throws JSONException {
		return mModelStructJSON.getJSONObject("QuMotorDomain");
	}

	/**
	 * 向车辆信息中添加键值对
	 * 
	 * @param key
	 * @param value
	 * @throws JSONException
	 */
	public void setQuMotorDomain(String key, Object value) throws JSONException {
		// Only the key is trimmed; the value is stored as given.
		getQuMotorDomain().put(key.trim(), value);
	}

	/**
	 * 从车辆信息中移除指定的键
	 * 
	 * @param key
	 * @throws JSONException
	 */
	public void removeKeyAndValue(String key) throws JSONException {
		getQuMotorDomain().remove(key);
	}

	@Override
	public String getUpdatedJSONString() {
		return mModelStructJSON.toString();
	}

	@Override
	public String toString() {
		return mModelStructJSON.toString();
	}

	/**
	 * （交强险）创建险种信息，险种代码固定为 "BZ"
	 * 
	 * @param RiskCode
	 *            险种类型代码
	 * @param KindInd
	 *            标示位，表示该险种是否参与购买
	 * @param CalculateInd
	 * @param Quantity
	 * @return
	 */
	private JSONObject createCIInsurance(String RiskCode, String KindInd,
			String CalculateInd, String Quantity) {
		// KindCode is always "BZ"; the callers pass "0801" as RiskCode.
		JSONObject json = new JSONObject();
		try {
			json.put("RiskCode", RiskCode);
			json.put("KindInd", KindInd);
			json.put("CalculateInd", CalculateInd);
			json.put("Quantity", Quantity);
			json.put("KindCode", "BZ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * （基础险）创建公共基础信息
	 * 
	 * @param KindInd
	 *            标示位，表示该险种是否参与购买
	 * @param KindCode
	 *            险种代码
	 * @param SumInsured
	 *            险种保额
	 * @param RiskCode
	 *            险种类型代码
	 * @param Quantity
	 * @param RelatedInd
	 *            不计免赔类险种为 "1"，其余为 "0"
	 * @param CalculateInd
	 * @return
	 */
	private JSONObject createBIInsurance(String KindInd, String KindCode,
			String SumInsured, String RiskCode, String Quantity,
			String RelatedInd, String CalculateInd) {
		JSONObject json = new JSONObject();
		try {
			json.put("KindInd", KindInd);
			json.put("KindCode", KindCode);
			json.put("SumInsured", SumInsured);
			json.put("RiskCode", RiskCode);
			json.put("Quantity", Quantity);
			json.put("RelatedInd", RelatedInd);
			json.put("CalculateInd", CalculateInd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public boolean isEnabledSelectInsurancePrice(String kindCode) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , kindCode : " + kindCode);
		}
		// For example, "02" gives true and "11" gives false.
		return mKindCodeList.contains(kindCode);
	}

	@Override
	public List<SmartAttribute> getInsuranceList(String mInsuranceMealType) {
		ArrayList<SmartAttribute> list = new ArrayList<SmartAttribute>();

		SafeWayDataItem dataItemTitle = new SafeWayDataItem();
		dataItemTitle.str_select_price = "计算中..";
		dataItemTitle.setData("机动车强制责任保险");
		dataItemTitle.setDataType(0);
		dataItemTitle.mKindCode = "0801";
		dataItemTitle.isShowProgress = true;
		// 默认选中该项
		dataItemTitle.checkBoxIsSelected = true;
		list.add(dataItemTitle);
		// 如果投保的是穷人车险或者全民套餐，隐藏车船税这一项
		if (!(mInsuranceMealType.equals("MEAL_POOR") || mInsuranceMealType
				.equals("MEAL_UNIVERSAL"))) {
			addBIInsuranceItem(list, "车船税", "-1", false, true, "");
		}

		if (mInsuranceMealType.equals("MEAL_POOR")) {
			addBIInsuranceItem(list, "第三者责任保险", "02", false, true,
					getInsurancePrice("02"));
		} else if (mInsuranceMealType.equals("MEAL_UNIVERSAL")) {
			addBIInsuranceItem(list, "第三者责任保险", "02", false, true,
					getInsurancePrice("02"));
			fillCommonList(list, false, true);
		} else if (mInsuranceMealType.equals("MEAL_MRICH")) {
			addBIInsuranceItem(list, "第三者责任保险", "02", false, true,
					getInsurancePrice("02"));
			fillCommonList(list, false, true);
			addBIInsuranceItem(list, "盗抢险", "03", false, true, "");
			addBIInsuranceItem(list, "车身划痕损失险", "21", false, true,
					getInsurancePrice("21"));
			addBIInsuranceItem(list, "自燃损失险条款", "13", false, true, "");
			addBIInsuranceItem(list, "玻璃单独破碎险", "11", false, true, "");
		} else if (mInsuranceMealType.equals("MEAL_LMRICH")) {
			/**
			 * 已有缓存时直接复用，只刷新可选价格险种的价格
			 */
			if (list_special.size() > 0) {
				for (int i = 0; i < list_special.size(); i++) {
					SafeWayDataItem mSafeWayDataItemTemp = (SafeWayDataItem) list_special.get(i);
					mSafeWayDataItemTemp.isShowProgress = true;
					mSafeWayDataItemTemp.isEnabledChecked = false;
					// Only kinds 21, 02, 041 and 044 are refreshed; the "11" row keeps the price
					// it had when the cache was first built.
					if (isEnabledSelectInsurancePrice(mSafeWayDataItemTemp.mKindCode)) {// 获取保险价格
						mSafeWayDataItemTemp.mInsurancePrice = getInsurancePrice(mSafeWayDataItemTemp.mKindCode);
					}
				}
				// Returns the cached field itself, so changes the caller makes to these rows carry
				// into the next call.
				list = list_special;
			} else {
				SafeWayDataItem safeWayDataItemPre = new SafeWayDataItem();
				safeWayDataItemPre.str_select_price = "计算中..";
				safeWayDataItemPre.setData("机动车强制责任保险");
				safeWayDataItemPre.setDataType(0);
				safeWayDataItemPre.mKindCode = "0801";
				safeWayDataItemPre.isShowProgress = true;
				safeWayDataItemPre.checkBoxIsSelected = true;
				safeWayDataItemPre.isEnabledChecked = false;
				list_special.add(safeWayDataItemPre);

				addBIInsuranceItem(list_special, "车船税", "-1", true, true, "");
				addBIInsuranceItem(list_special, "第三者责任保险", "02", true, true,
						getInsurancePrice("02"));
				fillCommonList(list_special, true, true);
				addBIInsuranceItem(list_special, "盗抢险", "03", true, true, "");
				addBIInsuranceItem(list_special, "车身划痕损失险", "21", true, true,
						getInsurancePrice("21"));
				addBIInsuranceItem(list_special, "自燃损失险", "13", true, true, "");
				addBIInsuranceItem(list_special, "玻璃单独破碎险", "11", true, true,
						getInsurancePrice("11"));
				list = list_special;
			}
		}

		return list;
	}

	/**
	 * Returns the stored array itself, or null for codes with no options, such as "01".
	 */
	public String[] getKindInsurancePriceMap(String kindCode) {
		if (DEBUG) {
			Log.e(TAG, TAG + " , kindCode : " + kindCode);
		}
		return mKindInsurancePriceMap.get(kindCode);
	}

	/**
	 * 车损险，车上人员等大众险种的填充
	 * 
	 * @param list
	 */
	private void fillCommonList(ArrayList<SmartAttribute> list,
			boolean isEnabledChecked, boolean isShowProgress) {
		// Rows are appended in this order, so the list order follows these calls.
		addBIInsuranceItem(list, "车上人员责任险（司机）", "041", isEnabledChecked, isShowProgress,
				getInsurancePrice("041"));
		addBIInsuranceItem(list, "车上人员责任险（乘客）", "044", isEnabledChecked, isShowProgress,
				getInsurancePrice("044"));
		addBIInsuranceItem(list, "机动车损失保险", "01", isEnabledChecked, isShowProgress, "");
		addBIInsuranceItem(list, "不计免赔率（车损险）", "601", isEnabledChecked, isShowProgress, "");
		addBIInsuranceItem(list, "不计免赔率（三者险）", "602", isEnabledChecked, isShowProgress, "");
		addBIInsuranceItem(list, "不计免赔率（机动车盗抢险）", "603", isEnabledChecked, isShowProgress, "");
	}

	/**
	 * 填充险种列表
	 * 
	 * @param insuranceName
	 *            险种的名称
	 * @param mKindCode
	 *            险种的代码
	 * @param initPrice
	 *            初始价格
	 */
	private void addBIInsuranceItem(ArrayList<SmartAttribute> list, String insuranceName, String mKindCode, boolean isEnabledChecked, boolean isShowProgress, String initPrice) {
		// Rows made here get data type 1, while the compulsory rows built inline get type 0; the
		// price label starts as placeholder text until a quote is shown.
		SafeWayDataItem safeWayDataItem = new SafeWayDataItem();
		safeWayDataItem.mKindCode = mKindCode;
		safeWayDataItem.isEnabledChecked = isEnabledChecked;
		safeWayDataItem.isShowProgress = isShowProgress;
		safeWayDataItem.mInsurancePrice = initPrice;
		safeWayDataItem.str_select_price = "计算中...";
		safeWayDataItem.isEnabledSelectedPrice = false;
		safeWayDataItem.isEnabledChecked = false;

		safeWayDataItem.setData(insuranceName);
		safeWayDataItem.setDataType(1);
		list.add(safeWayDataItem);
	}

	public JSONArray getInsuranceMeal(String mealType) {
		JSONArray jArr = new JSONArray();
		try {
			// 都需要购买交强险
			jArr.put(createCIInsurance("0801", "1", "0", "1"));
			if (mealType.equals("MEAL_POOR")) {
				// 穷人车险
				String value = getInsurancePrice("02");
				// 50000 is used when no third-party sum was stored for this meal type.
				if (value == null) {
					value = "50000";
				}
				jArr.put(createBIInsurance("1", "02", value, "0802", "1","0", "1"));
			} else if (mealType.equals("MEAL_UNIVERSAL")) {
				// 全民套餐
				doFillCarRepsonsibiltyInsurance(jArr);
			} else if (mealType.equals("MEAL_MRICH")) {
				doFillCarRepsonsibiltyInsurance(jArr);
				forRichInsurance(jArr);
			} else if (mealType.equals("MEAL_LMRICH")) {
				doFillCarRepsonsibiltyInsurance(jArr);
				forRichInsurance(jArr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jArr;
	}

	/**
	 * 检测险种是否购买份数
	 * 
	 * @return
	 */
	private boolean isNoKindIndInsurance(String mKindCode) {
		return mNoKindIndInsuranceList.contains(mKindCode);
	}

	/**
	 * 是否为基准额投保的险种
	 * 
	 * @param mKindCode
	 * @return
	 */
	private boolean isNoSumBake(String mKindCode) {
		return mNoSumBakeList.contains(mKindCode);
	}

	public String getInsuranceName(String insuranceKindCode) {
		return insuranceCode.get(insuranceKindCode);
	}

	@Override
	public JSONObject getCustomInsuranceList(List<SmartAttribute> items) throws JSONException {
		// Wraps a risk array built from the given rows under QuRiskKindDomain, starting with the
		// compulsory entry.
		JSONObject container = new JSONObject();
		JSONArray jArr = new JSONArray();

		jArr.put(createCIInsurance("0801", "1", "0", "1"));

		for (int i = 0; i < items.size(); i++) {
			SafeWayDataItem insuranceItem = (SafeWayDataItem) items.get(i);
			String mKindCode = insuranceItem.mKindCode;

			// Rows "0801" and "-1" are skipped: the compulsory entry was already added above, and
			// "-1" is the tax row, not a risk kind.
			if (!(mKindCode.equals("0801") || mKindCode.equals("-1"))) {

				// Rows without selectable sums are sent with 100000.
				String price = "100000";
				if (isEnabledSelectInsurancePrice(mKindCode)) {
					// If nothing was stored, this is null, and JSONObject.put with a null value
					// leaves SumInsured out of the entry.
					price = getInsurancePrice(mKindCode);
				}
				if (DEBUG) {
					Log.i(TAG, TAG + " , price : " + price + " , mKindCode : "
							+ mKindCode);
				}

				// Glass always uses 1000, whatever sum was chosen or defaulted above.
				if (mKindCode.equals("11")) {
					price = "1000";
				}
				if (DEBUG) {
					Log.w(TAG, TAG + " , price : " + price + " , mKindCode : "
							+ mKindCode);
				}

				// Example: row "602" is not selectable, so it becomes KindInd "1", SumInsured
				// "100000" and RelatedInd "1"; row "11" becomes KindInd "0" with SumInsured
				// "1000".
				jArr.put(createBIInsurance(
						isNoKindIndInsurance(mKindCode) ? "0" : "1", mKindCode, price,
						"0802", "1", isNoSumBake(mKindCode) ? "1" : "0", "1"));
			}
		}
		container.put("QuRiskKindDomain", jArr);
		return container;
	}

	@Override
	public void setInsurancePrice(String insuranceCode, String mInsurancePrice) {
		// Example: with meal type MEAL_MRICH, code "041" is stored under "041MEAL_MRICH" and is
		// not visible to an instance of another meal type.
		mInsuranceMap.put(insuranceCode.concat(mInsuranceMealType),
				mInsurancePrice);
	}

	public String getInsurancePrice(String insuranceCode) {
		return mInsuranceMap.get(insuranceCode.concat(mInsuranceMealType));
	}

	/**
	 * 盗抢、划痕、自燃、玻璃等险种，使用固定保额
	 * 
	 * @param kindArray
	 * @throws JSONException
	 */
	private void forRichInsurance(JSONArray kindArray) throws JSONException {
		// Fixed sums: 10000 for kinds 03, 21 and 13, and 1000 for glass, which gets KindInd "2"
		// here while getCustomInsuranceList gives it "0".
		String value = "10000";
		kindArray.put(createBIInsurance("1", "03", value, "0802", "1", "0", "1"));
		getInsurancePrice("21");
		kindArray.put(createBIInsurance("1", "21", value, "0802", "1", "0", "1"));
		value = "10000";
		kindArray.put(createBIInsurance("1", "13", value, "0802", "1", "0", "1"));
		value = "1000";
		kindArray.put(createBIInsurance("2", "11", value, "0802", "1", "0", "1"));
	}

	/**
	 * 保存车辆、司机、乘客险等
	 * 
	 * @param kindArray
	 * @throws JSONException
	 */
	public void doFillCarRepsonsibiltyInsurance(JSONArray kindArray)
			throws JSONException {
		// The driver and passenger sums fall back to 10000 when none was stored.
		String value = getInsurancePrice("041");
		if (DEBUG) {
			Log.i(TAG, TAG + " , value : " + value);
		}
		if (value == null) {
			value = "10000";
		}
		if (DEBUG) {
			Log.i(TAG, TAG + " , value : " + value);
		}
		kindArray.put(createBIInsurance("1", "041", value, "0802", "1", "0", "1"));

		value = getInsurancePrice("044");
		if (value == null) {
			value = "10000";
		}
		kindArray.put(createBIInsurance("1", "044", value, "0802", "1", "0", "1"));

		// This third-party sum is reused for 01 and for 601 to 603; e.g. a stored "300000" gives
		// all five entries 300000, and an empty store gives them all 50000.
		value = getInsurancePrice("02");
		if (value == null) {
			value = "50000";
		}
		kindArray.put(createBIInsurance("1", "02", value, "0802", "1", "0", "1"));
		kindArray.put(createBIInsurance("1", "01", value, "0802", "1", "0", "1"));
		// RelatedInd "1" marks the three deductible-waiver kinds, matching isNoSumBake.
		kindArray.put(createBIInsurance("1", "601", value, "0802", "1", "1", "1"));
		kindArray.put(createBIInsurance("1", "602", value, "0802", "1", "1", "1"));
		kindArray.put(createBIInsurance("1", "603", value, "0802", "1", "1", "1"));
	}
}
