/*
 * Fills order list rows of two kinds, chosen by the data type. Type 0 shows one product with its
 * name, amount, price and action buttons, and type 1 shows up to three product pictures.
 * initBasicComponent inflates the matching layout into ViewHolder or ViewHolderMulti. bindData
 * casts the cache item back, fills it from an OrderDataset, and passes the order status to
 * doWorkForOrderState or doWorkForOrderState2, which set the status label, its color and which
 * controls show. Each row's delete area carries its order as its tag, and one shared listener
 * turns a tap into a delete request on the owning fragment.
 */
package com.raldazo.insurance.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.fragment.BaseOrderFragment;
import com.raldazo.insurance.dataset.OrderDataset;
import com.raldazo.insurance.function.GlobalImageFunction;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

import org.json.JSONArray;

public class OrderAdapter extends SmartAdapter<SmartAttribute>{

	/**
	 * The owning fragment supplies the activity used to inflate layouts and read colors, and it
	 * receives the delete requests.
	 */
	private BaseOrderFragment mFragment = null;
	/**
	 * While this is true, every bind writes the order time and the holder's time view to the error
	 * log.
	 */
	private final boolean DEBUG = true;
	private final String TAG = "AllOrderAdapter";
	
	public OrderAdapter(BaseOrderFragment mFragment , List<SmartAttribute> data) {
		super(data);
		this.mFragment = mFragment;
	}

	@Override
	public void bindData(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		// Both row types read from the same OrderDataset, so the cast runs before the switch.
		final OrderDataset data = (OrderDataset) Data;
		switch(Data.getDataType()){
		case 0:
			final ViewHolder holder = (ViewHolder) ViewCache;
			if(DEBUG)
				Log.e(TAG, "AllOrderAdapter ,  data.createtime : " +data.createtime+ " , holder.textview_order_time : " +holder.textview_order_time);
			holder.textview_order_time.setText(data.createtime);
			
			doWorkForOrderState(holder , data.status);
			
			holder.textview_sale_name.setText(data.goodsname);
			holder.textview_sale_amount.setText(data.number);
			// Single-product rows prefix the total with ￥, while the multi-picture branch below
			// sets totalprice as it is.
			holder.textview_total_price.setText("￥".concat(data.totalprice));
			GlobalImageFunction.loadGoodsImg(holder.img_pic, data.goodspic1);
			
			// The tag lets the shared mClickListener recover this row's order. It is set again on
			// every bind because a row can be reused for another order.
			holder.layout_delete_order.setTag(data);
			holder.layout_delete_order.setOnClickListener(mClickListener);
			break;
		case 1:
			final ViewHolderMulti holder2 = (ViewHolderMulti) ViewCache;
			if(DEBUG)
				Log.e(TAG, "AllOrderAdapter ,  ITEM_MULTI_IMG : " +data.createtime + " , holder.textview_order_time : " +holder2.textview_order_time);
			holder2.textview_order_time.setText(data.createtime);
			
			doWorkForOrderState2(holder2 , data.status);
			
			GlobalImageFunction.loadGoodsImg(holder2.img_pic, data.goodspic1);
			// Status 1 only adds a log line for the first picture and changes nothing on screen.
			if(data.status == 1){
				if(DEBUG)
					Log.e(TAG, "AllOrderAdapter , data.goodspic1 : " +data.goodspic1);
			}
			// An empty second picture URL hides its slot; a reused row shows it again.
			if(!TextUtils.isEmpty(data.goodspic2)) {
				holder2.img_pic2.setVisibility(View.VISIBLE);
				GlobalImageFunction.loadGoodsImg(holder2.img_pic2, data.goodspic2);
			} else
				holder2.img_pic2.setVisibility(View.GONE);
			
			// An empty third picture URL hides its slot; a reused row shows it again.
			if(!TextUtils.isEmpty(data.goodspic3)) {
				holder2.img_pic3.setVisibility(View.VISIBLE);
				GlobalImageFunction.loadGoodsImg(holder2.img_pic3, data.goodspic3);
			} else
				holder2.img_pic3.setVisibility(View.GONE);
			
			holder2.textview_total_price.setText(data.totalprice);
			
			holder2.layout_delete_order.setTag(data);
			holder2.layout_delete_order.setOnClickListener(mClickListener);
			break;
		}
	}
	
	

