/*
 * Realm-stored tag with an integer primary key, a title and a selected flag. Products hold tags in
 * a list, and getKey returns the id.
 */
package com.quadebex.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Tag extends RealmObject implements GetKey {
    @PrimaryKey
    private int id;
    private String title;
    private boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Tag() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getKey() {
        return id;
    }
}
