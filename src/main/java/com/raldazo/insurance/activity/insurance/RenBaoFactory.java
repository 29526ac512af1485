/*
 * A quote goes through three steps on one instance. initBasicData builds the request once from the
 * template and the form data. requestInsurance picks the kinds for a meal, adds the user block and
 * posts it through the fragment. doWorkForResult parses the reply, reports each premium to the
 * listener and totals them. The total and the two quotation numbers it keeps are read later by
 * breakToSafeOrderDetails, and chosen amounts are persisted per kind and meal so they survive
 * between quotes.
 */
package com.raldazo.insurance.activity.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.raldazo.insurance.activity.SafeOrderDetailsActivity;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.activity.fragment.BaseFragment;
import com.raldazo.insurance.activity.insurance.function.GlobalInsuranceFunction;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.net.ExDefaultHttpParams;
import com.raldazo.insurance.utils.SmartAssets;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quote model for PICC (人保). It fills the picc.json request template from the quote form data,
 * posts it to URL_REQUEST_INSURANCE_INFO and adds the returned premiums into sumValue.
 * initBasicData must run before any other instance method, because they all use mInsurance.
 */
public class RenBaoFactory<T extends BaseFragment> implements DefaultInsuranceModel, InsuranceType {

	/**
	 * This gates the request dump in requestInsurance; since it is final and false, the log line
	 * is never reached.
	 */
	private final boolean DEBUG = false;
	private final String TAG = RenBaoFactory.class.getSimpleName();

	/** Kinds whose amount the user picks; kept per meal in the INSURANCE_OF_CHINA price store. */
	private static final String[] PRICE_KINDS = { RenBaoInsurance.CAR_MAIN_SANZHE_KINDCODE,
			RenBaoInsurance.CAR_MAIN_DRIVER_KINDCODE, RenBaoInsurance.CAR_MAIN_PASSAGENER_KINDCODE,
			RenBaoInsurance.CAR_DEDUTION_PAINT, RenBaoInsurance.CAR_MAIN_GLASSES_KINDCODE };

	/** Index + 1 is the PLANID, as for the other companies. */
	private static final String[] MEALS = { InsuranceCommonConstant.MEAL_POOR, InsuranceCommonConstant.MEAL_UNIVERSAL,
			InsuranceCommonConstant.MEAL_MRICH, InsuranceCommonConstant.MEAL_LRICH };
	/**
	 * This array runs parallel to MEALS, so MEAL_MRICH at index 2 is sent as PLANNAME 腰缠万贯 with
	 * PLANID 3.
	 */
	private static final String[] PLAN_NAMES = { "囊中羞涩", "小康之家", "腰缠万贯", "我行我素" };

	/** Form keys added by the car search, and the request field each one fills. */
	private static final String[][] CAR_KEYS = { { "CAR_ACTUAL_PRICE", "ACTUALVALUE" }, { "CAR_PRICE", "PURCHASEPRICE" },
			{ "CAR_EXHAUST", "EXHAUSTSCALE" }, { "CAR_BRANCH_NAME", "BRANDNAME" }, { "CAR_SEATCOUNT", "SEATCOUNT" } };

	/** A deductible waiver (first) can only be bought with its main kind (second). */
	private static final String[][] DEDUCTIBLE_PAIRS = {
			{ RenBaoInsurance.CAR_DEDUTION_DAMAGE, RenBaoInsurance.CAR_MAIN_DAMAGE_KINDCODE },
			{ RenBaoInsurance.CAR_DEDUTION_SANZHE, RenBaoInsurance.CAR_MAIN_SANZHE_KINDCODE } };

	private T fragment = null;
	private String insuranceData = null;
	private String mInsuranceMealType = null;
	private RenBaoInsurance mInsurance = null;
	private InsuranceModelListener mListener = null;
	private String insurancePrice = "";
	/** 交强险 / 商业险报价单号，来自最近一次成功的报价 */
	private String CIQUOTATIONNO = "";
	private String BIQUOTATIONNO = "";
	/**
	 * This is the running total of the last reply, rebuilt from zero by each doWorkForResult;
	 * BigDecimal keeps sums such as 950.35 + 2300.5 exact.
	 */
	private BigDecimal sumValue = new BigDecimal(0);

