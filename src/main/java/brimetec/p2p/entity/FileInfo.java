package brimetec.p2p.entity;

/**
 * A file in the camera's list (an alarm video), with the list's own state: marked for deletion,
 * downloaded to the phone, and the download's progress in percent.
 */
public class FileInfo {
    private String fileName;
    private long size;
    private long time;
    private boolean prepareDel;
    private boolean isDown;
    private int progress;

    public FileInfo(String fileName, long size, long time) {
        this.fileName = fileName;
        this.size = size;
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isPrepareDel() {
        return prepareDel;
    }

    public void setPrepareDel(boolean prepareDel) {
        this.prepareDel = prepareDel;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean getIsDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "FileInfo{" + fileName + ", size=" + size + ", time=" + time + "}";
    }
}
