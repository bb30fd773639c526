package brimetec.bean.secure;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One arming period as the camera keeps it: task id, name, valid ("1" on, "0" off), type
 * ("weekly" or "one_time") and its days. selet is the list's delete-mode selection and is not sent.
 */
public class SecureTimeListItemBean implements Serializable {

    private String task_id;
    private String name;
    private String valid;
    private String type;
    private ArrayList<SecureTimeListRepeatTimeBean> time = new ArrayList<>();
    private transient boolean selet;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<SecureTimeListRepeatTimeBean> getTime() {
        return time;
    }

    public void setTime(ArrayList<SecureTimeListRepeatTimeBean> time) {
        this.time = time;
    }

    public boolean isSelet() {
        return selet;
    }

    public void setSelet(boolean selet) {
        this.selet = selet;
    }

    /**
     * An arming period arms the camera while it runs, so every period is an "on" period.
     */
    public boolean isDeviceOpen() {
        return true;
    }
}
