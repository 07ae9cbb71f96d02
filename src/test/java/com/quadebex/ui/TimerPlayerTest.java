/*
 * Opens the first program before each test and checks the countdown screen and the video player.
 * The countdown started from the toolbar counts five seconds, then opens the program's player and
 * finishes itself. Offline, the countdown needs a downloaded video; its refresh returns RESULT_OK,
 * which makes the list reload, and cancel closes it. The player queues every video URL online and
 * only downloaded files offline, and keeps volume and position across stop/start and recreation.
 * Two helpers reach the SimpleExoPlayer inside the player view and read the URIs out of its
 * concatenated source.
 */
package com.quadebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.quadebex.Backend;
import com.quadebex.R;
import com.quadebex.custom.CircleBar;
import com.quadebex.models.realm.Video;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerPlayerTest {

    private SnakeActivity activity;

    @Before
    public void openFirstProgram() throws Exception {
        Backend.start();
        activity = Backend.launch();
        Backend.openProgram(activity, 0);
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void theToolbarOpensTheCountdownWhichOpensTheProgramsPlayer() {
        Backend.tap(activity.findViewById(R.id.toolbar));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started activity, so the countdown is built from that
        // intent.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();

        // The tap starts the count at 5; after 3000 ms the text reads 2 (5 minus 3) and the circle
        // bar's progress has reached at least 3000.
        Backend.tap(timer.findViewById(R.id.click_view));
        assertEquals("5", ((TextView) timer.findViewById(R.id.timer_view)).getText().toString());
        Backend.idleFor(3000);
        assertEquals("2", ((TextView) timer.findViewById(R.id.timer_view)).getText().toString());
        assertTrue(((CircleBar) timer.findViewById(R.id.circle_bar)).getProgress() >= 3000);
        // Another 2000 ms completes the five seconds, at which point the timer must have started
        // the player and be finishing.
        Backend.idleFor(2000);

        Intent player = shadowOf(timer).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("id", 0));
        // single=false makes the player take program id 1 and play the whole program instead of
        // one URL.
        assertEquals(false, player.getBooleanExtra("single", true));
        assertTrue(timer.isFinishing());
    }

    @Test
    public void offlineStartNeedsADownloadedVideoRefreshReloadsTheListAndCancelCloses() {
        // internet=false puts the countdown in its offline mode, where starting depends on which
        // of program 1's videos are downloaded.
        Intent intent = new Intent(activity, TimerActivity.class).putExtra("id", 1).putExtra("internet", false);
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.content_no_internet).getVisibility());
        // With no video of program 1 downloaded, start leaves the timer content hidden.
        Backend.tap(timer.findViewById(R.id.click_start));
        assertEquals(View.GONE, timer.findViewById(R.id.timer_content).getVisibility());

        // Realm objects can change only inside a transaction; marking video 12 as downloaded is
        // enough for the next start to show the timer.
        Realm.getDefaultInstance().executeTransaction(realm ->
                realm.where(Video.class).equalTo("id", 12).findFirst().setDownloaded(true));
        Backend.tap(timer.findViewById(R.id.click_start));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.timer_content).getVisibility());

        Backend.tap(activity.findViewById(R.id.toolbar));
        Intent refreshIntent = shadowOf(activity).getNextStartedActivity();
        TimerActivity refresh = Robolectric.buildActivity(TimerActivity.class, refreshIntent).setup().get();
        // Refresh sets RESULT_OK; passing that result back to the main activity must make it show
        // its progress view, that is, reload the list.
        Backend.tap(refresh.findViewById(R.id.click_refresh));
        assertEquals(Activity.RESULT_OK, shadowOf(refresh).getResultCode());
        shadowOf(activity).receiveResult(refreshIntent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());

        // Cancel is checked on a new timer built from the same offline intent.
        TimerActivity cancel = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        Backend.tap(cancel.findViewById(R.id.cancell));
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void thePlayerPlaysEveryVideoOnlineAndTheDownloadedFilesOffline() {
        // Online, the playlist holds the three video URLs in program order.
        Intent online = new Intent(activity, VideoViewActivity.class).putExtra("id", 1).putExtra("single", false);
        assertEquals(Arrays.asList(Backend.url("videos/exercise_11.mp4"), Backend.url("videos/exercise_12.mp4"),
                Backend.url("videos/exercise_13.mp4")), playlist(online));

        // The flag and the local path are set in one transaction, because the offline playlist
        // takes downloaded videos by their local path.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Video video = realm.where(Video.class).equalTo("id", 13).findFirst();
            video.setDownloaded(true);
            video.setLocalUrl("/files/video_13.mp4");
        });
        // The copied intent adds internet=false, and only the downloaded file's path remains in
        // the playlist.
        assertEquals(Arrays.asList("/files/video_13.mp4"), playlist(new Intent(online).putExtra("internet", false)));
    }

    @Test
    public void volumeFollowsTheBarShowsWithTheControllerAndSurvivesStopStartAndRecreation() {
        Intent intent = new Intent(activity, VideoViewActivity.class).putExtra("single", true).putExtra("url", "/files/a.mp4");
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
        // Bar position 40 must give player volume 0.4.
        seekBar.setProgress(40);
        assertEquals(0.4f, player(controller).getVolume(), 0.001f);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // After 6000 ms the bar hides together with the controller, and the image view is gone as
        // well.
        Backend.idleFor(6000);
        assertEquals(View.GONE, seekBar.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.image).getVisibility());

        player(controller).seekTo(3000);
        // A stop/start cycle must restore position 3000 and the 0.4 volume.
        controller.pause().stop().start().resume();
        assertEquals(3000, player(controller).getCurrentPosition());
        assertEquals(0.4f, player(controller).getVolume(), 0.001f);

        // seekTo(1, 7000) moves to window 1 at 7000 ms; recreation must keep that position and the
        // volume.
        player(controller).seekTo(1, 7000);
        controller.recreate();
        assertEquals(7000, player(controller).getCurrentPosition());
        assertEquals(0.4f, player(controller).getVolume(), 0.001f);

        // Delivering STATE_ENDED to every registered listener must send the player back to window
        // 0 at position 0.
        for (ExoPlayer.EventListener listener : player(controller).getListeners()) {
            listener.onPlayerStateChanged(true, ExoPlayer.STATE_ENDED);
        }
        assertEquals(0, player(controller).getCurrentWindowIndex());
        assertEquals(0, player(controller).getCurrentPosition());
    }

    /**
     * Looks the player up in the controller's current activity, so after recreate it returns the
     * new activity's player.
     */
    private static SimpleExoPlayer player(ActivityController<VideoViewActivity> controller) {
        return ((SimpleExoPlayerView) controller.get().findViewById(R.id.video_view)).getPlayer();
    }

    /**
     * Builds a new player activity from the intent and lists the URI of each child of its
     * ConcatenatingMediaSource in order; the casts require a concatenated source of
     * ExtractorMediaSources.
     */
    private List<String> playlist(Intent intent) {
        ConcatenatingMediaSource source = (ConcatenatingMediaSource)
                player(Robolectric.buildActivity(VideoViewActivity.class, intent).setup()).getMediaSource();
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < source.getSize(); i++) {
            uris.add(((ExtractorMediaSource) source.getMediaSource(i)).getUri().toString());
        }
        return uris;
    }
}
