/*
 * Shows the mall home page in an embedded WebView, with a header whose white background fades in
 * as the page scrolls. Each mall page is reached through the logon callback endpoint: the real
 * target URL is URL-encoded into its redirectURL parameter, and a token is appended when a user id
 * is present. Home-page links stay in this WebView, while other links and the category, search and
 * cart buttons open MallWebViewActivity. Login, logout and debug-switch events clear cookies and
 * cache and set flags that onResume reads to reload the home page once. The WebViewClient
 * callbacks and the shared isError flag decide which of the page, loading and reload layouts is
 * visible.
 */
package com.ralbevik.headpage.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.gree.Interface.OnLoginListener;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.Interface.OnPluginDebugListener;
import android.gree.api.HttpApi;
import android.gree.base.BaseFragment;
import android.gree.helper.DensityUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.ViewMeasureUtil;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.gree.widget.MyWebView;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.web.MallWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MallFragment extends BaseFragment
{
    private ImageView ivMallMore, ivShopping, ivMallLoading;
    private LinearLayout llHead, reloadLayout, llMallLoading;
    private ProgressBar progressBar;
    private String urlText, loadURL;
    /**
     * Set by onReceivedError and cleared by the reload tap and refreshMallWeb; while it is true,
     * onPageFinished leaves the reload layout showing instead of revealing the page.
     */
    private boolean isError;
    private MyWebView webView;
    private TextView tvSearch;
    /**
     * Set by the login listener and consumed by judgeNeedRefresh, so the reload waits until the
     * fragment is resumed and is not run inside the account callback.
     */
    private boolean isLoginRefresh = false;
    private boolean isPluginDebugRefresh = false;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // Runs before the base class inflates the layout, so the page can draw under the status
        // bar with dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //内容延伸到状态栏下，状态栏使用深色图标
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    protected void initView(View view)
    {
        webView = (MyWebView) view.findViewById(com.ralbevik.headpage.R.id.greesmarthome_webview);
        // Each listener registered here is removed again in onDestroy.
        AccountApi.addLoginListener(loginListener);
        AccountApi.addPluginDebugListener(pluginDebugListener);
        AccountApi.addModifyNicknameListener(modifyNicknameListener);

        initWebView(rootView);
        int status = ViewMeasureUtil.getStatusBarHeight(activity.get());
        final View statusView = view.findViewById(com.ralbevik.headpage.R.id.v_status);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // The placeholder takes exactly the status bar's height, so the header sits just below the
        // status bar while the content still extends under it.
        layoutParams.height = status;


        webView.setmOnScrollChangedListenerCallBack(new MyWebView.OnScrollChangedListenerCallBack()
        {
            @Override
            public void onScrollChanged(int scrollY)
            {
                // The scroll offset is converted to dp and divided by 100, so the header is fully
                // opaque after 100dp; at 50dp alpha is 0.5 and opaque white gets alpha 127 (255 ×
                // 0.5 = 127.5, truncated).
                float v = DensityUtil.px2dp(getContext(), scrollY);
                float alphaTemp = v / 100f;

                if (alphaTemp < 1f)
                {
                    llHead.setBackgroundColor(changeAlpha(ResUtil.getColor(getActivity(), com.ralbevik.headpage.R.color.white), alphaTemp));
                    statusView.setBackgroundColor(changeAlpha(ResUtil.getColor(getActivity(), com.ralbevik.headpage.R.color.white), alphaTemp));
                    tvSearch.setBackground(getResources().getDrawable(com.ralbevik.headpage.R.drawable.headpage_search_bg));
                } else
                {
                    // At 100dp or more the header and status area are solid white and the search
                    // box switches to its second background drawable.
                    llHead.setBackgroundColor(ResUtil.getColor(getActivity(), com.ralbevik.headpage.R.color.white));
                    statusView.setBackgroundColor(ResUtil.getColor(getActivity(), com.ralbevik.headpage.R.color.white));
                    tvSearch.setBackground(getResources().getDrawable(com.ralbevik.headpage.R.drawable.bg_mail_search_shape));

                }
            }
        });
    }

    @Override
    protected void initData()
    {

    }

    /**
     * Scales the color's existing alpha by the factor and keeps its RGB channels; for opaque white
     * and 0.3 the result has alpha 76 (76.5 truncated). The only caller passes factors below 1.
     */
    public int changeAlpha(int colorvalue, float alpha)
    {
        int red = Color.red(colorvalue);
        int green = Color.green(colorvalue);
        int blue = Color.blue(colorvalue);
        //修改透明度为alpha
        return Color.argb((int) (Color.alpha(colorvalue) * alpha), red, green, blue);
    }


    @Override
    protected int getLayoutId()
    {
        return com.ralbevik.headpage.R.layout.greesmarthome_mall_fragment;
    }

    protected void initWebView(View view)
    {
        ivMallMore = (ImageView) view.findViewById(com.ralbevik.headpage.R.id.iv_mall_more);
        ivShopping = (ImageView) view.findViewById(com.ralbevik.headpage.R.id.iv_shopping);
        llHead = (LinearLayout) view.findViewById(com.ralbevik.headpage.R.id.ll_head);
        progressBar = (ProgressBar) view.findViewById(com.ralbevik.headpage.R.id.pb_load_detail);
        reloadLayout = (LinearLayout) view.findViewById(com.ralbevik.headpage.R.id.ll_reload);
        tvSearch = (TextView) view.findViewById(com.ralbevik.headpage.R.id.tv_search);
        llMallLoading = (LinearLayout) view.findViewById(com.ralbevik.headpage.R.id.ll_mall_loading);
        ivMallLoading = (ImageView) view.findViewById(com.ralbevik.headpage.R.id.iv_mall_loading);
        // A looping loading animation with a linear interpolator turns at a constant speed instead
        // of speeding up and slowing down.
        Animation loadAni = AnimationUtils.loadAnimation(getContext(), com.ralbevik.headpage.R.anim.loading_ani_bg);
        LinearInterpolator interpolator = new LinearInterpolator();
        loadAni.setInterpolator(interpolator);
        if (loadAni != null)
        {
            ivMallLoading.startAnimation(loadAni);
        }
        // Settings and clients are installed before the first loadUrl, so the callbacks also see
        // the initial load.
        initWebView();

        // The whole home URL is encoded so that its own query parameters become one redirectURL
        // value; for example each '&' becomes %26 and '?' becomes %3F.
        urlText = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/HomePageForGreePlusPart1?storeId=10101&urlLangId=-7&urlRequestType=Base&langId=-7&catalogId=10001&hideHead=true";
        String encode = urlText;
        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch should not run; if
            // it did, the unencoded URL would be used.
            encode = URLEncoder.encode(urlText, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // A user id above zero counts as logged in, and only then is the token added to the URL.
        if (AccountApi.getUserId() > 0)
        {
            loadURL = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + encode + "&token=" + AccountApi.getToken();
        } else
        {
            loadURL = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + encode;
        }
        // The built URL is kept in loadURL so the reload button can repeat the same request.
        webView.loadUrl(loadURL);

        reloadLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing isError first lets the retry's onPageFinished reveal the page; if the
                // retry fails, onReceivedError sets it again.
                isError = false;
                llMallLoading.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                webView.loadUrl(loadURL);

            }
        });

        ivMallMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JAnalyticsHelper.onCountEvent(getContext(), "GR_Mall_Classification_click");
                // Button paths are relative, so isFullURL false makes intentWebView put the mall
                // host in front of them.
                intentWebView("/webapp/wcs/stores/servlet/WAPCataLogDisplay?method=top&catalogId=10001&langId=-7&storeId=10101", getActivity().getString(com.ralbevik.headpage.R.string.GR_Mall_Normal_Classification), false, false);

            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JAnalyticsHelper.onCountEvent(getContext(), "GR_Mall_Searche_click");
                intentWebView("/webapp/wcs/stores/servlet/WAPCataLogEntrySearchDisplay?catalogId=10001&langId=-7&storeId=10101", getActivity().getString(com.ralbevik.headpage.R.string.GR_Mall_Normal_Search), false, false);

            }
        });

        ivShopping.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JAnalyticsHelper.onCountEvent(getContext(), "GR_Mall_Buycar_click");
                intentWebView("/mall/WapOrderitemdisplayView?storeId=10101&catalogId=10001&langId=-7&originalStoreId=10101&cmdStoreId=10653", getActivity().getString(com.ralbevik.headpage.R.string.GR_Mall_BuyCar_Title), false, false);
            }
        });


    }


    private void initWebView()
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);//开启javascript
        // With caching off and cookies cleared just below, each load fetches fresh pages and
        // starts with no earlier session.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

