/*
 * Drives a bottom tab bar of four NavButtons, each bound in initView to an icon, a label and a
 * fragment class. The host must call setup with a context, fragment manager and container id after
 * the view exists; setup removes every other fragment the manager holds and selects the home tab.
 * Choosing a tab hides the previous tab's fragment and shows the new one, creating it with
 * Fragment.instantiate on first use and caching it on the button; tapping the current tab only
 * calls the reselect listener.
 */
package com.ralbevik.headpage.main;

import android.content.Context;
import android.gree.base.BaseFragment;
import android.gree.widget.NavButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralbevik.headpage.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class NavFragment extends BaseFragment implements View.OnClickListener {

    public NavButton navHome;
    public NavButton navMall;
    public NavButton navExplore;
    public NavButton navMe;
    private FragmentManager mFragmentManager;
    /**
     * Held weakly and read only when doTabChanged instantiates a tab fragment.
     */
    private WeakReference<Context> mContext;
    private int mContainerId;
    private NavButton mCurrentNavButton;
    private OnNavigationReselectListener mOnNavigationReselectListener;

    @Override
    protected int getLayoutId() {
        return R.layout.headpage_fragment_nav;
    }

    @Override
    protected void initView(View view) {
        navHome = (NavButton) view.findViewById(R.id.nav_item_home);
        navMall = (NavButton) view.findViewById(R.id.nav_item_mall);
        navExplore = (NavButton) view.findViewById(R.id.nav_item_explore);
        navMe = (NavButton) view.findViewById(R.id.nav_item_me);

        //监听
        navHome.setOnClickListener(this);
        navMall.setOnClickListener(this);
        navExplore.setOnClickListener(this);
        navMe.setOnClickListener(this);
        //init
        navHome.init(R.drawable.tab_menu_ha, R.string.GR_Tab_Control, HeadFragment.class);
        navMall.init(R.drawable.tab_menu_shop, R.string.GR_Tab_Mall, MallFragment.class);
        navExplore.init(R.drawable.tab_menu_find, R.string.GR_Tab_Find, DiscoveryFragment.class);
        navMe.init(R.drawable.tab_menu_me, R.string.GR_Tab_Mine, MineFragment.class);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view instanceof NavButton) {
            doSelect((NavButton) view);
        }
    }

    public void setup(Context context, FragmentManager fm, int containerId,
                      OnNavigationReselectListener reselectListener) {
        mContext = new WeakReference<Context>(context);
        mFragmentManager = fm;
        mContainerId = containerId;
        mOnNavigationReselectListener = reselectListener;

        // Removing leftover fragments before the first selection keeps tab fragments created later
        // from stacking on top of ones already in the container.
        clearOldFragment();
        doSelect(navHome);
    }

    /**
     * Returns early when the manager holds no fragments; commitNow applies the removals at once so
     * they finish before setup's first tab transaction.
     */
    private void clearOldFragment() {
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();

        boolean doCommit = false;
        final List<Fragment> fragments = mFragmentManager.getFragments();
        if (transaction != null && fragments != null && fragments.size() != 0) {
            for (Fragment fragment : fragments) {
                if (fragment == this)
                    continue;
                transaction.remove(fragment);
                doCommit = true;
            }
        } else {
            return;
        }
        if (doCommit)
            transaction.commitNow();
    }

    /**
     * Tapping the current button only notifies the reselect listener and starts no transaction.
     * Otherwise the old button is deselected and the new one selected before the fragments are
     * swapped, and mCurrentNavButton is updated last so doTabChanged still receives the old
     * button.
     */
    public void doSelect(NavButton newNavButton) {
        NavButton oldNavButton = null;
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton;
            if (oldNavButton == newNavButton) {
                onReselect(oldNavButton);
                return;
            }
            oldNavButton.setSelected(false);
        }
        newNavButton.setSelected(true);
        doTabChanged(oldNavButton, newNavButton);
        mCurrentNavButton = newNavButton;
    }

    private void doTabChanged(NavButton oldNavButton, NavButton newNavButton) {
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (oldNavButton != null) {
            if (oldNavButton.getFragment() != null) {
                ft.hide(oldNavButton.getFragment());
            }
        }
        if (newNavButton != null) {
            // The first selection adds a new instance with no arguments; later selections only
            // show the cached one, so a hidden tab's fragment stays in the manager and keeps its
            // state.
            if (newNavButton.getFragment() == null) {
                final Fragment fragment = Fragment.instantiate(mContext.get(),
                        newNavButton.getClx().getName(), null);
                ft.add(mContainerId, fragment, newNavButton.getTag());
                newNavButton.setFragment(fragment);
            } else {
                ft.show(newNavButton.getFragment());
                if (newNavButton == navExplore) {
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) newNavButton.getFragment();
                }
            }
        }
        ft.commit();
    }

    private void onReselect(NavButton navButton) {
        OnNavigationReselectListener listener = mOnNavigationReselectListener;
        if (listener != null) {
            listener.onNavigationReselected(navButton);
        }
    }

    /**
     * Lets the host react when the already-selected tab is tapped again; it receives the tapped
     * button.
     */
    public static interface OnNavigationReselectListener {
        void onNavigationReselected(NavButton navButton);
    }

}
