package com.ralbevik.headpage.deviceedit.view;

/**
 * The firmware check-and-fix screen as its presenter sees it.
 */
public interface FirmwareFixView {

    String getMac();

    String getPmac();

    /**
     * The service has a newer firmware, verCode.
     */
    void needUpdate(String verCode);

    /**
     * The check or the fix failed; res is the string resource saying why.
     */
    void checkedFail(int res);

    void checkedOk();

    void showLoading();

    void dissLoading();

    void showToast(int res);
}
