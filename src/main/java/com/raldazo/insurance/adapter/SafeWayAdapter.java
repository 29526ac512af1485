/*
 * Drives the insurance selection list, where each SafeWayDataItem is drawn as one of two row types
 * chosen by getDataType: type 0 is a fixed row with a must-check icon, and type 1 is an optional
 * row with a checkbox and an amount selector. initBasicComponent must build the holder for the
 * same type that bindData later casts to. Every row routes its clicks through the one shared
 * mListener, which finds the item from the view tag. A checkbox click goes to
 * changeInsuarnceCheckedState, which updates flags in the shared data list and reports price
 * changes to the LessPriceFragment. A confirmed amount is stored on the item, and the fragment is
 * asked to request new quotes.
 */
package com.raldazo.insurance.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.fragment.LessPriceFragment;
import com.raldazo.insurance.commonui.SmartAnimationDialog;
import com.raldazo.insurance.dataset.SafeWayDataItem;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.listener.OnSelectPriceDialogListener;
import com.raldazo.insurance.uiconifg.UIUtils;

import java.util.List;

public class SafeWayAdapter extends SmartAdapter<SmartAttribute>
{
	/**
	 * Gates the Log output in changeInsuarnceCheckedState and in the amount-selector click.
	 */
	private final boolean DEBUG = true;
	private final String TAG = "SafeWayAdapter";
	/**
	 * Supplies the Activity for inflating rows and showing dialogs, and receives every price
	 * change and amount selection.
	 */
	private LessPriceFragment fragment = null;
	public SafeWayAdapter(LessPriceFragment fragment, List<SmartAttribute> data)
	{
		super(data);
		this.fragment = fragment;
		return;
	}

	// 根据kindcode设置保险项目的选中状态, 返回该项目的价格
	private String setKindCodeCheckedState(String mKindCode, boolean isChecked)
	{
		// Starts at "0" and only becomes the item's price when an item with this code has a
		// different state and is flipped. The loop keeps scanning past matching items that already
		// hold the requested state. Example: if the item is already checked and isChecked is true,
		// nothing changes and "0" goes back to the caller's calculateInsurance.
		String str_select_price = "0";
		for (int i = 0; i < data.size(); i += 1)
		{
			SafeWayDataItem itemData = (SafeWayDataItem) data.get(i);
			if (itemData.mKindCode.equals(mKindCode))
			{
				if (isChecked != itemData.checkBoxIsSelected)
				{
					itemData.checkBoxIsSelected = isChecked;
					str_select_price = itemData.str_select_price;
					break;
				}
			}
		}
		return str_select_price;
	}

	// 根据kindcode获取保险项目是否已经被选中
	private boolean isCheckedOnKindCode(String mKindCode)
	{
		// Stops at the first item with the code; if no item has it, the result is false.
		boolean isChecked = false;
		for (int i = 0; i < data.size(); i += 1)
		{
			SafeWayDataItem itemData = (SafeWayDataItem) data.get(i);
			if (itemData.mKindCode.equals(mKindCode))
			{
				isChecked = itemData.checkBoxIsSelected;
				break;
			}
		}
		return isChecked;
	}