	public RenBaoFactory(T fragment, String insuranceData, String mInsuranceMealType) {
		this.fragment = fragment;
		this.insuranceData = insuranceData;
		this.mInsuranceMealType = mInsuranceMealType;
	}

	@Override
	public void setInsuranceListener(InsuranceModelListener listener) {
		this.mListener = listener;
	}

	/**
	 * Store keys are the kind code followed by the meal constant, so one kind keeps a separate
	 * amount for each meal.
	 */
	private static String get(String mKindCode, String defValue) {
		return GlobalInsuranceFunction.getInsurancePrivceWithKindCode(InsuranceCompany.INSURANCE_OF_CHINA, mKindCode, defValue);
	}

	private static void set(String mKindCode, String value) {
		GlobalInsuranceFunction.setInsurancePriceWithKindCode(InsuranceCompany.INSURANCE_OF_CHINA, mKindCode, value);
	}

	/**
	 * Default amount of a selectable kind in a meal; every value is an entry of the kind's table in
	 * RenBaoInsurance.
	 */
	private static String defaultPrice(String mKindCode, String mealType) {
		boolean isRich = mealType.equals(InsuranceCommonConstant.MEAL_MRICH);
		if (mKindCode.equals(RenBaoInsurance.CAR_MAIN_SANZHE_KINDCODE)) {
			// Third-party cover is 200000 for MEAL_UNIVERSAL, 1000000 for MEAL_MRICH and 50000 for
			// the other meals; a kind not listed here, such as passenger cover, gets 10000.
			return mealType.equals(InsuranceCommonConstant.MEAL_UNIVERSAL) ? "200000" : (isRich ? "1000000" : "50000");
		} else if (mKindCode.equals(RenBaoInsurance.CAR_MAIN_DRIVER_KINDCODE)) {
			return isRich ? "50000" : "10000";
		} else if (mKindCode.equals(RenBaoInsurance.CAR_DEDUTION_PAINT)) {
			return isRich ? "5000" : "2000";
		} else if (mKindCode.equals(RenBaoInsurance.CAR_MAIN_GLASSES_KINDCODE)) {
			return isRich ? "进口" : "国产";
		}
		return "10000";
	}

	/**
	 * Writes the default amounts of every selectable kind under all four meals.
	 */
	public static void resetDefaultInsurancePrice() {
		// This overwrites any amount the user chose: 4 meals × 5 kinds gives 20 writes.
		for (String meal : MEALS) {
			for (String kind : PRICE_KINDS) {
				set(kind.concat(meal), defaultPrice(kind, meal));
			}
		}
	}

