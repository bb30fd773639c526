package com.ralbevik.account.qrcode.presenter;

import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.request.OnRequestListener;
import android.text.TextUtils;

import com.ralbevik.account.qrcode.view.QRCodeView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;

/**
 * My QR card: the user's nickname and avatar beside the code.
 */
public class QRCodePresenter {

    private final QRCodeView view;

    public QRCodePresenter(QRCodeView view) {
        this.view = view;
    }

    /**
     * Fetches the user's details from the cloud, and shows them again when they arrive.
     */
    public void start() {
        GreeAccountApplication.getAccount().refreshUserInfo(new OnRequestListener() {
            @Override
            public void onOk(String result) {
                loadUserInfo();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Shows the stored nickname (the user name when there is none) and avatar.
     */
    public void loadUserInfo() {
        AccountInterface account = GreeAccountApplication.getAccount();
        String nickname = account.getUserNickname();
        view.setUserNickName(TextUtils.isEmpty(nickname) ? account.getUserName() : nickname);
        String avatar = account.getUserAvatar();
        // The card shows Base64 image data only.
        if (!TextUtils.isEmpty(avatar) && !ClickEmojiLengthUtil.isURL(avatar)) {
            view.setUserIconUrl(avatar);
        }
    }
}
