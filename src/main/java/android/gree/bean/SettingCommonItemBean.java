package android.gree.bean;

/**
 * One item of a menu: its text and icon drawable.
 */
public class SettingCommonItemBean {
    private String nameRes;
    private int iconRes;

    public String getNameRes() {
        return nameRes;
    }

    public void setNameRes(String nameRes) {
        this.nameRes = nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
