package android.gree.corelibrary.Interface;

import android.gree.corelibrary.Bean.IsSuccessBean;

/**
 * 更新每个插件的监听
 */

public interface OnUpdatePluginsListener {

    /**
     *
     * @param isSuccessBean
     * @param isLastest  当前版本是最新版
     * @param netWorkErr  网络连接异常
     */
    void updatePlugins(IsSuccessBean isSuccessBean,boolean isLastest,int netWorkErr);

}
