/*
 * Row model for a local table, mapped through afinal's SQLite annotations: the class maps to the
 * config table and id is its key column. Each row stores a mid with a version and two parallel
 * pairs of icon paths and status JSON strings, all read and written through plain getters and
 * setters with no checks.
 */
package android.gree.corelibrary.Bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "config")
public class PluginsDbBean {

    @Transient
    private static final long serialVersionUID = 1L;
    @Id(column = "id")
    private int id;
    private String mid;
    private String version;
    private String iconpath;
    private String iconpath2;
    private String statueJson;
    private String statueJson2;

    /**
     * The no-argument constructor lets the mapper create an empty instance and then fill its
     * fields.
     */
    public PluginsDbBean() {
    }


    /**
     * Arguments are assigned in declaration order, with id first.
     */
    public PluginsDbBean(int id, String mid, String version, String iconpath, String iconpath2, String statueJson, String statueJson2) {
        this.id = id;
        this.mid = mid;
        this.version = version;
        this.iconpath = iconpath;
        this.iconpath2 = iconpath2;
        this.statueJson = statueJson;
        this.statueJson2 = statueJson2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getIconpath2() {
        return iconpath2;
    }

    public void setIconpath2(String iconpath2) {
        this.iconpath2 = iconpath2;
    }

    public String getStatueJson() {
        return statueJson;
    }

    public void setStatueJson(String statueJson) {
        this.statueJson = statueJson;
    }

    public String getStatueJson2() {
        return statueJson2;
    }

    public void setStatueJson2(String statueJson2) {
        this.statueJson2 = statueJson2;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null value prints as 'null' and an
        // empty one as ''.
        return "PluginsDbBean{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", version='" + version + '\'' +
                ", iconpath='" + iconpath + '\'' +
                ", iconpath2='" + iconpath2 + '\'' +
                ", statueJson='" + statueJson + '\'' +
                ", statueJson2='" + statueJson2 + '\'' +
                '}';
    }
}
