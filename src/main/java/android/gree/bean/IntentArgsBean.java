/*
 * Bundles three values to pass between screens: a return flag, the name of the activity to return
 * to, and a payload carried as a String. All three can be changed through setters.
 */
package android.gree.bean;

public class IntentArgsBean {

    /**
     * 是否需要回弹
     */
    private boolean needRebound;

    /**
     * 窗口回弹需要跳转的activity
     */
    private String reboundActivity;


    /**
     * 需要传递的对象
     */
    private String obj;

    /**
     * Sets all three fields with no null or consistency checks. needRebound may be false while
     * reboundActivity is non-null, or true while it is null.
     */
    public IntentArgsBean(boolean needRebound, String reboundActivity, String obj) {
        this.needRebound = needRebound;
        this.reboundActivity = reboundActivity;
        this.obj = obj;
    }

    public boolean isNeedRebound() {
        return needRebound;
    }

    public void setNeedRebound(boolean needRebound) {
        this.needRebound = needRebound;
    }

    public String getReboundActivity() {
        return reboundActivity;
    }

    public void setReboundActivity(String reboundActivity) {
        this.reboundActivity = reboundActivity;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
