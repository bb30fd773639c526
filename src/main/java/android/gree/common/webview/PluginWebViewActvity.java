/*
 * Shows one web page in a WebView, using the address and optional title from the launching intent.
 * It shows a progress bar while the page loads and swaps to a failure view when a load error is
 * reported. initView finds the views, configures settings and callbacks through initWebView, then
 * loads the URL. The isError flag is shared by the error callback, onPageFinished and the retry
 * click, so a finished load reveals the page only if no error was reported since the last retry.
 * Back presses walk the WebView history before leaving.
 */
package android.gree.common.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.gree.base.ToolBarActivity;
import android.gree.helper.LogUtil;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.source.china.R;

public class PluginWebViewActvity extends ToolBarActivity {

	WebView webView;
	ProgressBar progressBar;
	
	private String urlText;
	private String titleText;
	private boolean isError;
	
	@Override
	protected int getLayoutRes() {
		return R.layout.share_activity_webview;
	}

	@Override
	protected void initView() {
		
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_load_detail);
		
		// initWebView dereferences webView, so it has to run after findViewById has assigned it.
		initWebView();
		
		if (webView == null) {
			LogUtil.e("web", "webview is null!!!");
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			urlText = intent.getStringExtra("url");
			titleText = intent.getStringExtra("title");
			
			// An empty or absent "url" extra is replaced by a constant address, so loadUrl gets a
			// non-empty string whenever an intent exists.
			if (TextUtils.isEmpty(urlText)) {
				urlText = "http://..";
			}
		}
		
			// An explicit title wins; without one, onReceivedTitle later fills the toolbar with
			// the page's own title.
			if (!TextUtils.isEmpty(titleText)) {
				toolBarBuilder.setTitle(titleText);
			} 
		
		webView.loadUrl(urlText);
		
		setLoadDataFailViewClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the flag before reloading matters: otherwise onPageFinished would keep
				// the WebView hidden even after a successful retry.
				isError = false;
				webView.loadUrl(urlText);
			}
		});
		// The override below is empty, so the base left-bar setup is reached only through this
		// explicit super call.
		super.initBarLeft();
	}

	@Override
	protected void initBarLeft() {
		//不设置返回键
	}
	
	private void initWebView() {
		if (webView == null)
			LogUtil.e("wwww", "webView is null");
		WebSettings ws = webView.getSettings();

		if (ws == null) 
			LogUtil.e("wwww", "ws is null");
		
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		ws.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true for every URL means the WebView never navigates on its own; only
				// http-prefixed URLs are reloaded here, and any other scheme is dropped.
				if (url.startsWith("http") || url.startsWith("https")) {

					view.loadUrl(url);
				} 
				
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {

				// This is set before onPageFinished fires for the same load, so that callback
				// leaves the page hidden and the failure view showing.
				isError = true;
				
				setLoadDataFailViewVisibility(true);
				webView.setVisibility(View.GONE);
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				// The bar is reset to zero so the next load starts from an empty bar.
				progressBar.setProgress(0);
				
				if (isError == false) {
					webView.setVisibility(View.VISIBLE);
					setLoadDataFailViewGone();//删除加载失败的ui
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (TextUtils.isEmpty(titleText)) {
					toolBarBuilder.setTitle(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (progressBar != null) {
					super.onProgressChanged(view, newProgress);
					progressBar.setProgress(newProgress);
				}
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back first steps through the page history and leaves the activity only when there is
		// nothing to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
