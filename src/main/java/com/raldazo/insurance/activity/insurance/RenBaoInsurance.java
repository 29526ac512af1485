/*
 * Keeps a car-insurance quote request as a JSON tree and builds the parts of it that list the
 * chosen coverages. The constructor parses the request text and fixes a package type. That type is
 * appended to every key under which setInsurancePrice stores a picked amount, or a glass origin,
 * for a kind code. getInsuranceList builds the rows a list screen shows for a package.
 * getInsuranceMeal builds the CarQuoteItemKindCIList and CarQuoteItemKindBIList objects from
 * package defaults, and getCustomInsuranceList builds them from the user's rows; the set...List
 * methods can then write them into Body.CarQuoteGenReq. Most rows default their amount to
 * ACTUALVALUE read from that same request object.
 */
package com.raldazo.insurance.activity.insurance;

import android.util.Log;

import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人保投保结构数据类
 */
public final class RenBaoInsurance implements InsuranceModel {
	/**
	 * Gates the Log calls in getCustomInsuranceList and doFillCarRepsonsibiltyInsurance; while
	 * false nothing is logged.
	 */
	private boolean DEBUG = false;
	private String TAG = RenBaoInsurance.class.getSimpleName();


	/**
	 * Keys are a kind code followed by the package type, e.g. "050602" under "MEAL_POOR" gives
	 * "050602MEAL_POOR", so each package keeps its own choices. Values are decimal amounts, or the
	 * origin label for glass.
	 */
	private HashMap<String,String> mInsuranceMap = new HashMap<String,String>();
	/**
	 * Most methods expect a Body object holding CarQuoteGenReq and throw JSONException when either
	 * is missing.
	 */
	private JSONObject mModelStructJSON = null;
	/**
	 * Suffix of every mInsuranceMap key; it must be non-null, because String.concat throws
	 * NullPointerException on null.
	 */
	private String mInsuranceMealType = null;
	/**
	 * Kind codes whose amount the user may pick; the constructor adds five, and each also has a
	 * choice table in mKindInsurancePriceMap.
	 */
	private ArrayList<String> mKindCodeList = new ArrayList<String>();
	/**
	 * Row list cached for MEAL_LMRICH: it is built on the first request and returned again later,
	 * so checkbox states persist between calls.
	 */
	private ArrayList<SmartAttribute> list_special = null;
	
	/**
	 * Choice table per adjustable kind code, e.g. third party offers seven amounts from 50000 up
	 * to 1000000.
	 */
	private HashMap<String, String[]> mKindInsurancePriceMap = null;
	private HashMap<String, String> insuranceCode = null;// 险种代码与名称的对应关系
	/**
	 * Kind codes used as map keys here and written as KINDCODE values into the request rows.
	 */
	public static final String CAR_MAIN_PAINT_KINDCODE = "050211";
	public static final String CAR_MAIN_SANZHE_KINDCODE = "050602";
	public static final String CAR_MAIN_DRIVER_KINDCODE = "050711";
	public static final String CAR_MAIN_PASSAGENER_KINDCODE = "050712";
	public static final String CAR_MAIN_GLASSES_KINDCODE = "050232";
	public static final String CAR_MUST_KIINDCODE = "050100";
	public static final String CAR_MAIN_THIEF_KINDCODE = "050501";
	public static final String CAR_MAIN_DAMAGE_KINDCODE = "050202";
	public static final String CAR_MAIN_ADDED_DEVICES_KINDCODE = "050261";
	public static final String CAR_MAIN_ENGINE_WATER_KINDCODE = "050461";
	public static final String CAR_MAIN_SELF_BOLT = "050311";
	public static final String CAR_DEDUTION_DAMAGE = "050930";
	public static final String CAR_DEDUTION_SANZHE = "050931";
	public static final String CAR_DEDUTION_THIEF = "050932";
	public static final String CAR_DEDUTION_PASSAGENER = "050933";
	public static final String CAR_DEDUTION_DRIVER = "050934";
	public static final String CAR_DEDUTION_SELF_BOLT = "050935";
	public static final String CAR_DEDUTION_PAINT = "050937";

