/*
 * Shows a web page in a WebView, taking the URL and the title-bar text from the starting Intent
 * under KEY_WEB_URL and KEY_WEB_TITLE. The WebViewClient keeps every link inside the view and
 * pairs a progress dialog with each page load. The back key walks the WebView history before it
 * leaves the screen.
 */
package com.raldazo.insurance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.common.UniversalTitleActivity;
import com.raldazo.insurance.anotations.RTFind;
import com.raldazo.insurance.commonui.LineProgressView;

public class WebCommonActivity extends UniversalTitleActivity {
	@RTFind(ID = R.id.webview_gooddetails)
	private WebView webview = null;
	private String title = "";
	@RTFind(ID = R.id.line_progress)
	private LineProgressView lineProgress = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read first, so the title is already set if onInitTitltView runs during setContentView or
		// super.onCreate.
		title = getIntentForString("KEY_WEB_TITLE");
		setContentView(R.layout.activity_fast_price);
		super.onCreate(savedInstanceState);
		StatService.bindJSInterface(this, webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dimissProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress("\u52a0\u8f7d\u4e2d...", true);
			}

		});

		String url = getIntentForString("KEY_WEB_URL");
		webview.loadUrl(url);
	}

	@Override
	public Activity contextInstance() {
		return this;
	}

	@Override
	public void onInitRightView(View view) {
		super.onInitRightView(view);
		// INVISIBLE keeps the view's space, so the title does not move.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInitTitltView(TextView tv_title) {
		super.onInitTitltView(tv_title);
		tv_title.setText(title);
	}

	@Override
	public void onClickLeftView(View view) {
		super.onClickLeftView(view);
		finish();
	}

	@Override
	public void onFillLeft() {
		super.onFillLeft();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCanback = true;
		// Back steps through WebView history while there is any; only then does the key go to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			isCanback = true;
		} else {
			isCanback = super.onKeyDown(keyCode, event);
		}

		return isCanback;
	}
}
