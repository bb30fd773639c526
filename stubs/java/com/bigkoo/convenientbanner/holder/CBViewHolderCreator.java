/*
 * Stand-in for com.bigkoo.convenientbanner (ConvenientBanner, a page-turning banner view; no Maven registry
 * serves it): makes the holder of each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
