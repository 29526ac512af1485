/*
 * Shows an HTML fragment passed in the KEY_WEB_BROADCAST_CONTENT extra in a WebView under the
 * title bar, titled 详情. onCreate reads the extra and wraps it in a white-background html body in
 * data before configUI loads it, so the wrapping must come first.
 */
package com.raldazo.insurance.activity.business;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;

public class BusinessBroadWebActivity extends UniversalTitleActivity {

	private WebView webview = null ;
	private String webContent = "" ;
	private StringBuilder data = new StringBuilder() ;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		webContent = getIntentForString("KEY_WEB_BROADCAST_CONTENT") ;
		setContentView(R.layout.activity_broadcast_webview) ;
		super.onCreate(savedInstanceState);
		data.append("<html><body bgcolor=\"#FFFFFF\">") ;
		data.append(webContent) ;
		data.append("</body></html>") ;
		initUI() ;
		configUI() ;
	}

	private void initUI() {
		webview = (WebView)findViewById(R.id.webview);
	}

	private void configUI() {
		//loadDataWithBaseURL (String baseUrl, String data, String mimeType, String encoding, String historyUrl) 
		//baseUrl:用于资源加载的URL; data:显示的数据; encoding:编码方式; mimeType 媒体类型;historyUrl:历史记录; 
		webview.loadDataWithBaseURL("", data.toString() , "text/html","UTF-8","");
	}
	
	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish() ;
	}
	
	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		view.setVisibility(View.INVISIBLE) ;
	}
	
	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText("详情") ;
	}
	
	@Override
	public void onFillLeft() {
		super.onFillLeft();
		// Like a click on the left title view, this closes the screen.
		finish() ;
	}
	
}
