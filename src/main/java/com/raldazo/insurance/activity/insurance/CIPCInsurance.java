/*
 * Builds the insurance-quote request for one package type ("meal"), using a JSON template loaded
 * from a bundled asset, and builds the matching list of on-screen coverage rows. The meal type
 * passed to the constructor is appended to every kind code when sums insured are stored, so the
 * chosen amounts stay separate per package. getInsuranceList makes the rows the user edits, and
 * getCustomInsuranceList turns the checked rows back into coverage entries in the template.
 * getInsuranceMeal instead writes a fixed set of coverages for the package. Both builders return a
 * fresh parse of the template, so InsuredVehicle's seatCount and purchasePrice must be set
 * beforehand.
 */
package com.raldazo.insurance.activity.insurance;

import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.utils.SmartAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one meal type for its whole life, because the constructor fixes the
 * suffix used for every stored price.
 */
public class CIPCInsurance implements InsuranceModel{
	/**
	 * The same string is used as a key in both mKindCodeList and mKindInsurancePriceMap, so the
	 * two stay in step.
	 */
	public static final String CarBodyPaintCoverage = "CarBodyPaintCoverage";
	private final boolean DEBUG = false;
	private final String TAG = "CIPCInsurance";
	/**
	 * The one request document that every setter writes into and that getUpdatedJSONString
	 * serialises.
	 */
	private JSONObject mModelStructJSON = null;
	private String mInsuranceMealType = null;
	/**
	 * Rows with this kind code are the compulsory product; getCustomInsuranceList skips them
	 * because they are not written as coverage entries.
	 */
	private String MCAR_MUST_INSURANCE_KINDCODE = "TRAFFICCOMPULSORY2009PRODUCT";
	/**
	 * Keys are kind code plus meal type, e.g. "ThirdPartyLiabilityCoverage" with "MEAL_POOR" gives
	 * "ThirdPartyLiabilityCoverageMEAL_POOR".
	 */
	private HashMap<String,String>mInsuranceMap = new HashMap<String,String>();
	/**
	 * Kind codes whose amount the user may pick; isEnabledSelectInsurancePrice tests membership
	 * here.
	 */
	private ArrayList<String> mKindCodeList;
	private HashMap<String,String[]> mKindInsurancePriceMap;
	/**
	 * Row list cached for MEAL_LMRICH; it is built once and the same object is handed back on
	 * later calls, so checkbox changes made on it persist.
	 */
	private ArrayList<SmartAttribute> list_special;
	
