/*
 * Plain holder for a resource's id, path, timestamps, duration, time index and delete flag. Only
 * getTimeIndex adds logic: it turns the stored number into a formatted date string, while
 * setTimeIndex stores the raw Long.
 */
package brimetec.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourceInfo {
    private int id;
    private String path;
    /**
     * These boxed Long fields start null; toString prints a null as null, but getTimeIndex needs
     * timeIndex to be set.
     */
    private Long dateModified;
    private Long dateTaken;
    private int duration;
    private Long timeIndex;
    private boolean delflag;//false:未删除，true：删除

    public boolean isDelflag() {
        return delflag;
    }

    public void setDelflag(boolean delflag) {
        this.delflag = delflag;
    }

    public ResourceInfo() {

    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Long getDateModified() {
        return dateModified;
    }

    public Long getDateTaken() {
        return dateTaken;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateModified(Long dateModified) {
        this.dateModified = dateModified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateTaken(Long dateTaken) {
        this.dateTaken = dateTaken;
    }

    /**
     * Treats timeIndex as seconds since the epoch and multiplies by 1000 for Date's milliseconds,
     * then formats it in the default time zone as year年month月day日. For example, 86400 becomes
     * 1970年01月02日 under UTC. A null timeIndex fails on unboxing with a NullPointerException.
     */
    public String getTimeIndex() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(timeIndex*1000));
    }

    public void setTimeIndex(Long timeIndex) {
        this.timeIndex = timeIndex;
    }

    @Override
    public String toString() {
        return "ResourceInfo{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", dateModified=" + dateModified +
                ", dateTaken=" + dateTaken +
                ", duration=" + duration +
                ", timeIndex=" + timeIndex +
                ", delflag=" + delflag +
                '}';
    }
}