	/**
	 * Flips the clicked item, then reports its price with the new state to the fragment. It then
	 * applies the dependency rules below, all keyed on the clicked item's code.
	 * setKindCodeCheckedState only flips a flag and never re-enters this method, so the cascade is
	 * one level deep and each rule lists every dependent explicitly. Example: checking
	 * DamageLossExemptDeductibleSpecialClause while DamageLossCoverage is unchecked sets
	 * DamageLossCoverage and passes its price with true.
	 */
	private void changeInsuarnceCheckedState(SafeWayDataItem itemData)
	{

		itemData.checkBoxIsSelected = !itemData.checkBoxIsSelected;
		fragment.calculateInsurance(itemData.str_select_price, itemData.checkBoxIsSelected);
		// Captured after the flip, so every dependent item is moved to the clicked item's new
		// state.
		boolean isChecked = itemData.checkBoxIsSelected;

		if (DEBUG == true)
		{
			Log.i(TAG, TAG + " , ..... itemData.mKindCode : " + itemData.mKindCode + " , itemData.checkBoxIsSelected : "
					+ itemData.checkBoxIsSelected);
		}

		// For a base item, the attachment is only touched when it is currently checked. So when
		// the base is checked, setKindCodeCheckedState finds no state change and returns "0". In
		// effect, only unchecking the base clears its attachment and subtracts that attachment's
		// price.
		if (itemData.mKindCode.equals("050602"))
		{
			// 车外人员
			if (isCheckedOnKindCode("050931"))
			{
				fragment.calculateInsurance(setKindCodeCheckedState("050931", isChecked), isChecked);
			}
		}

		if (itemData.mKindCode.equals("050202"))
		{
			if (isCheckedOnKindCode("050930"))
			{
				fragment.calculateInsurance(setKindCodeCheckedState("050930", isChecked), isChecked);
			}
		}

		// 不计免赔
		if (itemData.mKindCode.equals("050931"))
		{
			// The attachment pulls in its base only when it is being checked; unchecking it leaves
			// the base as it is.
			if (itemData.checkBoxIsSelected == true)
			{
				// 车外人员
				fragment.calculateInsurance(setKindCodeCheckedState("050602", isChecked), isChecked);
			}
		}

		// 不计免赔
		if (itemData.mKindCode.equals("050930"))
		{
			if (itemData.checkBoxIsSelected == true)
			{
				fragment.calculateInsurance(setKindCodeCheckedState("050202", isChecked), isChecked);
			}
		}

		// 第三者险
		if (itemData.mKindCode.equals("ThirdPartyLiabilityCoverage"))
		{
			// 不计免赔项目 , 第三者险非不计免赔
			if (isCheckedOnKindCode("ThirdPartyLiabilityExemptDeductibleSpecialClause"))
			{
				fragment.calculateInsurance(
						setKindCodeCheckedState("ThirdPartyLiabilityExemptDeductibleSpecialClause", isChecked),
						isChecked);
			}
		}

		// 车损险
		if (itemData.mKindCode.equals("DamageLossCoverage"))
		{
			// 不计免赔项目 , 车损险非不计免赔
			if (isCheckedOnKindCode("DamageLossExemptDeductibleSpecialClause"))
			{
				fragment.calculateInsurance(
						setKindCodeCheckedState("DamageLossExemptDeductibleSpecialClause", isChecked), isChecked);
			}

			// 不计免赔项目 , 车身险非不计免赔
			if (isCheckedOnKindCode("CarBodyPaintExemptDeductibleSpecialClause"))
			{
				fragment.calculateInsurance(
						setKindCodeCheckedState("CarBodyPaintExemptDeductibleSpecialClause", isChecked), isChecked);
			}

			//自燃险
			if (isCheckedOnKindCode("SelfIgniteCoverage"))
			{
				fragment.calculateInsurance(setKindCodeCheckedState("SelfIgniteCoverage", isChecked), isChecked);
			}

			//玻璃险
			if (isCheckedOnKindCode("GlassBrokenCoverage"))
			{
				fragment.calculateInsurance(setKindCodeCheckedState("GlassBrokenCoverage", isChecked), isChecked);
			}
		}

		// 第三者险 , 不计免赔特约
		if (itemData.mKindCode.equals("ThirdPartyLiabilityExemptDeductibleSpecialClause"))
		{
			// 选择不计免赔后 , 第三者险也会选中
			if (isChecked == true)
			{
				// 第三者险
			    fragment.calculateInsurance(setKindCodeCheckedState("ThirdPartyLiabilityCoverage", isChecked), isChecked);
			}
		}
		// 依附车损险的项目
		if (itemData.mKindCode.equals("DamageLossExemptDeductibleSpecialClause")
				|| itemData.mKindCode.equals("CarBodyPaintExemptDeductibleSpecialClause")
				|| itemData.mKindCode.equals("SelfIgniteCoverage") 
				|| itemData.mKindCode.equals("GlassBrokenCoverage"))
		{
			// 选择这些项目后 , 车损险也会选中
			if (isChecked == true)
			{
				// 车损险
			    fragment.calculateInsurance(setKindCodeCheckedState("DamageLossCoverage", isChecked), isChecked);
			}
		}
		
		//自燃险不计免赔
		if (itemData.mKindCode.equals("RiderExemptDeductibleSpecialClause"))
		{
		    //选择不计免赔后 自燃险 , 车损险也会被选中
		    if (isChecked == true)
		    {
		        //自燃险
		        fragment.calculateInsurance(setKindCodeCheckedState("SelfIgniteCoverage", isChecked), isChecked);
		        //车损险
		        fragment.calculateInsurance(setKindCodeCheckedState("DamageLossCoverage", isChecked), isChecked);
		    }
		}
		
		//自燃险
		if (itemData.mKindCode.equals("SelfIgniteCoverage"))
		{
		    if (isCheckedOnKindCode("RiderExemptDeductibleSpecialClause"))
		    {
		        //自燃险不计免赔
	            fragment.calculateInsurance(setKindCodeCheckedState("RiderExemptDeductibleSpecialClause", isChecked), isChecked);
		    }
		}
		
		//车损险
		if (itemData.mKindCode.equals("DamageLossCoverage"))
		{
		    //自燃险
            if (isCheckedOnKindCode("SelfIgniteCoverage"))
            {
                // When DamageLossCoverage is being unchecked, the earlier DamageLossCoverage block
                // has already cleared SelfIgniteCoverage. isCheckedOnKindCode is then false here,
                // so that price is not reported twice. RiderExemptDeductibleSpecialClause is
                // cleared only by this block, because clearing SelfIgniteCoverage through the
                // cascade does not run its own rule.
                fragment.calculateInsurance(setKindCodeCheckedState("SelfIgniteCoverage", isChecked), isChecked);
            }
            //自燃险不计免赔
            if (isCheckedOnKindCode("RiderExemptDeductibleSpecialClause"))
            {
                fragment.calculateInsurance(setKindCodeCheckedState("RiderExemptDeductibleSpecialClause", isChecked), isChecked);
            }
		}
		// Runs after all flags are settled, so every row whose state the cascade changed is
		// redrawn, not just the clicked one.
		notifyDataSetChanged();
	}