	/**
	 * Builds the request from picc.json: the PICC fields of the form data are copied into
	 * Body.CarQuoteGenReq as they are; KEY_* (policy holder), CAR_* and GARAGEID are app fields, of
	 * which the car search results are mapped by CAR_KEYS.
	 */
	@Override
	public void initBasicData() {
		// This runs only once per instance, so later calls keep the first request even if the form
		// data changed. If construction throws, mInsurance stays null and the next call tries
		// again. A failure after that leaves a partly filled request that is not rebuilt.
		if (mInsurance != null) {
			return;
		}
		try {
			mInsurance = new RenBaoInsurance(SmartAssets.getAssertText("picc.json"), mInsuranceMealType);
			for (String kind : PRICE_KINDS) {
				// A stored choice for this meal wins over the meal's default amount.
				mInsurance.setInsurancePrice(kind, get(kind.concat(mInsuranceMealType), defaultPrice(kind, mInsuranceMealType)));
			}
			JSONObject info = new JSONObject(insuranceData);
			Iterator<String> keys = info.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!key.startsWith("KEY_") && !key.startsWith("CAR_") && !key.equals("GARAGEID")) {
					mInsurance.setNewValue(key, info.getString(key));
				}
			}
			// This runs after the general copy, so a mapped car field replaces the same field if
			// the form also sent it directly.
			for (String[] pair : CAR_KEYS) {
				if (info.has(pair[0])) {
					mInsurance.setNewValue(pair[1], info.getString(pair[0]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestInsurance(int action, String mInsuranceMealType, boolean isRefresh, boolean isNeedBreakActivity) {
		boolean started = false;
		try {
			// The meal parameter hides the field of the same name; the amounts loaded by
			// initBasicData still belong to the constructor's meal.
			List<SmartAttribute> list = mInsurance.getInsuranceList(mInsuranceMealType);
			JSONObject kinds;
			if (mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_LRICH)) {
				// 我行我素: only the ticked kinds are quoted
				List<SmartAttribute> selected = new ArrayList<SmartAttribute>();
				for (SmartAttribute item : list) {
					if (((SafeWayDataItem) item).checkBoxIsSelected) {
						selected.add(item);
					}
				}
				String conflict = getDeductibleConflict(selected);
				// A conflict returns before the listener hears of a start, so only the posted tip
				// reaches the screen.
				if (conflict != null) {
					notifyConflict(action, conflict);
					return;
				}
				kinds = mInsurance.getCustomInsuranceList(selected);
			} else {
				kinds = mInsurance.getInsuranceMeal(mInsuranceMealType);
			}
			// started records that the listener has been told a quote began, so later failures
			// must be reported back. onLoadList receives the full list, not just the ticked items.
			if (mListener != null) {
				started = true;
				mListener.onStartRequestInsurance(0, "", isNeedBreakActivity);
				mListener.onLoadList(list);
			}
			// Both list objects must be present in the chosen kinds; otherwise the JSONException
			// goes to the catch below.
			mInsurance.setCarQuoteItemKindCIList(kinds.getJSONObject("CarQuoteItemKindCIList"));
			mInsurance.setCarQuoteItemKindBIList(kinds.getJSONObject("CarQuoteItemKindBIList"));
			mInsurance.put("USERINFO", getUserInfo(mInsuranceMealType));

			if (DEBUG)
				Log.i(TAG, "RenBaoFactory , " + mInsurance.getUpdatedJSONString());

			ExDefaultHttpParams params = new ExDefaultHttpParams();
			params.addParamPair("data", mInsurance.getUpdatedJSONString());
			// isNeedBreakActivity is passed as httpPost's last argument; doWorkForResult opens the
			// order screen only when its extra is Boolean.TRUE.
			fragment.httpPost(action, URLConstant.URL_REQUEST_INSURANCE_INFO, params, isNeedBreakActivity);
		} catch (Exception e) {
			e.printStackTrace();
			if (started) {
				notifyRequestFailed(mInsuranceMealType);
			}
		}
	}

	/**
	 * Posted like notifyConflict; no request is sent, so the dialog is closed and the quote ends as failed.
	 */
	private void notifyRequestFailed(final String mealType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Activity activity = fragment.getActivity();
				if (activity instanceof UniversalTitleActivity) {
					((UniversalTitleActivity) activity).dimissProgressDialog();
				}
				if (mListener != null) {
					// This reports a total of 0.0, marked as not buyable, with a dialog showing
					// 报价失败.
					mListener.queryInsuranceFinish(mealType, "0.0", false, false, true, "报价失败");
				}
			}
		});
	}

	/**
	 * Needs the user cache saved by SelectCompanyOfInsuranceActivity; without it the request is not
	 * sent.
	 */
	private JSONObject getUserInfo(String mealType) throws JSONException {
		JSONObject cache = new JSONObject(GlobalCacheConfigFunction.getInsuranceUserInfoCache());
		JSONObject userInfo = new JSONObject();
		userInfo.put("USERNAME", cache.optString("user_real_name"));
		userInfo.put("USERCODE", cache.optString("user_identify"));
		userInfo.put("PHONE", cache.optString("user_phone"));
		userInfo.put("EMAIL", cache.optString("user_email"));
		// GARAGEID comes from the cached carid, not from the form's GARAGEID, which initBasicData
		// skips.
		userInfo.put("GARAGEID", cache.optString("carid"));
		// A meal that is not in MEALS leaves PLANNAME and PLANID out.
		int plan = Arrays.asList(MEALS).indexOf(mealType);
		if (plan >= 0) {
			userInfo.put("PLANNAME", PLAN_NAMES[plan]);
			userInfo.put("PLANID", String.valueOf(plan + 1));
		}
		return userInfo;
	}

