/*
 * Realm-stored pose with an integer primary key, an image and a thumbnail. getKey returns the same
 * id as getId, and videos hold poses in a list.
 */
package com.quadebex.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Pose extends RealmObject implements GetKey{
    @PrimaryKey
    private int id;

    private String image;

    private String thumbnail;

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Pose() {
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int getKey() {
        return id;
    }
}
