/*
 * Discovery tab with an auto-rotating two-page banner and a row of service entries. onCreateView
 * asks for a full-screen, light status bar layout before the base class builds the view. initView
 * wires each entry to onClick, sizes a spacer under the status bar and builds the banner. onClick
 * and the banner's item listener each log an analytics event where one is set, then open a web
 * page through intentWebView or hand off to AccountApi.
 */
package com.ralbevik.headpage.main;

import android.content.Context;
import android.content.Intent;
import android.gree.base.BaseFragment;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ViewMeasureUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页发现模块---卡片布局
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
    private ConvenientBanner mConvenientBanner;//顶部广告栏控件
    private LinearLayout ll_server_branches;
    private LinearLayout ll_server_timer;   //服务预约
    private LinearLayout ll_progress_query; //进度查询
    private LinearLayout ll_store_near;     //周边网点
    private LinearLayout ll_recycle;//电器回收
    private View rl_AR;//AR设计软件的跳转
    /**
     * Used only as banner data: the holder inflates the same layout for both pages and picks text
     * and background by position.
     */
    private int[] layouts = {R.layout.find_viewpage_virtual,R.layout.find_viewpage_scene};
    private List<Integer> mBannerItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which the v_status spacer in
        // initView then covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View mainLayout) {
        //找到顶部的广告栏控件
        mConvenientBanner = (ConvenientBanner) mainLayout.findViewById(R.id.convenientBanner);

        ll_server_timer = (LinearLayout) mainLayout.findViewById(R.id.ll_server_timer);
        ll_server_timer.setOnClickListener(this);
        ll_progress_query =(LinearLayout) mainLayout.findViewById(R.id.ll_progress_query);
        ll_progress_query.setOnClickListener(this);
        ll_store_near = (LinearLayout) mainLayout.findViewById(R.id.ll_store_near);
        ll_store_near.setOnClickListener(this);
        ll_server_branches = (LinearLayout) mainLayout.findViewById(R.id.ll_server_branches);
        ll_server_branches.setOnClickListener(this);
        ll_recycle = (LinearLayout) mainLayout.findViewById(R.id.ll_recycle);
        ll_recycle.setOnClickListener(this);
        //AR设计
        rl_AR = mainLayout.findViewById(R.id.rl_AR);
        rl_AR.setOnClickListener(this);

        //设置状态栏占位的高度
        int statusBarHeight = ViewMeasureUtil.getStatusBarHeight(activity.get());
        View v_status = mainLayout.findViewById(R.id.v_status);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = statusBarHeight;
        // The light status bar flag works from Android 6, so there a light background suits dark
        // icons. Below that the icons stay light and need the black background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6以上版本，填充浅色的背景
            v_status.setBackgroundResource(R.color.gray_f4);
        } else {
            //6.0版本以下，填充深色背景
            v_status.setBackgroundResource(R.color.black);

        }
        initBanner();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contain;
    }

    @Override
    protected void setDefaultClickable() {

    }

    @Override
    public void onClick(View v) {
        // Each id is tested in turn and only one can match, so a click opens at most one page.
        // ll_server_branches logs no event, and rl_AR goes to AccountApi instead of the web view.
        int i = v.getId();
        if (i == R.id.ll_server_timer) {
            JAnalyticsHelper.onCountEvent(getContext(),"GR_Find_Service_Reser_click");
            intentWebView("http://service.example:7909/hjzx/bx/addbx.jsp?source=app",
                    activity.get().getString(R.string.GR_Find_Normal_Service_Reservation));
        }

        if (i == R.id.ll_progress_query) {
            JAnalyticsHelper.onCountEvent(getContext(),"GR_Find_Query_click");
            intentWebView("http://service.example:7909/hjzx/bx/chabx.jsp",
                    activity.get().getString(R.string.GR_Find_Normal_Progress_Query));

        }


        if (i == R.id.ll_store_near) {
            JAnalyticsHelper.onCountEvent(getContext(),"GR_Find_Nearby_Stores_click");
            intentWebView("http://mobile.example/wcsstore/StorefrontAssetStore/20161028/index.html",
                    activity.get().getString(R.string.GR_Find_Normal_Nearby_Stores));
        }


        if (i == R.id.ll_server_branches) {
            intentWebView("https://www.vendor.example/pczwb/fwzx/yxwl/index.shtml", "服务网点");
        }

        if (i == R.id.ll_recycle) {
            JAnalyticsHelper.onCountEvent(getContext(),"GR_Find_Recovery_click");
            intentWebView("https://recycle.example",
                    activity.get().getString(R.string.GR_Find_Normal_Recovery));

        }

        if (i == R.id.rl_AR) {
            AccountApi.openAr(activity.get());
        }

    }
    /**
     * 打开网页页面
     * @param url 网页地址
     * @param title 页面标题
     */
    public void intentWebView(String url,String title){
        // The page address and toolbar title travel as the "url" and "title" extras.
        Intent intent= new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化顶部的广告栏
     */
    private void initBanner() {
        //添加需要展示在banner中的items
        mBannerItems.add(0,layouts[0]);
        // mBannerItems is a field and is not cleared here, so it holds exactly two entries only if
        // initBanner runs once on it.
        mBannerItems.add(1,layouts[1]);

        // Each banner page is paired with a BannerViewHolder. The chained calls show indicator
        // dots, rotate every 3000 ms, set the unchecked and checked dot drawables and centre the
        // dots.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, mBannerItems)
                .setPointViewVisible(true)
                .startTurning(3000) //自动轮播间隔
                .setPageIndicator(new int[]{R.drawable.headpage_uncheck_viewpage, R.drawable.headpage_checked_viewpage})

                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 is the virtual-experience page, opened in the web view. Any
                        // other position launches a separate app by package and activity name.
                        if(position == 0){//进行虚拟体验
                            JAnalyticsHelper.onCountEvent(getContext(),"GR_Find_Virtual_Experience_click");
                            intentWebView("https://experience.example/content/wechat/main.html", activity.get().getString(R.string.GR_My_Normal_Virtual_Experience));
                        }else{
                            JAnalyticsHelper.onCountEvent(getContext(),"GR_Find_Scene_Presentation_click");
                            //打开场景演示
                            AccountApi.openApp(getContext(), "com.ralbevik.scene",
                                    "com.ralbevik.scene.SceneIntroduce.SceneIntroduceActivity","");
                        }
                    }
                });


    }

    private class BannerViewHolder implements Holder<Integer> {
        private View rootView;//显示的图层的根布局
        private TextView titleView;//图层的标题
        @Override
        public View createView(Context context) {
            // Both pages inflate this one layout, and UpdateUI repaints it by position.
            rootView = LayoutInflater.from(context).inflate(R.layout.find_viewpage_virtual,null);
            titleView = (TextView) rootView.findViewById(R.id.headpage_viewpage_virtual_tv);
            return rootView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // The Integer data is not read. Position 0 gets the virtual-experience text and
            // background and any other position the scene ones, matching the click mapping in
            // initBanner.
            if(position == 0){
                titleView.setText(R.string.GR_Virtual_Appliance_Experience);
                rootView.setBackgroundResource(R.drawable.headpage_viewpage_virtual);
            }else {
                titleView.setText(R.string.GR_Find_Normal_Scene_Presentation);
                rootView.setBackgroundResource(R.drawable.headpage_findhead_scene);
            }
        }
    }
}
