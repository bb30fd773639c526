/*
 * Hosts a WebView for mall pages: initView reads the url, title and originalURL extras, sets up
 * the WebView with no cache, cleared cookies and JavaScript, then loads the page and registers for
 * login events. Every link is intercepted, rewritten to a mobile host with a hideHead parameter,
 * and either loaded or, for account pages while logged out, replaced by the login screen. Each
 * navigation updates the toolbar title and pairs analytics page-start and page-end events through
 * currentURL and lastURL. Back navigation walks the WebView history and can close the activity. A
 * login reloads the first URL with a token, and onDestroy tears down the WebView and ends the last
 * analytics page.
 */
package com.ralbevik.headpage.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.gree.Interface.OnLoginListener;
import android.gree.base.ToolBarActivity;
import android.gree.common.MallWebTitleGetUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.LogUtil;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralbevik.headpage.api.AccountApi;
import com.source.china.R;

/**
 * 商城界面
 */
public class MallWebViewActivity extends ToolBarActivity {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Set by onReceivedError and cleared by the retry click, and while it is true onPageFinished
     * leaves the WebView hidden behind the failure view.
     */
    private boolean isError;
    MallWebTitleGetUtil mallWebTitleGetUtil;
    private String titleText;
    private String urlText;
    /**
     * When a toolbar back step lands on this URL, the activity finishes.
     */
    private String originalURL;
    /**
     * currentUrl holds the rewritten address that is actually loaded, while currentURL and lastURL
     * keep the raw intercepted URLs for analytics pairing.
     */
    private String currentUrl,currentURL,lastURL;
    /**
     * Set by the toolbar back action; the next navigation clears it.
     */
    private boolean isFinish = false;


    @Override
    protected int getLayoutRes() {
        return R.layout.share_activity_webview;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_detail);
        mallWebTitleGetUtil= new MallWebTitleGetUtil(this);

