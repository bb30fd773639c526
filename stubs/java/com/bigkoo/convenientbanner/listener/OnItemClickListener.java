/*
 * Stand-in for com.bigkoo.convenientbanner (ConvenientBanner, a page-turning banner view; no Maven registry
 * serves it): a tap on a banner page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