	private String getDeductibleConflict(List<SmartAttribute> selected) {
		List<String> codes = new ArrayList<String>();
		for (SmartAttribute item : selected) {
			codes.add(((SafeWayDataItem) item).mKindCode);
		}
		for (String[] pair : DEDUCTIBLE_PAIRS) {
			// Pairs are checked in order, so when both waivers lack their main kind only the
			// damage message is returned.
			if (codes.contains(pair[0]) && !codes.contains(pair[1])) {
				return mInsurance.getInsuranceName(pair[0]) + "需要同时投保" + mInsurance.getInsuranceName(pair[1]);
			}
		}
		return null;
	}

	/**
	 * Posted, because the quote screen opens its progress dialog only after requestInsurance
	 * returns; no request is sent, so the dialog is closed here.
	 */
	private void notifyConflict(final int action, final String tip) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Activity activity = fragment.getActivity();
				if (activity instanceof UniversalTitleActivity) {
					((UniversalTitleActivity) activity).dimissProgressDialog();
				}
				// Listeners that are not a RenBaoInsuranceListener only see the dialog close.
				if (mListener instanceof RenBaoInsuranceListener) {
					((RenBaoInsuranceListener) mListener).onComfirmConflict(action, tip);
				}
			}
		});
	}

	@Override
	public void setInsuranceAllPrice(String price) {
		insurancePrice = price;
	}

	@Override
	public void breakToSafeOrderDetails() {
		Intent intent = new Intent(fragment.getActivity(), SafeOrderDetailsActivity.class);
		intent.putExtra("KEY_INSURANCE_OP_TYPE", "VALUE_INSURANCE_OP_COMFIRM_ORDER");
		// Both numbers stay empty until a successful reply has been parsed.
		intent.putExtra("KEY_INSURANCE_MUST_ORDER", CIQUOTATIONNO);
		intent.putExtra("KEY_INSURANCE_ORDER_BUSINESS", BIQUOTATIONNO);
		intent.putExtra("KEY_INSURANCE_ORDER_DATA", mInsurance.getUpdatedJSONString());
		// The quote screen passes its display text, e.g. "￥1250.5".
		intent.putExtra("KEY_INSURANCE_ORDER_SUMMONEY", TextUtils.isEmpty(insurancePrice)
				? String.valueOf(sumValue.doubleValue()) : insurancePrice.replace("￥", ""));
		intent.putExtra("KEY_INSURANCE_COMPANY", InsuranceCompany.INSURANCE_OF_CHINA);
		SmartRunActivity.startActivity(fragment.getActivity(), intent);
	}

	@Override
	public void setNewInsurancePriceValue(String mKindCode, String price) {
		// This updates both the live request and the store, under the constructor's meal.
		mInsurance.setInsurancePrice(mKindCode, price);
		set(mKindCode.concat(mInsuranceMealType), price);
	}

	/**
	 * Reads {status, msg, data:{CarQuoteGenRsp:{CIQUOTATIONNO, BIQUOTATIONNO, SUMPAYTAX,
	 * CarQuoteItemKindCIList:{CarQuoteItemKindCI}, CarQuoteItemKindBIList:{CarQuoteItemKindBI}}}},
	 * each item (object or array) {KINDCODE, PREMIUM}. The vehicle tax ("-1") counts only when
	 * its row is ticked.
	 */
	@Override
	public void doWorkForResult(Context mContext, String mInsuranceMealType, int statusCode, int action,
			String result, Object extra, boolean isCheckedTax) {
		boolean canBuy = true;
		boolean isNeedShowDialog = false;
		String msg = "";
		boolean isLrich = mInsuranceMealType.equals(InsuranceCommonConstant.MEAL_LRICH);
		// The total is reset first, so a failed reply reports 0.0 unless some premiums were added
		// before the failure.
		sumValue = new BigDecimal(0);
		try {
			JSONObject json = new JSONObject(result);
			if (!json.getString("status").equals("true")) {
				canBuy = false;
				isNeedShowDialog = true;
				msg = json.optString("msg", "报价失败");
			} else {
				JSONObject rsp = json.getJSONObject("data").getJSONObject("CarQuoteGenRsp");
				CIQUOTATIONNO = rsp.optString("CIQUOTATIONNO");
				BIQUOTATIONNO = rsp.optString("BIQUOTATIONNO");
				// Compulsory (CI) rows are reported with the third flag false; business (BI) rows
				// get it only in the LRICH meal.
				reportPremiums(rsp.getJSONObject("CarQuoteItemKindCIList").opt("CarQuoteItemKindCI"), false);
				reportPremiums(rsp.getJSONObject("CarQuoteItemKindBIList").opt("CarQuoteItemKindBI"), isLrich);
				String tax = rsp.optString("SUMPAYTAX");
				if (TextUtils.isEmpty(tax)) {
					tax = "0";
				}
				if (mListener != null) {
					// The tax is reported as kind "-1" every time but added only when ticked: CI
					// 950 + BI 2300.5 + tax 300 gives 3550.5, or 3250.5 when unticked.
					mListener.operationSpecialInsurance("-1", tax, false, isCheckedTax);
				}
				if (isCheckedTax) {
					sumValue = sumValue.add(new BigDecimal(tax));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "报价失败";
			canBuy = false;
			isNeedShowDialog = true;
		}
		// 我行我素 submits by re-quoting; the order screen opens once the new total is known.
		if (canBuy && isLrich && Boolean.TRUE.equals(extra)) {
			setInsuranceAllPrice(String.valueOf(sumValue.doubleValue()));
			breakToSafeOrderDetails();
		}
		if (mListener != null) {
			// canBuy is passed for both flags, so on any failure both are false.
			mListener.queryInsuranceFinish(mInsuranceMealType, String.valueOf(sumValue.doubleValue()), canBuy, canBuy,
					isNeedShowDialog, msg);
		}
	}

	private void reportPremiums(Object items, boolean isEnabledChecked) throws JSONException {
		if (items == null) {
			return;
		}
		// A reply may carry one item as a bare object or several as an array; wrapping the single
		// object lets one loop handle both.
		JSONArray arr = items instanceof JSONArray ? (JSONArray) items : new JSONArray().put(items);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.getJSONObject(i);
			// A missing PREMIUM throws and fails the whole result; an empty one is still reported
			// but adds nothing to the total.
			String premium = item.getString("PREMIUM");
			if (mListener != null) {
				mListener.operationSpecialInsurance(item.getString("KINDCODE"), premium, isEnabledChecked, true);
			}
			if (!TextUtils.isEmpty(premium)) {
				sumValue = sumValue.add(new BigDecimal(premium));
			}
		}
	}

	@Override
	public boolean isEnabledSelectInsurancePrice(String mKindCode) {
		// These delegates need initBasicData to have built mInsurance first.
		return mInsurance.isEnabledSelectInsurancePrice(mKindCode);
	}

	@Override
	public String[] getKindInsurancePriceArr(String mKindCode) {
		return mInsurance.getKindInsurancePriceMap(mKindCode);
	}

	@Override
	public void setCarPurchasePrice(String price) {
		setRequestValue("PURCHASEPRICE", price);
	}

	@Override
	public void setCarBranchName(String branchName) {
		setRequestValue("BRANDNAME", branchName);
	}

	@Override
	public void setCarExhaust(String exhaust) {
		setRequestValue("EXHAUSTSCALE", exhaust);
	}

	private void setRequestValue(String key, String value) {
		try {
			// Null or empty values are ignored, so the template or form value stays in place.
			if (!TextUtils.isEmpty(value)) {
				mInsurance.setNewValue(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
