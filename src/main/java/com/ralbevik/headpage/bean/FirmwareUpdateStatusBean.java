/*
 * Holds one device's firmware upgrade state as a mutable bean with no logic of its own: the device
 * mac, current and server versions, per-board upgrade types and forced-upgrade commands,
 * in-progress flags, and three parallel hid groups (plain, in, oEEP), each with current version,
 * server version, reset version, firmware code, URL and sent flag. The Wi-Fi, inboard and outboard
 * fields and the three hid groups repeat one pattern, so a change to one member of a group usually
 * needs the same change in its siblings and in toString. Callers use the accessors, except for the
 * in-progress flags, the four maps and the des_ strings, which are public and can be read or
 * written directly. toString renders every field, map contents included, as one string.
 */
package com.ralbevik.headpage.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 固件升级信息
 */

public class FirmwareUpdateStatusBean {
    /**
     * 设备id
     */
    private String mac = "";
    /**
     * 设备当前版本号
     */
    private String version;
    /**
     * 固件版本号码
     */
    private String firmwareCode;
    /**
     * 是否是需要小红点的
     * 0 = 无需小红点；1 = 需要小红点
     */
    private int redDotInfo = 0;

    /**
     * Defaults to 0 until setModelFlag is called; the bean stores and prints this value but
     * attaches no meaning to it.
     */
    private int modelFlag;

    /**
     * 是否正在Wifi固件升级
     */
    public boolean isUpdatingWifi = false;

    /**
     * 是否正在室内机固件升级
     */
    public boolean isUpdatingInBoard = false;

    /**
     * 是否正在室外机固件升级
     */
    public boolean isUpdatingOutBoard = false;

    /**
     * 强制升级的标识
     */
    private int compelUpgradeWifiCommand;
    /**
     * Falls under the forced-upgrade comment above, like the Wi-Fi field. Each of the three
     * commands is an independent int that defaults to 0, and nothing here ties it to the matching
     * inboardUptype string.
     */
    private int compelUpgradeInboardCommand;
    /**
     * Defaults to 0 and is only changed through setCompelUpgradeOutboardCommand.
     */
    private int compelUpgradeOutboardCommand;
    /**
     * true 用户点击了按钮 第一个小页面时 需要强制升级
     */
    private boolean userClickAction = false;

    /**
     *升级类型 0 自动更新 1 强制更新
     */
    private String wifiUptype="0";

    /**
     *升级类型 0 自动更新 1 强制更新
     */
    private String inboardUptype="0";

    /**
     *升级类型 0 自动更新 1 强制更新
     */
    private String outboardUptype="0";

    /**
     * 设备当前小版本号
     */
    private String currentDevicesVersion;

    /**
     * 服务器最新小版本号
     */
    private String serverDevicesVersion;

    /**
     * 刷新设备当前版本
     */
    private String refreshCurrentDevicesVersion;

    /**
     * 刷新显示的最新版本号
     */
    private String refreshServerDevicesVersion;

    /**
     * 设备当前的firmwareCode (服务器专用的)
     */
    private String devicesFirmwareCode;

    /**
     * These hid current versions start as empty strings rather than null, so toString shows ''
     * before anything is set. The firmware-code and URL fields further down start as null and
     * print as 'null'.
     */
    private String hidCurrentversion = "";//设备当前hid版本
    private String inHidCurrentversion = "";//设备当前室内hid版本
    private String oEEPHidCurrentversion = "";//设备当前外机hid版本

    /**
     * Paired by position with the current-version fields above (hid, in, oEEP); the bean itself
     * never compares a current version with a server version.
     */
    private String hidServerVersion = "";//服务器hid版本
    private String inHidServerVersion = "";//服务器内机hid版本
    private String oEEPHidServerVersion = "";//服务器外机hid版本

    /**
     * Kept apart from the server-version fields, so a value stored here is unaffected when
     * hidServerVersion and its siblings are later overwritten; nothing in the bean copies between
     * the two sets.
     */
    private String resetHidServerVersion = "";//记住hid升级后的hid版本
    private String resetInHidServerVersion = "";//记住hid升级后的内机hid版本
    private String resetOEEPHidServerVersion = "";//记住hid升级后的外机hid版本