	// 可以变换投保金额的险种
	public boolean isEnabledSelectInsurancePrice(String kindcode) {
		// Linear search over the five codes added by the constructor; an unknown or null code
		// gives false.
		return mKindCodeList.contains(kindcode);
	}
	/**
	 * The lookup tables are filled before parsing; if structJSONString is not a JSON object the
	 * JSONException propagates and no instance is returned.
	 */
	public RenBaoInsurance(String structJSONString,String mInsuranceMealType) throws JSONException {
		
		mKindCodeList.add(CAR_DEDUTION_PAINT);
		mKindCodeList.add(CAR_MAIN_SANZHE_KINDCODE);
		mKindCodeList.add(CAR_MAIN_DRIVER_KINDCODE);
		mKindCodeList.add(CAR_MAIN_PASSAGENER_KINDCODE);
		mKindCodeList.add(CAR_MAIN_GLASSES_KINDCODE);
		list_special = new ArrayList<SmartAttribute>();
		
		mKindInsurancePriceMap = new HashMap<String, String[]>();
		// 第三者责任保险
		String[] CoverageType = { "50000", "100000", "150000", "200000",
				"300000", "500000", "1000000" };
		mKindInsurancePriceMap.put(CAR_MAIN_SANZHE_KINDCODE, CoverageType);

		String[] driver = { "10000", "20000", "30000", "40000", "50000",
				"60000", "70000", "80000" };
		mKindInsurancePriceMap.put(CAR_MAIN_DRIVER_KINDCODE, driver);
		// Passenger gets a clone, so the driver and passenger tables are separate arrays and a
		// caller editing one leaves the other unchanged.
		mKindInsurancePriceMap.put(CAR_MAIN_PASSAGENER_KINDCODE, driver.clone());
		 // 车身划痕
		String[] paint = { "2000", "5000", "10000", "20000" };
		mKindInsurancePriceMap.put(CAR_DEDUTION_PAINT, paint);
		
		String[] glassesTypes = {"进口", "国产"};
		// Glass choices are origin labels, not amounts; later "国产" is turned into MODECODE "10"
		// and any other value into "20".
		mKindInsurancePriceMap.put(CAR_MAIN_GLASSES_KINDCODE, glassesTypes);

		insuranceCode = new HashMap<String, String>();
		insuranceCode.put(CAR_MAIN_SANZHE_KINDCODE,"第三者责任保险");
		insuranceCode.put(CAR_MAIN_DAMAGE_KINDCODE,"机动车损失保险");
		insuranceCode.put(CAR_MAIN_DRIVER_KINDCODE,"车上人员责任险（司机）");
		insuranceCode.put(CAR_MAIN_PASSAGENER_KINDCODE,"车上人员责任险（乘客）");
		insuranceCode.put(CAR_DEDUTION_DAMAGE,"不计免赔率（车损险）");
		insuranceCode.put(CAR_DEDUTION_SANZHE,"不计免赔率（三者险）");
		insuranceCode.put(CAR_MAIN_GLASSES_KINDCODE,"玻璃单独破碎险条款");
		insuranceCode.put(CAR_MAIN_THIEF_KINDCODE,"盗抢险");
		insuranceCode.put(CAR_DEDUTION_PAINT,"车身划痕损失险条款");
		insuranceCode.put(CAR_DEDUTION_SELF_BOLT,"自燃损失险条款");
		insuranceCode.put(CAR_MUST_KIINDCODE,"机动车强制责任保险");
		this.mModelStructJSON = new JSONObject(structJSONString);
		// 投保套餐类型
		this.mInsuranceMealType = mInsuranceMealType;
	}

	public void put(String key, Object val) throws JSONException {
		// Writes into Body itself, not into CarQuoteGenReq; throws if Body is absent.
		this.mModelStructJSON.getJSONObject("Body").put(key, val);
	}

	// 默认的保险险种列表
	public void setCarQuoteItemKindBIList(JSONObject mModelDefaultInsurance) throws JSONException {
		// Replaces any list already stored under this key.
		getCarQuoteGenReq().put("CarQuoteItemKindBIList", mModelDefaultInsurance);
	}

	// 默认的强制险险种列表
	public void setCarQuoteItemKindCIList(JSONObject mModelCarQuoteItemKindCIList) throws JSONException {
		getCarQuoteGenReq().put("CarQuoteItemKindCIList", mModelCarQuoteItemKindCIList);
	}
	
	
	
	// 返回车辆报价JSON的JSON：CarQuoteGenReq
	public JSONObject getCarQuoteGenReq() throws JSONException {
		// Looked up anew on every call, so any later change to Body is seen by all getters and
		// setters.
		return this.mModelStructJSON.getJSONObject("Body").getJSONObject("CarQuoteGenReq");
	}

	// 向车辆报价JSON：CarQuoteGenReq 写入新值
	public void setNewValue(String newKey,Object newValue) throws JSONException {
		// The key is trimmed, e.g. " ACTUALVALUE " writes ACTUALVALUE; removeKeyAndValue does not
		// trim its key.
		getCarQuoteGenReq().put(newKey.trim(), newValue);
	}
	
	public void removeKeyAndValue(String removeKey) throws JSONException {
		// Removing a key that is absent leaves the object unchanged.
		getCarQuoteGenReq().remove(removeKey);
	}

	/**
	 * getString also turns a numeric ACTUALVALUE into text. A missing Body, CarQuoteGenReq or key
	 * yields "0" after a printed trace, so row builders never get an exception from this lookup.
	 */
	public String getCarActualPrice() {
		String carActualPrice = null;
		try {
			carActualPrice = getCarQuoteGenReq().getString("ACTUALVALUE");
		} catch (JSONException e) {
			e.printStackTrace();
			carActualPrice = "0";
		}
		return carActualPrice;
	}

	// 更新后的JSON字符串
	@Override
	public String getUpdatedJSONString() {
		// Serializes the tree as it stands now, including every edit made through the put and set
		// methods.
		return this.mModelStructJSON.toString();
	}

