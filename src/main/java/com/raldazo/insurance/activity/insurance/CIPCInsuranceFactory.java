/*
 * Builds car-insurance quote requests for one plan type and turns the premium response into
 * listener callbacks, a running total and an order screen. initBasicData must run first: it
 * creates the CIPCInsurance model and fills it from the cached vehicle and user data and the
 * stored coverage amounts. requestInsurance then adds the user and plan info, serialises the
 * model, and either posts it through the fragment or replays a cached response keyed by the MD5 of
 * that JSON. doWorkForResult reads the response, reports each premium, adds them to sumValue,
 * records the quotation number and may open SafeOrderDetailsActivity. Coverage amounts are stored
 * under the coverage code joined with the plan type.
 */
package com.raldazo.insurance.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.navisdk.util.common.MD5;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.activity.SafeOrderDetailsActivity;
import com.raldazo.insurance.activity.fragment.BaseFragment;
import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.raldazo.insurance.utils.SmartTimerUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CIPCInsuranceFactory<T extends BaseFragment> implements DefaultInsuranceModel, InsuranceType {
	private final boolean DEBUG = false;
	private final String TAG = CIPCInsuranceFactory.class.getSimpleName();
	/**
	 * Request model; stays null until initBasicData creates it, and every method that uses it
	 * needs that call to have run.
	 */
	private CIPCInsurance mInsurance = null;
	private T fragment = null;
	private String insuranceData = null;
	private String mInsuranceMealType = null;
	private InsuranceModelListener mListener = null;
	/**
	 * Total handed in through setInsuranceAllPrice; only ever written, never read back here.
	 */
	private String sumOfPrice = "";
	/**
	 * Set from the response head's messageId and sent as the order's KEY_INSURANCE_MUST_ORDER
	 * extra.
	 */
	private String CIQUOTATIONNO = "";
	/**
	 * Response keys to report per coverage; doWorkForResult passes a business-product key to the
	 * listener only when it is in this list.
	 */
	private List<String> mInsuranceCode = new ArrayList<String>();
	private void initInsuranceCodes() {
		mInsuranceCode.add ("CarBodyPaintCoverage");
		mInsuranceCode.add ("ThirdPartyLiabilityCoverage");
		mInsuranceCode.add ("InCarDriverLiabilityCoverage");
		mInsuranceCode.add ("InCarPassengerLiabilityCoverage");
		mInsuranceCode.add ("DamageLossCoverage");
		mInsuranceCode.add ("DamageLossExemptDeductibleSpecialClause");
		mInsuranceCode.add ("TheftCoverageExemptDeductibleSpecialClause");
		mInsuranceCode.add ("DamageLossExemptDeductibleSpecialClause");
		mInsuranceCode.add ("GlassBrokenCoverage");
		mInsuranceCode.add ("CarBodyPaintExemptDeductibleSpecialClause");
		mInsuranceCode.add ("TheftCoverage");
		mInsuranceCode.add ("SelfIgniteExemptDeductibleSpecialClause");
		mInsuranceCode.add ("TRAFFICCOMPULSORY2009PRODUCT");
		mInsuranceCode.add ("ThirdPartyLiabilityExemptDeductibleSpecialClause");
		mInsuranceCode.add ("SelfIgniteCoverage");
		mInsuranceCode.add ("RiderExemptDeductibleSpecialClause");
		
	}
	
	/**
	 * Running premium total for the current response, shown by notifyInsuranceFinish and passed to
	 * the order screen.
	 */
	private BigDecimal sumValue = new BigDecimal(0);
	/**
	 * The plan type given here picks the stored coverage amounts in initBasicData;
	 * requestInsurance takes its own plan argument for the request.
	 */
	public CIPCInsuranceFactory (T fragment, String insuranceData, String mInsuranceMealType) {
		initInsuranceCodes ();
		this.fragment = fragment;
		this.insuranceData = insuranceData;
		this.mInsuranceMealType = mInsuranceMealType;
	}

	/**
	 * Throws NullPointerException if initBasicData has not created mInsurance; that exception,
	 * like a missing cache field, lands in the catch and ends as a failed quote.
	 */
	@Override
	public void requestInsurance(int action, String mInsuranceMealType, boolean isRefresh, boolean isNeedBreakActivity) {
		try {
			if (mListener != null) {
				mListener.onStartRequestInsurance(0, "", isNeedBreakActivity);
			}
			// getString throws JSONException if any of these user fields is missing, which stops
			// the request before anything is sent.
			JSONObject jCacheObj = new JSONObject (GlobalCacheConfigFunction.getInsuranceUserInfoCache ());
			JSONObject userInfo = new JSONObject ();
			userInfo.put ("USERNAME", jCacheObj.getString ("user_real_name"));
			userInfo.put ("USERCODE", jCacheObj.getString ("user_identify"));
			userInfo.put ("PHONE", jCacheObj.getString ("user_phone"));
			userInfo.put ("EMAIL", jCacheObj.getString ("user_email"));
			userInfo.put ("GARAGEID", jCacheObj.getString ("carid"));
			// Each known plan gets a name and ID in USERINFO and its coverage list sent to the
			// listener; any other plan string adds neither and falls through to the default
			// serialisation below.
			if (mInsuranceMealType.equals ("MEAL_UNIVERSAL")) {
				mInsurance.getInsuranceMeal ("MEAL_UNIVERSAL");
				userInfo.put ("PLANNAME", "小康之家");
				userInfo.put ("PLANID", "2");
				notifyInsuranceList (mInsurance.getInsuranceList ("MEAL_UNIVERSAL"));
			} else if (mInsuranceMealType.equals ("MEAL_POOR")) {
				mInsurance.getInsuranceMeal ("MEAL_POOR");
				userInfo.put ("PLANNAME", "囊中羞涩");
				userInfo.put ("PLANID", "1");
				notifyInsuranceList (mInsurance.getInsuranceList ("MEAL_POOR"));
			} else if (mInsuranceMealType.equals ("MEAL_MRICH")) {
				mInsurance.getInsuranceMeal ("MEAL_MRICH");
				userInfo.put ("PLANNAME", "腰缠万贯");
				userInfo.put ("PLANID", "3");
				notifyInsuranceList (mInsurance.getInsuranceList ("MEAL_MRICH"));
			} else if (mInsuranceMealType.equals ("MEAL_LMRICH")) {
				notifyInsuranceList (mInsurance.getInsuranceList ("MEAL_LMRICH"));
				mInsurance.getInsuranceMeal ("MEAL_LMRICH");
				userInfo.put ("PLANNAME", "我行我素");
				userInfo.put ("PLANID", "4");
			}
			mInsurance.setNewKeyAndValue ("USERINFO", userInfo);
			String jStr,mKeyOfMD5Cache,mCacheResultOfInsurance;
			// MEAL_LMRICH sends the user-chosen coverage list; the other plans send the full
			// updated model JSON.
			if (mInsuranceMealType.equals ("MEAL_LMRICH")) {
				List<SmartAttribute> mData = mInsurance.getInsuranceList ("MEAL_LMRICH");
				jStr = mInsurance.getCustomInsuranceList (mData).toString ();
			} else {
				jStr = mInsurance.getUpdatedJSONString ();
			}
			// The cache key is the hash of the exact request text, so any change in user info,
			// plan or amounts gives a new key and a fresh request.
			mKeyOfMD5Cache = MD5.toMD5 (jStr);
			mCacheResultOfInsurance = GlobalInsuranceFunction.getCachePostInsuranceInfo (mKeyOfMD5Cache);
			if (TextUtils.isEmpty (mCacheResultOfInsurance)) {
				requestCommon(jStr,action, isNeedBreakActivity, mKeyOfMD5Cache);
			} else {
				// cached result: no cache key, so it is not stored again
				Object[] os = new Object[2];
				os[0] = isNeedBreakActivity;
				doWorkForResult(null, mInsuranceMealType, 200, action, mCacheResultOfInsurance, os, true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Posted, because the quote screen opens its progress dialog only after
			// requestInsurance returns.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyInsuranceFinish(mInsuranceMealType, false, false, true, "报价失败");
				}
			});
		}
	}
	/**
	 * The extra array holds the break flag and the cache key in the layout doWorkForResult reads
	 * back as extraObj[0] and extraObj[1].
	 */
	private void requestCommon(String jStr, int action, boolean isNeedBreakActivity, String keyOfCache) {
		ExDefaultHttpParams params = new ExDefaultHttpParams();
		params.addParamPair("data", jStr);
		fragment.httpPost(action, URLConstant.URL_CPIC_INSURANCE, params,
				new Object[]{isNeedBreakActivity, keyOfCache});
	}
	private void notifyInsuranceList (List<SmartAttribute> insuranceList) {
		if (mListener != null) {
			mListener.onLoadList (insuranceList);
		}
	}
	@Override
	public void setInsuranceAllPrice(String insurancePrice) {
		sumOfPrice = insurancePrice;
	}
	/**
	 * Reads a stored coverage amount for this insurer, keyed by coverage code plus plan type,
	 * falling back to defValue.
	 */
	private static String get (String mKindCode, String defValue) {
		return GlobalInsuranceFunction.getInsurancePrivceWithKindCode("INSURANCE_OF_CPIC", mKindCode, defValue);
	}
	/**
	 * Persists a coverage amount under this insurer's key; paired with get above.
	 */
	private static void set (String mKindCode, String value) {
		GlobalInsuranceFunction.setInsurancePriceWithKindCode("INSURANCE_OF_CPIC", mKindCode, value);
	}
	/**
	 * Opens the order confirmation screen with the last quotation number, the current model JSON
	 * and the running total.
	 */
	@Override
	public void breakToSafeOrderDetails() {
		Intent intent = new Intent(fragment.getActivity(),
				SafeOrderDetailsActivity.class);
		intent.putExtra("KEY_INSURANCE_OP_TYPE",
				"VALUE_INSURANCE_OP_COMFIRM_ORDER");
		intent.putExtra("KEY_INSURANCE_MUST_ORDER", CIQUOTATIONNO);
		intent.putExtra("KEY_INSURANCE_ORDER_BUSINESS", "");
		intent.putExtra("KEY_INSURANCE_ORDER_DATA", mInsurance.getUpdatedJSONString());
		intent.putExtra("KEY_INSURANCE_ORDER_SUMMONEY", String.valueOf(sumValue.doubleValue()));
		intent.putExtra("KEY_INSURANCE_COMPANY", "INSURANCE_OF_CPIC");	
		
		SmartRunActivity.startActivity(fragment.getActivity(),intent);	
	}
	
	
	/**
	 * Stores price under the coverage code with the plan type appended, e.g.
	 * ThirdPartyLiabilityCoverage and MEAL_MRICH give the key
	 * ThirdPartyLiabilityCoverageMEAL_MRICH.
	 */
	private static void resetDefaultInsurancePrice3 (String mKindCode, String mInsuranceMealType, String price) {
		set(mKindCode.concat(mInsuranceMealType), price);
	}
	/**
	 * Writes the default amount for each coverage and plan pair back to storage, replacing any
	 * amounts the user picked through setNewInsurancePriceValue.
	 */
	public static void resetDefaultInsurancePrice () {
		resetDefaultInsurancePrice3 ("ThirdPartyLiabilityCoverage", "MEAL_POOR", "50000");
		resetDefaultInsurancePrice3 ("InCarDriverLiabilityCoverage", "MEAL_UNIVERSAL", "10000");
		resetDefaultInsurancePrice3 ("InCarPassengerLiabilityCoverage", "MEAL_UNIVERSAL", "10000");
		resetDefaultInsurancePrice3 ("ThirdPartyLiabilityCoverage", "MEAL_UNIVERSAL", "200000");
		resetDefaultInsurancePrice3 ("InCarDriverLiabilityCoverage", "MEAL_MRICH", "50000");
		resetDefaultInsurancePrice3 ("InCarPassengerLiabilityCoverage", "MEAL_MRICH", "10000");
		resetDefaultInsurancePrice3 ("ThirdPartyLiabilityCoverage", "MEAL_MRICH", "1000000");
		resetDefaultInsurancePrice3 ("CarBodyPaintCoverage", "MEAL_MRICH", "5000");
		resetDefaultInsurancePrice3 ("GlassBrokenCoverage", "MEAL_MRICH", "进口");
		resetDefaultInsurancePrice3 ("InCarDriverLiabilityCoverage", "MEAL_LMRICH", "10000");
		resetDefaultInsurancePrice3 ("InCarPassengerLiabilityCoverage", "MEAL_LMRICH", "10000");
		resetDefaultInsurancePrice3 ("ThirdPartyLiabilityCoverage", "MEAL_LMRICH", "50000");
		resetDefaultInsurancePrice3 ("CarBodyPaintCoverage", "MEAL_LMRICH", "2000");
		resetDefaultInsurancePrice3 ("GlassBrokenCoverage", "MEAL_LMRICH", "国产");
	}
	/**
	 * Loads the stored amount for each adjustable coverage into the model, using plan-dependent
	 * defaults when nothing is stored.
	 */
	private void setNewInsuranceCodePrice (String mInsuranceMealType) throws JSONException {
		String driverDefault = "10000";
		if (mInsuranceMealType.equals("MEAL_UNIVERSAL")) {
			driverDefault = "10000";
		} else if (mInsuranceMealType.equals("MEAL_MRICH")) {
			driverDefault = "50000";
		}
		String passengerDefault = "10000";
		if (mInsuranceMealType.equals("MEAL_UNIVERSAL")) {
			passengerDefault = "10000";
		} else if (mInsuranceMealType.equals("MEAL_MRICH")) {
			passengerDefault = "10000";
		}
		// Third-party default by plan: MEAL_UNIVERSAL 200000, MEAL_MRICH 1000000, every other plan
		// 50000.
		String defValue = "50000";
		if (mInsuranceMealType.equals("MEAL_POOR")) {
			defValue = "50000";
		} else if (mInsuranceMealType.equals("MEAL_UNIVERSAL")) {
			defValue = "200000";
		} else if (mInsuranceMealType.equals("MEAL_MRICH")) {
			defValue = "1000000";
		}  else if (mInsuranceMealType.equals("MEAL_LMRICH")) {
			defValue = "50000";
		}
		// E.g. for MEAL_MRICH with nothing stored, the driver amount read under
		// InCarDriverLiabilityCoverageMEAL_MRICH falls back to 50000.
		mInsurance.setInsurancePrice("InCarDriverLiabilityCoverage",
				get("InCarDriverLiabilityCoverage".concat (mInsuranceMealType), driverDefault));
		mInsurance.setInsurancePrice("InCarPassengerLiabilityCoverage",
				get("InCarPassengerLiabilityCoverage".concat (mInsuranceMealType), passengerDefault));
		mInsurance.setInsurancePrice("ThirdPartyLiabilityCoverage",
				get("ThirdPartyLiabilityCoverage".concat (mInsuranceMealType), defValue));
		mInsurance.setInsurancePrice ("CarBodyPaintCoverage",
				get("CarBodyPaintCoverage".concat (mInsuranceMealType), "5000"));
		// The glass default is one value for MEAL_MRICH and the other value for all other plans.
		mInsurance.setInsurancePrice("GlassBrokenCoverage",
				get("GlassBrokenCoverage".concat (mInsuranceMealType), (mInsuranceMealType.equals("MEAL_MRICH") ? "进口" : "国产")));
	}
	/**
	 * Runs the setup only while mInsurance is null, so repeat calls keep the existing model and
	 * its edits.
	 */
	@Override
	public void initBasicData() {
		// The local copy only decides whether to build; all writes below go through
		// this.mInsurance.
		CIPCInsurance mInsurance = this.mInsurance;
		try {
			if (mInsurance == null) {
				this.mInsurance = new CIPCInsurance(mInsuranceMealType);
				setNewInsuranceCodePrice(mInsuranceMealType);
				// 当前选中的车辆信息
				String cacheItem = GlobalInsuranceFunction
						.getInsurnceCacheCurrentSelectedItem();
				if (!TextUtils.isEmpty(cacheItem)) {
					JSONObject jObj = new JSONObject(cacheItem);
					// OriginalVehicleLibInfo
					String mCarPrice = jObj.getString ("purchasePrice");
					this.mInsurance.setOriginalVehicleLibData("MoldName",
							jObj.getString("vehicleBrand"));
					this.mInsurance.setOriginalVehicleLibData("PurchasePrice",
							mCarPrice);
					this.mInsurance.setOriginalVehicleLibData("MakerModel",
							jObj.getString("makerModel"));

					this.mInsurance.setInsuredVehicle("purchasePrice",
							mCarPrice);
					this.mInsurance.setInsuredVehicle("currentValue",
							mCarPrice);
					this.mInsurance.setInsuredVehicle("moldCharacterCode",
							jObj.getString("moldCharacterCode"));
					this.mInsurance.setInsuredVehicle("makerModel",
							jObj.getString("makerModel"));
					this.mInsurance.setInsuredVehicle("seatCount",
							jObj.getString("seatCount"));

					// Seat count picks the vehicle variety codes: 5 seats gives 01, 6 or more
					// gives 02; a non-numeric count throws and leaves the model partly filled.
					if (Integer.parseInt(jObj.getString("seatCount")) < 6) {
						this.mInsurance.setInsuredVehicle("vehicleVariety1",
								"01");
						this.mInsurance.setInsuredVehicle("vehicleVariety2",
								"01");
					} else {
						this.mInsurance.setInsuredVehicle("vehicleVariety1",
								"02");
						this.mInsurance.setInsuredVehicle("vehicleVariety2",
								"02");
					}
					this.mInsurance.setInsuredVehicle("carryingCapacity",
							jObj.getString("carryingCapacity"));
					this.mInsurance.setInsuredVehicle("engineCapacity",
							jObj.getString("engineCapacity"));
					JSONObject carBasicInfoJObj = new JSONObject (GlobalCacheConfigFunction.getInsuranceCarBasicInfo());
					String license = carBasicInfoJObj
							.getString("LICENSENO");
					this.mInsurance.setInsuredVehicle("vehicleLicense", license);
					this.mInsurance.setInsuredVehicle("vin",
							carBasicInfoJObj.getString("FRAMENO"));
					this.mInsurance.setInsuredVehicle("engineNo",
							carBasicInfoJObj.getString("ENGINENO"));
					this.mInsurance.setInsuredVehicle("registerDate",
							carBasicInfoJObj.getString("ENROLLDATE"));

					String insuranceName = carBasicInfoJObj.getString("KEY_INSURANCE_USER_REAL_NAME");
					String insurancerPhone = carBasicInfoJObj.getString(
							"KEY_INSURANCE_USER_PHONE");
					this.mInsurance.setVehicleLicenseOwner("name",insuranceName);
					// Each policy date is parsed as a day, moved one day later and written with a
					// time part, e.g. 2020-03-01 becomes 2020-03-02 00:00:00 if getCalendar sets
					// the time to midnight.
					Calendar ciStartTime = SmartTimerUtils.getCalendar ((carBasicInfoJObj.getString(
							"STARTDATECI")), "yyyy-MM-dd");
					ciStartTime.add (Calendar.DATE, 1);
					this.mInsurance.setCIStartDateTime(
							SmartTimerUtils.getFormatTime (ciStartTime.getTime(), "yyyy-MM-dd HH:mm:ss"));
					Calendar ciEndTime = SmartTimerUtils.getCalendar ((carBasicInfoJObj.getString(
							
							"ENDDATECI")), "yyyy-MM-dd");
					ciEndTime.add (Calendar.DATE, 1);
					this.mInsurance.setCIEndDataTime(SmartTimerUtils.getFormatTime (
							ciEndTime.getTime(), "yyyy-MM-dd HH:mm:ss"));
					Calendar bistartTime = SmartTimerUtils.getCalendar ((carBasicInfoJObj.getString(
							
							"STARTDATEBI")), "yyyy-MM-dd");
					bistartTime.add (Calendar.DATE, 1);
					this.mInsurance.setBIStartDateTime(
							SmartTimerUtils.getFormatTime (bistartTime.getTime(), "yyyy-MM-dd HH:mm:ss"));
					Calendar biendTime = SmartTimerUtils.getCalendar ((carBasicInfoJObj.getString(
							
							"ENDDATEBI")), "yyyy-MM-dd");
					biendTime.add (Calendar.DATE, 1);
					this.mInsurance.setBIEndDateTime(
							SmartTimerUtils.getFormatTime (biendTime.getTime(), "yyyy-MM-dd HH:mm:ss"));
					String identifyCode = carBasicInfoJObj.getString(
							"KEY_INSURANCE_USER_INDENTIFY");
					this.mInsurance.setApplicant(
							"name", insuranceName);
					this.mInsurance.setApplicant(
							"certificateCode", identifyCode);
					this.mInsurance.setApplicant(
							"telephone", insurancerPhone);
					this.mInsurance.setApplicant(
							"organizationLinkman", insuranceName);
					this.mInsurance.setApplicant(
							"email", carBasicInfoJObj.getString(
									"KEY_INSURANCE_USER_EMAIL"));
					this.mInsurance.setInsuredPerson (
							"name", insuranceName);
					this.mInsurance.setInsuredPerson (
							"certificateCode", identifyCode);
					this.mInsurance.setInsuredPerson (
							"telephone", insurancerPhone);
					this.mInsurance.setClaimant (
							"name", insuranceName);
					this.mInsurance.setClaimant (
							"certificateCode", identifyCode);
					this.mInsurance.setVehicleLicenseOwner("name",insuranceName);
					this.mInsurance.setCIPersonalInfo("certificateCode", identifyCode);
					this.mInsurance.setCIPersonalInfo("taxPayerName", insuranceName);
					this.mInsurance.setCIPersonalInfo("certificateCode", identifyCode);

					// The comprehensive cover's sum insured is set to the vehicle's purchase
					// price.
					this.mInsurance.setBI_AutoComprenhensiveInsuranceProduct (
							"sumInsured", mCarPrice);
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setInsuranceListener(InsuranceModelListener listener) {
		mListener = listener;
	}
	/**
	 * Updates the live model and stores the amount under the code plus this factory's plan type,
	 * so a later setNewInsuranceCodePrice for that plan reads it back.
	 */
	@Override
	public void setNewInsurancePriceValue(String mKindCode, String price) {
		this.mInsurance.setInsurancePrice(mKindCode, price);
		set (mKindCode.concat (mInsuranceMealType), price);
	}
	
	private boolean containsInsuranceKey (String mInsuraceProxyCode) {
		return mInsuranceCode.contains (mInsuraceProxyCode);
	}
	/**
	 * Handles both network responses and replayed cache hits; any parsing failure is caught and
	 * reported as a failed quote that cannot be bought.
	 */
	@Override
	public void doWorkForResult(Context mContext, String mInsuranceMealType,
			int statusCode, int tag, String result, Object extra,
			boolean isCheckedTax) {
		boolean isSuccess = true;
		boolean canBuy = true;
		boolean isNeedShowDialog;
		String msg;
		try {
			isNeedShowDialog = false;
			msg = "";
			// extra: [0] whether to open the order details, [1] cache key of the request
			Object[] extraObj = (Object[]) extra;
			// extraObj[0] decides whether a successful MEAL_LMRICH quote opens the order screen.
			boolean isNeedBreakToActivity = Boolean.valueOf (extraObj[0].toString ());
			// Dividing zero by a nonzero total gives zero, so this restarts the running total
			// before this response's premiums are added.
			if(sumValue.intValue() != 0) {
				sumValue = new BigDecimal(0).divide(sumValue);
			}
			com.alibaba.fastjson.JSONObject mInsuranceObj = com.alibaba.fastjson.JSONObject.parseObject (result)
					.getJSONObject ("response");
			// A response without a body is treated as a rejected quote and its status text is
			// shown.
			if (mInsuranceObj.containsKey ("body")) {
				com.alibaba.fastjson.JSONObject containerObj = mInsuranceObj
						.getJSONObject ("body")
						.getJSONObject ("QueryApplicationPremiumResponse");
				com.alibaba.fastjson.JSONObject mBIInsuranceObj = containerObj
						.getJSONObject ("AutoComprenhensiveInsuranceProduct");
				com.alibaba.fastjson.JSONObject mBIPriceObj = mBIInsuranceObj
						.getJSONObject("PremiumFloatingItem");
				String multipleCoveragesRate = mBIPriceObj
						.getString("multipleCoveragesRate");
				String allBusinessValue = mBIInsuranceObj
						.getString("policyPremium");
				this.CIQUOTATIONNO = mInsuranceObj
						.getJSONObject("head").getString("messageId");
				com.alibaba.fastjson.JSONObject mCIInsuranceObj = containerObj
						.getJSONObject ("TrafficCompulsoryProduct");
				// The compulsory premium and vehicle tax are added to sumValue only inside this
				// check, so with no listener the total holds just the business premium.
				if (mListener != null) {
					mListener.operationSpecialInsurance (mInsurance
							.getMustCarInsuranceCode(),
							mCIInsuranceObj
							.getString("policyPremium"),
							(mInsuranceMealType.equals("MEAL_LMRICH") ? true : false), true);
					sumValue = sumValue.add (new BigDecimal (mCIInsuranceObj.getString ("policyPremium")));
					// The tax is reported under the code "-1", separate from any coverage code.
					String price = mCIInsuranceObj.getJSONObject ("VehicleTax").get ("totalAmount").toString ();
					sumValue = sumValue.add (new BigDecimal (price));
					mListener.operationSpecialInsurance ("-1", price, false, true);
				}
				// Reports each business-product entry whose key is in mInsuranceCode with its own
				// premium; other keys are skipped.
				Set<String> keys = mBIInsuranceObj.keySet();
				Iterator<String> i = keys.iterator();
				while (i.hasNext()) {
					String key = i.next();
					if (containsInsuranceKey(key)) {
						com.alibaba.fastjson.JSONObject obj = mBIInsuranceObj
								.getJSONObject (key);
						String price = obj.getString ("totalPolicyPremium");
						if (mListener != null) {
							mListener.operationSpecialInsurance (key, price,
									(mInsuranceMealType.equals("MEAL_LMRICH") ? true : false), true);
						}
					}
				}
				// Adds the business premium last, e.g. compulsory 950 plus tax 300 plus business
				// 2000 gives a total of 3250.
				if (!TextUtils.isEmpty (allBusinessValue)) {
					sumValue = sumValue.add (new BigDecimal (allBusinessValue));
				}
				// Only responses with a body that was read without error are cached, and only when
				// a key came with the request. Replayed cache hits pass null here, so they are not
				// stored again.
				if (extraObj[1] != null) {
					GlobalInsuranceFunction.saveCachePostInsuranceInfo (extraObj[1].toString (), result);
				}
			} else {
				// Without a body the rejection text is read from the head's status description; a
				// missing level throws and ends in the catch with the generic message.
				com.alibaba.fastjson.JSONObject head = mInsuranceObj.getJSONObject("head").getJSONObject("responseCompleteMessageStatus").getJSONObject("messageStatusDescriptionList");
				canBuy = false;
				isNeedShowDialog = true;
				msg = head.getJSONObject("messageStatusDescription").getString("messageStatusSubDescription");
			}
			// Only MEAL_LMRICH can jump straight to the order screen, and only when the request
			// asked for it.
			if (mInsuranceMealType.equals("MEAL_LMRICH")) {
				if (isNeedBreakToActivity) {
					setInsuranceAllPrice(String.valueOf(sumValue.doubleValue()));
					this.breakToSafeOrderDetails ();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "报价失败";
			  canBuy = false;
			  isNeedShowDialog = true;
		}
		notifyInsuranceFinish(mInsuranceMealType, isSuccess, canBuy, isNeedShowDialog, msg);
	}
	/**
	 * Reports the end of a quote with the current total; isSuccess is not forwarded, and canBuy
	 * fills two listener arguments.
	 */
	private void notifyInsuranceFinish (String mInsuranceMealType, boolean isSuccess, boolean canBuy, boolean isNeedShowDialog, String msg) {
		if (mListener != null) {
			mListener.queryInsuranceFinish (mInsuranceMealType, String.valueOf (sumValue.doubleValue()), canBuy, canBuy , isNeedShowDialog, msg);
		}
	}
	/**
	 * Both queries delegate to the model, so they need initBasicData to have run.
	 */
	@Override
	public boolean isEnabledSelectInsurancePrice(String mKindCode) {
		return  mInsurance.isEnabledSelectInsurancePrice (mKindCode);
	}
	@Override
	public String[] getKindInsurancePriceArr(String mKindCode) {
		return mInsurance.getKindInsurancePriceMap (mKindCode);
	}

	/**
	 * These three setters ignore their input; the vehicle data comes from the cache in
	 * initBasicData instead.
	 */
	@Override
	public void setCarPurchasePrice(String price) {
		
	}

	@Override
	public void setCarBranchName(String branchName) {
		
	}

	@Override
	public void setCarExhaust(String exhaust) {
		
	}

}
