package com.ralbevik.account.deleteaccount.view;

/**
 * The delete-account screen: first the reasons (the tip step), then the password.
 */
public interface DeleteAccountView {

    String getInputPwd();

    void showT(int resId);

    void showToast(String msg);

    /**
     * The account is deleted: signs out and leaves.
     */
    void deleteOkAction();

    void showLoading();

    void hideLoading();

    /**
     * Asks the user to confirm the deletion.
     */
    void showConfirm();

    /**
     * Goes from the reasons to the password step.
     */
    void hideTip();

    String getReason();

    String getSuggestions();

    boolean isCheckReason();

    /**
     * True on the password step.
     */
    boolean isHideTip();
}
