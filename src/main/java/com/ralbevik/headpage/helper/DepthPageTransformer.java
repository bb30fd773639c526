/*
 * Shrinks and fades ViewPager pages as they move away from the centre, nudging them sideways so
 * the scaled page stays near its slot, and hides pages more than one width away.
 */
package com.ralbevik.headpage.helper;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * 针对Viewpager的滑动效果的实现类
 */

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85F;
    private static final float MIN_ALPHA = 0.5F;

    @Override
    @SuppressLint({"NewApi"})
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        Log.e("TAG", page + " , " + position);

        // Position 0 is the centred page and -1 is one full page to the left, so anything below -1
        // is off-screen and is only made transparent.
        if (position < -1.0F) {
            page.setAlpha(0);
        } else if (position <= 1.0F) {
            //缩放比例,范围在0.85-1.0之间
            float scaleFactor = Math.max(MIN_SCALE, 1.0F - Math.abs(position));
            //缩放后页面在竖直方向上留出的边距
            float vertMargin = pageHeight * (1.0F - scaleFactor) / 2.0F;
            //缩放后页面在水平方向上留出的边距
            float horzMargin = pageWidth * (1.0F - scaleFactor) / 2.0F;
            // Example with a 1080×1920 page at position -0.5: the scale is 0.85, horzMargin is 81
            // and vertMargin is 144, so translationX = 81 - 72 = 9; at +0.5 the sign flips to -9.
            if (position < 0.0F) {
                //页面位于左侧时向右平移,补偿缩放留出的空白
                page.setTranslationX(horzMargin - vertMargin / 2.0F);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2.0F);
            }
            //对X轴和Y轴进行缩放
            page.setScaleX(scaleFactor);
            // Scale and alpha move together: position 0.1 gives scale 0.9 and alpha 0.5 +
            // 0.05/0.15 × 0.5 ≈ 0.67, and from |position| 0.15 on both stay at their floors of
            // 0.85 and 0.5.
            page.setScaleY(scaleFactor);
            //设置页面的透明度
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1.0F - MIN_SCALE) * (1.0F - MIN_ALPHA));
        } else {
            //position>1的情况设置为完全透明
            page.setAlpha(0);
        }
    }

}
