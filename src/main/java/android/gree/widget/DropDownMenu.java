/*
 * Shows an adapter-backed list in a PopupWindow anchored below a view, with an optional extra row
 * at the bottom. The popup is built once in the constructor, 220dp wide. Each show method
 * refreshes the adapter, applies the stored maxCount height limit, closes the keyboard and
 * displays the popup. Clicks on list rows and on the extra row go to the same OnItemClickListener
 * and then dismiss the popup.
 */
package android.gree.widget;

import android.app.Activity;
import android.content.Context;
import android.gree.helper.DensityUtil;
import android.gree.helper.DeviceUtils;
import android.gree.helper.KeyBoardUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.ViewMeasureUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.source.china.R;

public class DropDownMenu {
    private BaseAdapter adapter;
    private Context context;
    private ListView listView;
    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener listener;
    /**
     * The extra bottom row and its divider line. setLastMenuVisible always toggles them together.
     */
    private View lastMenu,lastLine;
    private TextView tvLastMenu;
    private ImageView ivLastMenu;


    /**
     * Row limit applied on every show. 0, the default, lets the list wrap its content.
     */
    private int maxCount;

    public DropDownMenu(Context context, BaseAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        View root = LayoutInflater.from(context).inflate(R.layout.share_widget_drop_menu, null);
        listView = (ListView) root.findViewById(R.id.share_dropmenu_listview);
        lastMenu=root.findViewById(R.id.ll_last_menu);
        lastLine=root.findViewById(R.id.v_last_menu_line);
        tvLastMenu = (TextView) root.findViewById(R.id.tv_last_item);
        ivLastMenu = (ImageView) root.findViewById(R.id.iv_last_item);
        // Width is 220dp converted to pixels for this context, and height wraps the content.
        popupWindow = new PopupWindow(root, DensityUtil.dp2px(context,220), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim);
        popupWindow.setBackgroundDrawable(ResUtil.getDrawable(context, R.drawable.share_shadow));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                cancel();
            }
        });

        lastMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // A null parent with position and id of -1 marks the extra row, which is not
                    // part of the adapter.
                    listener.onItemClick(null,v,-1,-1);
                }
                cancel();
            }
        });


    }

    public void setLastMenuVisible(int visiable){
        lastMenu.setVisibility(visiable);
        lastLine.setVisibility(visiable);
    }
    public void setLastMenuTitle(int title){
        tvLastMenu.setText(title);
    }
    public void setLastMenuTitle(String title){
        tvLastMenu.setText(title);
    }

    public void setLastMenuIcon(int res){
        ivLastMenu.setImageResource(res);
    }

    /**
     * Applies ViewMeasureUtil.setListViewHeightHalf with the given value right away. The next show
     * calls setHeightCount, which replaces this height.
     */
    public void setHeight(int height){
        ViewMeasureUtil.setListViewHeightHalf(listView,height);
    }

    /**
     * width is in dp and is converted to pixels before it is applied.
     */
    public void setWidth(int width){
        popupWindow.setWidth(DensityUtil.dp2px(context,width));
    }

    public ListView getListView() {
        return listView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Does nothing when the popup is already showing or the adapter is null or empty. The context
     * passed to the constructor must be an Activity, or the cast throws ClassCastException.
     */
    public void show(View view) {
        if (!popupWindow.isShowing() && adapter != null && adapter.getCount() != 0) {
            setHeightCount(maxCount);
            KeyBoardUtil.closeKeybord((Activity) context);
            adapter.notifyDataSetChanged();
            popupWindow.showAsDropDown(view);
        }
    }

    public void showDownCenter(View view) {
        if (!popupWindow.isShowing() && adapter != null && adapter.getCount() != 0) {
            // Centers the popup under the anchor. For example, a 300px anchor and a 660px popup
            // give 150 - 330 = -180, which shifts the popup left. In right-to-left layouts the
            // offset is negated, except when the second DeviceUtils check holds.
            int offsetX=view.getWidth()/2-popupWindow.getWidth()/2;
            if (DeviceUtils.isRtl()&&!DeviceUtils.isHUAWEI()){
                offsetX=-offsetX;
            }
            setHeightCount(maxCount);
            KeyBoardUtil.closeKeybord((Activity) context);
            adapter.notifyDataSetChanged();
            popupWindow.showAsDropDown(view,offsetX,0);
        }
    }

    /**
     * This maxCount shadows the field. 0 means wrap content. Otherwise the list is capped only
     * when there are more items than maxCount. With maxCount or fewer items, the list wraps its
     * content.
     */
    public void setHeightCount(int maxCount) {
        if (maxCount == 0 || adapter.getCount() <= maxCount) {
            listView.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            ViewMeasureUtil.setListViewHeightHalf(listView, maxCount);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Called after every row click as well. A listener set through setDismissListener runs on each
     * dismissal.
     */
    public void cancel() {
        popupWindow.dismiss();
    }


}
