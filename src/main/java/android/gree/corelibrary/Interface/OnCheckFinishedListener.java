/*
 * Single callback that hands over one version-check result bean.
 */
package android.gree.corelibrary.Interface;

import android.gree.api.bean.CheckPluginVersionResultBean;

/**
 * 检查插件结束
 */

public interface OnCheckFinishedListener {
    void onCheckComplete(CheckPluginVersionResultBean result);
}
