package com.quadebex.service;

import android.content.Intent;

import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Video;

import io.realm.Realm;

/**
 * Downloads every not yet downloaded video of the product whose id is the "id" extra, telling
 * progress in "message_progress_stack" local broadcasts.
 */
public class DownloadStackService extends DownloadService {

    @Override
    protected void onHandleIntent(Intent intent) {
        Product product = Realm.getDefaultInstance().where(Product.class).equalTo("id", intent.getIntExtra("id", 0)).findFirst();
        for (Video video : product.getVideos().where().equalTo("isDownloaded", false).findAll()) {
            download(video, "message_progress_stack");
        }
    }
}