	/**
	 * @param holder
	 * @param orderstate <br> 订单状态（1：待收货 2：已删除 3：待支付 4：待评价） 
	 */
	private void doWorkForOrderState(ViewHolder holder , int orderstate) {
		// Status 1 shows the confirm-receipt and logistics buttons, and 3 shows the delete area
		// with all buttons hidden. Status 4 shows only the comment button, and 2 hides all three
		// buttons. Statuses 1, 3 and 4 also set the label color, and a status outside 1 to 4
		// changes nothing.
		switch(orderstate){
		case 1:
			holder.textview_order_state.setText("待收货");
			holder.button_comfirm_get_package.setVisibility(View.VISIBLE);
			holder.button_comment.setVisibility(View.GONE);
			holder.button_view_kuaidi.setVisibility(View.VISIBLE);
			// This needs the fragment to be attached, since Fragment.getActivity() returns null
			// once it is detached.
			holder.textview_order_state.setTextColor(mFragment.getActivity().getResources().getColor(R.color.yellow_color));
			holder.layout_delete_order.setVisibility(View.GONE);
			break;
		case 2:
			holder.textview_order_state.setText("已删除");
			holder.button_comfirm_get_package.setVisibility(View.GONE);
			holder.button_comment.setVisibility(View.GONE);
			holder.button_view_kuaidi.setVisibility(View.GONE);
			break;
		case 3:
			holder.textview_order_state.setTextColor(mFragment.getActivity().getResources().getColor(R.color.yellow_color));
			holder.textview_order_state.setText("待支付");
			holder.button_comfirm_get_package.setVisibility(View.GONE);
			holder.button_comment.setVisibility(View.GONE);
			holder.button_view_kuaidi.setVisibility(View.GONE);
			holder.layout_delete_order.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.textview_order_state.setText("待评价");
			holder.button_comfirm_get_package.setVisibility(View.GONE);
			holder.button_comment.setVisibility(View.VISIBLE);
			holder.button_view_kuaidi.setVisibility(View.GONE);
			holder.textview_order_state.setTextColor(mFragment.getActivity().getResources().getColor(R.color.red_color));
			holder.layout_delete_order.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Multi-picture rows change only the status label, its color and the delete area, and the
	 * delete area shows only for status 3.
	 */
	private void doWorkForOrderState2(ViewHolderMulti holder , int orderstate) {
		switch(orderstate){
		case 1:
			holder.textview_order_state.setText("待收货");
			holder.textview_order_state.setTextColor(mFragment.getActivity().getResources().getColor(R.color.yellow_color));
			holder.layout_delete_order.setVisibility(View.GONE);
			break;
		case 2:
			holder.textview_order_state.setText("已删除");
			holder.layout_delete_order.setVisibility(View.GONE);
			break;
		case 3:
			holder.textview_order_state.setTextColor(mFragment.getActivity().getResources().getColor(R.color.yellow_color));
			holder.textview_order_state.setText("待支付");
			holder.layout_delete_order.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.textview_order_state.setTextColor(mFragment.getActivity().getResources().getColor(R.color.red_color));
			holder.textview_order_state.setText("待评价");
			holder.layout_delete_order.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup _Parent,
			SmartCacheItem ViewCache, SmartAttribute Data, int Position) {
		// The case numbers match the casts in bindData. The tag records the type, and a type other
		// than 0 or 1 returns null.
		SmartCacheItem cacheItem = null;
		switch(Data.getDataType()){
		case 0:
			// The inflater comes from the fragment's activity, so building a row also needs the
			// fragment to be attached.
			cacheItem = new ViewHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.listview_item_order, null));
			cacheItem.setTag(0);
			break;
		case 1:
			cacheItem = new ViewHolderMulti(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.listview_item_order_multi, null));
			cacheItem.setTag(1);
			break;
		}
		return cacheItem;
	}
	
