/*
 * Before each test, with the choreographer paused, opens the first video of the first program. The
 * tests then check the detail screen: its title and pose list, and playing the video from its URL
 * or from its downloaded file. They also cover downloading through the floating button with and
 * without the storage permission, dropping the progress receiver when the screen is left, and the
 * info screen's description.
 */
package com.quadebex.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadebex.Backend;
import com.quadebex.R;
import com.quadebex.custom.Download;
import com.quadebex.models.realm.Video;
import com.quadebex.service.DownloadService;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private SnakeActivity activity;

    @Before
    public void openFirstVideo() throws Exception {
        // With the choreographer paused, frame callbacks run only when the clock is advanced, so
        // the explicit idles decide when animations and posted frames happen.
        ShadowChoreographer.setPaused(true);
        Backend.start();
        activity = Backend.launch();
        // openProgram returns the program's video list, and clicking position 0 opens that video's
        // detail; the 100 ms idle lets the screen settle before any assertion.
        Backend.click(Backend.openProgram(activity, 0), 0);
        Backend.idleFor(100);
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void aVideoShowsItsTitleAndPosesAndTheMainViewPlaysIt() {
        assertEquals("Squats", ((TextView) activity.findViewById(R.id.video_name)).getText().toString());
        // Two items match the two poses that VideoListTest finds stored for the first video.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Backend.tap(activity.findViewById(R.id.main));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // single=true asks for one video by URL; TimerPlayerTest shows that single=false plays the
        // whole program by id.
        assertTrue(player.getBooleanExtra("single", false));
        assertEquals(Backend.url("videos/exercise_11.mp4"), player.getStringExtra("url"));
    }

    @Test
    public void theFabDownloadsTheVideoWhichThenPlaysFromItsFile() throws Exception {
        // Granting first makes the tap start the download directly; the next test covers the path
        // where the permission is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        List<Integer> progress = new ArrayList<>();
        // Records every progress value broadcast on message_progress; the test later waits until
        // 100 appears in this list.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                progress.add(intent.<Download>getParcelableExtra("download").getProgress());
            }
        }, new IntentFilter("message_progress"));

        Backend.tap(activity.findViewById(R.id.fabProgressCircle));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(11, service.getIntExtra("id", 0));
        // Robolectric records a started service but does not run it, so DownloadService is built
        // from the recorded intent and started by hand.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        Backend.await(() -> progress.contains(100));

        Video video = Realm.getDefaultInstance().where(Video.class).equalTo("id", 11).findFirst();
        assertTrue(video.isDownloaded());
        // The saved file must have exactly this byte length, and after the download the main view
        // must pass its local path to the player instead of the URL.
        assertEquals(8192, new File(video.getLocalUrl()).length());
        Backend.tap(activity.findViewById(R.id.main));
        assertEquals(video.getLocalUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Going back to the list and reopening the video checks that an already downloaded video
        // hides the download button; waiting for the progress view to be gone lets the list finish
        // loading before the click.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Backend.await(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        Backend.click(activity.findViewById(R.id.recyclerView), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.fabProgressCircle).getVisibility());
    }

    @Test
    public void theFabAsksForThePermissionDownloadsOnceGrantedAndLeavingStopsListening() {
        Backend.tap(activity.findViewById(R.id.fabProgressCircle));
        // Tapping without the permission only asks for it; the download service starts only once
        // it is granted.
        Backend.grantStorage(activity);
        assertEquals(11, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("id", 0));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so this
        // proves the detail screen unregistered its progress receiver on leaving.
        assertFalse(LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("message_progress")));
    }

    @Test
    public void infoShowsTheVideosDescription() {
        shadowOf(activity).clickMenuItem(R.id.info);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(11, intent.getIntExtra("id", 0));

        // The info screen is built from the recorded intent, because Robolectric does not launch
        // started activities by itself.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Keep your back straight and lower your hips.",
                ((TextView) info.findViewById(R.id.description)).getText().toString());
    }
}
