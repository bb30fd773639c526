/*
 * Pairs a plugin mid with an int outcome; the getter isSuccess() returns that int rather than a
 * boolean, and setSuccess is the matching setter.
 */
package android.gree.corelibrary.Bean;

/**
 * 插件更新结果
 */

public class IsSuccessBean {

    private String mid;
    private int isSuccess;

    public IsSuccessBean() {
    }

    public IsSuccessBean(String mid,int isSuccess) {
        this.mid = mid;
        this.isSuccess = isSuccess;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int isSuccess() {
        return isSuccess;
    }

    public void setSuccess(int success) {
        isSuccess = success;
    }
}