	/**
	 * Looks up every view of the single-product layout once by id, so binds only set values.
	 */
	private static class ViewHolder extends SmartAbstractCacheItem{
		
		private View view = null;
		public TextView textview_order_time = null ;
		public TextView textview_order_state = null;
		
		public ImageView img_pic = null;
		
		public TextView textview_sale_name = null;
		public TextView textview_sale_amount = null;
		
		//评论
		public TextView button_comment = null;
		//确认收货
		public TextView button_comfirm_get_package = null;
		//查看物流
		public TextView button_view_kuaidi = null;
		
		//合计￥，
		public TextView textview_total_price = null;
		
		public View layout_delete_order = null;
		
		public ViewHolder(View view){
			this.view = view;
			
			textview_order_time = (TextView)view.findViewById(R.id.textview_ordertime);
			textview_order_state = (TextView) view.findViewById(R.id.textview_order_state);

			img_pic = (ImageView)view.findViewById(R.id.img_pic);
			
			textview_sale_name = (TextView) view.findViewById(R.id.textview_sale_name);
			textview_sale_amount = (TextView) view.findViewById(R.id.textview_sale_amount);
			
			button_comment = (TextView)view.findViewById(R.id.button_comment);
			button_comfirm_get_package = (TextView)view.findViewById(R.id.button_comfirm_get_package);
			button_view_kuaidi = (TextView)view.findViewById(R.id.button_view_kuaidi);
			
			textview_total_price = (TextView)view.findViewById(R.id.textview_total_price);
			
			this.layout_delete_order = view.findViewById(R.id.layout_delete_order);
		}

		@Override
		public View getView() {
			return view;
		}
		
	}
	/**
	 * Finds the same ids as ViewHolder, plus the second and third picture slots that bindData
	 * shows or hides.
	 */
	private class ViewHolderMulti extends SmartAbstractCacheItem{
		
		private View view = null;
		public TextView textview_order_time = null ;
		public TextView textview_order_state = null;
		
		public ImageView img_pic = null;
		public ImageView img_pic2 = null;
		public ImageView img_pic3 = null;
		
		public TextView textview_sale_name = null;
		public TextView textview_sale_amount = null;
		
		//评论
		public TextView button_comment = null;
		//确认收货
		public TextView button_comfirm_get_package = null;
		//查看物流
		public TextView button_view_kuaidi = null;
		
		//合计￥，
		public TextView textview_total_price = null;
		
		public View layout_delete_order = null;
		
		public ViewHolderMulti(View view){
			this.view = view;
			
			textview_order_time = (TextView)view.findViewById(R.id.textview_ordertime);
			textview_order_state = (TextView) view.findViewById(R.id.textview_order_state);

			img_pic = (ImageView)view.findViewById(R.id.img_pic);
			
			textview_sale_name = (TextView) view.findViewById(R.id.textview_sale_name);
			textview_sale_amount = (TextView) view.findViewById(R.id.textview_sale_amount);
			
			button_comment = (TextView)view.findViewById(R.id.button_comment);
			button_comfirm_get_package = (TextView)view.findViewById(R.id.button_comfirm_get_package);
			button_view_kuaidi = (TextView)view.findViewById(R.id.button_view_kuaidi);
			
			textview_total_price = (TextView)view.findViewById(R.id.textview_total_price);
			
			img_pic2 = (ImageView) view.findViewById(R.id.img_pic2);
			img_pic3 = (ImageView) view.findViewById(R.id.img_pic3);
			
			this.layout_delete_order = view.findViewById(R.id.layout_delete_order);
		}

		@Override
		public View getView() {
			return view;
		}
		
	}
	

	/**
	 * Shared by every row's delete area. It reads the OrderDataset that bindData stored as the tag
	 * and puts only that order's id into a one-element JSONArray. It then passes that array,
	 * together with 0 and the order itself, to the fragment's requestDeleteOrders.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			OrderDataset data = (OrderDataset) v.getTag();
			JSONArray arr = new JSONArray();
			arr.put(data.id);
			mFragment.requestDeleteOrders(0, arr , data);
		}
		
	};
	
}