	@Override
	public String toString() {
		// Same text as getUpdatedJSONString.
		return this.mModelStructJSON.toString();
	}

	/**
	 * 商业车辆险种一个单元 CarQuoteItemKindBI
	 * 
	 * @param KINDNAME
	 *            险种名称
	 * @param ITEMKINDNO
	 *            险别编号（子险别起始编号）
	 * @param CALCULATEFLAG
	 *            计算标志 Y N
	 * @param KINDCODE
	 *            险种代码
	 * @param UNITAMOUNT
	 *            单位保额（主险保额赔偿限额）
	 * @param AMOUNT
	 *            保险金额
	 * @param FLAG
	 *            附加险标志位
	 * @param QUANTITY
	 *            该险别记录坐位或数量
	 * @throws JSONException
	 */
	public static JSONObject createUnitOfCarQuoteItemKindBI(
			String KINDNAME, String ITEMKINDNO, String CALCULATEFLAG,
			String KINDCODE,String UNITAMOUNT, String AMOUNT, String FLAG, String QUANTITY)
			throws JSONException {
		// Stores each argument unchanged. The FLAG values this class passes are 10000000 or
		// 10001000 for main rows (third party, damage, driver, passenger, theft) and 20000000 for
		// waiver, paint, self-ignition and glass rows.
		JSONObject CarQuoteItemKindBI = new JSONObject();
		CarQuoteItemKindBI.put("KINDNAME", KINDNAME);
		CarQuoteItemKindBI.put("ITEMKINDNO", ITEMKINDNO);
		CarQuoteItemKindBI.put("CALCULATEFLAG", CALCULATEFLAG);
		CarQuoteItemKindBI.put("KINDCODE", KINDCODE);
		CarQuoteItemKindBI.put("UNITAMOUNT", UNITAMOUNT);
		CarQuoteItemKindBI.put("AMOUNT", AMOUNT);
		CarQuoteItemKindBI.put("FLAG", FLAG);
		CarQuoteItemKindBI.put("QUANTITY", QUANTITY);
		return CarQuoteItemKindBI;
	}

	/**
	 * CarQuoteItemKindCI
	 * 
	 * @param KINDNAME
	 *            险种名称
	 * @param ITEMKINDNO
	 *            险别编号（强制险别起始编号）
	 * @param KINDCODE
	 *            险种代码
	 * @param AMOUNT
	 *            保险金额
	 * @param UNITAMOUNT
	 *            单位保额
	 * @param QUANTITY
	 *            保险单张数
	 * @param CURRENCY1
	 *            币种
	 * @param SHORTRATE
	 *            短期费率
	 * @param CALCULATEFLAG
	 *            计算标志
	 * @throws JSONException
	 */
	public static JSONObject createUnitOfCurQuoteUItemKindCI(String KINDNAME,
			String ITEMKINDNO, String KINDCODE, String AMOUNT,String UNITAMOUNT, String QUANTITY,
			String CURRENCY1, String SHORTRATE, String CALCULATEFLAG)
			throws JSONException {
		// AMOUNT comes before UNITAMOUNT here, unlike the BI builder. getInsuranceMeal passes "0"
		// and the vehicle value; getCustomInsuranceList passes the vehicle value for both.
		JSONObject CarQuoteItemKindCI = new JSONObject();
		CarQuoteItemKindCI.put("KINDNAME", KINDNAME);
		CarQuoteItemKindCI.put("ITEMKINDNO", ITEMKINDNO);
		CarQuoteItemKindCI.put("KINDCODE", KINDCODE);
		CarQuoteItemKindCI.put("AMOUNT", AMOUNT);
		CarQuoteItemKindCI.put("UNITAMOUNT", UNITAMOUNT);
		CarQuoteItemKindCI.put("QUANTITY", QUANTITY);
		CarQuoteItemKindCI.put("CURRENCY1", CURRENCY1);
		CarQuoteItemKindCI.put("SHORTRATE", SHORTRATE);
		CarQuoteItemKindCI.put("CALCULATEFLAG", CALCULATEFLAG);
		return CarQuoteItemKindCI;
	}

