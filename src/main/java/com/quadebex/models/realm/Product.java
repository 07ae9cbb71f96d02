/*
 * Realm-stored product keyed by an integer id, holding its title, description, images, flags, an
 * exercise count, and lists of Tag and Video objects. The constructor sets check to false and
 * gives both lists empty RealmLists. As a result, getTags and getVideos return empty lists rather
 * than null unless a setter replaces them. getKey returns the same id as getId.
 */
package com.quadebex.models.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Product extends RealmObject implements GetKey {
    /**
     * As primary key, Realm keeps one product per id. The video list screen finds products by the
     * field name "id".
     */
    @PrimaryKey
    private int id;
    private String title;
    private boolean circle;
    private boolean women;
    private String description;
    private String image;
    private String thumbnail;
    private int exercises;
    private String imageCover;
    private String imageStartTraining;
    private RealmList<Tag> tags;
    /**
     * The video list screen adds a change listener to this list and queries it by the field name
     * "isDownloaded" to decide when every video is downloaded.
     */
    private RealmList<Video> videos;
    /**
     * Starts false in the constructor.
     */
    private boolean check;

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExercises(int exercises) {
        this.exercises = exercises;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    public void setImageStartTraining(String imageStartTraining) {
        this.imageStartTraining = imageStartTraining;
    }

    public void setTags(RealmList<Tag> tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideos(RealmList<Video> videos) {
        this.videos = videos;
    }

    public void setWomen(boolean women) {
        this.women = women;
    }

    public Product() {
        check = false;
        tags = new RealmList<>();
        videos = new RealmList<>();
    }

    public int getId() {
        return id;
    }

    public int getExercises() {
        return exercises;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isWomen() {
        return women;
    }

    public boolean isCheck() {
        return check;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImageCover() {
        return imageCover;
    }

    public String getImageStartTraining() {
        return imageStartTraining;
    }

    public RealmList<Tag> getTags() {
        return tags;
    }

    public RealmList<Video> getVideos() {
        return videos;
    }

    @Override
    public int getKey() {
        return id;
    }
}
