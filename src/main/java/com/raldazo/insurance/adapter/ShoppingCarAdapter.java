/*
 * Drives a shopping cart list of title rows (type 0) and goods rows (type 1), and sends every
 * quantity, selection and delete action back to the hosting ShoppingCarActivity. bindData puts
 * each goods row's ShoppingCarDataset into the tags of its clickable views and attaches one shared
 * listener. That listener reads the dataset back from the clicked view's tag, updates the
 * activity, and keeps the activity's running total in step through addPrice with signed amounts.
 * Only rows whose isChekced flag is set count toward that total, so every branch adjusts the total
 * only for checked rows.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.ShoppingCarActivity;
import com.raldazo.insurance.dataset.ShoppingCarDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.DensityUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;

public class ShoppingCarAdapter extends SmartAdapter<SmartAttribute> {

    /**
     * Typed as the activity itself so the click listener can call its cart methods without
     * casting.
     */
    private ShoppingCarActivity act = null;

    /**
     * The Context must be a ShoppingCarActivity; any other Context makes the cast below throw
     * ClassCastException.
     */
    public ShoppingCarAdapter(Context act, List<SmartAttribute> data) {

        super(data);

        this.act = (ShoppingCarActivity) act;
    }

    @Override
    public void bindData(View convertView, ViewGroup parent, SmartCacheItem cacheView, SmartAttribute dataValue,
                         int position) {

        switch (dataValue.getDataType()) {
            case 0:
                TitleHolder titleHolder = (TitleHolder) cacheView;
                // The cast requires layout_container's parent to be a RelativeLayout; the height
                // is then forced to 60dp converted to pixels on every bind.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleHolder.layout_container.getLayoutParams();
                params.height = DensityUtil.dip2px(act, 60);
                titleHolder.layout_container.setLayoutParams(params);
                break;
            case 1:
                ViewHolder holder = (ViewHolder) cacheView;

                ShoppingCarDataset data = (ShoppingCarDataset) dataValue;

                // Tags and the listener are set again on every bind, so a click always reads the
                // dataset last bound to that view.
                holder.checkbox.setTag(data);
                holder.checkbox.setOnClickListener(mClickListener);

                // The check state comes from the dataset rather than from the widget, so a reused
                // row shows the right state.
                if (data.isChekced) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }

                // Operation mode swaps the checkbox and goods info for the quantity and delete
                // controls; the two branches show exactly opposite sets.
                if (data.isOperation) {
                    holder.checkbox.setVisibility(View.GONE);
                    holder.layout_operation.setVisibility(View.VISIBLE);
                    holder.layout_goods_info.setVisibility(View.GONE);
                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                    holder.layout_operation.setVisibility(View.GONE);
                    holder.layout_goods_info.setVisibility(View.VISIBLE);
                }

                holder.textview_sale_name.setText(data.sale_name);
                // sale_amount and price are strings and are shown as they are, e.g. amount "3"
                // reads "数量 : 3" and price "12.5" reads "￥12.5".
                holder.textview_amount.setText("数量 : ".concat(data.sale_amount));
                holder.text_op_amount.setText(data.sale_amount);
                holder.textview_summary_money.setText("￥".concat(data.price));

                GlobalImageFunction.loadGoodsImg(holder.img_car, data.sale_pic);

                holder.textview_increase.setTag(data);
                holder.textview_increase.setOnClickListener(mClickListener);

                holder.textview_decrease.setTag(data);
                holder.textview_decrease.setOnClickListener(mClickListener);

                holder.layout_delete_goods.setTag(data);
                holder.layout_delete_goods.setOnClickListener(mClickListener);
                break;
        }
    }

    /**
     * A data type other than 0 or 1 gives a null holder, and bindData has no case for such a row.
     */
    @Override
    public Object initBasicComponent(View convertView, ViewGroup parent, SmartCacheItem cacheView,
                                     SmartAttribute dataValue, int position) {
        SmartCacheItem holder = null;
        switch (dataValue.getDataType()) {
            case 0:
                holder = new TitleHolder(LayoutInflater.from(act).inflate(R.layout.listview_item_shoppingcar_title, null));
                // The tag records which layout this holder was built for.
                holder.setTag(0);
                break;
            case 1:
                holder = new ViewHolder(LayoutInflater.from(act).inflate(R.layout.listview_item_shoppingcar, null));
                holder.setTag(1);
                break;
        }
        return holder;
    }

    private class TitleHolder extends SmartAbstractCacheItem {

        private View view = null;

        public View layout_container = null;

        public TitleHolder(View view) {

            this.view = view;

            layout_container = view.findViewById(R.id.layout_container);
        }

        @Override
        public View getView() {
            return this.view;
        }
    }

    ;

    private class ViewHolder extends SmartAbstractCacheItem {

        private View view = null;

        public CheckBox checkbox = null;
        public TextView textview_sale_name = null;
        public TextView textview_amount = null;
        public TextView textview_summary_money = null;
        public ImageView img_car = null;

        public View layout_operation = null;
        public View layout_goods_info = null;
        public TextView text_op_amount = null;
        public TextView textview_increase = null;
        public TextView textview_decrease = null;

        public View layout_delete_goods = null;

        public ViewHolder(View view) {

            this.view = view;

            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            textview_sale_name = (TextView) view.findViewById(R.id.textview_sale_name);
            textview_amount = (TextView) view.findViewById(R.id.textview_amount);
            textview_summary_money = (TextView) view.findViewById(R.id.textview_summary_money);
            img_car = (ImageView) view.findViewById(R.id.img_car);
            layout_operation = view.findViewById(R.id.layout_operation);
            layout_goods_info = view.findViewById(R.id.layout_goods_info);
            text_op_amount = (TextView) view.findViewById(R.id.text_op_amount);
            textview_increase = (TextView) view.findViewById(R.id.textview_increase);
            textview_decrease = (TextView) view.findViewById(R.id.textview_decrease);
            layout_delete_goods = view.findViewById(R.id.layout_delete_goods);
        }

        @Override
        public View getView() {
            return this.view;
        }
    }

    ;

    /**
     * Tells actions apart by view id, so these ids must stay unique within the row layouts.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			case R.id.checkbox:
				CheckBox cb = (CheckBox) view;
				
				ShoppingCarDataset data = (ShoppingCarDataset) view.getTag();
				
				// The checkbox has already toggled when onClick runs, so isChecked() is the new
				// state; e.g. price "12.5" and amount "2" add "25.0" and 2 items, and unchecking
				// sends "-25.0" and -2.
				if( cb.isChecked() ){
					act.addPrice( String.valueOf( new BigDecimal(data.price).multiply( new BigDecimal( data.sale_amount ) ) ) , 
							Integer.parseInt( data.sale_amount ) );
					
					data.isChekced = true;
				} else {
					act.addPrice( String.valueOf( new BigDecimal(data.price).multiply( 
							new BigDecimal( data.sale_amount ) ).multiply( new BigDecimal(-1))) , 
							Integer.parseInt( data.sale_amount ) * -1 );
					
					data.isChekced = false;
					if( act instanceof ShoppingCarActivity ){
						// Unchecking any single row also clears the activity's select-all state.
						act.setSelectAllState( false );
					}
				}
				// Redraws the list so the checkbox matches the isChekced value just stored.
				notifyDataSetChanged();
				break;
			case R.id.textview_increase:
				//数量加1
				data = (ShoppingCarDataset) view.getTag();
				if( act instanceof ShoppingCarActivity ){
					// The new amount goes to the activity along with the dataset; the total then
					// grows by one unit price only if the row is selected.
					act.updateGoodsAmount( data.goodsid , Integer.parseInt( data.sale_amount ) + 1 , data );
					if( data.isChekced ){
						act.addPrice( String.valueOf( new BigDecimal(data.price) ), 1 );
					}
					
				}
				break;
			case R.id.textview_decrease:
				//数量减1
				data = (ShoppingCarDataset) view.getTag();
				if( act instanceof ShoppingCarActivity ){
					// Amounts of 1 or less do nothing, so the decrease button never takes a
					// quantity below 1.
					if( Integer.parseInt( data.sale_amount ) > 1 ){
						act.updateGoodsAmount(data.goodsid , Integer.parseInt( data.sale_amount ) - 1 , data);
						if( data.isChekced ){
							// Removes one unit price from the total, e.g. price "12.5" sends
							// "-12.5" and -1.
							act.addPrice( String.valueOf( new BigDecimal(data.price).multiply( new BigDecimal(-1) ) ) , -1 );
						}
						
						
					}
					
				}
				
				break;
			case R.id.layout_delete_goods:
				data = (ShoppingCarDataset) view.getTag();
				if( act instanceof ShoppingCarActivity ){
					// Delete runs for any row; amounts are at least 1. Only a checked row is in the
					// total, so only its delete takes it out.
					if( Integer.parseInt( data.sale_amount ) > 0 ){
						// The delete call takes an array of goods ids, here holding just this
						// row's id.
						JSONArray arr = new JSONArray();
						arr.put(data.goodsid);
						
						act.deleteGoods( arr ,  data);
						
						if( data.isChekced ){
							// Takes the row's whole value out of the total, e.g. price "12.5" and
							// amount "2" send "-25.0" and -2.
							act.addPrice( String.valueOf( new BigDecimal(data.price).multiply( 
									new BigDecimal( data.sale_amount ) ).multiply( new BigDecimal(-1))) , 
									Integer.parseInt( data.sale_amount ) * -1 );
						}
					}
					
				}
				break;
			}
		}
	};
	
}
