/*
 * Public-field holder for a file entry's id, name, time, download and type, with no logic.
 */
package brimetec.bean;

public class FileInfo {
    public String id;
    public String name;
    public String time;
    public int download;
    public String type;
}