    /**
     * These codes default to null, and their setters store whatever is passed, null included.
     */
    private String hidFirmwareCode;
    private String inHidFirmwareCode;
    private String oEEPHidFirmwareCode;

    /**
     * The sent flags default to false and nothing in the bean resets them, so a caller that sets
     * one to true must clear it itself before another round.
     */
    private boolean hidHasSendUrl = false;
    private boolean inHidHasSendUrl = false;
    private boolean oEEPHidHasSendUrl = false;

    /**
     * Defaults to 0. There is no increment method and no upper bound, so callers count by reading,
     * adding and calling setNetConnectExp.
     */
    private int netConnectExp;  //网络出错次数

    //hid 显示Map key为id value是servers返回的upver 固件升级的显示值
    public Map<Integer, String> mAllHidMap = new HashMap<>();

    //固件升级的显示值  key为id value是servers返回的upver
    public Map<Integer, String> mAllFirmwareMap = new HashMap<>();

    //固件升级的显示值
    // key为id value是UpdatePer
    public Map<Integer, String> mAllUpdatePerMap = new HashMap<>();

    /**
     * Unlike the three String-valued maps, this one holds Integer values. Like them, it is a
     * public HashMap created with the bean, so it is non-null unless reassigned, and its iteration
     * order is not defined.
     */
    public Map<Integer, Integer> mAllCompelUpdateFlagMap = new HashMap<>();

    /**
     * The des_ strings are public and also have getters and setters, so a direct field write and a
     * setter call change the same value.
     */
    public String des_wifi = "";
    public String des_inboard = "";
    public String des_outboard = "";
    /**
     * These two fields are package-private but have public accessors near the end of the class;
     * both start as empty strings.
     */
    String devinhidownver = "";
    String deveephidownver = "";

    /**
     * Returns "" rather than null until setMac is called, unless setMac(null) is used.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFirmwareCode() {
        return firmwareCode;
    }

    public void setFirmwareCode(String firmwareCode) {
        this.firmwareCode = firmwareCode;
    }

    /**
     * Returns 0 on a fresh bean, which per the field comment means no red dot.
     */
    public int getRedDotInfo() {
        return redDotInfo;
    }

    /**
     * Accepts any int; nothing limits the value to the documented 0 or 1.
     */
    public void setRedDotInfo(int redDotInfo) {
        this.redDotInfo = redDotInfo;
    }

    public int getModelFlag() {
        return modelFlag;
    }

    public void setModelFlag(int modelFlag) {
        this.modelFlag = modelFlag;
    }

    public String getHidCurrentversion() {
        return hidCurrentversion;
    }

    public void setHidCurrentversion(String hidCurrentversion) {
        this.hidCurrentversion = hidCurrentversion;
    }

    public String getInHidCurrentversion() {
        return inHidCurrentversion;
    }

    public void setInHidCurrentversion(String inHidCurrentversion) {
        this.inHidCurrentversion = inHidCurrentversion;
    }

    public String getoEEPHidCurrentversion() {
        return oEEPHidCurrentversion;
    }

    public void setoEEPHidCurrentversion(String oEEPHidCurrentversion) {
        this.oEEPHidCurrentversion = oEEPHidCurrentversion;
    }

    public String getHidServerVersion() {
        return hidServerVersion;
    }

    public void setHidServerVersion(String hidServerVersion) {
        this.hidServerVersion = hidServerVersion;
    }

    public String getInHidServerVersion() {
        return inHidServerVersion;
    }

    public void setInHidServerVersion(String inHidServerVersion) {
        this.inHidServerVersion = inHidServerVersion;
    }

    public String getoEEPHidServerVersion() {
        return oEEPHidServerVersion;
    }

    public void setoEEPHidServerVersion(String oEEPHidServerVersion) {
        this.oEEPHidServerVersion = oEEPHidServerVersion;
    }

