/*
 * Lists rabbit coin records, one layout per row. initBasicComponent inflates the row into a holder
 * that finds its six TextViews once, and bindData casts each item to UserRabbitCoinDataset and
 * writes its time, amount, expiry, source, total and delivery state into them.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.dataset.UserRabbitCoinDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.List;

public class UserRabbitCoinAdapter extends SmartAdapter<SmartAttribute>{

	private Context mContext = null;
	public UserRabbitCoinAdapter(Context mContext, List<SmartAttribute> data) {
		super(data);
		this.mContext = mContext;
	}

	@Override
	public void bindData(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		
		// Every item in the list must be a UserRabbitCoinDataset, or this cast throws
		// ClassCastException.
		UserRabbitCoinDataset item = (UserRabbitCoinDataset) dataValue;
		ViewHolder holder = (ViewHolder) cacheView;
		holder.textview_datetime.setText( item.distributiontime );
		// The amount is shown with a plus sign, e.g. integraeach "50" reads "+50"; a null field
		// makes concat throw, as in the labelled lines below.
		holder.textview_coin_value.setText( "+".concat( item.integraeach ));
		holder.textview_out_datetime.setText( "到期时间 : ".concat( item.expiretime ) );
		holder.textview_coin_from.setText( "兔币来源 : ".concat( item.info ) );
		holder.textview_coin_summary.setText( "发放总额 : ".concat( item.integraltotal ));
		
		// Only a status of exactly "0" counts as not delivered; any other value shows as
		// delivered, and a null status throws NullPointerException.
		if( item.status.equals("0") ){
			holder.textview_send_state.setText("未配送");
		} else {
			holder.textview_send_state.setText("已配送");
		}
	}

	@Override
	public Object initBasicComponent(View convertView, ViewGroup parent,
			SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
		// Every row uses the same layout, so getDataType() is not read.
		return new ViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.listview_item_rabbit_coin , null));
	}

	/**
	 * Caches the six TextViews of the coin row so each bind skips findViewById.
	 */
	private class ViewHolder extends SmartAbstractCacheItem{
		
    	private View view = null;
    	
    	public TextView textview_datetime = null;
    	public TextView textview_coin_value = null;
    	public TextView textview_out_datetime = null;
    	public TextView textview_coin_from = null;
    	public TextView textview_coin_summary = null;
    	public TextView textview_send_state = null;
    	
    	public ViewHolder(View view){
    		this.view = view;
    		
    		textview_datetime = (TextView) view.findViewById( R.id.textview_datetime );
    		textview_coin_value = (TextView) view.findViewById( R.id.textview_coin_value );
    		textview_out_datetime = (TextView) view.findViewById( R.id.textview_out_datetime );
    		textview_coin_from = (TextView) view.findViewById( R.id.textview_coin_from );
    		textview_coin_summary = (TextView) view.findViewById( R.id.textview_coin_summary );
    		textview_send_state = (TextView) view.findViewById( R.id.textview_send_state );
    	}
    	
		@Override
		public View getView() {
			return this.view;
		}
	}

}