        // The settings and clients must be in place before the first loadUrl below for that load
        // to use them.
        initWebView();
        if (webView == null) {
            LogUtil.e("web", "webview is null!!!");
        }
        Intent intent = getIntent();
        if (null != intent) {
            urlText = intent.getStringExtra("url");
            titleText = intent.getStringExtra("title");
            originalURL = intent.getStringExtra("originalURL");
            // An absent or empty extra falls back to a fixed default, so loadUrl never receives an
            // empty string.
            if (TextUtils.isEmpty(urlText))
                urlText = "http://..";
        }
        if (!TextUtils.isEmpty(titleText)) {
            toolBarBuilder.setTitle(titleText);
        }
        webView.loadUrl(urlText);
        AccountApi.addLoginListener(loginListener);
        setLoadDataFailViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first lets onPageFinished show the WebView again if the retry
                // succeeds.
                isError = false;
                webView.loadUrl(urlText);
            }
        });
        toolBarBuilder.setLeftText(getString(R.string.GR_Close));
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, not dp, so the offset varies with screen density.
        lp.setMargins(80, -20, 0, -20);
        toolBarBuilder.getLeftTv().setLayoutParams(lp);
        // The left text always closes the activity, while the left layout steps back through
        // history first.
        toolBarBuilder.setLeftTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(webView.canGoBack()){
                // Set before goBack so that whichever callback sees the resulting navigation can
                // finish the activity when it lands on originalURL.
                isFinish = true;

                WebBackForwardList forwardList = webView.copyBackForwardList();
                if (forwardList!=null&&forwardList.getSize() != 0) {
                    // The entry at currentIndex - 1 is the page goBack will show, so the title is
                    // set from it ahead of the navigation; canGoBack guarantees that index is at
                    // least 0.
                    WebHistoryItem item = forwardList.getItemAtIndex(forwardList.getCurrentIndex() - 1);
                    if (item != null) {
                        String curURL = item.getUrl();
                        toolBarBuilder.setTitle(mallWebTitleGetUtil.getMallWebTitle(curURL));
                    }
                }
                webView.goBack();
            }else{
                finish();
            }
                 }
        });
    }

    private  void initWebView() {
        if (webView == null) {
            LogUtil.e("wwww", "webView is null");
        }
        WebSettings ws = webView.getSettings();
        if (ws == null) {
            LogUtil.e("wwww", "ws is null");
        }

        //清空webView缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        clearWebViewCookie();

        //自适应屏幕
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("mall.shop.example"))
                    currentUrl =url.replace("mall.shop.example", "m.shop.example");
                else
                    currentUrl =url;
                if (currentUrl.contains(".shop.example"))
                    currentUrl += (currentUrl.contains("?") ? "&" : "?") + "hideHead=true";
                // The login check tests the raw url rather than the rewritten one, and when it
                // matches, the current page stays as it is while the login screen opens.
                if (!AccountApi.isLogin()) {
                    if (url.contains("WapUserLogonView") || url.contains("GLMyAccountCenterCmd") || url.contains("WapOrderitemdisplayView") || url.contains("WapOrderitemdisplayView"))
                        showConfirmDialog();
                    else
                        view.loadUrl(currentUrl);
                } else {
                    view.loadUrl(currentUrl);
                }

                // The title is updated even when the login screen was opened instead of loading
                // the page.
                toolBarBuilder.setTitle(mallWebTitleGetUtil.getMallWebTitle(currentUrl));
                //定制统计url路径
                lastURL = currentURL;
                currentURL = url;
                startURLOnCountEvent(currentURL, lastURL);
                // Any intercepted navigation clears the flag, but the activity finishes only when
                // the raw URL equals originalURL.
                if (isFinish) {
                    isFinish = false;
                    if (url.equals(originalURL)) {
                        finish();
                    }
                }
                // This runs after the load has already been requested, so a matching URL starts
                // loading and the activity then closes.
                if (url.contains("shopwap")) {
                    finish();
                }
                // Returning true stops the WebView from loading the URL itself, since the code
                // above has already handled it.
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // History navigation skips shouldOverrideUrlLoading, so the toolbar back step is
                // handled here as well.
                if (isFinish) {
                    isFinish = false;
                    if (url != null && url.equals(originalURL)) {
                        finish();
                    }
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView stays hidden until the retry click clears isError and a later page
                // finishes.
                isError = true;
                setLoadDataFailViewVisibility(true);
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书无效时不继续加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Resetting to 0 keeps the next load from starting with a full bar.
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                if (!isError) {
                    webView.setVisibility(View.VISIBLE);
                    setLoadDataFailViewGone();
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
                // A page title replaces the toolbar title only when the intent supplied none.
                if (TextUtils.isEmpty(titleText))
                    toolBarBuilder.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null != progressBar) {
                    super.onProgressChanged(view, newProgress);
                    // This sets the bar to newProgress; onPageFinished resets it to 0
                    // for the next load.
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This path never sets isFinish, so the hardware back key does not close the
                // activity at originalURL the way the toolbar back does.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    WebBackForwardList forwardList = webView.copyBackForwardList();
                    if (event.getAction() == KeyEvent.ACTION_DOWN && forwardList!=null&&forwardList.getSize() != 0) {
                        WebHistoryItem item = forwardList.getItemAtIndex(forwardList.getCurrentIndex() - 1);
                        if (item != null) {
                            String curURL = item.getUrl();
                            toolBarBuilder.setTitle(mallWebTitleGetUtil.getMallWebTitle(curURL));
                            webView.goBack();
                        }
                    }
                    // Both the down and up events are consumed while history exists, but goBack
                    // runs only on ACTION_DOWN, so one press steps back exactly once and does not
                    // reach the activity.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Registered in initView and removed in onDestroy, so it only fires while the activity exists.
     */
    private OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginIn() {
            //登陆
            clearWebViewCookie();
            String url = isMallUrl(urlText) ? urlText + (urlText.contains("?") ? "&" : "?") + "token=" + AccountApi.getToken() : urlText;
            webView.loadUrl(url);
        }

        @Override
        public void loginOut() {

        }
    };

    @Override
    protected void onDestroy() {
        if (null != webView) {
            // The WebView is destroyed before the listener is removed and the analytics end event
            // is sent.
            webView.removeAllViews();
            webView.destroy();
        }
        AccountApi.removeLoginListener(loginListener);
        // Passing "" matches no start marker, so only the end event for the last page is sent.
        startURLOnCountEvent("", currentURL);
        super.onDestroy();
    }


    private boolean isMallUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // The match is case-insensitive on the host suffix, so the bare host "shop.example" and
        // URLs without a parsable host return false.
        return host != null && host.toLowerCase().endsWith(".shop.example");
    }

    public void showConfirmDialog() {
        // The login result comes back through loginListener, which reloads the page with a token.
        AccountApi.startPluginActivity(this, "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", "");
    }

    private void clearWebViewCookie() {
        // CookieSyncManager.getInstance throws unless createInstance has been called first.
        CookieSyncManager.createInstance(this);
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Passing true also removes the cache files on disk, not just the in-memory cache.
        webView.clearCache(true);
    }

    /**
     * Only the first matching marker counts in each branch; url is never null from its callers,
     * but lastUrl is null until a second navigation has happened.
     */
    private void startURLOnCountEvent(String url, String lastUrl) {
        if (url.contains("WAPCataLogEntrySearchDisplay")) {
            JAnalyticsHelper.onPageStart(this, "GR_MallSearch_view");

        } else if (url.contains("WAPCataLogDisplay")) {
            JAnalyticsHelper.onPageStart(this, "GR_MallClassification_view");

        } else if (url.contains("WapOrderitemdisplayView")) {
            JAnalyticsHelper.onPageStart(this, "GR_MallBuycar_view");

        }
        if (lastUrl != null) {
            if (lastUrl.contains("WAPCataLogEntrySearchDisplay")) {
                JAnalyticsHelper.onPageEnd(this, "GR_MallSearch_view");

            } else if (lastUrl.contains("WAPCataLogDisplay")) {
                JAnalyticsHelper.onPageEnd(this, "GR_MallClassification_view");

            } else if (lastUrl.contains("WapOrderitemdisplayView")) {
                JAnalyticsHelper.onPageEnd(this, "GR_MallBuycar_view");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