    public String getHidFirmwareCode() {
        return hidFirmwareCode;
    }

    public void setHidFirmwareCode(String hidFirmwareCode) {
        this.hidFirmwareCode = hidFirmwareCode;
    }

    public String getInHidFirmwareCode() {
        return inHidFirmwareCode;
    }

    public void setInHidFirmwareCode(String inHidFirmwareCode) {
        this.inHidFirmwareCode = inHidFirmwareCode;
    }

    public String getoEEPHidFirmwareCode() {
        return oEEPHidFirmwareCode;
    }

    public void setoEEPHidFirmwareCode(String oEEPHidFirmwareCode) {
        this.oEEPHidFirmwareCode = oEEPHidFirmwareCode;
    }

    /**
     * Reads a field declared further down the class; Java resolves fields regardless of
     * declaration order, so the placement has no effect.
     */
    public String getHidFirmwareUrl() {
        return hidFirmwareUrl;
    }

    public void setHidFirmwareUrl(String hidFirmwareUrl) {
        this.hidFirmwareUrl = hidFirmwareUrl;
    }

    public String getInHidFirmwareUrl() {
        return inHidFirmwareUrl;
    }

    public void setInHidFirmwareUrl(String inHidFirmwareUrl) {
        this.inHidFirmwareUrl = inHidFirmwareUrl;
    }

    public String getoEEPHidFirmwareUrl() {
        return oEEPHidFirmwareUrl;
    }

    public void setoEEPHidFirmwareUrl(String oEEPHidFirmwareUrl) {
        this.oEEPHidFirmwareUrl = oEEPHidFirmwareUrl;
    }

    /**
     * False until setHidHasSendUrl(true); the in and oEEP flags below behave the same and are
     * independent of this one.
     */
    public boolean isHidHasSendUrl() {
        return hidHasSendUrl;
    }

    public void setHidHasSendUrl(boolean hidHasSendUrl) {
        this.hidHasSendUrl = hidHasSendUrl;
    }

    public boolean isInHidHasSendUrl() {
        return inHidHasSendUrl;
    }

    public void setInHidHasSendUrl(boolean inHidHasSendUrl) {
        this.inHidHasSendUrl = inHidHasSendUrl;
    }

    public boolean isoEEPHidHasSendUrl() {
        return oEEPHidHasSendUrl;
    }

    public void setoEEPHidHasSendUrl(boolean oEEPHidHasSendUrl) {
        this.oEEPHidHasSendUrl = oEEPHidHasSendUrl;
    }

    /**
     * hid硬件版本升级URL地址
     */
    private String hidFirmwareUrl;

    /**
     * 室内机hid硬件版本升级URL地址
     */
    private String inHidFirmwareUrl;

    /**
     * 外机hid硬件版本升级URL地址
     */
    private String oEEPHidFirmwareUrl;

    /**
     * 设备当前固件小版本号
     */
    public String getCurrentDevicesVersion() {
        return currentDevicesVersion;
    }

    /**
     * Does not touch refreshCurrentDevicesVersion; the two current-version fields are set
     * separately.
     */
    public void setCurrentDevicesVersion(String currentDevicesVersion) {
        this.currentDevicesVersion = currentDevicesVersion;
    }

    /**
     * 服务器最新固件小版本号
     */
    public String getServerDevicesVersion() {
        return serverDevicesVersion;
    }

    public void setServerDevicesVersion(String serverDevicesVersion) {
        this.serverDevicesVersion = serverDevicesVersion;
    }

    public String getDevicesFirmwareCode() {
        return devicesFirmwareCode;
    }

    public void setDevicesFirmwareCode(String devicesFirmwareCode) {
        this.devicesFirmwareCode = devicesFirmwareCode;
    }

    /**
     * Returns 0 until a command is set, since int fields default to 0.
     */
    public int getCompelUpgradeWifiCommand() {
        return compelUpgradeWifiCommand;
    }

    public void setCompelUpgradeWifiCommand(int compelUpgradeWifiCommand) {
        this.compelUpgradeWifiCommand = compelUpgradeWifiCommand;
    }

