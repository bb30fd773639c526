/*
 * Shortens any text longer than maxText characters to its first maxText characters plus "..."
 * before showing it. With the default of 8, "Temperature" shows as "Temperat...".
 */
package android.gree.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {

    /**
     * Static, so setMaxText changes the limit for every instance, and the new limit applies only
     * to text set after the call.
     */
    private static int maxText=8;
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text passes through unchanged. Concatenating the subSequence makes the
        // result a plain String, so any spans in the text are dropped.
        if(!TextUtils.isEmpty(text)&&text.length()>maxText){
            text=text.subSequence(0,maxText)+"...";
        }
        super.setText(text, type);

    }

    public void setMaxText(int max){
        maxText=max;
    }
}
