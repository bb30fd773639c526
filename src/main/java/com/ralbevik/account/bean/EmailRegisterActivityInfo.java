/*
 * Holds the five strings of an email registration form (address, user name, verification code,
 * password and region) in public fields set together by the constructor, with a getter and setter
 * for each.
 */
package com.ralbevik.account.bean;

public class EmailRegisterActivityInfo {

    public String emailNumber;
    public String userName;
    public String verificationCode;
    public String psw;
    public String region;

    /**
     * Each argument is stored exactly as given, with no null, empty or format checks, and the
     * fields stay public, so callers can also bypass the setters.
     */
    public EmailRegisterActivityInfo(String emailNumber, String userName, String verificationCode, String psw,String region) {
        this.emailNumber = emailNumber;
        this.userName = userName;
        this.verificationCode = verificationCode;
        this.psw = psw;
        this.region = region;
    }

    public String getEmailNumber() {
        return emailNumber;
    }

    public void setEmailNumber(String emailNumber) {
        this.emailNumber = emailNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
