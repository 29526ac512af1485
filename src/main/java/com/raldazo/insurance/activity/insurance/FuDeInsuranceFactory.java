/*
 * Builds a car insurance quote request for one insurer, posts it, and turns the JSON reply into
 * per-kind prices and a running premium total. Callers set the listener and call initBasicData
 * before requestInsurance. initBasicData creates mFuDe for the meal type and loads each kind's
 * coverage value from the cache. The cache key is the kind code followed by the meal type.
 * requestInsurance fills mFuDe with the meal's kind list and the cached user details, then posts
 * its JSON through the fragment. doWorkForResult parses a quote reply into sumValue and reports
 * each kind and the total to the listener.
 */
package com.raldazo.insurance.activity.insurance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.raldazo.insurance.activity.fragment.BaseFragment;
import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuDeInsuranceFactory<T extends BaseFragment> implements DefaultInsuranceModel , InsuranceType {

	/**
	 * When true, logs the kind list, the built request JSON, the raw reply and the final total.
	 */
	private boolean 						DEBUG 					= false;
	private final String 					TAG 					= FuDeInsuranceFactory.class.getSimpleName();
	private T 								fragment				= null;
	private FuDeInsurance					mFuDe					= null;
	private InsuranceModelListener			mListener				= null;
	private String							insurancePrice			= "";
	private String							insuranceData			= "";
	private String							mInsuranceMealType		= null;
	/**
	 * Running premium total of the latest reply. notifyInsuranceFinish reports it even after a
	 * parse failure, so the total then holds whatever was summed before the error.
	 */
	private BigDecimal						sumValue				= new BigDecimal(0);

	/**
	 * insuranceData is only stored; mFuDe is not built until initBasicData runs.
	 */
	public FuDeInsuranceFactory(T mTmpFragment , String insuranceData , final String mInsuranceMealType){
		this.fragment 			= mTmpFragment;
		this.insuranceData 		= insuranceData;
		this.mInsuranceMealType	= mInsuranceMealType;
	}

	@Override
	public void setInsuranceListener(InsuranceModelListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void initBasicData() {
		try {
			// A JSONException is only printed; if the constructor threw, mFuDe stays null.
			mFuDe 	= new FuDeInsurance(mInsuranceMealType);
			setNewInsuranceCodePrice(mInsuranceMealType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads this insurer's cached value for a key made of kind code plus meal type, passing
	 * defValue as the fallback.
	 */
	private static String get(String mKindCode , String defValue){
		return GlobalInsuranceFunction.getInsurancePrivceWithKindCode(InsuranceCompany.INSURANCE_OF_FUDE, mKindCode, defValue);
	}
	
	private static void set(String mKindCode , String value){
		GlobalInsuranceFunction.setInsurancePriceWithKindCode(InsuranceCompany.INSURANCE_OF_FUDE, mKindCode, value);
	}

	/**
	 * For example, "041" with MEAL_POOR reads key "041MEAL_POOR" and falls back to "10000"; the
	 * other three kinds work the same way with their own defaults.
	 */
	private void setNewInsuranceCodePrice(String mInsuranceMealType) throws JSONException {
		/** 设置默认 */
		mFuDe.setInsurancePrice("041"	,get("041".concat(mInsuranceMealType)	, "10000"));
		mFuDe.setInsurancePrice("044"	,get("044".concat(mInsuranceMealType)	, "10000"));
		mFuDe.setInsurancePrice("02"	,get("02".concat(mInsuranceMealType)	, "50000"));
		mFuDe.setInsurancePrice("21"	,get("21".concat(mInsuranceMealType)	, "2000"));
	}
	
	/**
	 * Writes one value under all four meal keys of a kind code, so every meal gets the same value.
	 */
	private static void resetDefaultInsurancePrice2(String mKindCode , String value){
		set(mKindCode.concat(InsuranceCommonConstant.MEAL_LRICH)		, value);
		set(mKindCode.concat(InsuranceCommonConstant.MEAL_MRICH)		, value);
		set(mKindCode.concat(InsuranceCommonConstant.MEAL_UNIVERSAL)	, value);
		set(mKindCode.concat(InsuranceCommonConstant.MEAL_POOR)			, value);
	}
	
	/**
	 * Restores the defaults that setNewInsuranceCodePrice falls back to, for every meal. Only the
	 * cache changes; an existing instance's mFuDe keeps its values until initBasicData runs again.
	 */
	public static void resetDefaultInsurancePrice(){
		
		resetDefaultInsurancePrice2("041"	, "10000");
		resetDefaultInsurancePrice2("044"	, "10000");
		resetDefaultInsurancePrice2("02"	, "50000");
		resetDefaultInsurancePrice2("21"	, "2000");
		
	}

	/**
	 * @param isNeedBreakActivity
	 *  是否要销毁当前的activity 
	 */
	@Override
	public void requestInsurance(int action , final String mInsuranceMealType , boolean isRefresh , boolean isNeedBreakActivity) {
		// Every failure in here is caught and printed. The listener is told the quote failed, and
		// the post is skipped.
		try {

			// isNeedBreakActivity is passed as the listener's isProgress flag.
			if(mListener != null){
				mListener.onStartRequestInsurance(0, "", isNeedBreakActivity);
			}

			JSONArray			arr 			= null;
			JSONObject			userInfo	 	= null;

			userInfo	 	= new JSONObject();

			// A meal type that matches none of the four leaves arr null and sets no PLANNAME. No
			// list is then sent to the listener.
			if(mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_UNIVERSAL)){
				/** 小康之家 */
				arr						= mFuDe.getInsuranceMeal(InsuranceCommonConstant.MEAL_UNIVERSAL);
				userInfo.put("PLANNAME"	, "小康之家");
				notifyInsuranceList(mFuDe.getInsuranceList(InsuranceCommonConstant.MEAL_UNIVERSAL));
			} else if(mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_POOR)){
				/** 囊中羞涩 */
				arr 					= mFuDe.getInsuranceMeal(InsuranceCommonConstant.MEAL_POOR);
				userInfo.put("PLANNAME"	, "囊中羞涩");
				notifyInsuranceList(mFuDe.getInsuranceList(InsuranceCommonConstant.MEAL_POOR));
			} else if(mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_MRICH)){
				/** 腰缠万贯 */
				arr 					= mFuDe.getInsuranceMeal(InsuranceCommonConstant.MEAL_MRICH);
				userInfo.put("PLANNAME"	, "腰缠万贯");
				notifyInsuranceList(mFuDe.getInsuranceList(InsuranceCommonConstant.MEAL_MRICH));
			} else if(mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_LRICH)){
				/** 我行我素 */
				arr 					= mFuDe.getInsuranceMeal(InsuranceCommonConstant.MEAL_LRICH);
				userInfo.put("PLANNAME"	, "我行我素");
				notifyInsuranceList(mFuDe.getInsuranceList(InsuranceCommonConstant.MEAL_LRICH));
			}

			if(DEBUG)
				Log.e(TAG, "FuDeInsuranceFactory  , arr : " + arr);

			// arr replaces mFuDe's kind list before the user fields are added.
			mFuDe.setInsuranceList(arr);

			// The cached user info must be JSON holding user_real_name, user_identify and
			// user_phone. A missing key throws JSONException, which lands in the catch below, so
			// nothing is posted.
			JSONObject json = new JSONObject(GlobalCacheConfigFunction.getInsuranceUserInfoCache());

			userInfo.put("USERNAME" 	, json.getString("user_real_name"));
			userInfo.put("USERCODE" 	, json.getString("user_identify"));
			userInfo.put("PHONE" 		, json.getString("user_phone"));
			userInfo.put("EMAIL" 		, "");
			userInfo.put("PLANID" 		, "1");

			mFuDe.setUserInfo(userInfo);

			// The name and ID number go into the tax and motor sections as well as into userInfo.
			mFuDe.setQuTaxDomain("TaxPayerName"			, 		json.getString("user_real_name"));
			mFuDe.setQuTaxDomain("IdentifyNumber"		,		json.getString("user_identify"));
			mFuDe.setQuMotorDomain("OwnerName"			, 		json.getString("user_real_name"));
			mFuDe.setQuMotorDomain("IdentifyNumber"		,		json.getString("user_identify"));

			if(DEBUG)
				Log.i(TAG, "FuDeInsuranceFactory , " + mFuDe.getUpdatedJSONString());

			ExDefaultHttpParams params = new ExDefaultHttpParams();
			// The whole request goes as one form field named data, carrying mFuDe's full JSON.
			params.addParamPair("data"		,		mFuDe.getUpdatedJSONString());
			fragment.httpPost(action, URLConstant.URL_FUDE_INSURANCE, params, isNeedBreakActivity);

		} catch (Exception e){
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

	private void notifyInsuranceList(List<SmartAttribute> list){
		if(mListener != null){
			mListener.onLoadList(list);
		}
	}

	@Override
	public void setInsuranceAllPrice(String price) {
		insurancePrice				= price;
	}

	@Override
	public void breakToSafeOrderDetails() {
		
	}

	@Override
	public void setNewInsurancePriceValue(String mKindCode, String priceValue) {
		// Updates the live model and caches the value under the kind code plus this instance's
		// meal type, not the meal passed to other calls. The next initBasicData reads that same
		// key.
		mFuDe.setInsurancePrice(mKindCode, priceValue);
		set(mKindCode.concat(this.mInsuranceMealType), priceValue);
	}

	@Override
	public void doWorkForResult(Context mContext, final String mInsuranceMealType , int responseCode , int action , String mData , Object extra , boolean isCheckedTax) {

		if(DEBUG)
			Log.e(TAG, "FuDeInsuranceFactory , result : " + mData);

		boolean		isNeedShowDialog		= false;
		boolean		mResponseSuccess		= true;
		boolean		canBuy					= true;
		String		msg						= "";

		try {

			/** 清零上一次的累计保费 */
			if(sumValue.intValue() != 0)
				sumValue = new BigDecimal(0).divide(sumValue);

			// The reply must hold RESPONSE.QuotePriceInfo, with atinTravelTax.sumTravelTax and the
			// atinRiskKind.RiskKind array. Each array entry needs kindCode and benchmarkPremium,
			// and BZ entries also need prdtKindCode. Any missing key jumps to the catch.
			JSONObject			json 		= new JSONObject(mData);
			JSONObject			RESPONSE 	= json.getJSONObject("RESPONSE");
			JSONObject 			QuotePriceInfo = RESPONSE.getJSONObject("QuotePriceInfo");

			/**
			 * 车船税
			 */
			JSONObject			atinTravelTax = QuotePriceInfo.getJSONObject("atinTravelTax");
			if(mListener != null){
				// The vehicle tax is always reported under kind code "-1", but it is added to
				// sumValue only for the MRICH and LRICH meals, and only when a listener is set.
				if(mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_LRICH) || mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_MRICH)){
					sumValue = sumValue.add(new BigDecimal(atinTravelTax.getString("sumTravelTax")));
				}
				mListener.operationSpecialInsurance("-1", atinTravelTax.getString("sumTravelTax"), mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_LRICH), true);
			}

			JSONArray			jArr 	= QuotePriceInfo.getJSONObject("atinRiskKind").getJSONArray("RiskKind");
			JSONObject 			itemJSON= null;
			String				price	= "";

			for(int i = 0 ; i < jArr.length() ; i ++){

				itemJSON 		= jArr.getJSONObject(i);
				price			= itemJSON.getString("benchmarkPremium");

				if(mListener != null){
					// BZ entries are reported under their prdtKindCode instead of kindCode.
					mListener.operationSpecialInsurance(itemJSON.getString("kindCode").equals("BZ") ? itemJSON.getString("prdtKindCode") : itemJSON.getString("kindCode"), price, mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_LRICH), true);
				}

				// An empty premium still reaches the listener but is left out of the sum. Example:
				// MRICH with tax "300" and premiums "950" and "" gives sumValue 1250.
				if(!TextUtils.isEmpty(price))
					sumValue = sumValue.add(new BigDecimal(itemJSON.getString("benchmarkPremium")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure marks the quote as not buyable and asks for a dialog;
			// mResponseSuccess stays true.
			msg = "报价失败";
			canBuy = false;
			isNeedShowDialog= true;
		}

		if(DEBUG)
			Log.e(TAG, "FuDeInsuranceFactory , sumValue : " + sumValue + " , mListener : " + mListener);

		notifyInsuranceFinish(mInsuranceMealType, mResponseSuccess, canBuy, isNeedShowDialog , msg);
	}
	
	private void notifyInsuranceFinish(final String mealType , boolean mResponseSuccess , boolean canBuy , boolean isNeedShowDialog , String msg){
		if(mListener != null){
			// canBuy fills both the status flag and the lowest-price flag. The total is sent as a
			// double string, so 1250 becomes "1250.0".
			mListener.queryInsuranceFinish(mealType, String.valueOf(sumValue.doubleValue()), canBuy, canBuy, isNeedShowDialog , msg);
		}
	}

	@Override
	public boolean isEnabledSelectInsurancePrice(String mKindCode) {
		// Delegates to mFuDe, so initBasicData must have run first.
		return mFuDe.isEnabledSelectInsurancePrice(mKindCode);
	}

	@Override
	public String[] getKindInsurancePriceArr(String mKindCode) {
		return mFuDe.getKindInsurancePriceMap(mKindCode);
	}

	@Override
	public void setCarPurchasePrice(String mPurchasePrice) {
		
	}

	@Override
	public void setCarBranchName(String mCarBranch) {
		
	}

	@Override
	public void setCarExhaust(String mCarExhaust) {
		
	}

}