	public CIPCInsurance (String mealtype) {
		mKindCodeList = new ArrayList<String>();
		mKindCodeList.add(CarBodyPaintCoverage);
		mKindCodeList.add("ThirdPartyLiabilityCoverage");
		mKindCodeList.add("InCarDriverLiabilityCoverage");
		mKindCodeList.add("InCarPassengerLiabilityCoverage");
		mKindCodeList.add("GlassBrokenCoverage");
		
		mKindInsurancePriceMap = new HashMap<String, String[]>();
		mKindInsurancePriceMap.put(CarBodyPaintCoverage, new String[]{"2000","5000","10000","20000"});
		mKindInsurancePriceMap.put("ThirdPartyLiabilityCoverage", new String[]{"50000","100000","150000","200000","300000","500000","1000000"});
		mKindInsurancePriceMap.put("InCarDriverLiabilityCoverage", new String[]{"10000","20000","30000","40000","50000","60000","70000","80000"});
		mKindInsurancePriceMap.put("InCarPassengerLiabilityCoverage", new String[]{"10000","20000","30000","40000","50000","60000","70000","80000"});
		// Glass options are origin labels, not amounts, which is why getCustomInsuranceList does
		// not use the glass choice as a sum insured and maps it to glassManufacturer instead.
		mKindInsurancePriceMap.put("GlassBrokenCoverage", new String[]{"进口","国产"});
		
		list_special = new ArrayList<SmartAttribute>();
		
		// Display names keyed by kind code, read by getInsuranceName; an unknown code yields null.
		insuranceCode = new HashMap<String,String>();
		insuranceCode.put("ThirdPartyLiabilityCoverage", "第三者责任保险");
		insuranceCode.put("DamageLossCoverage", "机动车损失保险");
		insuranceCode.put("InCarDriverLiabilityCoverage", "车上人员责任险（司机）");
		insuranceCode.put("InCarPassengerLiabilityCoverage", "车上人员责任险（乘客）");
		insuranceCode.put("DamageLossExemptDeductibleSpecialClause", "不计免赔率（车损险）");
		insuranceCode.put("ThirdPartyLiabilityExemptDeductibleSpecialClause", "不计免赔率（三者险）");
		insuranceCode.put("GlassBrokenCoverage", "玻璃单独破碎险条款");
		insuranceCode.put("TheftCoverage", "盗抢险");
		insuranceCode.put("CarBodyPaintExemptDeductibleSpecialClause", "车身划痕损失险条款");
		insuranceCode.put("SelfIgniteCoverage", "自燃损失险条款");
		insuranceCode.put("RiderExemptDeductibleSpecialClause", "附加险不计免赔特约");
		insuranceCode.put(MCAR_MUST_INSURANCE_KINDCODE, "机动车强制责任保险");
		try {
			// The meal type is assigned before parsing, so it is set even if the asset text fails
			// to parse.
			mInsuranceMealType = mealtype; 
			mModelStructJSON = new JSONObject(SmartAssets.getAssertText("cpic.json"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Puts a top-level entry into the template, replacing any existing value under the same key.
	 */
	public void setNewKeyAndValue (String key,Object value) {
		try {
			mModelStructJSON.put(key,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getMustCarInsuranceCode () {
		return MCAR_MUST_INSURANCE_KINDCODE; //强制保险的kindcode
	}
	
	/**
	 * The named sub-object must exist in the template; otherwise getJSONObject throws, the
	 * exception is printed and the value is dropped. The other section setters below follow the
	 * same pattern.
	 */
	public void setInsuredPerson(String key,String value) {
		try {
			mModelStructJSON.getJSONObject("InsuredPerson").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setClaimant(String key,String value) {
		try {
			mModelStructJSON.getJSONObject("Claimant").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setApplicant(String key,String value) {
		try {
			mModelStructJSON.getJSONObject("Applicant").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setVehicleLicenseOwner(String key,String value) {
		try {
			mModelStructJSON.getJSONObject("VehicleLicenseOwner").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the top-level VehicleLicenseOwner entry and returns null when the lookup throws.
	 */
	public String getVehicleLicenseOwner (String key) {
		String ret = null;
		try {
			ret = mModelStructJSON.getString("VehicleLicenseOwner");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
		
	}
	
	@Override
	public void setInsurancePrice (String mKindCode,String mKindPrice) {
		mInsuranceMap.put(mKindCode.concat(mInsuranceMealType), mKindPrice);
	}
	
	/**
	 * Falls back to "10000" when nothing was stored, so this path does not return null. The
	 * argument must be non-null because concat is called on it. Example: with meal type
	 * "MEAL_MRICH" and no prior setInsurancePrice("SelfIgniteCoverage", ...), the result is
	 * "10000".
	 */
	public String getInsurancePrice (String insuranceCode) {//!! not null!
		String ret = null;
		if (mInsuranceMap.containsKey(insuranceCode.concat(mInsuranceMealType))) {
			ret = mInsuranceMap.get(insuranceCode.concat(mInsuranceMealType));
		} else {
			ret = "10000";
		}
		return ret;
	}
	
	/**
	 * Returns the option array for a selectable kind, or null for any other code.
	 */
	public String[] getKindInsurancePriceMap (String kindcode) {
		return mKindInsurancePriceMap.get(kindcode);
	}
	
	public boolean isEnabledSelectInsurancePrice (String kindCode) {
		return mKindCodeList.contains(kindCode);
	}
	
	@Override
	public List<SmartAttribute> getInsuranceList (String insuranceMealType) {
		ArrayList<SmartAttribute> mInsuranceList = new ArrayList<SmartAttribute>();
		// The compulsory row uses data type 0, while rows from addBIInsuranceItem use 1, which
		// lets the two kinds of row be told apart.
		SafeWayDataItem mTmpItem = new SafeWayDataItem();
		mTmpItem.str_select_price = "计算中..";
		mTmpItem.setData("机动车强制责任保险");
		mTmpItem.setDataType(0);
		mTmpItem.mKindCode= MCAR_MUST_INSURANCE_KINDCODE;
		mTmpItem.isShowProgress = true;
		mTmpItem.checkBoxIsSelected = true;
		mInsuranceList.add(mTmpItem);
		// Kind code "-1" marks the vehicle-tax row; getCustomInsuranceList skips it, and the
		// MEAL_LMRICH refresh keeps it unchecked-disabled.
		addBIInsuranceItem(mInsuranceList, "车船税", "-1", false, true, "", false);
		
		if (insuranceMealType.equals("MEAL_POOR")) {
			addBIInsuranceItem(mInsuranceList, "第三者责任保险", "ThirdPartyLiabilityCoverage", false, true,getInsurancePrice("ThirdPartyLiabilityCoverage"),  false);
		} else if (insuranceMealType.equals("MEAL_UNIVERSAL")) {
			addBIInsuranceItem(mInsuranceList, "第三者责任保险", "ThirdPartyLiabilityCoverage",  false, true,getInsurancePrice("ThirdPartyLiabilityCoverage"), false);
			fillCommonList(mInsuranceList,false, true, false);
		} else if (insuranceMealType.equals("MEAL_MRICH")) {
			addBIInsuranceItem(mInsuranceList, "第三者责任保险", "ThirdPartyLiabilityCoverage", false, true, getInsurancePrice("ThirdPartyLiabilityCoverage"), false);
			fillCommonList(mInsuranceList,false, true, false);
			// Theft starts with an empty price because it is not a selectable kind; its sum
			// insured is later taken from the purchase price.
			addBIInsuranceItem(mInsuranceList, "盗抢险", "TheftCoverage", false, true, "", false);
			addBIInsuranceItem(mInsuranceList, "自燃损失险条款", "SelfIgniteCoverage", false, true, getInsurancePrice("SelfIgniteCoverage"), false);
			addBIInsuranceItem(mInsuranceList, "玻璃单独破碎险", "GlassBrokenCoverage", false, true, getInsurancePrice("GlassBrokenCoverage"), false);
			addBIInsuranceItem(mInsuranceList, "附加险不计免赔特约", "RiderExemptDeductibleSpecialClause", false, true, "", false);
		} else if (insuranceMealType.equals("MEAL_LMRICH")) { 
			// A non-empty cache means the rows were built on an earlier call, so only their flags
			// and prices are refreshed.
			if (list_special.size() > 0) {
				SafeWayDataItem tmpdata;  //这里注意keycode 为‘-1’情况
				for (int i = 0; i < list_special.size(); i++) {
					tmpdata = (SafeWayDataItem)list_special.get(i);
					tmpdata.isShowProgress = true;
					tmpdata.isEnabledChecked = tmpdata.mKindCode.equals("-1")?false:true;
					tmpdata.isCheckboxVisible = true;
					// Only selectable kinds get their displayed amount refreshed, so amounts
					// chosen through setInsurancePrice since the last call show up.
					if (isEnabledSelectInsurancePrice(tmpdata.mKindCode)) { 
						tmpdata.mInsurancePrice  = getInsurancePrice(tmpdata.mKindCode);
					}
				}
				// Returns the cached list object itself rather than a copy.
				return list_special; //直接返回，没必要进入循环
			} else {
				SafeWayDataItem mData = new SafeWayDataItem();
				mData.str_select_price = "计算中..";
				mData.setData("机动车强制责任保险");
				mData.setDataType(0);
				mData.mKindCode = MCAR_MUST_INSURANCE_KINDCODE;
				mData.isShowProgress = true;
				mData.checkBoxIsSelected = true;
				// The compulsory row in this package cannot be toggled.
				mData.isEnabledChecked = false;
				list_special.add(mData);
				addBIInsuranceItem(list_special, "车船税", "-1", true, true, "", true);
				addBIInsuranceItem(list_special, "盗抢险", "TheftCoverage", true, true, getInsurancePrice("TheftCoverage"), true);
				addBIInsuranceItem(list_special, "第三者责任保险", "ThirdPartyLiabilityCoverage", true, true, getInsurancePrice("ThirdPartyLiabilityCoverage"), true);
				fillCommonList(list_special,true, true, true);
				addBIInsuranceItem(list_special, "玻璃单独破碎险", "GlassBrokenCoverage", true, true, getInsurancePrice("GlassBrokenCoverage"), true);
				addBIInsuranceItem(list_special, "自燃损失险条款", "SelfIgniteCoverage", false, true, getInsurancePrice("SelfIgniteCoverage"), true);
				addBIInsuranceItem(list_special, "附加险不计免赔特约", "RiderExemptDeductibleSpecialClause", false, true, "", false);
				return list_special; //直接返回，没必要进入循环
			}
		}
		return mInsuranceList;
	}
	
	/**
	 * Adds the five rows shared by the universal and rich packages, in a fixed order, with the
	 * same flags for each.
	 */
	private void fillCommonList (ArrayList<SmartAttribute> mInsuranceList,boolean isEnabledChecked,boolean progress,boolean isEnabledDrawableSelectPrice) {
		addBIInsuranceItem(mInsuranceList, "机动车损失保险", "DamageLossCoverage", isEnabledChecked, progress,"", isEnabledDrawableSelectPrice);
		addBIInsuranceItem(mInsuranceList, "车上人员责任险（司机）", "InCarDriverLiabilityCoverage", isEnabledChecked, progress, getInsurancePrice("InCarDriverLiabilityCoverage"),  isEnabledDrawableSelectPrice);
		addBIInsuranceItem(mInsuranceList, "车上人员责任险（乘客）","InCarPassengerLiabilityCoverage",  isEnabledChecked, progress, getInsurancePrice("InCarPassengerLiabilityCoverage"), isEnabledDrawableSelectPrice);
		addBIInsuranceItem(mInsuranceList, "不计免赔率（三者险）", "ThirdPartyLiabilityExemptDeductibleSpecialClause", isEnabledChecked, progress, "", isEnabledDrawableSelectPrice);
		addBIInsuranceItem(mInsuranceList, "不计免赔率（车损险）", "DamageLossExemptDeductibleSpecialClause", isEnabledChecked, progress, "", isEnabledDrawableSelectPrice);
	}
	
	/**
	 * New rows start with their checkbox selected, so a coverage is included in
	 * getCustomInsuranceList unless the user clears it.
	 */
	private void addBIInsuranceItem (ArrayList<SmartAttribute> mList,String insuranceName,String mKindCode,
			boolean isEnabledChecked,boolean isShowProgress,String initPrice,boolean isEnabledDrawableSelectPrice) {
		SafeWayDataItem mTmpItem = new SafeWayDataItem();
		mTmpItem.mKindCode = mKindCode;
		mTmpItem.isEnabledChecked = isEnabledChecked;
		mTmpItem.isShowProgress = isShowProgress;
		mTmpItem.mInsurancePrice = initPrice;
		mTmpItem.str_select_price = "计算中...";
		mTmpItem.checkBoxIsSelected = true;
		mTmpItem.isEnabledSelectedPrice = false;
		mTmpItem.isEnabledChecked = false;
		mTmpItem.isEnabledSelectedPriceWithDrawable = isEnabledDrawableSelectPrice;
		mTmpItem.setData(insuranceName);
		mTmpItem.setDataType(1);
		mList.add(mTmpItem);
	}
	
	@Override
	public String getUpdatedJSONString() {
		return mModelStructJSON.toString();
	}
	
	private HashMap<String,String> insuranceCode; //记得这个key是强种查看关键，一定要用新的key名字，寓意为kindcode
	public String getInsuranceName (String keycode) {
		return insuranceCode.get(keycode);
	}
	
	/**
	 * The purchase price is the default sum insured for kinds that have no selectable amount.
	 */
	private String getCarPrice () {
		return getInsuredVehicle("purchasePrice");
	}
	
	@Override
	public JSONObject getCustomInsuranceList(List<SmartAttribute> mInsuranceList)
			throws JSONException {
		removeBI_AutoComprenhensiveInsuranceProduct();
		for (int i = 0; i < mInsuranceList.size(); i++) {
			SafeWayDataItem mItem = (SafeWayDataItem)mInsuranceList.get(i);
			String mKindCode = mItem.mKindCode;
			// Compulsory and vehicle-tax rows carry no coverage entry, so they are skipped before
			// the checkbox test.
			if (mKindCode.equals(MCAR_MUST_INSURANCE_KINDCODE) || mKindCode.equals("-1")) continue;
			if (mItem.checkBoxIsSelected == false) {
				continue;
			}

			String price = getCarPrice();
			
			// A selectable non-glass kind uses its chosen amount. For example,
			// ThirdPartyLiabilityCoverage set to "200000" gives sumInsured "200000", while
			// DamageLossCoverage keeps the purchase price.
			if (isEnabledSelectInsurancePrice(mKindCode) && !mKindCode.equals("GlassBrokenCoverage")) {
				price = getInsurancePrice(mKindCode);
			} 
			
			
			JSONObject jObj = null;
			if (mKindCode.equals("InCarPassengerLiabilityCoverage")) {
				jObj = new JSONObject();
				// Passenger cover counts seats minus the driver: seatCount "5" gives 4. A missing
				// or non-numeric seatCount makes parseInt throw NumberFormatException out of this
				// method.
				jObj.put("seatCount", Integer.parseInt(getInsuredVehicle("seatCount"))-1);
			} 
			
			// Runs inside the loop, so glassManufacturer is refreshed on each checked row, not
			// only on the glass row.
			setGlassesFrom (getInsurancePrice("GlassBrokenCoverage").equals("进口"));
			addBIInsuranceCommonFunction(mKindCode, createUnitOfCarQuoteItemKindBI(price,jObj));
			
		}
		
		JSONObject ret = null;
		// Returns a separate parse of the serialised template, so changes the caller makes to the
		// result do not touch the template.
		ret = new JSONObject(getUpdatedJSONString());
		return ret;
	}
	
	public void setInsuredVehicle(String key, String value) {
		try {
			mModelStructJSON.getJSONObject("InsuredVehicle").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes "1" when the stored glass choice is the first option (进口), otherwise "0". With
	 * nothing stored, the "10000" default does not match, so the value is "0".
	 */
	public void setGlassesFrom(boolean isEnabled) {
		setInsuredVehicle("glassManufacturer", isEnabled?"1":"0");
	}
	
	public void setOriginalVehicleLibData(String key, String value) {
		try {
			mModelStructJSON.getJSONObject("OriginalVehicleLibData").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when InsuredVehicle or the key is absent, since the exception is caught.
	 */
	public String getInsuredVehicle(String key) {
		String ret= null;
		try {
			ret = mModelStructJSON.getJSONObject("InsuredVehicle").getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public final void setBI_AutoComprenhensiveInsuranceProduct (String key, Object value) {
		try {
			mModelStructJSON.getJSONObject("AutoComprenhensiveInsuranceProduct").put(key,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * org.json's remove is a no-op for keys that are absent, so this can run before any coverage
	 * was ever written.
	 */
	private void removeBI_AutoComprenhensiveInsuranceProduct() {
		
		try {
			JSONObject jObj = mModelStructJSON.getJSONObject("AutoComprenhensiveInsuranceProduct");
			ArrayList<String> mRemoveInsuranceList = new ArrayList<String>();
			mRemoveInsuranceList.add("ThirdPartyLiabilityCoverage");
			mRemoveInsuranceList.add("DamageLossCoverage");
			mRemoveInsuranceList.add("InCarDriverLiabilityCoverage");
			mRemoveInsuranceList.add("InCarPassengerLiabilityCoverage");
			mRemoveInsuranceList.add("DamageLossExemptDeductibleSpecialClause");
			mRemoveInsuranceList.add("ThirdPartyLiabilityExemptDeductibleSpecialClause");
			mRemoveInsuranceList.add("GlassBrokenCoverage");
			mRemoveInsuranceList.add("TheftCoverage");
			mRemoveInsuranceList.add("CarBodyPaintExemptDeductibleSpecialClause");
			mRemoveInsuranceList.add("GlassBrokenCoverage");
			mRemoveInsuranceList.add("SelfIgniteCoverage");
			mRemoveInsuranceList.add("RiderExemptDeductibleSpecialClause");
			Iterator<String> it = mRemoveInsuranceList.iterator();
			while (it.hasNext()) {
				String tmpKey = it.next();
				jObj.remove(tmpKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Writes into the compulsory product section; the two date setters below are thin wrappers
	 * over it.
	 */
	private void setCI_TrafficCompulsoryProduct (String key, Object value) {
		try {
			mModelStructJSON.getJSONObject("TrafficCompulsoryProduct").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setCIStartDateTime (String mTime) {
		setCI_TrafficCompulsoryProduct("efficientDate", mTime);
		return ;
	}
	
	public void setCIEndDataTime (String mTime) {
		setCI_TrafficCompulsoryProduct("terminationDate",mTime);
	}
	
	/**
	 * Writes into the VehicleTax object nested inside TrafficCompulsoryProduct; both levels must
	 * exist in the template.
	 */
	public void setCIPersonalInfo (String key,String value) {
		JSONObject tmpJson;
		try {
			tmpJson = mModelStructJSON.getJSONObject("TrafficCompulsoryProduct").getJSONObject("VehicleTax");
			 tmpJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setBIStartDateTime (String mTime) {
		setBI_AutoComprenhensiveInsuranceProduct("efficientDate",mTime);
	}
	
	public void setBIEndDateTime (String mTime) {
		setBI_AutoComprenhensiveInsuranceProduct("terminationDate", mTime);
	}
	
	/**
	 * Unlike getCustomInsuranceList, this does not clear the coverage section first, so entries
	 * written by earlier calls stay in the result alongside the package's own ones.
	 */
	public JSONObject getInsuranceMeal (String mInsuranceMealType) throws JSONException {
		JSONObject ret = new JSONObject();
		//输出CarQuoteItemkindCIList
		JSONObject kindCIList = new JSONObject();
		ret.put("CarQuoteItemKindCIList", kindCIList);
		
		JSONArray mKindInsuranceArray = new JSONArray(); //BI类型的险种集合
		// Glass origin is synced before the branches, so it is written whichever package is
		// chosen.
		setGlassesFrom(getInsurancePrice("GlassBrokenCoverage").equals("进口"));
		if (mInsuranceMealType.equals("MEAL_POOR")) {
			// The lowest package writes only third-party cover, using the chosen amount or the
			// "10000" default.
			setBI_AutoComprenhensiveInsuranceProduct("ThirdPartyLiabilityCoverage", createUnitOfCarQuoteItemKindBI(getInsurancePrice("ThirdPartyLiabilityCoverage"),null));
		} else if (mInsuranceMealType.equals("MEAL_UNIVERSAL")) {
			doFillCarRepsonsibiltyInsurance(mKindInsuranceArray);
		} else if (mInsuranceMealType.equals("MEAL_MRICH")) {
			doFillCarRepsonsibiltyInsurance(mKindInsuranceArray);
			forRichInsurance(null,null);
			// The rider exemption uses the purchase price as its sum insured.
			setBI_AutoComprenhensiveInsuranceProduct("RiderExemptDeductibleSpecialClause", createUnitOfCarQuoteItemKindBI(getCarPrice(),null));
		} else if (mInsuranceMealType.equals("MEAL_LMRICH")) {
			doFillCarRepsonsibiltyInsurance(mKindInsuranceArray);
			// forRichInsurance writes the same two entries whatever its arguments are, so this
			// branch adds the same coverages as MEAL_MRICH.
			forRichInsurance(mKindInsuranceArray, getInsurancePrice("TheftCoverageExemptDeductibleSpecialClause"));
			setBI_AutoComprenhensiveInsuranceProduct("RiderExemptDeductibleSpecialClause", createUnitOfCarQuoteItemKindBI(getCarPrice(),null));
		}
		ret = new JSONObject(getUpdatedJSONString());
		return ret;
	}

	/**
	 * Writes theft and glass cover, both with the purchase price as sum insured.
	 */
	private void forRichInsurance (JSONArray mCIList,String mBoltType)
			throws JSONException { //生成险种
		//盗抢险
		setBI_AutoComprenhensiveInsuranceProduct("TheftCoverage", createUnitOfCarQuoteItemKindBI(getCarPrice(),null));
		//玻璃单独破碎险
		setBI_AutoComprenhensiveInsuranceProduct("GlassBrokenCoverage", createUnitOfCarQuoteItemKindBI(getCarPrice(),null));
		
	}
	
	private void addBIInsuranceCommonFunction (String kindcode,Object value) {
		setBI_AutoComprenhensiveInsuranceProduct(kindcode, value);
	}
	
	
	/**
	 * Builds {"sumInsured": amount, "Additional": extra}. Because org.json's put with a null value
	 * removes the key, a null additionObj yields no "Additional" field at all. If building fails,
	 * null is returned, and putting that null into the product section removes the kind's key.
	 */
	private JSONObject createUnitOfCarQuoteItemKindBI (String sumInsured,JSONObject additionObj) {
		JSONObject ret = null;
		try {
			ret = new JSONObject();
			ret.put("sumInsured", sumInsured);
			ret.put("Additional", additionObj);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Writes the driver, passenger, third-party, damage-loss, deductible-exemption and
	 * self-ignition entries. The passenger entry carries seatCount minus one, as in
	 * getCustomInsuranceList. Damage loss takes its sum insured from
	 * GlobalInsuranceFunction.getCarPriceCache rather than from this template's purchasePrice.
	 */
	public void doFillCarRepsonsibiltyInsurance (JSONArray mCIList) throws JSONException { //生成车损
		String insPrice = null;
		insPrice = getInsurancePrice("InCarDriverLiabilityCoverage");
		if (insPrice == null) {
			insPrice = "10000";
		}
		setBI_AutoComprenhensiveInsuranceProduct("InCarDriverLiabilityCoverage", createUnitOfCarQuoteItemKindBI(insPrice, null));

		insPrice = getInsurancePrice("InCarPassengerLiabilityCoverage");
		if (insPrice == null) {
			insPrice = "10000";
		}
		JSONObject jObj = new JSONObject();
		jObj.put("seatCount", Integer.parseInt(getInsuredVehicle("seatCount"))-1);
		setBI_AutoComprenhensiveInsuranceProduct("InCarPassengerLiabilityCoverage", createUnitOfCarQuoteItemKindBI(insPrice, jObj));
		//第三者责任险
		setBI_AutoComprenhensiveInsuranceProduct("ThirdPartyLiabilityCoverage", createUnitOfCarQuoteItemKindBI(getInsurancePrice("ThirdPartyLiabilityCoverage"), null));
	//车损险
		setBI_AutoComprenhensiveInsuranceProduct("DamageLossCoverage",createUnitOfCarQuoteItemKindBI(GlobalInsuranceFunction.getCarPriceCache("INSURANCE_OF_CPIC"), null));
	//不计免赔（车损险）
		setBI_AutoComprenhensiveInsuranceProduct("DamageLossExemptDeductibleSpecialClause", createUnitOfCarQuoteItemKindBI(getCarPrice(), null));
	//不计免赔（车损险）
		setBI_AutoComprenhensiveInsuranceProduct("DamageLossExemptDeductibleSpecialClause", createUnitOfCarQuoteItemKindBI(getCarPrice(), null));
	//不计免赔（三者险）
		setBI_AutoComprenhensiveInsuranceProduct("ThirdPartyLiabilityExemptDeductibleSpecialClause", createUnitOfCarQuoteItemKindBI(getCarPrice(), null));
		//自燃损失险
		
		setBI_AutoComprenhensiveInsuranceProduct("SelfIgniteCoverage", createUnitOfCarQuoteItemKindBI(getCarPrice(), null));
		
	}

}