	/**
	 * 根据投保套餐返回险种列表
	 */
	@Override
	public List<SmartAttribute> getInsuranceList(String mealType)   {
		ArrayList<SmartAttribute> listData = new ArrayList<SmartAttribute>();
		// Compulsory row, type 0, preselected and showing progress until quoted; in the
		// MEAL_LMRICH branch listData is replaced, so this row is not returned.
		SafeWayDataItem insuranceItem = new SafeWayDataItem();
		insuranceItem.str_select_price = "计算中..";
		insuranceItem.setData("机动车强制责任保险");
		insuranceItem.setDataType(0);
		insuranceItem.mKindCode = CAR_MUST_KIINDCODE;
		insuranceItem.isShowProgress = true;
		insuranceItem.checkBoxIsSelected = true;
		listData.add(insuranceItem);
		
		
		
		// Tax row; the code "-1" marks a row with no kind code, which getCustomInsuranceList skips
		// and the LMRICH reuse loop leaves uncheckable.
		addBIInsuranceItem(listData, "车船税", "-1", false, true, "", false);

		// A null mealType throws here; an unrecognised type returns just the compulsory and tax
		// rows.
		if (mealType.equals("MEAL_POOR")) {
			// The initial price is the amount stored for this package, or null if none has been
			// set.
			addBIInsuranceItem(listData, "第三者责任保险", CAR_MAIN_SANZHE_KINDCODE, false, true, getInsurancePrice(CAR_MAIN_SANZHE_KINDCODE), false);
		}else if (mealType.equals("MEAL_UNIVERSAL")) {
			addBIInsuranceItem(listData, "第三者责任保险", CAR_MAIN_SANZHE_KINDCODE, false, true, getInsurancePrice(CAR_MAIN_SANZHE_KINDCODE), false);
			fillCommonList(listData, false, true, false);
		}else if (mealType.equals("MEAL_MRICH")) {
			// Row order for MEAL_MRICH: theft, third party, driver, passenger, damage, both
			// waivers, paint, self-ignition, glass.
			addBIInsuranceItem(listData, "盗抢险", CAR_MAIN_THIEF_KINDCODE, false, true, "", false);
			addBIInsuranceItem(listData, "第三者责任保险", CAR_MAIN_SANZHE_KINDCODE, false, true, getInsurancePrice(CAR_MAIN_SANZHE_KINDCODE), false);
			fillCommonList(listData, false, true, false);
			addBIInsuranceItem(listData, "车身划痕损失险条款", CAR_DEDUTION_PAINT, false, true, getInsurancePrice(CAR_DEDUTION_PAINT), false);
			addBIInsuranceItem(listData, "自燃损失险条款", CAR_DEDUTION_SELF_BOLT, false, true, "", false);
			addBIInsuranceItem(listData, "玻璃单独破碎险条款", CAR_MAIN_GLASSES_KINDCODE, false, true, getInsurancePrice(CAR_MAIN_GLASSES_KINDCODE), false);
		}else if (mealType.equals("MEAL_LMRICH")) {
			// Reuse path: keeps the cached rows and their checkbox states, and only refreshes
			// flags and the prices of adjustable codes from stored amounts.
			if (list_special.size() > 0) {
				for (int i = 0; i < list_special.size(); i ++ ) {
					// Every row in list_special was created in this class as a SafeWayDataItem, so
					// the cast holds.
					SafeWayDataItem dataItem = (SafeWayDataItem)list_special.get(i);
					dataItem.isShowProgress = true;
					// A null mKindCode would throw here.
					dataItem.isEnabledChecked = !(dataItem.mKindCode.equals("-1")) ;
					dataItem.isCheckboxVisible = true;
					if (isEnabledSelectInsurancePrice(dataItem.mKindCode)) {
						dataItem.mInsurancePrice = getInsurancePrice(dataItem.mKindCode);
					}
				}
				// The cached list itself is returned, so caller edits to it carry over to the next
				// call.
				listData = list_special;
			}else {
				
				// First build: the compulsory row is added with checking disabled, ahead of the
				// rows built below.
				SafeWayDataItem insuranceItem1 = new SafeWayDataItem();
				insuranceItem1.str_select_price = "计算中..";
				insuranceItem1.setData("机动车强制责任保险");
				insuranceItem1.setDataType(0);
				insuranceItem1.mKindCode = CAR_MUST_KIINDCODE;
				insuranceItem1.isShowProgress = true;
				insuranceItem1.checkBoxIsSelected = true;
				insuranceItem1.isEnabledChecked = false;
				list_special.add(insuranceItem1);
				addBIInsuranceItem(list_special, "车船税", "-1", false, true, "", true);
				addBIInsuranceItem(list_special, "第三者责任保险", CAR_MAIN_SANZHE_KINDCODE, true, true, getInsurancePrice(CAR_MAIN_SANZHE_KINDCODE), true);
				// With all flags true, driver, passenger, damage and both waiver rows show the
				// drop-down marker.
				fillCommonList(list_special, true, true, true);
				addBIInsuranceItem(list_special, "盗抢险", CAR_MAIN_THIEF_KINDCODE, false, true, "", true);
				addBIInsuranceItem(list_special, "车身划痕损失险条款", CAR_DEDUTION_PAINT, true, true, getInsurancePrice(CAR_DEDUTION_PAINT), true);
				addBIInsuranceItem(list_special, "自燃损失险条款", CAR_DEDUTION_SELF_BOLT, true, true, "", true);
				addBIInsuranceItem(list_special, "玻璃单独破碎险条款", CAR_MAIN_GLASSES_KINDCODE,true, true, getInsurancePrice(CAR_MAIN_GLASSES_KINDCODE), true);
				listData = list_special;
			}
			
		}
		
		return listData;
	}

	/**
	 * Returns the stored array itself, not a copy; null for codes without a table, such as damage
	 * or theft.
	 */
	public String[] getKindInsurancePriceMap(String kindCode) {
		return mKindInsurancePriceMap.get(kindCode);
	}

