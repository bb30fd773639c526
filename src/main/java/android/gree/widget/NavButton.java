package android.gree.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.source.china.R;

/**
 * One tab of the bottom bar: icon, title and a red dot. It also keeps the class of its fragment,
 * the fragment once created, and the tag that fragment is added under. Selecting the button
 * selects its icon and title too, so selector drawables and colours follow.
 */
public class NavButton extends FrameLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mRedDot;
    private Class<?> mClx;
    private Fragment mFragment;
    private String mFragmentTag;

    public NavButton(Context context) {
        this(context, null);
    }

    public NavButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.screens2_nav_button, this, true);
        mIcon = (ImageView) findViewById(R.id.iv_nav_icon);
        mTitle = (TextView) findViewById(R.id.tv_nav_title);
        mRedDot = findViewById(R.id.v_nav_red_dot);
    }

    /**
     * Sets the icon, the title and the fragment class of this tab; the class name becomes its tag.
     */
    public void init(int resIcon, int strTitle, Class<?> clx) {
        mIcon.setImageResource(resIcon);
        mTitle.setText(strTitle);
        mClx = clx;
        mFragmentTag = clx.getName();
    }

    /**
     * A count above zero shows the red dot; zero or less hides it.
     */
    public void showRedDot(int count) {
        mRedDot.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public String getTag() {
        return mFragmentTag;
    }
}
