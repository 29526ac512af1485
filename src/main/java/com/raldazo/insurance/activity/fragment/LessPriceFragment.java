/*
 * Shows a car insurance quote for one meal type and lets the user adjust it and submit an order.
 * Quotes come from a per-company model that InsuranceFactory builds. onCreateView reads the meal
 * type and the selected insurance data from the arguments, binds the views and attaches
 * SafeWayAdapter to the shared mData list. requestCommonInsuranceWithCurTab asks the model for a
 * quote, and the model calls back through the listener methods: onStartRequestInsurance clears the
 * list, onLoadList fills it, operationSpecialInsurance updates rows and queryInsuranceFinish sets
 * the total. sumValue holds the running total, which calculateInsurance changes as prices are
 * added or removed.
 */
package com.raldazo.insurance.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.SelectCompanyOfInsuranceActivity;
import com.raldazo.insurance.activity.WebCommonActivity;
import com.raldazo.insurance.activity.insurance.DefaultInsuranceModel;
import com.raldazo.insurance.activity.insurance.InsuranceFactory;
import com.raldazo.insurance.activity.insurance.RenBaoInsuranceListener;
import com.raldazo.insurance.adapter.SafeWayAdapter;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.uiconifg.UIUtils;
import com.raldazo.insurance.utils.SmartRunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler, the pull-to-refresh listener and the model's callback target, so
 * the model reports back into this fragment's views and list.
 */
public class LessPriceFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, RenBaoInsuranceListener {

	private final boolean DEBUG = false;
	private final String TAG = LessPriceFragment.class.getSimpleName();

	private View view = null;

	private ListView listview = null;

	// Adapter
	private SafeWayAdapter mAdapter = null;

	private ProgressBar progressBar1 = null;

	private SelectCompanyOfInsuranceActivity activity = null;

	// 套餐类型
	private String mInsuranceMealType = "";

	/**
	 * Request tags let the shared callbacks tell a quote request apart from an order-number check;
	 * only onStartRequest and onFailed react to the second tag.
	 */
	private final int REQUEST_INSURANCE_DATA = 0;// 请求报价
	private final int REQUEST_COMFIRM_RENBAO_NO = 1;// 校验人保投保单号

	// 保险价格总计
	private BigDecimal sumValue = new BigDecimal(0);

	// 保险工厂
	private DefaultInsuranceModel mInsuranceFactory = null;

	/**
	 * The same list is handed to SafeWayAdapter in configUI, so clearing or adding here changes
	 * the rows shown after notifyDataSetChanged; every element is cast to SafeWayDataItem
	 * elsewhere.
	 */
	private ArrayList<SmartAttribute> mData = new ArrayList<SmartAttribute>();

	// 是否已经请求过报价
	private boolean hasRequestData = false;

	/**
	 * Compared against the globally cached company to decide when the model must be rebuilt.
	 */
	private String mCurrentInsuranceCompany = "INSURANCE_OF_CHINA";

	// 套餐类型界面布局
	private View layout_info = null;

	// 请求后显示的保险名称
	private TextView textview_insurance_name = null;

	// 车险条款
	private TextView textview_protocal = null;

	// 选中车险条款的checkbox
	private CheckBox checkbox_protocal = null;

	// 精确保险
	private Button button_accurrate = null;

	// 保险总价
	private TextView textview_all_price = null;

	// 下拉刷新的View
	private PullToRefreshScrollView scrollview_pull = null;

