/*
 * Checks a program's video list against the test backend, with the choreographer paused. The tests
 * cover program 1's cover, title and videos and what Realm stores for it, and the stored list or
 * the error layout when the server is gone. They also cover Download All through the confirm
 * dialog with and without the storage permission, and the audio viewer intent from the music menu.
 * The download test runs DownloadStackService by hand, compares each saved file with the bytes the
 * server serves, and reads the button's final-animation request through reflection.
 */
package com.quadebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.quadebex.Backend;
import com.quadebex.R;
import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Video;
import com.quadebex.service.DownloadStackService;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void startBackend() throws Exception {
        // Paused so that frame callbacks run only when the clock is advanced.
        ShadowChoreographer.setPaused(true);
        Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void tappingAProgramShowsItsCoverTitleAndVideos() throws Exception {
        SnakeActivity activity = Backend.launch();
        RecyclerView videos = Backend.openProgram(activity, 0);

        assertEquals("Full Body Circle", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("Squats", "Push-ups", "Jumping Jacks"), Backend.texts(videos, R.id.title));
        // Opening the program also stored it in Realm with three videos, two poses on the first,
        // and a cover URL on the test backend.
        Product product = Realm.getDefaultInstance().where(Product.class).equalTo("id", 1).findFirst();
        assertEquals(3, product.getVideos().size());
        assertEquals(2, product.getVideos().get(0).getPoses().size());
        assertEquals(Backend.url("images/cover_1.png"), product.getImageCover());
    }

    @Test
    public void withoutTheServerTheStoredVideosOrTheErrorLayoutShow() throws Exception {
        SnakeActivity activity = Backend.launch();
        Backend.openProgram(activity, 0);
        // The first open stores the videos of the program at position 0; the server is stopped
        // after popping back, so the second open has only Realm to draw from.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Backend.stop();

        RecyclerView videos = Backend.openProgram(activity, 0);
        assertEquals(3, Backend.texts(videos, R.id.title).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        activity.getSupportFragmentManager().popBackStackImmediate();

        // The program at position 1 was never opened, so nothing is stored for it and the error
        // layout shows; the 500 ms idle lets the snackbar appear.
        Backend.openProgram(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
        Backend.idleFor(500);
        assertTrue(activity.findViewById(android.support.design.R.id.snackbar_text).isShown());
    }

    @Test
    public void downloadAllSavesEveryVideoAndFinishesTheFab() throws Exception {
        SnakeActivity activity = Backend.launch();
        Backend.openProgram(activity, 0);
        // Granting first makes Download All start the service right after the dialog is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        Backend.tap(activity.findViewById(R.id.actionB));
        // The confirm dialog is started for a result: it is built from the recorded intent, OK is
        // tapped, and its result code is handed back to the activity.
        ShadowActivity.IntentForResult dialogIntent = shadowOf(activity).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, dialogIntent.intent).setup().get();
        Backend.tap(dialog.findViewById(R.id.ok));
        assertTrue(dialog.isFinishing());
        shadowOf(activity).receiveResult(dialogIntent.intent, shadowOf(dialog).getResultCode(), null);
        // The idle lets the activity act on that result and start the service.
        Backend.idleFor(1000);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(1, service.getIntExtra("id", 0));
        // The stack service is started by hand from the recorded intent, which carries program id
        // 1.
        Robolectric.buildService(DownloadStackService.class, service).create().startCommand(0, 1);
        Product product = Realm.getDefaultInstance().where(Product.class).equalTo("id", 1).findFirst();
        // The download is done once no video of the program is still marked as not downloaded.
        Backend.await(() -> product.getVideos().where().equalTo("isDownloaded", false).findFirst() == null);
        Backend.idleFor(100);

        for (Video video : product.getVideos()) {
            // Each local file must match, byte for byte, what its video URL serves.
            try (InputStream served = new URL(video.getVideoUrl()).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(video.getLocalUrl())));
            }
        }
        // Robolectric draws nothing, so the arc never completes a cycle: the request that
        // beginFinalAnimation makes of the progress arc is what shows.
        FABProgressCircle fab = activity.findViewById(R.id.fabProgressCircle);
        Drawable arc = ((ProgressBar) fab.getChildAt(1)).getIndeterminateDrawable();
        // The field is private to the drawable's class, so it must be made accessible before
        // reading; getDeclaredField throws NoSuchFieldException if that class has no such field.
        Field completeRequested = arc.getClass().getDeclaredField("completeAnimOnNextCycle");
        completeRequested.setAccessible(true);
        assertTrue(completeRequested.getBoolean(arc));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // sendBroadcast returning false means no receiver for message_progress_stack remains after
        // leaving the list.
        assertFalse(LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("message_progress_stack")));
    }

    @Test
    public void downloadAllWithoutThePermissionAsksForItAndStartsOnceGranted() throws Exception {
        SnakeActivity activity = Backend.launch();
        Backend.openProgram(activity, 0);

        Backend.tap(activity.findViewById(R.id.actionB));
        // The dialog's result is delivered directly as RESULT_OK without building the dialog.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission the activity only requests it, and no service starts until it is
        // granted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Backend.grantStorage(activity);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("id", 0));
    }

    @Test
    public void musicOpensAnAudioViewerWithoutAMusicApp() throws Exception {
        SnakeActivity activity = Backend.launch();
        Backend.openProgram(activity, 0);

        shadowOf(activity).clickMenuItem(R.id.music);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/*", intent.getType());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, intent.getData());
    }
}