	/**
	 * 
	 * @param listData
	 *            集合
	 * @param isEnabledChecked
	 *            是否可勾选
	 * @param isShowProgress
	 *            是否显示进度框
	 * @param isEnabledSelectDrawable
	 *            是否显示可下拉的按钮
	 */
	private void fillCommonList(ArrayList<SmartAttribute> listData,
			boolean isEnabledChecked, boolean isShowProgress,boolean isEnabledSelectDrawable) {
		// Adds five rows in the order driver, passenger, damage, damage waiver, third-party
		// waiver; only driver and passenger start with their stored amount.
		addBIInsuranceItem(listData, "车上人员责任险（司机）", CAR_MAIN_DRIVER_KINDCODE, isEnabledChecked, isShowProgress,
				getInsurancePrice(CAR_MAIN_DRIVER_KINDCODE),isEnabledSelectDrawable);
		addBIInsuranceItem(listData, "车上人员责任险（乘客）",
				CAR_MAIN_PASSAGENER_KINDCODE, isEnabledChecked, isShowProgress,
				getInsurancePrice(CAR_MAIN_PASSAGENER_KINDCODE),isEnabledSelectDrawable);

		addBIInsuranceItem(listData, "机动车损失保险", CAR_MAIN_DAMAGE_KINDCODE, isEnabledChecked,
				isShowProgress, "",isEnabledSelectDrawable);

		addBIInsuranceItem(listData, "不计免赔率（车损险）", CAR_DEDUTION_DAMAGE,
				isEnabledChecked, isShowProgress, "",isEnabledSelectDrawable);

		addBIInsuranceItem(listData, "不计免赔率（三者险）", CAR_DEDUTION_SANZHE,
				isEnabledChecked, isShowProgress, "",isEnabledSelectDrawable);
	}


	/**
	 * Builds one type-1 row showing a progress text until a quote arrives; direct price selection
	 * is always off, and only the drop-down marker follows the last argument.
	 */
	private void addBIInsuranceItem(ArrayList<SmartAttribute> listData,
			String insuranceName, String mKindCode, boolean isEnabledChecked,
			boolean isShowProgress, String mInitPrice,boolean isEnabledSelectPriceDrawable) {
		SafeWayDataItem insuranceItem = new SafeWayDataItem();
		insuranceItem.mKindCode = mKindCode;
		insuranceItem.isEnabledChecked = isEnabledChecked;
		insuranceItem.isShowProgress = isShowProgress;
		insuranceItem.mInsurancePrice = mInitPrice;
		insuranceItem.str_select_price = "计算中...";
		insuranceItem.isEnabledSelectedPrice = false;
		insuranceItem.isEnabledChecked = false;
		insuranceItem.isEnabledSelectedPriceWithDrawable = isEnabledSelectPriceDrawable ;
		insuranceItem.setData(insuranceName);
		insuranceItem.setDataType(1);

		listData.add(insuranceItem);
	}

	/**
	 * 根据规定的投保套餐返回json view_data CarQuoteItemKindBIList：
	 *   CarQuoteItemKindBI 商业车辆投保险种一个单元 
	 *   CarQuoteItemKindCIList CarQuoteItemKindCI 强制险列表
	 * @param mealType 投保套餐类型
	 * @throws JSONException
	 */
	public JSONObject getInsuranceMeal(String mealType) throws JSONException {
		// The compulsory CI row uses AMOUNT "0" and the vehicle value as UNITAMOUNT.
		JSONObject CarQuoteItemListObj = new JSONObject();
		JSONObject CarQuoteItemKindCIListObj = new JSONObject();
		CarQuoteItemKindCIListObj.put("CarQuoteItemKindCI", createUnitOfCurQuoteUItemKindCI("机动车强制责任保险", "1",CAR_MUST_KIINDCODE, "0",getCarActualPrice(), "1", "CNY", "1", "Y"));
		CarQuoteItemListObj.put("CarQuoteItemKindCIList", CarQuoteItemKindCIListObj);

		// Filled by one of the branches below; for an unknown mealType it stays unused and the
		// result holds only the CI list.
		JSONArray carQuoteItemKindBIArray = new JSONArray();
		
		if (mealType.equals("MEAL_POOR")) {

			// 商业车辆险种列表
			JSONObject CarQuoteItemKindBIListObj = new JSONObject();
			String insuranceAmount = getInsurancePrice(CAR_MAIN_SANZHE_KINDCODE);
			
			// No stored amount falls back to 50000, the smallest third-party choice.
			if (insuranceAmount == null) {
				insuranceAmount = 50000 + "";
			}
			
			// FLAG 10000000 because this package has no waiver row.
			carQuoteItemKindBIArray.put(createUnitOfCarQuoteItemKindBI("第三者责任保险", "1", "Y", CAR_MAIN_SANZHE_KINDCODE, "0",insuranceAmount, "10000000", "1"));
			CarQuoteItemKindBIListObj.put("CarQuoteItemKindBI",carQuoteItemKindBIArray);
			CarQuoteItemListObj .put("CarQuoteItemKindBIList", CarQuoteItemKindBIListObj);
			
		}else if (mealType.equals("MEAL_UNIVERSAL")) {
			
			// 商业车辆险种列表
			JSONObject CarQuoteItemKindBIListObj = new JSONObject();
			// Adds the six fixed rows: driver, passenger, third party, damage and both waivers.
			doFillCarRepsonsibiltyInsurance(carQuoteItemKindBIArray, mealType);
			
			CarQuoteItemKindBIListObj.put("CarQuoteItemKindBI",carQuoteItemKindBIArray);
			CarQuoteItemListObj .put("CarQuoteItemKindBIList", CarQuoteItemKindBIListObj);
			
		}else if (mealType.equals("MEAL_MRICH")) {

			// 商业车辆险种列表
			JSONObject CarQuoteItemKindBIListObj = new JSONObject();
			doFillCarRepsonsibiltyInsurance(carQuoteItemKindBIArray, mealType);
			
			// 盗抢 - 车身划痕 - 自燃 - 玻璃单独破碎
			forRichInsurance(carQuoteItemKindBIArray, getInsurancePrice(CAR_MAIN_GLASSES_KINDCODE));
			
			// MEAL_MRICH and MEAL_LMRICH produce the same row set; their amounts still differ,
			// because stored amounts are keyed by the package type fixed at construction.
			CarQuoteItemKindBIListObj.put("CarQuoteItemKindBI",carQuoteItemKindBIArray);
			CarQuoteItemListObj .put("CarQuoteItemKindBIList", CarQuoteItemKindBIListObj);
			
		}else if (mealType.equals("MEAL_LMRICH")) {

			// 商业车辆险种列表
			JSONObject CarQuoteItemKindBIListObj = new JSONObject();
			
			// Same ten rows as MEAL_MRICH, in the same order.
			doFillCarRepsonsibiltyInsurance(carQuoteItemKindBIArray, mealType);
			
			// 盗抢 - 车身划痕 - 自燃 - 玻璃单独破碎
			forRichInsurance(carQuoteItemKindBIArray, getInsurancePrice(CAR_MAIN_GLASSES_KINDCODE));

			CarQuoteItemKindBIListObj.put("CarQuoteItemKindBI",carQuoteItemKindBIArray);
			CarQuoteItemListObj .put("CarQuoteItemKindBIList", CarQuoteItemKindBIListObj);
		}
		
		return CarQuoteItemListObj;
	}

