/*
 * IntentService handles intents one at a time on a worker thread, so downloads run off the main
 * thread in order of arrival. download streams the body to video_<id>.mp4 in the external files
 * directory, broadcasting a Download whenever the percentage moves, and then records the file in
 * the database. The action is a parameter, so a subclass can reuse the loop under its own
 * broadcast.
 */
package com.quadebex.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.quadebex.custom.Download;
import com.quadebex.models.realm.Video;
import com.quadebex.network.repositorys.RetrofitRestRepository;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads the video whose id is the "id" extra into the app's storage, telling its progress in
 * "message_progress" local broadcasts.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Video video = Realm.getDefaultInstance().where(Video.class).equalTo("id", intent.getIntExtra("id", 0)).findFirst();
        download(video, "message_progress");
    }

    /**
     * Saves the video's file, then stores the video as downloaded with the file's path and sends
     * progress 100.
     */
    void download(Video video, String action) {
        File file = new File(getExternalFilesDir(null), "video_" + video.getId() + ".mp4");
        try {
            Response<ResponseBody> response = new RetrofitRestRepository().getApiService()
                    .downloadFile(video.getVideoUrl()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            // -1 matches no real percentage, so the first chunk's percentage is sent unless it is
            // already 100.
            int sent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    Download download = new Download(done, total);
                    // Only changes of percentage are sent: 4096-byte reads of a 1,000,000-byte
                    // file send about 100 broadcasts instead of 245. A value of 100 is held back
                    // until the file is saved and recorded.
                    if (download.getProgress() != sent && download.getProgress() < 100) {
                        sent = download.getProgress();
                        send(action, download);
                    }
                }
            }
            Realm.getDefaultInstance().executeTransaction(realm -> {
                video.setLocalUrl(file.getAbsolutePath());
                video.setDownloaded(true);
            });
            // Passing done as both sizes gives exactly 100, even when the content length was
            // unknown and every earlier percentage was 0.
            send(action, new Download(done, done));
        } catch (IOException e) {
            Log.e("DownloadService", "Download of " + video.getVideoUrl() + " failed", e);
            // On failure the partial file is removed and nothing is recorded, so the video stays
            // not downloaded and no final broadcast is sent.
            file.delete();
        }
    }

    private void send(String action, Download download) {
        Intent intent = new Intent(action);
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
