package com.ralbevik.irremote.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets the image, alpha or visibility of an activity's view found by its id name. Names with no
 * matching resource are ignored.
 */
public class ViewResourceHelper {

    public ViewResourceHelper(Context context) {
    }

    public void setImageByName(String viewName, String drawableName, Context context) {
        ImageView view = findImage(viewName, context);
        int drawable = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (view != null && drawable != 0) {
            view.setImageResource(drawable);
        }
    }

    /** alpha 0..255 */
    public void setAlphaByName(String viewName, int alpha, Context context) {
        ImageView view = findImage(viewName, context);
        if (view != null) {
            view.setImageAlpha(alpha);
        }
    }

    /** visible 0 hides the view (GONE), anything else shows it. */
    public void setVisibleByName(String viewName, int visible, Context context) {
        ImageView view = findImage(viewName, context);
        if (view != null) {
            view.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private ImageView findImage(String viewName, Context context) {
        int id = context.getResources().getIdentifier(viewName, "id", context.getPackageName());
        return id == 0 ? null : (ImageView) ((Activity) context).findViewById(id);
    }
}
