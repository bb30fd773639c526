package com.ralbevik.setting.accountandsafe.view;

/**
 * The account and security screen as its presenter sees it.
 */
public interface AccountAndSafeView {

    void showAccountAndSafeViewToastMsg(String msg);

    void hideLoading();

    void showLoading();

    /**
     * The e-mail's state: 0 not verified, 1 verified.
     */
    void setMailboxStates(int states);

    /**
     * The phone's state: 0 not verified, 1 verified.
     */
    void setPhoneStates(int states);
}
