/*
 * Loads the intent's "url" into a WebView with JavaScript enabled and shows the intent's "title"
 * above it. The WebViewClient keeps http and https pages inside the view and hands any other
 * scheme to the system as ACTION_VIEW. A progress bar shows from page start to page finish. The
 * toolbar buttons and the back key move through the WebView's history, and the back key closes the
 * screen only when there is no page to go back to.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;

/**
 * 网页：打开 extra "url"，标题取 extra "title"；http(s) 链接留在本页，其他协议交给系统。
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				// If no installed app handles the scheme, startActivity throws; the exception is
				// only logged, and returning true still keeps the WebView from loading the link.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.web_back).setOnClickListener(this);
		findViewById(R.id.web_forward).setOnClickListener(this);
		findViewById(R.id.web_refresh).setOnClickListener(this);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.web_back:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.web_forward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.web_refresh:
			webView.reload();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps to the previous page while there is one, and only on the first page does it
		// fall through and close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
