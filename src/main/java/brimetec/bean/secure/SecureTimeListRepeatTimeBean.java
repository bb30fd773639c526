package brimetec.bean.secure;

import java.io.Serializable;

/**
 * One day of an arming period. bgn and end are "HH_mm_ss" for a weekly day, "yyyy_MM_dd_HH_mm_ss"
 * for a one-time period. day is "1" (Monday) to "7" (Sunday), or "one_time" when the period has
 * no weekday, which is why it starts as "one_time".
 */
public class SecureTimeListRepeatTimeBean implements Serializable {

    private String bgn;
    private String end;
    private String day = "one_time";

    public String getBgn() {
        return bgn;
    }

    public void setBgn(String bgn) {
        this.bgn = bgn;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
