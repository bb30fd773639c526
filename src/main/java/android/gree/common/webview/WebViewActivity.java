/*
 * Shows a web page in a WebView with the same progress bar and load-failure handling as a plain
 * viewer, plus mall-specific URL rewriting, a close/menu toolbar for certain titles, download
 * hand-off and page-view analytics. initView reads url, title, isMallWeb and originalURL from the
 * intent, configures the WebView with no cache and cleared cookies, then loads the page. Each
 * intercepted navigation moves currentURL into lastURL and reports analytics start/end events
 * through startURLOnCountEvent; onStop reports the end event for the current page. A back press
 * sets isFinish, so the next intercepted navigation closes the activity if it lands exactly on
 * originalURL.
 */
package android.gree.common.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.gree.adapter.CommonAdapter;
import android.gree.adapter.ViewHolder;
import android.gree.base.ToolBarActivity;
import android.gree.bean.SettingCommonItemBean;
import android.gree.common.MallWebTitleGetUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.LogUtil;
import android.gree.widget.DropDownMenu;
import android.gree.widget.SharePopWindow;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.source.china.R;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends ToolBarActivity {

	WebView webView;
	
	ProgressBar progressBar;
	
	private String urlText;
	private String titleText;
	/**
	 * For mall pages this comes from its own extra; otherwise it copies the url extra. It is
	 * compared with navigations that follow a back press to decide whether to finish.
	 */
	private String originalURL;
	private boolean isError;
	private boolean isMallWeb;
	/**
	 * Set by onBackPressed and consumed by the next shouldOverrideUrlLoading call.
	 */
	private boolean isFinish = false;
	
	private MallWebTitleGetUtil mallWebTitleGetUtil;
	/**
	 * Result code sent to the caller when a mall navigation reaches a URL containing
	 * "vendorstorewap".
	 */
	private static final int INTENT_MALL_WEB_RESULT = 99;
	
	private DropDownMenu dropDownMenu;
	
	/**
	 * currentURL and lastURL are both null until the first intercepted navigation.
	 */
	private String currentURL;
	private String lastURL;
	
	@Override
	protected int getLayoutRes() {
		return R.layout.share_activity_webview;
	}

	@Override
	protected void initView() {
		
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_load_detail);
		// This must exist before initWebView runs, because the WebViewClient asks it for mall page
		// titles.
		mallWebTitleGetUtil = new MallWebTitleGetUtil(this);
		
		initWebView();
		
		if (webView == null) {
			LogUtil.e("web", "webview is null!!!");
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			urlText = intent.getStringExtra("url");
			titleText = intent.getStringExtra("title");
			isMallWeb = intent.getBooleanExtra("isMallWeb", false);
			// This is assigned before the empty-URL fallback, so for non-mall pages originalURL
			// keeps the raw extra, which may be null or empty.
			if (isMallWeb)
				originalURL = intent.getStringExtra("originalURL");
			else	originalURL = urlText;
			if (TextUtils.isEmpty(urlText)) {
				urlText = "http://..";
			}
		}
		
			if (!TextUtils.isEmpty(titleText)) {
				toolBarBuilder.setTitle(titleText);
			}
		
		webView.loadUrl(urlText);
		
		setLoadDataFailViewClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isError = false;
				webView.loadUrl(urlText);
			}
		});
		
		// Mall pages and three titles matched against localized strings get a close text plus a
		// back icon; every other page gets the base left bar.
		if (isMallWeb || getString(R.string.GR_My_Normal_Virtual_Experience).equals(titleText)
			|| getString(R.string.GR_My_Normal_Help).equals(titleText)
			|| getString(R.string.GR_MallForEmployees).equals(titleText)) {
			toolBarBuilder.setLeftText(getString(R.string.GR_Close));
			toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(80,-20,0,-20);
			toolBarBuilder.getLeftTv().setLayoutParams(lp);
			// For the help title, originalURL becomes a fixed help-site address followed by
			// everything from "version" onward in the incoming URL. For example,
			// "...?lang=zh&version=2" keeps "version=2".
			if (getString(R.string.GR_My_Normal_Help).equals(titleText)) {
				originalURL = "https://help.vendor.example/HelpZh/v2.0/index.html?"
						+ originalURL.substring(originalURL.indexOf("version"));
			}
			
			toolBarBuilder.setLeftTextClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// The icon steps back through history unless the current page is one of the three end
			// pages. In that case it defers to onBackPressed, which repeats the check and also
			// sets isFinish.
			toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = webView.getUrl();
					boolean isEnd =  url != null && (url.contains("/index.html") 
							|| url.contains("/configure.html") 
							|| url.contains("/control.html")) ? true : false;
					if (!isEnd && webView.canGoBack())
						webView.goBack(); // goBack()表示返回WebView的上一页面
					else	onBackPressed();
				}
			});
		} else	super.initBarLeft();
		
		initToorBarView();
		
		// Downloads are not handled in-app: the URL goes to whatever app handles ACTION_VIEW,
		// started in a new task.
		webView.setDownloadListener(new DownloadListener() {
		     @Override
		     public void onDownloadStart(String url, String userAgent,
		                        String contentDisposition, String mimetype,
		                        long contentLength) {
				 Uri uri = Uri.parse(url);    
			     Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			     startActivity(intent);
		     }
		});
	}

	private void initToorBarView() {
		// The menu exists only for the virtual-experience and help titles. setToorBarListener is
		// called only in this branch, so the right-click handler never sees a null dropDownMenu.
		if (getString(R.string.GR_My_Normal_Virtual_Experience).equals(titleText)
				|| getString(R.string.GR_My_Normal_Help).equals(titleText)) {
			toolBarBuilder.setRightIconRes(R.drawable.share_more_point);
			toolBarBuilder.setRightIconResSize(this, 24, 6);
			CommonAdapter adapter = new CommonAdapter<SettingCommonItemBean>(this, getSettingList(), R.layout.share_setting_item_pop_window_region) {
				@Override
				public void convert(ViewHolder helper, SettingCommonItemBean item) {
					fillItem(helper, item);
				}
				
				public void fillItem(ViewHolder holder, SettingCommonItemBean item) {
					holder.setText(R.id.tv_item_name, item.getNameRes());
					
					ImageView iv = (ImageView) holder.getView(R.id.iv_item_image);
					iv.setImageResource(item.getIconRes());
				}
			};
			
			dropDownMenu = new DropDownMenu(this, adapter);
			dropDownMenu.setWidth(180);
			dropDownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					clickItemEvent(position);
				}
			});

			setToorBarListener();
		}
	}
	

	/**
	 * List order is significant: index 0 is share and index 1 is refresh, matching the positions
	 * in clickItemEvent.
	 */
	private List<SettingCommonItemBean> getSettingList() {
		List<SettingCommonItemBean> settingItemList = new ArrayList<SettingCommonItemBean>();
		SettingCommonItemBean settingCommonItemBean;

		settingCommonItemBean = new SettingCommonItemBean();
		settingCommonItemBean.setNameRes(getString(R.string.GR_Share));
		settingCommonItemBean.setIconRes(R.drawable.share_share);
		settingItemList.add(settingCommonItemBean);

		settingCommonItemBean = new SettingCommonItemBean();
		settingCommonItemBean.setNameRes(getString(R.string.GR_Refresh));
		settingCommonItemBean.setIconRes(R.drawable.share_refresh);
		settingItemList.add(settingCommonItemBean);

		return settingItemList;
	}
	
	
	private void clickItemEvent(int position) {
		switch (position) {
		case 0:
			// 分享
			new SharePopWindow(this,urlText);
			break;
		case 1:
			// 刷新
			isError = false;
			webView.reload();
			break;

		default:
			break;
		}
	}

	/**
	 * <p>
	 * 函数功能说明 ：设置Toolbar右侧监听事件
	 * </p>
	 */
	private void setToorBarListener() {

		toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dropDownMenu.show(v);
			}
		});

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
		
		// Every setup disables caching, removes all cookies from the app-wide CookieManager and
		// clears the cache, so no earlier session carries over.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		clearWebViewCookie();
		
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Mall links get their host rewritten, and hideHead=true is added to the query string.
				if (isMallWeb) {
					if (url.contains("mall.vendor.example")) 
						url = url.replace("mall.vendor.example", "m.vendor.example");
					// For example, a mall-host URL with "?id=1" becomes the mobile host with
					// "?id=1&hideHead=true"; a URL without "?" gets "?hideHead=true" appended.
					if (url.contains(".vendor.example"))
						url += (url.contains("?") ? "&" : "?") + "hideHead=true";
					toolBarBuilder.setTitle(mallWebTitleGetUtil.getMallWebTitle(url));
					// finishWebActivity does not return from this method, so the URL is still
					// loaded and tracked below.
					if (url.contains("vendorstorewap"))
						finishWebActivity();
				}
					// The old current URL is shifted into lastURL before loading, so analytics can
					// end the old page and start the new one in a single call.
					lastURL = currentURL;
					view.loadUrl(url);
					currentURL = url;
					startURLOnCountEvent(currentURL, lastURL);
				// The first intercepted navigation after a back press always clears the flag. The
				// activity closes only if that navigation's URL, after any mall rewriting, equals
				// originalURL exactly.
				if (isFinish) {
					isFinish = false;
					if (url.equals(originalURL)) {
						finish();
					}
				}
				
				// true because the view has already loaded the possibly rewritten URL itself.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// This suppresses the reveal in onPageFinished until a retry or a refresh clears
				// it.
				isError = true;
				
				setLoadDataFailViewVisibility(true);
				webView.setVisibility(View.GONE);
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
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
	
	private void finishWebActivity() {
		Intent intent = new Intent();
		// The result is set before finish so the caller receives code 99 with an empty intent.
		setResult(INTENT_MALL_WEB_RESULT, intent);
		finish();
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
		// The flag is set on every back press, including the one that leaves the activity.
		isFinish = true;
		String url = webView.getUrl();

		// On the three end pages, back leaves the activity instead of stepping through history.
		boolean isEnd =  url != null && (url.contains("/index.html") 
				|| url.contains("/configure.html") 
				|| url.contains("/control.html")) ? true : false;
		
		if (!isEnd && webView.canGoBack())
			webView.goBack(); // goBack()表示返回WebView的上一页面
		else	
			super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An empty new URL matches no pattern, so only the end event for currentURL is sent.
		startURLOnCountEvent("", currentURL);
	}

	/**
	 * Each argument is matched by substring against the patterns in order, and the first match
	 * wins, so each call sends at most one start event and one end event. url must be non-null;
	 * callers pass either "" or a loaded URL.
	 */
	private void startURLOnCountEvent(String url, String lastURL) {
		if ((url.contains("GLMyOrderListView"))) { // 我的订单
			JAnalyticsHelper.onPageStart(this, "GR_My_MyOrder_view");
		} else if (url.contains("WapOrderitemdisplayView")) { // 我的购物车
			JAnalyticsHelper.onPageStart(this, "GR_My_MyBuycar_view");
		} else if (url.contains("GLWapGetUserCouponsCmd")) { // 我的优惠券
			JAnalyticsHelper.onPageStart(this, "GR_My_MyCoupons_view");
		} else if (url.contains("WapPointView")) { // 我的积分
			JAnalyticsHelper.onPageStart(this, "GR_My_MyIntegral_view");
		} else if (url.contains("MyPrivilegeView")) { // 我的尊贵特权
			JAnalyticsHelper.onPageStart(this, "GR_My_MyPrivilege_view");
		} else if (url.contains("WapAccountCenterView")) { // 更多
			JAnalyticsHelper.onPageStart(this, "GR_My_More_view");
		} else if (url.contains("/help.vendor.example/HelpZh")) { // 帮助
			JAnalyticsHelper.onPageStart(this, "GR_My_Normal_Help");
		}
		// lastURL is null on the first intercepted navigation and when onStop runs before any
		// navigation.
		if (lastURL != null) {
			if ((lastURL.contains("GLMyOrderListView"))) { // 我的订单
				JAnalyticsHelper.onPageEnd(this, "GR_My_MyOrder_view");
			} else if (lastURL.contains("WapOrderitemdisplayView")) { // 我的购物车
				JAnalyticsHelper.onPageEnd(this, "GR_My_MyBuycar_view");
			} else if (lastURL.contains("GLWapGetUserCouponsCmd")) { // 我的优惠券
				JAnalyticsHelper.onPageEnd(this, "GR_My_MyCoupons_view");
			} else if (lastURL.contains("WapPointView")) { // 我的积分
				JAnalyticsHelper.onPageEnd(this, "GR_My_MyIntegral_view");
			} else if (lastURL.contains("MyPrivilegeView")) { // 我的尊贵特权
				JAnalyticsHelper.onPageEnd(this, "GR_My_MyPrivilege_view");
			} else if (lastURL.contains("WapAccountCenterView")) { // 更多
				JAnalyticsHelper.onPageEnd(this, "GR_My_More_view");
			} else if (lastURL.contains("/help.vendor.example/HelpZh")) { // 帮助
				JAnalyticsHelper.onPageEnd(this, "GR_My_Normal_Help");
			}
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		if (isMallWeb) {
			
		}
	}
	
	private void clearWebViewCookie() {
		// createInstance must run before getInstance. sync flushes the cookie removal, and
		// clearCache(true) also deletes disk-cached files.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
		webView.clearCache(true);
	}
}