//        清除Cookie
        clearWebViewCookie();
        webView.setWebViewClient(new WebViewClient()
        {
            //跳转页面重写webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The host is rewritten before the branch, so both the in-place load and the new
                // activity get the rewritten host.
                if (url.contains("mall.shop.example"))
                {
                    url = url.replace("mall.shop.example", "m.shop.example");
                }
                // These three markers identify the home and logon-callback pages, which are the
                // only pages that stay in this WebView.
                if (url.contains("HomePageForGreePlus") || url.contains("GreePlusLogonCallbackCmd") || url.contains("GreePhoneWebsiteEntranceView"))
                {
                    //跳转链接如果是首页，则在当前webView跳转
                    view.loadUrl(url);

                } else
                {
                    //其他链接在新的商城页面中打开
                    intentWebView(url, getActivity().getString(com.ralbevik.headpage.R.string.GR_Tab_Mall), false, true);
                }
                // Returning true tells the WebView the URL was handled here, so it does not also
                // load the link itself.
                return true;
            }


            // 网页加载错误显示自定义界面
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // The page and header are hidden and the reload layout is shown; the flag stops
                // the following onPageFinished from undoing this.
                isError = true;
                reloadLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                llHead.setVisibility(View.GONE);
                llMallLoading.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Cancelling means that a page with any certificate error does not load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                progressBar.setProgress(0);//0则不显示
                // onPageFinished still fires after a failed load, so this guard keeps the error
                // layout on screen.
                if (!isError)
                {
                    llHead.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    llMallLoading.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.GONE);
                    // The header shows only on home-page URLs; INVISIBLE hides it on other pages
                    // but keeps its space in the layout.
                    if (url.contains("HomePageForGreePlus") || url.contains("GreePlusLogonCallbackCmd") || url.contains("GreePhoneWebsiteEntranceView"))
                    {
                        llHead.setVisibility(View.VISIBLE);
                    } else
                    {
                        llHead.setVisibility(View.INVISIBLE);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                super.onPageStarted(view, url, favicon);
            }
        });


        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);

            }

            //进度反馈
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The WebView can report progress at any time, so a missing bar ends the call
                // early instead of throwing.
                if (progressBar == null)
                {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);//设置进度条
            }
        });
    }


    /**
     * With isFullURL false, the path gets the mall host prefixed. Either way "hideHead=true" is
     * added to the query string, ahead of any fragment. With isJump true, logged-out
     * users are sent to the login screen instead.
     */
    private void intentWebView(String url, String title, boolean isJump, boolean isFullURL)
    {
        // For example, path "/a?x=1#top" with isFullURL false becomes host +
        // "/a?x=1&hideHead=true#top", and that string is then encoded into redirectURL.
        String originalURL;
        if (!isFullURL)
        {
            originalURL = appendHideHead(HttpApi.getInstance().getMallHost() + url);

        } else
        {
            originalURL = appendHideHead(url);
        }
        String encode = originalURL;
        try
        {
            encode = URLEncoder.encode(originalURL, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        String loadUrl;
        if (AccountApi.getUserId() > 0)
        {

            loadUrl = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + encode + "&token=" + AccountApi.getToken();
        } else
        {

            loadUrl = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + encode;
        }
        // With isJump true and no user id, the login screen opens and the mall page is not shown.
        if (isJump)
        {
            if (AccountApi.getUserId() > 0)
            {
                Intent intent = new Intent(getActivity(), MallWebViewActivity.class);
                // "url" is the logon-wrapped address to load, and "originalURL" is the target
                // before wrapping.
                intent.putExtra("url", loadUrl);
                intent.putExtra("title", title);
                intent.putExtra("originalURL", originalURL);
                getActivity().startActivity(intent);
            } else
            {
                AccountApi.startActivity(getContext(), "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", "");
            }

        } else
        {
            Intent intent = new Intent(getActivity(), MallWebViewActivity.class);
            intent.putExtra("url", loadUrl);
            intent.putExtra("title", title);
            intent.putExtra("originalURL", originalURL);
            getActivity().startActivity(intent);
        }

    }


    private static String appendHideHead(String url)
    {
        // The split is at the first '#', so the parameter lands before the fragment: "h/p" gives
        // "h/p?hideHead=true", while "h/p?a=1#s" gives "h/p?a=1&hideHead=true#s".
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return base + (base.indexOf('?') >= 0 ? "&" : "?") + "hideHead=true" + fragment;
    }

    /**
     * Both events clear cookies at once but only mark the page stale; the reload happens on the
     * next onResume with the new login state.
     */
    private OnLoginListener loginListener = new OnLoginListener()
    {
        @Override
        public void loginIn()
        {

            clearWebViewCookie();
            isLoginRefresh = true;

        }

        @Override
        public void loginOut()
        {

            clearWebViewCookie();
            isLoginRefresh = true;
        }
    };
    /**
     * Switching debug mode clears cookies and marks the page stale, the same way a login change
     * does.
     */
    private OnPluginDebugListener pluginDebugListener = new OnPluginDebugListener()
    {
        @Override
        public void onSwitchDebug(boolean isDebug)
        {
            clearWebViewCookie();
            isPluginDebugRefresh = true;

        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // webView is still null if the view was never set up, so the check avoids a crash when the
        // fragment is destroyed early.
        if (webView != null)
        {
            webView.removeAllViews();
            webView.destroy();
        }
        AccountApi.removePluginDebugListener(pluginDebugListener);
        AccountApi.removeLoginListener(loginListener);
        AccountApi.removeModifyNicknameListener(modifyNicknameListener);

    }

    @Override
    public void onResume()
    {
        // The refresh runs only while the fragment is attached, so getContext and the views it
        // uses are available.
        if (isAdded())
        {
            judgeNeedRefresh();

        }
        super.onResume();
    }

    public void judgeNeedRefresh()
    {
        // Because of the else-if, when both flags are set only the login flag is cleared; the
        // debug flag stays set and causes a second reload on a later resume.
        if (isLoginRefresh)
        {
            isLoginRefresh = false;
            refreshMallWeb();
        } else if (isPluginDebugRefresh)
        {
            isPluginDebugRefresh = false;
            refreshMallWeb();
        }
    }

    /**
     * 刷新Webview
     */
    private void refreshMallWeb()
    {
        // The URL is built the same way as the first load but stored only in a local variable, so
        // the reload button still repeats the URL built in initWebView.
        urlText = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/HomePageForGreePlusPart1?storeId=10101&urlLangId=-7&urlRequestType=Base&langId=-7&catalogId=10001&hideHead=true";
        String encode = urlText;
        try
        {
            encode = URLEncoder.encode(urlText, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String url;
        if (AccountApi.getUserId() > 0)
        {
            url = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + encode + "&token=" + AccountApi.getToken();
        } else
        {
            url = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + encode;
        }
        // Clearing isError lets onPageFinished show the refreshed page if the reload layout was
        // showing.
        isError = false;
        webView.loadUrl(url);
    }


    /**
     * 清除WebView的Cookie和缓存
     */
    private void clearWebViewCookie()
    {
        //清除Cookie
        CookieSyncManager.createInstance(getContext());
        // CookieManager is a process-wide singleton, so this removes cookies for every WebView in
        // the app, not only this one.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Passing true also deletes cached files on disk, not just the in-memory cache.
        webView.clearCache(true);
    }

    private OnModifyNicknameListener modifyNicknameListener = new OnModifyNicknameListener()
    {
        // Sends the current token to the mall's user-info sync endpoint; the request's success and
        // failure callbacks are both empty, so the response has no effect on this fragment.
        @Override
        public void onModifyNickname()
        {
            //修改昵称后同步到商城
            HttpRequest.getRequest(HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/GreePlusSyncUserInfoCmd?token=" + AccountApi.getToken(), new OnRequestListener()
            {
                @Override
                public void onOk(String s)
                {

                }

                @Override
                public void onFail()
                {

                }
            });
        }
    };

}
