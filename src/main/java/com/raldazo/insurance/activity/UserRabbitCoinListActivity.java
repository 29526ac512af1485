/*
 * Shows the user's coin records in a pull-to-refresh list that pages through the server's results.
 * onCreate fetches page 1, pulling down reloads page 1, and pulling up requests the next page.
 * Every request carries page == 1 as its extra, and doWorkForResult reads it back to decide
 * whether to clear the list before appending. mCurrentPage is the shared page counter: it is
 * advanced before a load-more request and stepped back when that request fails or its body does
 * not parse, so the next pull-up retries the same page.
 */
package com.raldazo.insurance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.adapter.UserRabbitCoinAdapter;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.constant.URLConstant;
import com.raldazo.insurance.dataset.UserRabbitCoinDataset;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRabbitCoinListActivity extends UniversalTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	@RTFind(ID = R.id.listview)
	private PullToRefreshListView mListView  = null ;
	
	/**
	 * Built in configUi over mData itself, so rows are changed in place in mData and the adapter
	 * only needs notifying.
	 */
	private UserRabbitCoinAdapter mAdapter   = null ;
	private ArrayList<SmartAttribute> mData    = new ArrayList<SmartAttribute>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.setContentView(R.layout.activity_rabbit_coin) ;
		super.onCreate(savedInstanceState) ;
		
		configUi() ;
		
		//获取兔币列表
		mCurrentPage = 1 ;
		requestRabbitCointList(1) ;
	}
	
	@Override
	public void onInitRightView(View rightView)
	{
		super.onInitRightView(rightView) ;
		
		rightView.setVisibility(View.INVISIBLE) ;
	}
	
	@Override
	public void onInitTitltView(TextView tv_title)
	{
		super.onInitTitltView(tv_title) ;
		
		tv_title.setText("我的兔币") ;
	}
	
	@Override
	public void onClickLeftView(View fillLeftView)
	{
		super.onClickLeftView(fillLeftView) ;
		
		finish() ;
	}
	
	private final boolean DEBUG  = true ;
	private final String  TAG    = "UserRabbitCoinListActivity" ;
	
	private final int REQUEST_USER_RABBIT_COIN_LIST = 0 ;
	private int mCurrentPage = 1 ;
	
	private void requestRabbitCointList( int page )
	{
		// The page goes in as a query parameter, and the extra is the boolean page == 1: page 1
		// gives true (refresh), while page 3 gives false (append).
		httpGet(REQUEST_USER_RABBIT_COIN_LIST,  URLConstant.URL_USER_RABBIT_COIN.concat("?page=".concat(String.valueOf(page))),  null, page == 1) ;
	}
	
	@Override
	public void onStartRequest(int tag,Object extra)
	{
		super.onStartRequest(tag, extra);
		
		// Shows the refresh indicator for every request, including the first load from onCreate.
		mListView.setRefreshing(true) ;
	}
	
	@Override
	public void onSuccess(int resultCode, int tag, String result,Object extra)
	{
		super.onSuccess(resultCode, tag, result,extra);
		
		mListView.setRefreshing(false) ;
		mListView.onRefreshComplete() ;
		
		if( DEBUG )
			Log.e(TAG, "UserRabbitCoinListActivity result : " + result) ;
		
		doWorkForResult(resultCode,tag,result,extra) ;
	}
	
	private void doWorkForResult(int resultCode,int tag,String result,Object extra )
	{
		try
		{
			// extra is the Boolean set in requestRabbitCointList, and its string form "true" or
			// "false" parses back to the flag.
			boolean isRefresh = Boolean.valueOf(extra.toString()) ;
			
			JSONObject obj     = new JSONObject(result) ;
			JSONArray  dataArr = obj.getJSONArray("data") ;
			
			// Old rows are cleared only once the body has parsed and holds a data array, so a
			// refresh that fails earlier leaves the previous list on screen.
			if( isRefresh )
			{
				mData.clear() ;
				
				mAdapter.notifyDataSetChanged() ;
			}//end if
			
			// Every field is read with getString, so a missing key in any item throws and ends the
			// loop; items already added stay in mData.
			for ( int i = 0 ; i < dataArr.length() ; ++ i )
			{
				JSONObject itemObj = dataArr.getJSONObject(i) ;
				
				UserRabbitCoinDataset item = new UserRabbitCoinDataset() ;
				
				item.distributiontime = itemObj.getString("distributiontime") ;
				item.expiretime = itemObj.getString("expiretime") ;
				item.id = itemObj.getString("id") ;
				item.info = itemObj.getString("info") ;
				item.integraeach = itemObj.getString("integraeach") ;
				item.integraltotal = itemObj.getString("integraltotal") ;
				item.status = itemObj.getString("status") ;
				item.userid = itemObj.getString("userid") ;
				
				mData.add(item) ;
			}//end for
		
			// An empty page triggers no notify here; after a refresh, the notify above has already
			// shown the cleared list.
			if( dataArr.length() > 0 )
			{
				mAdapter.notifyDataSetChanged() ;
			}//end if
		} 
		catch (JSONException e)
		{
			e.printStackTrace() ;
			
			// Only a load-more request steps back. For example, a bad page 4 returns mCurrentPage
			// to 3, so the next pull-up asks for 4 again; a refresh leaves the counter at 1.
			if( !Boolean.valueOf(String.valueOf(extra)) )
				-- mCurrentPage ;
		}//end catch
	}//end doWorkForResult
	
	@Override
	public void onFailed(int statusCode, int tag, String errorMessage,Object extra)
	{
		super.onFailed(statusCode, tag, errorMessage,extra);
		
		mListView.setRefreshing(false) ;
		mListView.onRefreshComplete() ;
		
		// Same rollback as a parse error: a failed load-more returns the counter to the last page
		// that was requested before it.
		if( !Boolean.valueOf(String.valueOf(extra)) )
			-- mCurrentPage ;
	}
	
	private void configUi()
	{
		mAdapter = new UserRabbitCoinAdapter(this, mData) ;
		mListView.setAdapter(mAdapter) ;
		// BOTH enables pull-down and pull-up, which call the two refresh handlers at the end of
		// this class.
		mListView.setMode(PullToRefreshBase.Mode.BOTH) ;
		mListView.setOnRefreshListener(this) ;
	}
	
	@Override
	public void onClickMyView(View view, int id)
	{
		super.onClickMyView(view, id);
	}
	
	@Override
	public Activity contextInstance()
	{
		return this ;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		mCurrentPage = 1 ;
		requestRabbitCointList( mCurrentPage ) ;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The pre-increment advances the counter before the request, which is why the failure
		// paths step it back.
		requestRabbitCointList( ++ mCurrentPage ) ;
	}
}//end UserRabbitCoinListActivity
