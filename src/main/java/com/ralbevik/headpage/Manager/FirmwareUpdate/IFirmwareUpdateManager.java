/*
 * Declares the firmware update contract. Per-device state lives in FirmwareUpdateStatusBean
 * objects, looked up by MAC address, and progress goes to a FirmwareUpdateProgressListener that is
 * added and later removed. Device and server version strings are checked by two boolean
 * comparisons, and updates run for one device or for all.
 */
package com.ralbevik.headpage.Manager.FirmwareUpdate;

import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.listener.FirmwareUpdateProgressListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：设备固件升级
 */

public interface IFirmwareUpdateManager {

    FirmwareUpdateStatusBean getDeviceStatusByMac(String mac);

    void addUpdatePerListener(FirmwareUpdateProgressListener listener);

    /**
     * Takes no argument, so the call cannot name which of several added listeners to drop.
     */
    void removeUpdatePerListener();

    boolean isCompare(String deverVersion, String serverVersion);

    boolean compareDeverOrServer(String VEr, String SVer);

    /**
     * Returns a ConcurrentHashMap of status beans keyed by String, a map type that allows reads
     * while other threads update it.
     */
    ConcurrentHashMap<String, FirmwareUpdateStatusBean> saveDeviceUpdateParameter(String ProductCode, FirmwareUpdateStatusBean mFirmwareUpdateStatusBean);

    boolean netConnectExp(String mac);

    void getDeviceVersionAndCodes(String ProductCode);

    /**
     * Starts one device's update from a download URL. The old version and an int position are
     * passed along with the status bean for that device.
     */
    void firmwareUpdate(String mac, String url, String oldVision, int pos, FirmwareUpdateStatusBean mStorkPlaceStatus);

    void firmwareUpdateAll(FirmwareUpdateStatusBean mStorkPlaceStatus);

    void getDeviceCurrentVersion(FirmwareUpdateStatusBean deviceHolder);

    String showDeviceCurrentVersion(FirmwareUpdateStatusBean mStorkPlaceStatus);

    void getURLAndSerVer(String mac, String productCode, int paraOffset, FirmwareUpdateStatusBean mStorkPlaceStatus);

    void oldUpdateUI(String mac, FirmwareUpdateStatusBean firmwareUpdateStatusBean, String error);

    void perUpdateUI(String mac, FirmwareUpdateStatusBean firmwareUpdateStatusBean, String error);

    String separateOldVerAndNewVer(FirmwareUpdateStatusBean mStorkPlaceStatus);
    //查询设备是否结束升级
    void isUpdateFirmwareCompleted(String updateMac);

}