	/**
	 * Shows a chooser over the given amounts. On confirm with a non-empty choice, it stores the
	 * amount as mInsurancePrice and passes it to the fragment. It then asks the fragment to
	 * requote the current tab and redraws the list. An empty choice changes nothing.
	 */
	private void showInsurancePriceDialog(String titlename, String[] arr, final SafeWayDataItem itemData)
	{
		UIUtils.getSelectPriceDialog(fragment.getActivity(), titlename, arr,new OnSelectPriceDialogListener() {
					@Override
					public void onSelectItem(final SmartAnimationDialog mSelectPriceDialog, String item)
					{
						return;
					}

					@Override
					public void onComfirm(final SmartAnimationDialog mSelectPriceDialog, final View view, String item)
					{
						if (TextUtils.isEmpty(item) == false)
						{
							itemData.mInsurancePrice = item;
							fragment.setNewInsurancePriceValue(itemData.mKindCode, item);
							fragment.requestCommonInsuranceWithCurTab(null, true, false);
							notifyDataSetChanged();
						}
						return;
					}
				}).show();
		return;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent, SmartCacheItem view, SmartAttribute dataValue, int index)
	{
		// The row type decides which holder class the cached item is cast to. A data type other
		// than 0 or 1 binds nothing.
		final SafeWayDataItem itemData = (SafeWayDataItem) dataValue;
		switch (dataValue.getDataType())
		{
			case 0:
			{
				ViewHolder1 holder = (ViewHolder1) view;
				holder.textview_insurance_name.setText(itemData.getData().toString());
				holder.textview_price.setText(itemData.str_select_price);
				if (itemData.isShowProgress == true)
				{
					holder.progressBar1.setVisibility(View.VISIBLE);
				} else
				{
					holder.progressBar1.setVisibility(View.INVISIBLE);
				}
				holder.img_must_check.setVisibility(View.VISIBLE);

				// The item is stored as the tag so the shared listener can read its kind code when
				// the help area is tapped.
				holder.layout_help.setOnClickListener(mListener);
				holder.layout_help.setTag(itemData);
				return;	
			}
			case 1:
			{
				ViewHolder2 holder = (ViewHolder2) view;
				{
					// isEnabledSelectedPriceWithDrawable controls the arrow and the selector
					// background. isEnabledSelectedPrice controls whether the amount area carries
					// the item and the listener. The visibility set in this block is replaced
					// further down by the rule that also depends on the checkbox.
					if (itemData.isEnabledSelectedPriceWithDrawable == true)
					{
						holder.img_arr_insurance.setVisibility(View.VISIBLE);					
						holder.layout_select_price.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.layout_select_safe_selector));
					}else
					{
						holder.img_arr_insurance.setVisibility(View.INVISIBLE);
						holder.layout_select_price.setBackgroundDrawable(null);
					}
					
					if (itemData.isEnabledSelectedPrice == true)
					{
						holder.layout_select_price.setTag(itemData);
						holder.layout_select_price.setOnClickListener(mListener);
						holder.layout_select_price.setVisibility(View.VISIBLE);
					} else
					{
						holder.layout_select_price.setOnClickListener(null);
						holder.layout_select_price.setTag(null);
						holder.layout_select_price.setVisibility(View.INVISIBLE);
					}
				}
				// 显示保险区间金额
				{
					if (itemData.mPriceArrValue != null && itemData.mPriceArrValue.length > 0)
					{
						String valuePrice = itemData.mInsurancePrice;
						// Only digit-only amounts are reformatted. Values below 10000 are shown as
						// they are, and larger ones are shown in units of 万 with one truncated
						// decimal. Example: 50000 gives "5万", 15000 gives "1.5万", 12345 gives 1
						// and 2345/1000=2, so "1.2万", and 10500 gives "1.0万". Text that is not all
						// digits is shown unchanged.
						if (itemData.mInsurancePrice.matches("[0-9]{1,}"))
						{
							int value = Integer.parseInt(itemData.mInsurancePrice);
							if(value < 10000){
								holder.textview_select_price.setText(valuePrice);
							}else{
								if (value % 10000 == 0)
								{
									valuePrice = String.valueOf(value / 10000);
								} else
								{
									valuePrice = String.valueOf(value / 10000).concat(".")
											.concat(String.valueOf(value % 10000 / 1000));
								}
								valuePrice = valuePrice.concat("万");
								holder.textview_select_price.setText(valuePrice);
							}
						} else
						{
							holder.textview_select_price.setText(valuePrice);
						}
					}
	
				}
				holder.textview_insurance_name.setText(itemData.getData().toString());
				holder.textview_price.setText("￥".concat(itemData.str_select_price));
				if (itemData.isShowProgress == true)
				{
					holder.progressBar1.setVisibility(View.VISIBLE);
				} else
				{
					// Type 1 rows use GONE here, so a hidden progress bar takes no space, unlike
					// the INVISIBLE used for type 0.
					holder.progressBar1.setVisibility(View.GONE);
				}
				
				// The checkbox is shown and clickable only when the item is enabled and
				// isCheckboxVisible is false. Both the box and its surrounding layout get the
				// listener so either can toggle it.
				if(itemData.isEnabledChecked == true && itemData.isCheckboxVisible == false)
				{
	                holder.checkbox_select.setVisibility(View.VISIBLE);
	                holder.checkbox_select.setOnClickListener(this.mListener);
	                holder.layout_checked_box.setOnClickListener(this.mListener);
				}else
				{
				    holder.checkbox_select.setVisibility(View.INVISIBLE);
				    holder.checkbox_select.setOnClickListener(null);
				    holder.layout_checked_box.setOnClickListener(null);
				}
				
				// The amount area is shown only for a checked, price-selectable item whose
				// isCheckboxVisible is false. Unchecking a row therefore hides its amount selector
				// on the next redraw.
				if (itemData.checkBoxIsSelected == true  && 
						itemData.isEnabledSelectedPrice == true && 
						itemData.isCheckboxVisible == false)
				{
					holder.layout_select_price.setVisibility(View.VISIBLE);
				} else
				{
					holder.layout_select_price.setVisibility(View.GONE);
				}

	
				// Tags are reset on every bind because rows are reused, so a click always resolves
				// to the item currently shown in that row.
				holder.checkbox_select.setChecked(itemData.checkBoxIsSelected);
                holder.checkbox_select.setTag(itemData);
				holder.layout_checked_box.setTag(itemData);
				holder.layout_help.setTag(itemData);
				holder.layout_help.setOnClickListener(this.mListener);
				return;
			}
		}
		return;
	}

	/**
	 * Dispatches on the clicked view's id and reads the SafeWayDataItem from the view's tag, which
	 * bindData set.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.layout_checked_box:				
				case R.id.checkbox_select:
				{
					final SafeWayDataItem itemData = (SafeWayDataItem) view.getTag();
					// Toggles are ignored while the row shows progress or when the item is not
					// enabled, so a state change cannot start during a pending quote.
					if (itemData.isShowProgress == false && itemData.isEnabledChecked == true)
					{
						changeInsuarnceCheckedState(itemData);				
					}
					break;
				}
				case R.id.layout_help:
				{
					SafeWayDataItem item = (SafeWayDataItem) view.getTag();
					// -1 means the kind code has no introduction image, and no dialog is shown.
					int drawableID = getDrawableIDByKindCode(item.mKindCode);
					if (drawableID != -1)
					{
						UIUtils.createInsuranceIntroduceDialog(fragment.getActivity(), drawableID).show();
					}
					break;
				}
				case R.id.layout_select_price:
				{
				    final SafeWayDataItem itemData = (SafeWayDataItem) view.getTag();
				    if(itemData.isEnabledSelectedPriceWithDrawable == true){
	                    if(DEBUG == true){
	                    	Log.e(TAG, TAG+" , itemData.mPriceArrValue : "+itemData.mPriceArrValue);
	                    }
	                    String[] arr = itemData.mPriceArrValue;
	                    if (arr != null)
	                    {
	                        String[] arrValue = new String[arr.length];
	                        // Glass items pass their amounts to the dialog unchanged, and their
	                        // confirm handler does not redraw the list itself. Other items have
	                        // each entry parsed with Integer.valueOf and turned back into text, so
	                        // "05000" becomes "5000". An entry that is not a number throws
	                        // NumberFormatException.
	                        if (itemData.mKindCode.equals("050232") || itemData.mKindCode.equals("GlassBrokenCoverage"))
	                        {
	                        	//玻璃险
	                        	OnSelectPriceDialogListener listener = new OnSelectPriceDialogListener(){
									@Override
									public void onSelectItem(SmartAnimationDialog mSelectPriceDialog, String item) {
									}
									@Override
									public void onComfirm(SmartAnimationDialog mSelectPriceDialog, View view,
											String item) {
										if(TextUtils.isEmpty(item) == false){
											itemData.mInsurancePrice = item;
											fragment.setNewInsurancePriceValue(itemData.mKindCode, item);
											fragment.requestCommonInsuranceWithCurTab(null, true, false);
										}
									}			            	
					            };
					            UIUtils.getSelectPriceDialog(fragment.getActivity(), itemData.getData().toString(), 
					            		arr ,listener).show();
	                        }else{
		                        for (int i = 0; i < arrValue.length; i += 1)
		                        {
		                            Integer value = Integer.valueOf(arr[i]);
		                            arrValue[i] = String.valueOf(value);
		                        }
		                        showInsurancePriceDialog(itemData.getData().toString(), arrValue, itemData);
	                        }
	                    }
				    }
					break;
				}
			}
		}
	};

	/**
	 * Inflates the layout for the item's data type, wraps it in the matching holder and records
	 * the type on it. Any other type returns null.
	 */
	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent, SmartCacheItem view, SmartAttribute dataValue,
			int index)
	{
		SmartCacheItem holder = null;
		switch (dataValue.getDataType())
		{
			case 0:
			{
				holder = new ViewHolder1(LayoutInflater.from(fragment.getActivity()).inflate(
						R.layout.listview_item_safe_type1, null));
				holder.setTag(0);
				break;
			}
			case 1:
			{
				holder = new ViewHolder2(LayoutInflater.from(fragment.getActivity()).inflate(
						R.layout.listview_item_safe_type2, null));
				holder.setTag(1);
				break;
			}

		}
		return holder;
	}

	/**
	 * Accepts both the numeric codes and the named codes. The first branch that matches wins. "-1"
	 * maps to the tax image, and any code not listed returns -1.
	 */
	private int getDrawableIDByKindCode(String mKindCode)
	{
		int drawableID = -1;
		if (mKindCode.equals("050100") || mKindCode.equals("TRAFFICCOMPULSORY2009PRODUCT"))
		{
			// 强制险
			drawableID = R.drawable.img_introduce_must;
		} else if (mKindCode.equals("050602") || mKindCode.equals("ThirdPartyLiabilityCoverage"))
		{
			// 第三者险
			drawableID = R.drawable.img_insurance_sanzhe;
		} else if (mKindCode.equals("050930") || 
				mKindCode.equals("TheftCoverageExemptDeductibleSpecialClause")||
				mKindCode.equals("DamageLossExemptDeductibleSpecialClause") || 
				mKindCode.equals("ThirdPartyLiabilityExemptDeductibleSpecialClause"))
		{
			// 不计免赔特约险
			drawableID = R.drawable.img_insurance_no_free;
		} else if (mKindCode.equals("050932") 
				|| mKindCode.equals("TheftCoverageExemptDeductibleSpecialClause")||
				mKindCode.equals("DamageLossExemptDeductibleSpecialClause") ||
				mKindCode.equals("ThirdPartyLiabilityExemptDeductibleSpecialClause"))
		{
			// 车损险不计免赔
			drawableID = R.drawable.img_insurance_no_free;
		} else if (mKindCode.equals("050501") || mKindCode.equals("TheftCoverage"))
		{
			// 盗抢险
			drawableID = R.drawable.img_insurance_thief;
		} else if (mKindCode.equals("050711") || mKindCode.equals("InCarDriverLiabilityCoverage") || 
				mKindCode.equals("050712") || mKindCode.equals("InCarPassengerLiabilityCoverage"))
		{
			// 车上人员
			drawableID = R.drawable.img_insurance_car_above;
		} else if (mKindCode.equals("050935") ||
				mKindCode.equals("SelfIgniteExemptDeductibleSpecialClause"))
		{
			// 自燃损失险不计免赔特约
			drawableID = R.drawable.img_insurance_fire_self;
		} else if (mKindCode.equals("050232") || mKindCode.equals("GlassBrokenCoverage"))
		{
			// 玻璃险
			drawableID = R.drawable.img_insurance_bolt;
		} else if (mKindCode.equals("050937") || mKindCode.equals("CarBodyPaintCoverage"))
		{
			// 车身划痕
			drawableID = R.drawable.img_insurance_huaheng;
		} else if (mKindCode.equals("050202") || mKindCode.equals("DamageLossCoverage"))
		{
			// 车辆损失险
			drawableID = R.drawable.img_insuracne_car_pro;
		} else if (mKindCode.equals("-1")){
			drawableID = R.drawable.carship_tax;
		}
		return drawableID;
	}

	/**
	 * Caches the views of a type 0 row so bindData can set the name, price, progress and help area
	 * without further lookups.
	 */
	private class ViewHolder1 extends SmartAbstractCacheItem
	{
		private View view = null;
		public TextView textview_insurance_name = null;
		public TextView textview_price = null;
		public ProgressBar progressBar1 = null;
		public ImageView img_must_check = null;
		public View layout_help = null;

		public ViewHolder1(View view)
		{
			this.view = view;
			textview_insurance_name = (TextView) view.findViewById(R.id.textview_insurance_name);
			textview_price = (TextView) view.findViewById(R.id.textview_price);
			progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
			img_must_check = (ImageView) view.findViewById(R.id.img_must_check);
			layout_help = view.findViewById(R.id.layout_help);
			return;
		}

		@Override
		public View getView()
		{
			return view;
		}
	}

	/**
	 * Caches the views of a type 1 row: the amount selector, checkbox area, name, price, progress,
	 * arrow and help area.
	 */
	private class ViewHolder2 extends SmartAbstractCacheItem
	{
		private View view = null;
		public View layout_select_price = null;
		public TextView textview_select_price = null;

		public TextView textview_insurance_name = null;
		public TextView textview_price = null;
		public ProgressBar progressBar1 = null;
		public CheckBox checkbox_select = null;

		public View layout_help = null;
		public View img_arr_insurance = null;
		public View layout_checked_box = null;

		public ViewHolder2(View view)
		{
			this.view = view;
			progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
			layout_select_price = view.findViewById(R.id.layout_select_price);
			textview_select_price = (TextView) view.findViewById(R.id.textview_select_price);

			textview_price = (TextView) view.findViewById(R.id.textview_price);
			textview_insurance_name = (TextView) view.findViewById(R.id.textview_insurance_name);

			checkbox_select = (CheckBox) view.findViewById(R.id.checkbox_select);
			layout_help = view.findViewById(R.id.layout_help);
			img_arr_insurance = view.findViewById(R.id.img_arr_insurance);
			layout_checked_box = view.findViewById(R.id.layout_checked_box);
			return;
		}

		@Override
		public View getView()
		{
			return view;
		}
	}

}
