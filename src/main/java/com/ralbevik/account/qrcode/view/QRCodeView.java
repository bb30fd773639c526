package com.ralbevik.account.qrcode.view;

public interface QRCodeView {

    /**
     * The avatar as Base64 image data.
     */
    void setUserIconUrl(String result);

    void setUserNickName(String result);
}
