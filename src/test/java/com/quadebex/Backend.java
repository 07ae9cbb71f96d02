package com.quadebex;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadebex.network.repositorys.RetrofitRestRepository;
import com.quadebex.ui.SnakeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in (stubs/backend/server.py) on a port of this machine that stays the
 * same across restarts, points the app's API setting at it, and drives the app as a user would.
 */
public final class Backend {

    private static Process server;
    private static int port;

    private Backend() {
    }

    public static void start() throws Exception {
        stop();
        server = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "" + port)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        port = Integer.parseInt(ready.split(" ")[1]);
        System.setProperty(RetrofitRestRepository.API_URL, url(""));
    }

    public static void stop() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    public static String url(String path) {
        return "http://localhost:" + port + "/" + path;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(20);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Launches the app and waits for the programs grid; forgets the activities it started, and the
     * receivers of earlier tests, which the process-wide LocalBroadcastManager would keep.
     */
    public static SnakeActivity launch() throws InterruptedException {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /** Taps a program of the grid and waits for its video list. */
    public static RecyclerView openProgram(SnakeActivity activity, int position) throws InterruptedException {
        await(() -> activity.findViewById(R.id.recyclerViewTag) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        click(activity.findViewById(R.id.recyclerView), position);
        await(() -> activity.findViewById(R.id.main_backdrop) != null
                && activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Clicks a view and lets a frame pass: it waits out ButterKnife's guard against a second click
     * in the same frame, and a layout pass that holds back the fragment transaction.
     */
    public static void tap(View view) {
        view.performClick();
        idleFor(100);
    }

    /** The user grants the storage permission that the activity asked for last. */
    public static void grantStorage(SnakeActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    public static void click(RecyclerView list, int position) {
        layout(list);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The texts of the view with the given id in each row, or of the rows themselves. */
    public static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (row.getId() == id ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 8000);
    }
}
