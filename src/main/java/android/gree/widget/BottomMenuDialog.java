/*
 * Bottom-sheet menu that shows a list of entries with an optional title, a main button that always
 * closes the dialog and an optional second button hidden by default. The listeners stored by the
 * setters are read only at click time by the handlers installed in initDialog(), so they can be
 * set any time after construction. The constructors use contentList right after super(context), so
 * the views found in init() must be in place by then.
 */
package android.gree.widget;

import android.content.Context;
import android.gree.adapter.DialogListAdapter;
import android.gree.base.BaseDialog;
import android.gree.helper.ResUtil;
import android.gree.helper.ViewMeasureUtil;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.source.china.R;

import java.util.Arrays;

public class BottomMenuDialog extends BaseDialog {
    private ListView contentList;
    private Button btnDismiss;
    private Button btnCancelShow;
    private DialogListAdapter adapter;
    private View.OnClickListener onClickListener;
    private View.OnClickListener leftBtnClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private TextView tvTitle;
    private View line;
    private View vDiver;
    /**
     * Default true: tapping an item dismisses the dialog before the item listener runs.
     */
    private boolean isDismiss = true;

    public BottomMenuDialog(Context context, BaseAdapter adapter) {
        super(context);
        // The adapter field stays null on this path, so setTitle and setItemTextColor change only
        // the views, not the list adapter.
        contentList.setAdapter(adapter);
        initDialog();
    }
    public BottomMenuDialog(Context context, String[] stringArray) {
        super(context);
        // asList wraps the array in a fixed-size list rather than copying it.
        adapter = new DialogListAdapter(context, Arrays.asList(stringArray));
        contentList.setAdapter(adapter);
        initDialog();
    }
    protected int getContentId(){
        return R.layout.dialog_bottom_layout;
    }
    protected void init(){
        setDialogGravity(Gravity.BOTTOM);
        setAnimStyle(R.style.dialog_bottom);  //设置Dialog的样式
        contentList=findViewById(R.id.content_list);
        btnDismiss=findViewById(R.id.btn_dismiss);
        btnCancelShow=findViewById(R.id.btn_cancel_show);
        tvTitle=findViewById(R.id.tv_title);
        line=findViewById(R.id.v_line);
        vDiver=findViewById(R.id.v_diver);
        // The second button and its divider start hidden; setCancelShow(true) reveals them.
        setCancelShow(false);
    }
    public void setDivierListShow(boolean isDiver){
        // Only hides; passing true never restores the line or the list divider.
        if(!isDiver){
            line.setVisibility(View.GONE);
            contentList.setDivider(null);
        }
    }
    public void setCancelShow(boolean isShow){
        if(isShow){
            vDiver.setVisibility(View.VISIBLE);
            btnCancelShow.setVisibility(View.VISIBLE);
        }else{
            vDiver.setVisibility(View.GONE);
            btnCancelShow.setVisibility(View.GONE);
        }

    }
    public void setClickItemDismiss(boolean isDismiss){
        this.isDismiss=isDismiss;
    }
    public void setLastBtnText(CharSequence text){
        btnDismiss.setText(text);
    }
    public void setLastLeftBtnText(CharSequence text){
        btnCancelShow.setText(text);
    }
    public void setLastLeftBtnEnable(boolean enable){
        btnCancelShow.setEnabled(enable);
    }
    public void setLastBtnClick(View.OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
    public void setLastLeftBtnClick(View.OnClickListener onClickListener){
        this.leftBtnClickListener=onClickListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty text hides the title and its line and tells the adapter there is no title;
        // otherwise both are shown. The adapter is refreshed afterwards either way so rows can
        // redraw for the new state.
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            if(adapter!=null){
                adapter.setHasTitle(false);
            }
        }else{
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            if(adapter!=null){
                adapter.setHasTitle(true);
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the text overload.
        setTitle(getContext().getString(titleId));
    }

    public void setItemTextColor(int[] colors){
        if(adapter!=null){
            adapter.setItemTextColor(colors);
            adapter.notifyDataSetChanged();
        }
    }
    private void initDialog(){
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs.
                dismiss();
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
        btnCancelShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the main button, this one never dismisses; the listener must do that if
                // needed.
                if(leftBtnClickListener!=null){
                    leftBtnClickListener.onClick(v);
                }
            }
        });
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isDismiss){
                    dismiss();
                }
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        // 超过4项时限制列表高度
        if (contentList.getCount() > 4) {
            // The count is checked once, when the dialog is built: with 6 entries the height is
            // limited, with 4 it is left to wrap; entries added later do not re-trigger this.
            ViewMeasureUtil.setListViewFloatHeight(contentList, 4.6f);
        }
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public BottomMenuDialog setBtnCancelTextColor(int id){
        // id is a color resource id resolved against the dialog's context; returns this so calls
        // can chain.
        btnCancelShow.setTextColor(ResUtil.getColor(getContext(),id));
        return this;
    }
    public BottomMenuDialog setBtnDismissTextColor(int id){
        btnDismiss.setTextColor(ResUtil.getColor(getContext(),id));
        return this;
    }

}
