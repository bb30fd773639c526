package com.ralbevik.irremote.db;

/**
 * One remote the user added: its id and the name it was given.
 */
public class EquipNameData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