	// 用户的高级选项中所选择的保险
	private String mInsuranceTempData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_select_safe_way, null);
		// Arguments must be set before the view is created, since getInstance sets none and a null
		// bundle would throw here.
		mInsuranceMealType = getArguments().getString("KEY_INSURANCE_MEAL");
		mInsuranceTempData = getArguments().getString("KEY_INSURANCE_DATA");
		initUI();
		configUI();
		return  view;
	}

	/**
	 * initUI returns false once the views are bound or while no view exists, so configUI runs only
	 * on the first binding and the adapter is not created twice.
	 */
	public void initFragmentCompoment() {

		if (initUI()) {
			configUI();
		}
	}

	public void exchangeInsuranceCompany(String mInsuranceData) {
		// Clearing the flag and passing isRefresh as true forces a new quote even when the company
		// is unchanged.
		hasRequestData = false;

		requestCommonInsuranceWithCurTab(mInsuranceData,true,false);
	}

	/**
	 * Rebuilds the model lazily whenever the cached company differs from the stored one; for
	 * example, if the cache switches to "INSURANCE_OF_CPIC", the field is updated and a new model
	 * is created. The null check covers the first call, when the company still matches the initial
	 * "INSURANCE_OF_CHINA" but no model exists yet.
	 */
	private synchronized DefaultInsuranceModel getDefaultInsuranceModel() {
		if (!GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany().equals(mCurrentInsuranceCompany)) {
			mCurrentInsuranceCompany = GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany();

			mInsuranceFactory = InsuranceFactory.getInsuranceInstance(this,
					mCurrentInsuranceCompany, this, mInsuranceTempData, mInsuranceMealType);
		}

		if (mInsuranceFactory == null) {
			mInsuranceFactory = InsuranceFactory.getInsuranceInstance(this,
					mCurrentInsuranceCompany, this, mInsuranceTempData, mInsuranceMealType);
		}

		return mInsuranceFactory;
	}

	/**
	 *
	 * @param isNeedBreakToActivity     是否需要打开新 交单页面
     */
	public void requestCommonInsuranceWithCurTab(String mInsuranceData,boolean isRefresh,boolean isNeedBreakToActivity) {

		// Skips the request only when no refresh is asked for, a quote was already requested and
		// the company is the same.
		if (isRefresh || !hasRequestData
				|| !mCurrentInsuranceCompany.equals(GlobalCacheConfigFunction
						.getCurrentCacheInsuranceCompany())) {// 初次加载或者切换公司，投保方案模式改变时刷新界面

			if (mCurrentInsuranceCompany
					.equals("INSURANCE_OF_CHINA")) {
				textview_insurance_name.setText("".concat("车安达报价  : "));
			} else if (mCurrentInsuranceCompany
					.equals("INSURANCE_OF_FUDE")) {
				textview_insurance_name
						.setText("".concat("车安达报价  : "));
			} else if (mCurrentInsuranceCompany
					.equals("INSURANCE_OF_CPIC")) {
				textview_insurance_name
						.setText("".concat("车安达报价  : "));
			}

			// A null argument keeps the data already stored, so a pull-down refresh can reuse it.
			if(mInsuranceData != null){
				mInsuranceTempData = mInsuranceData;
			}

			// With no insurance data, hasRequestData stays false, so a later call still sends the
			// first request.
			if (mInsuranceTempData != null) {
				hasRequestData = true;
				getDefaultInsuranceModel().requestInsurance(REQUEST_INSURANCE_DATA,mInsuranceMealType,isRefresh,isNeedBreakToActivity);
			}
		}

	}

	public static LessPriceFragment getInstance() {
		LessPriceFragment fragment = new LessPriceFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the host is any other activity; progress, dialogs and toasts all go
		// through this reference.
		this.activity = (SelectCompanyOfInsuranceActivity) activity;
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	private boolean initUI() {
		boolean isNeedInit = true;

		// Lookup happens only once, and only after onCreateView has inflated the view; listview
		// serves as the marker that binding is done.
		if (listview == null && view != null) {
			textview_protocal = (TextView) view.findViewById(R.id.textview_protocal);
			listview = (ListView) view.findViewById(R.id.listview);
			progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
			textview_all_price = (TextView) view.findViewById(R.id.textview_all_price);
			button_accurrate = (Button) view.findViewById(R.id.button_accurrate);
			scrollview_pull = (PullToRefreshScrollView) view.findViewById(R.id.scrollview_pull);
			textview_insurance_name = (TextView) view.findViewById(R.id.textview_insurance_name);
			layout_info = view.findViewById(R.id.layout_info);
			checkbox_protocal = (CheckBox) view.findViewById(R.id.checkbox_protocal);
		} else{
			isNeedInit  = false;
		}
		return isNeedInit;
	}

	private void configUI() {

		mAdapter = new SafeWayAdapter(this, mData);
		listview.setAdapter(mAdapter);

		button_accurrate.setOnClickListener(this);
		scrollview_pull.setOnRefreshListener(this);
		textview_protocal.setTextColor(getResources().getColor(R.color.ce02828));
		textview_protocal.setText(Html.fromHtml("<u>车险条款</u>"));
		textview_protocal.setOnClickListener(this);
		checkbox_protocal.setOnClickListener(this);
		// The checkbox starts checked so that it matches the submit button, which starts enabled.
		checkbox_protocal.setChecked(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_accurrate:// 提交订单

			// For MEAL_LMRICH the quote is requested again with both the refresh and break flags
			// set, so the model continues to the order page after pricing. Other meals pass the
			// displayed total and jump straight to the order page.
			if (mInsuranceMealType.equals("MEAL_LMRICH")) {
				getDefaultInsuranceModel().requestInsurance(REQUEST_INSURANCE_DATA, mInsuranceMealType,true,true);
				if (!isDetached()) {
					activity.showProgress("正在计算保险金额...",  false);
				}
			} else {
				getDefaultInsuranceModel().setInsuranceAllPrice(
						textview_all_price.getText().toString());
				getDefaultInsuranceModel().breakToSafeOrderDetails();// 跳转到交单页面
			}

			break;
		case R.id.checkbox_protocal:// 车险条款

			// Submission is possible only while the terms checkbox is ticked.
			if (checkbox_protocal.isChecked()) {
				button_accurrate.setEnabled(true);
			} else {
				button_accurrate.setEnabled(false);
			}

			break;
		case R.id.textview_protocal: {

			String url = null;

			// The terms page depends on the cached company; any other company leaves url null.
			if (GlobalCacheConfigFunction.getCurrentCacheInsuranceCompany()
					.equals("INSURANCE_OF_CPIC")) {
				url = "http://www.insurer.example/theme/default/images/test/cpic.html";
			} else if (GlobalCacheConfigFunction
					.getCurrentCacheInsuranceCompany().equals(
							"INSURANCE_OF_CHINA")) {
				url = "http://www.insurer.example/theme/default/images/test/picc.html";
			}

			Intent intent = new Intent(getActivity(),
					WebCommonActivity.class);
			intent.putExtra("KEY_WEB_URL", url);
			intent.putExtra("KEY_WEB_TITLE", "车险条款");
			SmartRunActivity.startActivity(getActivity(), intent);

		}

			break;
		default:
			break;
		}

	}

	/**
	 * Adds the row price to the total when checked and subtracts it when unchecked; for example, a
	 * total of 1000 plus "250.5" gives 1250.5, shown as "￥1250.5". A price string that is not a
	 * number makes the BigDecimal constructor throw.
	 */
	public void calculateInsurance(String price, boolean isChecked) {

		if (isChecked) {
			sumValue = sumValue.add(new BigDecimal(price));
		} else {
			sumValue = sumValue.subtract(new BigDecimal(price));
		}
		setInsurancePriceUi("￥".concat(String.valueOf(sumValue.doubleValue())), true,false);
	}

	public void setNewInsurancePriceValue(String insuranceCode, String mInsurancePrice) {
		getDefaultInsuranceModel().setNewInsurancePriceValue(insuranceCode, mInsurancePrice);
	}

	@Override
	public void onStartRequest(int tag, Object extra) {

		super.onStartRequest(tag, extra);

		switch (tag) {
		case REQUEST_COMFIRM_RENBAO_NO:
			// Only the order-number check shows a progress message when it starts; quote requests
			// show the list's own progress bar instead.
			activity.showProgress("正在提交订单...",false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int statusCode, int tag, String result, Object extra) {

		super.onSuccess(statusCode, tag, result, extra);

		// The progress dialog is dismissed for every successful tag before the result is handled.
		activity.dimissProgressDialog();
		
		doWorkForResult(statusCode, tag, result, extra);
	}

	private void doWorkForResult(int statusCode, int tag, String result,
								 Object extra) {
		switch (tag) {
		case REQUEST_INSURANCE_DATA:

			scrollview_pull.onRefreshComplete();

			// The model receives whether the car tax row is ticked so it can account for it in the
			// result.
			getDefaultInsuranceModel().doWorkForResult(activity, mInsuranceMealType, statusCode, tag, result, extra,isCheckedForCarTax());

			break;
		default:
			break;
		}
	}

	/**
	 * 是否选中的车船税
	 * @return
     */
	private boolean isCheckedForCarTax(){
		// The row with kind code "-1" is treated as the car tax; the first such row's selection is
		// returned, and false is returned when the list is empty or has no such row.
		boolean isChecked = false;
		if(mData == null || mData.size() == 0){
			return  isChecked;
		}else{
			for (int i = 0;i < mData.size();i++){
				SafeWayDataItem item = (SafeWayDataItem) mData.get(i);
				if(item.mKindCode.equals("-1")){
					return item.checkBoxIsSelected;
				}
			}
		}
		return  isChecked;
	}

	private void setSpecialView() {
		// Empties the list and refreshes the adapter only when there is something to clear.
		if (mData != null && mData.size() > 0) {
			mData.clear();

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置保险价格
     */
	private void setInsurancePriceUi(String text,boolean canBuy,boolean isNeedShowDialog){

		// canBuy shows or hides the info layout and the submit button together. In both cases the
		// spinner is hidden and the text replaces the total.
		if(isNeedShowDialog){
			UIUtils.createMessageDialog(activity, text).show();
		}

		if(canBuy){
			layout_info.setVisibility(View.VISIBLE);

			button_accurrate.setVisibility(View.VISIBLE);
		}else{
			button_accurrate.setVisibility(View.GONE);

			layout_info.setVisibility(View.GONE);
		}

		progressBar1.setVisibility(View.GONE);
		textview_all_price.setVisibility(View.VISIBLE);
		textview_all_price.setText(text);
	}

	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,
			Object extra) {

		super.onFailed(statusCode, tag, errorMessage, extra);

		switch (tag) {
		case REQUEST_INSURANCE_DATA:

			if (activity != null) {
				activity.dimissProgressDialog();
			}

			scrollview_pull.onRefreshComplete();

			// On a failed quote, the message goes into the price field and also into a dialog, the
			// buy controls are hidden and the rows are cleared.
			setInsurancePriceUi("报价失败 ， 请下拉刷新重试",false,true);
			setSpecialView();
			break;
		case REQUEST_COMFIRM_RENBAO_NO:
			if (activity != null) {
				activity.dimissProgressDialog();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// Pulling down repeats the request with the stored insurance data.
		exchangeInsuranceCompany(mInsuranceTempData);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onStartRequestInsurance(int tag, String tagText, boolean isNeedBreakActivity) {

		if (mData != null && mData.size() > 0) {// 清理选中的车险数据
			mData.clear();
		}

		// View updates wait until configUI has created the adapter; until then only the data is
		// cleared.
		if (mAdapter != null) {

			mAdapter.notifyDataSetChanged();//清理数据

			scrollview_pull.onRefreshComplete();

			button_accurrate.setVisibility(View.GONE);

			progressBar1.setVisibility(View.VISIBLE);

			textview_all_price.setVisibility(View.GONE);

		}
	}

	@Override
	public void onEndRequestInsurance(int tag, String tagText, boolean isNeedBreakActivity) {

	}

	@Override
	public void onLoadList(List<SmartAttribute> listData) {
		// Appends to the list, so any rows from an earlier load are replaced only because
		// onStartRequestInsurance cleared the list first.
		mData.addAll(listData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onComfirmConflict(int action, String error) {
		activity.showToast(error);
	}

	@Override
	public void queryInsuranceFinish(String mInsuranceMealType, String endValue, boolean insuranceStatus,boolean canBuy,boolean isNeedShowDialog,String msg) {
		// When buying is allowed, endValue replaces the running total rather than adding to it.
		// Otherwise the message is shown, the rows are cleared, and for MEAL_LMRICH the progress
		// dialog opened by the submit click is dismissed.
		if(canBuy){
			sumValue = new BigDecimal(endValue);
			mAdapter.notifyDataSetChanged();
			button_accurrate.setVisibility(View.VISIBLE);
			setInsurancePriceUi("￥".concat(String.valueOf(sumValue.doubleValue())),true,false);
		}else{
			setInsurancePriceUi(msg, canBuy, isNeedShowDialog);
			setSpecialView();
			if (mInsuranceMealType.equals("MEAL_LMRICH")) {
				if(!isDetached()){
					activity.dimissProgressDialog();
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void operationSpecialInsurance(String mKindCode, String price,
			boolean enabledChecked, boolean checkBoxIsSelected) {

		// Every row loses its progress indicator and checkbox visibility. Only rows whose kind
		// code matches receive the new price, enabled state and selection, plus a price choice
		// list when the model allows one.
		for (int i = 0; i < mData.size(); i++) {
			SafeWayDataItem item = (SafeWayDataItem) mData.get(i);
			if (item.mKindCode.equals(mKindCode)) {

				// 是否激活价格选择
				boolean isEnabledSelectPrice = getDefaultInsuranceModel().isEnabledSelectInsurancePrice(item.mKindCode);

				if (isEnabledSelectPrice) {// 显示选择框
					item.isEnabledSelectedPrice = true;

					item.mPriceArrValue = getDefaultInsuranceModel().getKindInsurancePriceArr(item.mKindCode);
				}

				// 设置保险显示的价格
				item.str_select_price = price;

				item.isEnabledChecked = enabledChecked;
				item.checkBoxIsSelected = checkBoxIsSelected;
			}

			item.isShowProgress = false;
			item.isCheckboxVisible = false;
		}

		printKindCodeState();

	}

	private void printKindCodeState() {
		for (int i = 0; i < mData.size(); i++) {
			SafeWayDataItem item = (SafeWayDataItem) mData.get(i);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the statistics library.
		StatService.onPause(this);
	}

	/**
	 * These setters pass car details to the model and may create it through
	 * getDefaultInsuranceModel.
	 */
	public void setCarPurchasePrice(String carPrice) {
		getDefaultInsuranceModel().setCarPurchasePrice(carPrice);
	}

	public void setCarBranchName(String carBrandName) {
		getDefaultInsuranceModel().setCarBranchName(carBrandName);
	}

	public void setCarExhaust(String carExhaust) {
		getDefaultInsuranceModel().setCarExhaust(carExhaust);
	}
}
