/*
 * Shows a four-page swipeable guide, with indicator dots, register and login buttons, and skip
 * buttons on three of the pages. In right-to-left layouts the page list is reversed, and every
 * index kept here is a logical one (0 is the first guide page), converted from the adapter
 * position. Skipping, dragging past the last page, or a login reported by the account component
 * all open the plugin's main activity with the launch extras. A login listener is registered with
 * the account component in initView. It is removed when the guide is left by skip or login, and
 * again in onDestroy.
 */
package com.talveren.greesmarthome.loading;

import android.content.Intent;
import android.gree.Interface.OnLoginListener;
import android.gree.base.BaseActivity;
import android.gree.helper.DeviceUtils;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.PluginClient;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.greesmarthome.R;
import com.talveren.greesmarthome.loading.adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingActivity extends BaseActivity {

    /**
     * The page order here sets both the swipe order and the number of dots, one per entry.
     */
    private int[] layouts = {R.layout.activity_loading_page1,
            R.layout.activity_loading_page4,
            R.layout.activity_loading_page3,
            R.layout.activity_loading_page5
    };

    /**
     * 定义 viewpage 控件
     */
    private ViewPager viewPager;
    // 定义一个 LoadingAdapter 适配器
    private LoadingAdapter myAdapter;
    private Button mRegisterButton;
    private Button mLoginButton;
    private LinearLayout mImageChooseLayout;
    // 底部小点的图片
    private ImageView[] dots;
    // 当前图片的索引号
    private int currentImageIndex;
    private List<RelativeLayout> list;

    private View mSkipButton2;
    private View mSkipButton3;
    private View mSkipButton4;

    private boolean isLastPage = false;
    private boolean isDragPage = false;
    private boolean canJumpPage = true;

    private TextView tv_01_top;
    private TextView tv_01_top_2;
    private TextView tv_04_top;
    private TextView tv_04_top_2;
    private TextView tv_03_top;
    private TextView tv_03_top_2;
    private TextView tv_05_top;
    private TextView tv_05_top_2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loadinggs;
    }


    @Override
    protected void setDefaultAnim(boolean b) {
        if (b) {
            // Only a true request reaches the base class, so a false one leaves the base animation
            // setting untouched.
            super.setDefaultAnim(true);
        }
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        // The listener is registered before any view exists, so a login finished in the account
        // screens returns here through loginIn.
        ComponentRegister.getInstance().getComponent("com.ralbevik.account")
                .call(getPackageName(), "setLoginListener", loginListener);

        for (int i = 0; i < layouts.length; i++) {
            // Pages are inflated with no parent, and LoadingAdapter receives them as ready-made
            // views.
            RelativeLayout layoutId = (RelativeLayout) LayoutInflater.from(this).inflate(layouts[i], null);
            list.add(layoutId);
        }
        mImageChooseLayout = (LinearLayout) this.findViewById(R.id.ll_loading_image);
        mRegisterButton = (Button) this.findViewById(R.id.btn_register);
        mLoginButton = (Button) this.findViewById(R.id.btn_login);
        if (DeviceUtils.isRtl()) {
            Collections.reverse(list);
            // After reversing, the logical first page sits at the last adapter position. With four
            // pages the pager opens at position 3, and initDots then resets the logical index to
            // 0.
            currentImageIndex = list.size() - 1;
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        myAdapter = new LoadingAdapter(list);
        viewPager.setAdapter(myAdapter);
        viewPager.setCurrentItem(currentImageIndex);
        // 初始化
        initDots();
        initTitleView();
        // 设置事件
        setListener();
    }


    private void initTitleView() {
        boolean rtl = DeviceUtils.isRtl();
        int last = list.size() - 1;
        // In right-to-left mode logical page k sits at index last - k. With four pages, page1 is
        // at 3, page4 at 2, page3 at 1 and page5 at 0.
        RelativeLayout page1 = list.get(rtl ? last : 0);
        RelativeLayout page4 = list.get(rtl ? last - 1 : 1);
        RelativeLayout page3 = list.get(rtl ? last - 2 : 2);
        RelativeLayout page5 = list.get(rtl ? last - 3 : 3);

        mSkipButton2 = page4.findViewById(R.id.btn_skip_4);
        mSkipButton3 = page3.findViewById(R.id.btn_skip_3);
        mSkipButton4 = page5.findViewById(R.id.btn_skip_5);

        tv_01_top = (TextView) page1.findViewById(R.id.tv_01_top);
        tv_01_top_2 = (TextView) page1.findViewById(R.id.tv_01_top_2);
        tv_04_top = (TextView) page4.findViewById(R.id.tv_04_top);
        tv_04_top_2 = (TextView) page4.findViewById(R.id.tv_04_top_2);
        tv_03_top = (TextView) page3.findViewById(R.id.tv_03_top);
        tv_03_top_2 = (TextView) page3.findViewById(R.id.tv_03_top_2);
        tv_05_top = (TextView) page5.findViewById(R.id.tv_05_top);
        tv_05_top_2 = (TextView) page5.findViewById(R.id.tv_05_top_2);

        // Each guide string must contain a newline. The first line goes to the upper text view and
        // the second to the lower one, and without a newline index 1 is out of bounds.
        String[] splits1 = getString(R.string.GR_Guide_Page_About1).split("\n");
        tv_01_top.setText(splits1[0]);
        tv_01_top_2.setText(splits1[1]);

        String[] splits2 = getString(R.string.GR_Guide_Page_About2).split("\n");
        tv_04_top.setText(splits2[0]);
        tv_04_top_2.setText(splits2[1]);

        String[] splits3 = getString(R.string.GR_Guide_Page_About3).split("\n");
        tv_03_top.setText(splits3[0]);
        tv_03_top_2.setText(splits3[1]);

        String[] splits4 = getString(R.string.GR_Guide_Page_About4).split("\n");
        tv_05_top.setText(splits4[0]);
        tv_05_top_2.setText(splits4[1]);
    }

    private OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginIn() {
            Intent intent2 = PluginClient.getInstance().getActivityIntent(LoadingActivity.this,
                    "com.ralbevik.headpage",
                    "com.ralbevik.headpage.main.MainActivity");
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                intent2.putExtras(extras);
            startActivity(intent2);
            // Unregistering here and in onDestroy means the component may receive the remove call
            // twice for the same listener.
            ComponentRegister.getInstance().getComponent("com.ralbevik.account")
                    .call(getPackageName(), "removeLoginListener", loginListener);
            finish();
        }

        @Override
        public void loginOut() {

        }
    };

    private void setListener() {
        // 设置监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0,        // 当前页面，及你点击滑动的页面
                                       float arg1,
                                       int arg2) {      // 动完毕时返回0
                // 当在最后一页的时候，再次滑动进入到首页
                // 判断最后一页当前的位置positionOffsetPixels是否为0，
                // 为0 则代表 再次滑动到达最后一页
                if (isLastPage && isDragPage && arg2 == 0 && canJumpPage) {
                    canJumpPage = false;
                    skipClickEvent();
                }

            }

            @Override
            public void onPageSelected(int arg0) {
                // 当前对应的页卡
                if (DeviceUtils.isRtl()) {
                    // Turns the adapter position into a logical index. For example, with four
                    // pages in right-to-left mode, position 0 becomes 3.
                    arg0 = (list.size() - 1) - arg0;
                }
                isLastPage = (arg0 == list.size() - 1);
                setCurrentIndex(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // SCROLL_STATE_DRAGGING[1] 表示用户正在拖动页面
                isDragPage = (arg0 == 1);

            }
        });

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host component to open the account register screen, passing this
                // activity as the caller and an empty final argument.
                ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome").call(getPackageName(),
                        "Host_Intent", LoadingActivity.this,
                        "com.ralbevik.account", "com.ralbevik.account.register.RegisterActivity", "");
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same call as the register button, naming the login screen instead.
                ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome").call(getPackageName(),
                        "Host_Intent", LoadingActivity.this,
                        "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", "");
            }
        });
        mSkipButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClickEvent();
            }
        });
        mSkipButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClickEvent();
            }
        });
        mSkipButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClickEvent();
            }
        });
    }

    /**
     * Does the same as loginIn: opens the plugin main activity with the launch extras merged in,
     * unregisters the login listener and closes the guide.
     */
    private void skipClickEvent() {
        Intent intent = PluginClient.getInstance().getActivityIntent(this,
                "com.ralbevik.headpage",
                "com.ralbevik.headpage.main.MainActivity");
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
        ComponentRegister.getInstance().getComponent("com.ralbevik.account")
                .call(getPackageName(), "removeLoginListener", loginListener);
        finish();
    }


    /**
     * 设置当前的引导页
     */
    public void setCurrentIndex(int index) {
        // Negative indexes are ignored. Callers pass logical indexes from 0 to size - 1, which
        // always fit the dots array because it is sized from layouts.
        if (index < 0)
            return;
        // The previously highlighted dot is released before the new one is pressed, so only one
        // dot shows as current.
        dots[currentImageIndex].setPressed(false);
        dots[index].setPressed(true);
        currentImageIndex = index;
    }


    /**
     * 初始化引导页的小点
     */
    public void initDots() {
        // The dots are the first layouts.length children of the indicator layout, which must have
        // at least that many ImageView children.
        dots = new ImageView[layouts.length];

        for (int i = 0; i < layouts.length; i++) {
            dots[i] = (ImageView) mImageChooseLayout.getChildAt(i);
        }
        // Overwrites the right-to-left start value set in initView, because from here on the index
        // is logical.
        currentImageIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks the current dot each time the activity returns, which needs initDots to have
        // filled dots first.
        dots[currentImageIndex].setPressed(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener even when the guide is closed by back navigation rather than by
        // skip or login.
        ComponentRegister.getInstance().getComponent("com.ralbevik.account")
                .call(getPackageName(), "removeLoginListener", loginListener);
        super.onDestroy();
    }
}
