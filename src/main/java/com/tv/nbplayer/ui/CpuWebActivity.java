/*
 * Full-screen activity without a title bar that shows a single WebView with JavaScript enabled and
 * loads the address returned by AppConfig.getCpuWebUrl().
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

/**
 * 内容页:用WebView打开配置里的网页地址(AppConfig.getCpuWebUrl())
 */
public class CpuWebActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cpuweb);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本页打开
		webView.setWebViewClient(new WebViewClient());

		String url = AppConfig.getCpuWebUrl();
		// With an empty or null address nothing is loaded and the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}
}
