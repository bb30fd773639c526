package android.gree.corelibrary.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.gree.api.bean.UpdataPluginBean;

import java.util.List;

/**
 * Every lookup is keyed by the MID string.
 */
public interface IPluginsManger {


    /**
     * 判断是否已经获取到配置文件
     * @param MID
     * @return
     */
    boolean isExist(String MID);

    /**
     *  获取插件图片（bmp）
     * @param MID
     * @return
     */
    Bitmap getDeviceIcon(String MID);
    /**
     *  获取插件图片（正常状态，bmp）
     * @param MID
     * @return
     */
    Bitmap getDeviceIcon2(String MID);

    /**
     * 获取插件名称
     * @param MID
     * @return
     */
    String getDeviceNameByLang(String MID);



    /**
     * 根据mid获取插件所在的路径
     * @param MID
     * @return
     */
    String  getPluginPathByMID(String MID);



    /**
     * 获取插件版本号
     * @param MID
     * @return
     */
    String getPluginVersion(String MID);

    /**
     * 获取插件配置文件路径
     */
    String  getPluginPath();

    /**
     * 检查服务器上插件最新版本
     * @param MID
     * @param version
     * @param onCheckFinishedListener
     */
    void checkSrvPluginVersion(String MID, String version, OnCheckFinishedListener onCheckFinishedListener);

    /**
     * Takes one update bean per call.
     */
    void updatePlugin(UpdataPluginBean updataPluginsBean);
    /**
     * 根据MID取出本地插件文件的控制json头
     * @param MID
     * @return
     */
    String getLocalJsonHeadStatus(String MID);

    /**
     * 根据MID生成控制json头
     */
    String getJsonforControlStatus(String MID);
    /**
     * 获取所有本地存在的MID列表
     * @return
     */
    List<String> getAllMIDlist();

    String getJsonforHeadStatus(String MID);
    /**
     * 下载新机器（设备发现时）
     *
     */
    void downloadNewPlugins(List<String> mids);

    /**
     * Add and remove must use the same listener instance to detach it.
     */
    void addUpdatePluginListener(OnUpdatePluginsListener listener);
    void removeUpdatePluginListener(OnUpdatePluginsListener listener);
    /**
     * Receives a Context; keep this call ahead of the other methods.
     */
    void initPluginManage(Context context);
}
