/*
 * Full-width dialog placed at the bottom of the screen unless its gravity is changed. Content
 * comes from a subclass's getContentView() when that is non-null, else from the layout id passed
 * through getContentId(); then the init() hook runs and the first child of the content frame is
 * cached.
 */
package android.gree.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.source.china.R;

public class BottomCommonDialog extends Dialog {
    private View customView;
    public BottomCommonDialog(Context context, int layout) {
        super(context, R.style.BaseDialog);
        if(getContentView()==null){
            setContentView(getContentId(layout));
        }else{
            setContentView(getContentView());
        }
        // init() runs after the content is set, so overrides can find views; it runs inside this
        // constructor, before any subclass field initializers.
        init();
        // getContentCommmonView returns the view the dialog shows.
        customView= ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
    protected void init(){
        setDialogGravity(Gravity.BOTTOM);
    }
    public BottomCommonDialog setCommonDialogGravity(int gravity){
        setDialogGravity(gravity);
        return this;
    }
    public BottomCommonDialog setCanceledOutside(boolean isCancel){
        setCanceledOnTouchOutside(isCancel);
        return this;
    }
    public View getContentCommmonView(){
        return customView;
    }
    protected View getContentView(){
        return null;
    }
    protected int getContentId(int id){
        return id;
    }
    protected void setAnimStyle(int stytle){
        getWindow();
    }
    /**
     * Gravity is set first, then the width is stretched to the display width in pixels; the height
     * is left as it was.
     */
    protected void setDialogGravity(int gravity){
        getWindow().setGravity(gravity);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕的
        getWindow().setAttributes(p);
    }

}
