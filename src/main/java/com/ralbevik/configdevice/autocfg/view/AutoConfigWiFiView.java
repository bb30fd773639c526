package com.ralbevik.configdevice.autocfg.view;

/**
 * The router's name and password screen of automatic configuration.
 */
public interface AutoConfigWiFiView {
    void inputWifiName(String ssid);

    void inputWifiPwd(String pwd);

    void setRememberCheck(boolean isRemember);

    boolean isRememberPwd();

    void showToast(int resid);

    /** Opens the result screen, which configures with this name and password. */
    void startAct(String name, String pwd);
}
