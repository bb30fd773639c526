package android.gree.bean;

/**
 * 家庭: id, name, the note name the user gave it and the uid of its owner.
 */
public class HomeBean {
    private int id;
    private String name;
    /**
     * Empty or null when the user gave none; callers then show name.
     */
    private String noteName;
    private long owner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }
}