    public int getCompelUpgradeInboardCommand() {
        return compelUpgradeInboardCommand;
    }

    public void setCompelUpgradeInboardCommand(int compelUpgradeInboardCommand) {
        this.compelUpgradeInboardCommand = compelUpgradeInboardCommand;
    }

    public int getCompelUpgradeOutboardCommand() {
        return compelUpgradeOutboardCommand;
    }

    public void setCompelUpgradeOutboardCommand(int compelUpgradeOutboardCommand) {
        this.compelUpgradeOutboardCommand = compelUpgradeOutboardCommand;
    }

    public boolean isUserClickAction() {
        return userClickAction;
    }

    /**
     * Defaults to false and stays at whatever was last set; the bean never clears it.
     */
    public void setUserClickAction(boolean userClickAction) {
        this.userClickAction = userClickAction;
    }

    public String getWifiUptype() {
        return wifiUptype;
    }

    /**
     * Stores any string with no check against "0" or "1". Passing null replaces the "0" default,
     * and toString then prints wifiUptype='null'.
     */
    public void setWifiUptype(String wifiUptype) {
        this.wifiUptype = wifiUptype;
    }

    public String getInboardUptype() {
        return inboardUptype;
    }

    public void setInboardUptype(String inboardUptype) {
        this.inboardUptype = inboardUptype;
    }

    public String getOutboardUptype() {
        return outboardUptype;
    }

    public void setOutboardUptype(String outboardUptype) {
        this.outboardUptype = outboardUptype;
    }

    public String getRefreshCurrentDevicesVersion() {
        return refreshCurrentDevicesVersion;
    }

    /**
     * Separate from currentDevicesVersion; setting one leaves the other unchanged.
     */
    public void setRefreshCurrentDevicesVersion(String refreshCurrentDevicesVersion) {
        this.refreshCurrentDevicesVersion = refreshCurrentDevicesVersion;
    }

    public String getRefreshServerDevicesVersion() {
        return refreshServerDevicesVersion;
    }

    public void setRefreshServerDevicesVersion(String refreshServerDevicesVersion) {
        this.refreshServerDevicesVersion = refreshServerDevicesVersion;
    }

    public String getResetHidServerVersion() {
        return resetHidServerVersion;
    }

    /**
     * Only this setter changes the value; setting hidServerVersion does not copy into it.
     */
    public void setResetHidServerVersion(String resetHidServerVersion) {
        this.resetHidServerVersion = resetHidServerVersion;
    }

    public String getResetInHidServerVersion() {
        return resetInHidServerVersion;
    }

    public void setResetInHidServerVersion(String resetInHidServerVersion) {
        this.resetInHidServerVersion = resetInHidServerVersion;
    }

    public String getResetOEEPHidServerVersion() {
        return resetOEEPHidServerVersion;
    }

    public void setResetOEEPHidServerVersion(String resetOEEPHidServerVersion) {
        this.resetOEEPHidServerVersion = resetOEEPHidServerVersion;
    }

    public String getDes_wifi() {
        return des_wifi;
    }

    /**
     * Same effect as assigning des_wifi directly.
     */
    public void setDes_wifi(String des_wifi) {
        this.des_wifi = des_wifi;
    }

    public String getDes_inboard() {
        return des_inboard;
    }

    public void setDes_inboard(String des_inboard) {
        this.des_inboard = des_inboard;
    }

    public String getDes_outboard() {
        return des_outboard;
    }

    public void setDes_outboard(String des_outboard) {
        this.des_outboard = des_outboard;
    }

    public int getNetConnectExp() {
        return netConnectExp;
    }

    /**
     * Overwrites the count, so passing 0 resets it.
     */
    public void setNetConnectExp(int netConnectExp) {
        this.netConnectExp = netConnectExp;
    }

    public String getDevinhidownver() {
        return devinhidownver;
    }

    /**
     * Stores the given string as is; null replaces the "" default.
     */
    public void setDevinhidownver(String devinhidownver) {
        this.devinhidownver = devinhidownver;
    }

