package android.gree.corelibrary.Interface;

import android.content.Context;
import android.gree.protocol.beans.DeviceBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sync send methods return the response; SendDataToDevice returns nothing and
 * SendDataToBLEDeviceSync reports through its listener.
 */
public interface IDeviceManager {

    /**
     * 开始扫描
     * @param listener
     * @return
     */
    boolean StartScan(OnScanDeviceListener listener);

    /**
     * 重新查询主机ip地址和渠道端口
     */
    void reQueryIpPort();

    /**
     *
     * @param mac
     * @param data
     */
    void SendDataToDevice(String mac, String data);

    /**
     *同步发送接口
     * @param mac
     * @param data
     * @return 响应数据
     */

    String SendDataToDeviceSync(String mac, String data);

    /**
     * 向指定地址和端口同步发送数据
     */
    String SendDataSync(String ip, int port, String data);
    //公有协议发送
    void SendDataToBLEDeviceSync(String mac,String data,OnSendBLEDataOnRequestListener listener);
    /**
     *同步发送接口
     * @param mac
     * @param data
     * @return 响应数据字节流
     */
    public  byte[] sendDataToDevicePublicWithNoHandle(final String mac, String data);
    /**
     * MAC、UTC统一发送接口
     * @param mac
     * @param data
     * @return
     */
    String SendDataToDeviceSyncPublic(String mac, String data);
    /**
     * Same arguments as SendDataToDeviceSyncPublic; only the name and use differ.
     */
    String SendDataToDeviceSyncPublicForDay(String mac, String data);
    /**
     * Returns raw bytes rather than a string, matching the byte[] input of
     * BinaryTransUtil.HexToPower.
     */
    byte[] SendDataToDeviceSyncPublicForPower(String mac, String data);
    /**
     * @param key  密钥
     * @param data 需要加密的数据
     * @return 返回加密后的数据
     */
    String encryptData(String key, String data);

    /**
     * @param mid 设备mid
     * @return 如果该mid对应的字段没有定义，返回null
     */
    String getPowerOFF_CMD(boolean temp, String mid);

    /**
     * @param key  密钥
     * @param data 需要解密的数据
     * @return 返回解密后的数据
     */
    String decryptData(String key, String data);

    /**
     * A ConcurrentHashMap can be iterated while entries are added or removed without a
     * ConcurrentModificationException.
     */
    public ConcurrentHashMap<String, DeviceBean> getAllDeviceList();
    /**
     * 在返回数据中解密
     * @param data
     * @return
     */
    String DecryptData(String data);

    /**
     * Rebinds every device, unlike the by-mac and like-mac variants below.
     */
    public void reBindDevices();
    /**
     * Parameter name MAC is upper case here, unlike the other mac parameters.
     */
    void SyncDeviceH5States(String MAC,String state);
    /**
     * 停止扫描
     * @return
     */
    boolean StopScan();

    /**
     * 开始自动连接流程（固件更新时使用接口）
     *
     * @param context
     * @param ssid     wifi名称
     * @param password wifi密码
     * @param userId   登录用户的Id
     */
    void startAutoConfig(Context context, String ssid, String password, String userId, boolean onlyAp, LinkConfigListener listener);

    /**
     * 停止自动连接流程（固件更新时使用接口）
     */
    void stopAutoConfig();

    /**
     * 绑定指定局域网mac地址的设备
     * @param lanMac
     */
    void reBindDeviceByMac(String lanMac);

    /**
     * 绑定局域网mac地址部分匹配的设备
     */
    void reBindDeviceByLikeMac(String lanMac);


    /**
     * 设置当前用户信息
     * @param id
     * @param password
     */
    void setUserInfo(long id,String password);


    /**
     * 设置短扫描回调
     * @param listener
     */
    void reScanCallBack(OnShortScanListener listener);

    /**
     * 移除短扫描回调
     */
    void removeShortScanCallBack();

    /**
     * Takes a boolean flag per mac.
     */
    void setIsAddHome(String mac,boolean isAddHome);

    /**
     * 更新设备锁定属性
     * @param mac
     * @param lock
     */
     boolean lockDevice(String mac,boolean lock);

    /**
     * States are passed as a plain int.
     */
    void setDeviceStates(String mac, int states);

    /**
     * 查询user所绑定的所有设备的状态
     */
    public void queryStatuesAll();

    /**
     * 查询单设备状态
     * @param mac
     */
    public void queryStatuesSingle(String mac);
    /**
     * Refresh and remove act on the list returned by getAllDeviceList.
     */
    void refreshDeviceList();
    void removeDevice(String mac);

    /**
     * 查询设备的条码信息
     * @param mac
     */
    public void queryBarCode(String mac);

    /**
     * 进入后台
     */
    void onPauseRun();

    /**
     * 进入前台
     */
    void onResumeRun();
}