	public String getInsuranceName(String KindCode){
		// Returns null for codes without a name entry, such as "-1".
		String insuranceName = insuranceCode.get(KindCode);
		return insuranceName;
	}

	/**
	 * Returns the checkbox state of the first item with the code, or false if none has it.
	 */
	private boolean extraInsuranceIsSelected(List<SmartAttribute> items, String mKindCode) {
		// Every element must be a SafeWayDataItem with a non-null mKindCode, or the cast or equals
		// call throws.
		int size = items.size();
		for(int i =0;i<size;i++)
		{
			SafeWayDataItem item = (SafeWayDataItem) items.get(i);
			if(item.mKindCode.equals(mKindCode))
			{
				return item.checkBoxIsSelected;
			}
		}
		return false;
	}

	/**
	 * 根据集合返回JSONObject
	 * 
	 * KINDNAME险种名称 ITEMKINDNO险别编号 CALCULATEFLAG计算标志,Y N
	 * KINDCODE 险种代码 UNITAMOUNT 单位保额 AMOUNT 保险金额 FLAG
	 * 附加险标志位 QUANTITY 该险别记录坐位或数量 MODECODE 玻璃类型（国产 10，进口 20）
	 * 
	 * @param items
	 */
	@Override
	public JSONObject getCustomInsuranceList(List<SmartAttribute> items) throws JSONException {
		// Selection state is not read here; every row passed in, except the skipped ones, becomes
		// a BI entry.
		JSONObject CarQuoteItemListObj = new JSONObject();
		JSONObject CarQuoteItemKindCIListObj = new JSONObject();
		CarQuoteItemKindCIListObj.put("CarQuoteItemKindCI", createUnitOfCurQuoteUItemKindCI("机动车强制责任保险", "1", CAR_MUST_KIINDCODE, getCarActualPrice(), getCarActualPrice(), "1", "CNY", "1", "Y"));

		CarQuoteItemListObj.put("CarQuoteItemKindCIList", CarQuoteItemKindCIListObj);
		JSONArray CarQuoteItemKindBIJsonArray = new JSONArray();

		JSONObject CarQuoteItemKindBIListObj = new JSONObject();

		// ITEMKINDNO is the row's position in items, skipped rows included, e.g. [compulsory, tax,
		// third party] gives third party "2".
		for (int i = 0; i < items.size(); i++) {
			SafeWayDataItem mInsuranceItem = (SafeWayDataItem) items.get(i);
			String mKindCode = mInsuranceItem.mKindCode;
			// The compulsory row is already in the CI list, and the tax row has no kind code.
			if (mKindCode.equals(CAR_MUST_KIINDCODE) || mKindCode.equals("-1")) {
				continue;
			}

			// Codes without a choice table (damage, theft, waivers, self-ignition) are insured for
			// the vehicle value.
			String price = getCarActualPrice();
			if( isEnabledSelectInsurancePrice(mKindCode))
			{
				// May be null if no amount was stored; driver and passenger then
				// fall back to the first entry of their table below.
				price = getInsurancePrice(mKindCode);
			}
			if (DEBUG) {
				Log.i(TAG, TAG + " , price : "+price+" , mKindCode : "+mKindCode);
			}
			
			if (mKindCode.equals(CAR_MAIN_GLASSES_KINDCODE)) {
			
				
				// The stored glass value is an origin label, not a number, so the amount is fixed
				// at 1000 and the origin goes into MODECODE below.
				price  = "1000";
			}
			
			if (DEBUG) {
				Log.w(TAG, TAG + " , price : "+price+" , mKindCode : "+mKindCode);
			}
			
			
			JSONObject carQuoteItemKindBIJsonObj = null;

			// 车上人员 主险 保额至少为 1000
			if (mKindCode.equals(CAR_MAIN_DRIVER_KINDCODE) || mKindCode.equals(CAR_MAIN_PASSAGENER_KINDCODE)) {
				// parseInt throws NumberFormatException for non-numeric text; e.g. a stored "500"
				// is raised to "1000", while table values start at 10000.
				if (price == null) {
					price = 10000 + "";
				}
				if (Integer.parseInt(price) < 1000) {
					price = "1000";
				}
				// UNITAMOUNT and AMOUNT both carry the amount; QUANTITY is "1" for driver and "4"
				// for passenger.
				carQuoteItemKindBIJsonObj = createUnitOfCarQuoteItemKindBI(getInsuranceName(mKindCode), String.valueOf(i), "Y", mKindCode, price, price, "10000000",mKindCode.equals(CAR_MAIN_DRIVER_KINDCODE) ? "1" : "4");

			} else {
				// Codes matched by none of the branches below keep an empty calculate flag and an
				// empty FLAG.
				String Y_N = "";
				String fujiaxianbiaozhiwei = "";

				if (mKindCode.equals(CAR_MAIN_SANZHE_KINDCODE)) {
					Y_N = "Y";
					// E.g. if the third-party waiver row is ticked, FLAG becomes 10001000; an
					// unticked or absent waiver row gives 10000000.
					if (extraInsuranceIsSelected(items, CAR_DEDUTION_SANZHE))
					{
						fujiaxianbiaozhiwei = "10001000";// 选了三者险不计免赔
					}else {
						fujiaxianbiaozhiwei = "10000000";
					}
				}
					
				if (mKindCode.equals(CAR_MAIN_DAMAGE_KINDCODE)) {
					Y_N = "Y";
					if (extraInsuranceIsSelected(items, CAR_DEDUTION_DAMAGE))
					{
						// 选了车损险不计免赔
						fujiaxianbiaozhiwei = "10001000";
					}else {
						fujiaxianbiaozhiwei = "10000000";
					}
				}
					
				// 不计免赔附加险
				if (mKindCode.equals(CAR_DEDUTION_SANZHE) || mKindCode.equals(CAR_DEDUTION_DAMAGE)) {
					// Waiver rows are add-ons, so they are not calculated alone.
					Y_N = "N";
					fujiaxianbiaozhiwei = "20000000";
				}

				if (mKindCode.equals(CAR_MAIN_THIEF_KINDCODE)) {
					Y_N = "N";
					fujiaxianbiaozhiwei = "10000000";
				}
				// 车身划痕、自燃、玻璃单独破碎
					if (mKindCode.equals(CAR_DEDUTION_PAINT) || mKindCode.equals(CAR_DEDUTION_SELF_BOLT) || mKindCode.equals(CAR_MAIN_GLASSES_KINDCODE)) {
					Y_N = "N";
					fujiaxianbiaozhiwei = "20000000";
				}
				
				// UNITAMOUNT "0" and QUANTITY "1" for every non-seat row.
				carQuoteItemKindBIJsonObj = createUnitOfCarQuoteItemKindBI(getInsuranceName(mKindCode), String.valueOf(i), Y_N,mKindCode, "0", price,fujiaxianbiaozhiwei, "1");
				
			}
			// 玻璃险 - 国产或进口
			if (mKindCode.equals(CAR_MAIN_GLASSES_KINDCODE)) {
				// A stored "国产" gives "10"; any other value, null included, gives "20".
				carQuoteItemKindBIJsonObj.put("MODECODE","国产".equals(getInsurancePrice(CAR_MAIN_GLASSES_KINDCODE)) ? "10" : "20");
				if (DEBUG) {
					Log.i(TAG, TAG + " , MODECODE : "+carQuoteItemKindBIJsonObj.getString("MODECODE"));
				}
			}
			CarQuoteItemKindBIJsonArray.put(carQuoteItemKindBIJsonObj);
		}

		CarQuoteItemKindBIListObj.put("CarQuoteItemKindBI",CarQuoteItemKindBIJsonArray);
		CarQuoteItemListObj.put("CarQuoteItemKindBIList",CarQuoteItemKindBIListObj);
		return CarQuoteItemListObj;
	}