    public String getDeveephidownver() {
        return deveephidownver;
    }

    public void setDeveephidownver(String deveephidownver) {
        this.deveephidownver = deveephidownver;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as 'null'. String fields appear in single
        // quotes, ints and booleans bare, and maps in HashMap's {key=value, ...} form. For
        // example, a fresh bean begins FirmwareUpdateStatusBean{mac='', version='null',
        // firmwareCode='null', redDotInfo=0, and shows mAllHidMap={}.
        return "FirmwareUpdateStatusBean{" +
                "mac='" + mac + '\'' +
                ", version='" + version + '\'' +
                ", firmwareCode='" + firmwareCode + '\'' +
                ", redDotInfo=" + redDotInfo +
                ", modelFlag=" + modelFlag +
                ", netConnectExp=" + netConnectExp +
                ", isUpdatingWifi=" + isUpdatingWifi +
                ", isUpdatingInBoard=" + isUpdatingInBoard +
                ", isUpdatingOutBoard=" + isUpdatingOutBoard +
                ", compelUpgradeWifiCommand=" + compelUpgradeWifiCommand +
                ", compelUpgradeInboardCommand=" + compelUpgradeInboardCommand +
                ", compelUpgradeOutboardCommand=" + compelUpgradeOutboardCommand +
                ", userClickAction=" + userClickAction +
                ", wifiUptype='" + wifiUptype + '\'' +
                ", inboardUptype='" + inboardUptype + '\'' +
                ", outboardUptype='" + outboardUptype + '\'' +
                ", currentDevicesVersion='" + currentDevicesVersion + '\'' +
                ", serverDevicesVersion='" + serverDevicesVersion + '\'' +
                ", refreshCurrentDevicesVersion='" + refreshCurrentDevicesVersion + '\'' +
                ", refreshServerDevicesVersion='" + refreshServerDevicesVersion + '\'' +
                ", devicesFirmwareCode='" + devicesFirmwareCode + '\'' +
                ", hidCurrentversion='" + hidCurrentversion + '\'' +
                ", inHidCurrentversion='" + inHidCurrentversion + '\'' +
                ", oEEPHidCurrentversion='" + oEEPHidCurrentversion + '\'' +
                ", hidServerVersion='" + hidServerVersion + '\'' +
                ", inHidServerVersion='" + inHidServerVersion + '\'' +
                ", oEEPHidServerVersion='" + oEEPHidServerVersion + '\'' +
                ", resetHidServerVersion='" + resetHidServerVersion + '\'' +
                ", resetInHidServerVersion='" + resetInHidServerVersion + '\'' +
                ", resetOEEPHidServerVersion='" + resetOEEPHidServerVersion + '\'' +
                ", hidFirmwareCode='" + hidFirmwareCode + '\'' +
                ", inHidFirmwareCode='" + inHidFirmwareCode + '\'' +
                ", oEEPHidFirmwareCode='" + oEEPHidFirmwareCode + '\'' +
                ", hidHasSendUrl=" + hidHasSendUrl +
                ", inHidHasSendUrl=" + inHidHasSendUrl +
                ", oEEPHidHasSendUrl=" + oEEPHidHasSendUrl +
                ", mAllHidMap=" + mAllHidMap +
                ", mAllFirmwareMap=" + mAllFirmwareMap +
                ", mAllUpdatePerMap=" + mAllUpdatePerMap +
                ", mAllCompelUpdateFlagMap=" + mAllCompelUpdateFlagMap +
                ", des_wifi='" + des_wifi + '\'' +
                ", des_inboard='" + des_inboard + '\'' +
                ", des_outboard='" + des_outboard + '\'' +
                ", hidFirmwareUrl='" + hidFirmwareUrl + '\'' +
                ", inHidFirmwareUrl='" + inHidFirmwareUrl + '\'' +
                ", oEEPHidFirmwareUrl='" + oEEPHidFirmwareUrl + '\'' +
                ", devinhidownver='" + devinhidownver + '\'' +
                ", deveephidownver='" + deveephidownver + '\'' +
                '}';
    }
}
