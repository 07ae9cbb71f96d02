/*
 * Realm-stored video belonging to a product, keyed by an integer id. It holds a preview, a title,
 * remote and local locations, info text and image, poses, and download and check flags. The
 * constructor starts check at false and poses as an empty list. getKey returns the same id as
 * getId.
 */
package com.quadebex.models.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Video extends RealmObject implements GetKey {
    @PrimaryKey
    private int id;
    /**
     * A plain int copy of the owning product's id, not a Realm link.
     */
    private int productId;
    private String preview;
    private String title;
    private String videoUrl;
    private String imageInfo;
    private String descriptionInfo;
    private RealmList<Pose> poses;
    private String localUrl;
    /**
     * Realm string queries use the field name "isDownloaded", as the video list screen's change
     * listener does, so renaming this field breaks them. The accessors are setDownloaded and
     * isDownloaded.
     */
    private boolean isDownloaded;
    private boolean check;

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDescriptionInfo(String descriptionInfo) {
        this.descriptionInfo = descriptionInfo;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setPoses(RealmList<Pose> poses) {
        this.poses = poses;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Video() {
        check=false;
        poses = new RealmList<>();
    }

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isCheck() {
        return check;
    }

    public String getPreview() {
        return preview;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDescriptionInfo() {
        return descriptionInfo;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public RealmList<Pose> getPoses() {
        return poses;
    }

    @Override
    public int getKey() {
        return id;
    }
}