	@Override
	public void setInsurancePrice(String insuranceCode, String mInsurancePrice) {
		// Overwrites any earlier value for the same code and package; a null code throws.
		mInsuranceMap.put(insuranceCode.concat(mInsuranceMealType), mInsurancePrice);
	}
	
	public String getInsurancePrice(String insuranceCode) {
		// Null when nothing was stored for this code under the current package.
		return mInsuranceMap.get(insuranceCode.concat(mInsuranceMealType));
	}

	/**
	 * Numbering comes from the array length, so after the six rows from
	 * doFillCarRepsonsibiltyInsurance the four rows get 7, 8, 9 and 10.
	 */
	private void forRichInsurance(JSONArray CarQuoteItemKindBIJsonArray, String glassOrigin) throws JSONException {
		
		// A null origin, meaning none was stored, yields "20".
		String mGlassType = "国产".equals(glassOrigin) ? "10" : "20";
		
		// 盗抢险
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("盗抢险", String.valueOf(CarQuoteItemKindBIJsonArray.length() + 1), "N", CAR_MAIN_THIEF_KINDCODE, "0", getCarActualPrice(), "10000000", "1"));
		String insuranceAmount = getInsurancePrice(CAR_DEDUTION_PAINT);
		// No stored amount falls back to 2000, the smallest paint choice.
		if( insuranceAmount == null){
			insuranceAmount = "2000";
		}
		// 车身划痕
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("车身划痕损失险条款", String.valueOf(CarQuoteItemKindBIJsonArray.length() + 1), "Y",CAR_DEDUTION_PAINT, "0", insuranceAmount, "20000000", "1"));
		// 自燃
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("自燃损失险条款", String.valueOf(CarQuoteItemKindBIJsonArray.length() + 1), "Y", CAR_DEDUTION_SELF_BOLT, "0", getCarActualPrice(), "20000000", "1"));
		// 玻璃单独破碎
		JSONObject carQuoteItemKindBIJsonObj = createUnitOfCarQuoteItemKindBI("玻璃单独破碎险条款", String.valueOf(CarQuoteItemKindBIJsonArray.length() + 1), "Y", CAR_MAIN_GLASSES_KINDCODE, "0", getCarActualPrice(), "20000000", "1");
		// 玻璃
		carQuoteItemKindBIJsonObj.put("MODECODE", mGlassType);
		// The glass row uses the vehicle value as its amount, unlike the fixed 1000 in
		// getCustomInsuranceList.
		CarQuoteItemKindBIJsonArray.put(carQuoteItemKindBIJsonObj);
	}

	/**
	 * ITEMKINDNO values are fixed strings 1 to 6 set per coverage, not taken from the array
	 * positions. Third party and damage always get FLAG 10001000, because both waiver rows are
	 * always added.
	 */
	public void doFillCarRepsonsibiltyInsurance(JSONArray CarQuoteItemKindBIJsonArray, String mealType) throws JSONException {
		
		String insuranceAmount = getInsurancePrice(CAR_MAIN_DRIVER_KINDCODE);
		if (DEBUG) {
			Log.i(TAG, TAG + " , value : "+insuranceAmount);
		}
		
		// No stored driver amount falls back to 10000, used as both unit and total amount.
		if (insuranceAmount == null) {
			insuranceAmount = 10000 + "";
		}
		if (DEBUG) {
			Log.i(TAG, TAG + " , value : "+insuranceAmount);
		}
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("车上人员责任险（司机）", "3", "Y", CAR_MAIN_DRIVER_KINDCODE, insuranceAmount, insuranceAmount, "10000000", "1"));
		
		insuranceAmount = getInsurancePrice(CAR_MAIN_PASSAGENER_KINDCODE);
		
		// Passenger also falls back to 10000; its QUANTITY is "4" instead of "1".
		if (insuranceAmount == null) {
			insuranceAmount = 10000 + "";
		}
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("车上人员责任险（乘客）", "4", "Y", CAR_MAIN_PASSAGENER_KINDCODE, insuranceAmount, insuranceAmount, "10000000", "4"));

		// 第三者责任保险
		insuranceAmount = getInsurancePrice(CAR_MAIN_SANZHE_KINDCODE);
		// Third party falls back to 50000, the smallest entry in its choice table.
		if (insuranceAmount == null) {
			insuranceAmount = 50000 + "";
		}
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("第三者责任保险", "1", "Y", CAR_MAIN_SANZHE_KINDCODE, "0", insuranceAmount, "10001000",  "1"));
		// 机动车损失保险
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("机动车损失保险", "2", "Y", CAR_MAIN_DAMAGE_KINDCODE, "0", getCarActualPrice(), "10001000", "1"));
		// 车损险
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("不计免赔率（车损险）", "5", "N", CAR_DEDUTION_DAMAGE, "0", getCarActualPrice(), "20000000", "1"));
		// 三者险
		CarQuoteItemKindBIJsonArray.put(createUnitOfCarQuoteItemKindBI("不计免赔率（三者险）", "6", "N", CAR_DEDUTION_SANZHE, "0", getCarActualPrice(), "20000000", "1"));
	}
}
