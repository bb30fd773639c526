/*
 * Stand-in for com.bigkoo.convenientbanner (ConvenientBanner, a page-turning banner view; no Maven registry
 * serves it): draws one page of the banner.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
