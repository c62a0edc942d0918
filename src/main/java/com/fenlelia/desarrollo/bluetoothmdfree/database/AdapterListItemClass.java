package com.fenlelia.desarrollo.bluetoothmdfree.database;

/**
 * One user button, as read from the table by InsertTask: its row id, its name and the value that
 * is sent to the module.
 */
public class AdapterListItemClass {

    private String id;
    private String name;
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
