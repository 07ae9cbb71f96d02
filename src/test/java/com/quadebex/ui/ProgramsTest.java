/*
 * Runs the main activity against the test backend and checks the programs screen. It covers
 * onboarding on first launch only, the tag bar and program grid, filtering by tag, and the error
 * layout and snackbar with retry when the server is down. It also checks that stored programs
 * still show offline and that choosing area 2 in settings loads that area's programs. A backend is
 * started before and stopped after every test, and some tests stop or restart it midway to take
 * the server away.
 */
package com.quadebex.ui;

import android.content.Intent;
import android.support.design.R.id;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quadebex.Backend;
import com.quadebex.R;
import com.quadebex.models.realm.Tag;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void firstLaunchShowsOnboardingThenTheTagsAndTheAreasPrograms() throws Exception {
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        // Only this first build starts OnBoardingActivity; the second build at the end of the test
        // must start nothing.
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        assertEquals("Programs", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("All", "Strength", "Cardio", "Stretch", "Yoga"),
                Backend.texts(activity.findViewById(R.id.recyclerViewTag), R.id.title));
        // Selection is stored on the Realm Tag rows; after first launch the tag with id -1 is the
        // selected one.
        assertTrue(Realm.getDefaultInstance().where(Tag.class).equalTo("id", -1).findFirst().isSelected());
        assertEquals(Arrays.asList("Full Body Circle", "Core Circle", "Morning Stretch"), Backend.texts(grid, R.id.title));

        // A second activity in the same test sees that the first launch already happened and skips
        // onboarding.
        SnakeActivity second = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void tappingATagShowsOnlyItsProgramsAndAllShowsThemAgain() throws Exception {
        SnakeActivity activity = Backend.launch();
        RecyclerView tags = activity.findViewById(R.id.recyclerViewTag);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        // Positions follow the tag order asserted in the first test: 2 is Cardio, 1 is Strength
        // and 0 is All.
        Backend.click(tags, 2);
        assertEquals(Arrays.asList("Full Body Circle"), Backend.texts(grid, R.id.title));
        assertTrue(Realm.getDefaultInstance().where(Tag.class).equalTo("title", "Cardio").findFirst().isSelected());
        // Tapping Cardio moves the stored selection, so the tag with id -1 is no longer selected.
        assertFalse(Realm.getDefaultInstance().where(Tag.class).equalTo("id", -1).findFirst().isSelected());

        Backend.click(tags, 1);
        assertEquals(Arrays.asList("Full Body Circle", "Core Circle"), Backend.texts(grid, R.id.title));

        Backend.click(tags, 0);
        // Tapping All brings back all three programs.
        assertEquals(3, Backend.texts(grid, R.id.title).size());
    }

    @Test
    public void withoutTheServerTheErrorLayoutShowsAndRetryLoads() throws Exception {
        // The backend is stopped before the activity exists, so its first fetch fails with nothing
        // yet stored to fall back on.
        Backend.stop();
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        Backend.await(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // The idle gives the snackbar time to appear before its text is read.
        Backend.idleFor(500);
        assertEquals("No internet connection", ((TextView) activity.findViewById(id.snackbar_text)).getText().toString());

        // The server is back before the retry action is clicked, so the reload succeeds and the
        // content layout replaces the error layout.
        Backend.start();
        activity.findViewById(id.snackbar_action).performClick();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void storedProgramsStayShownWithoutTheServer() throws Exception {
        // launch stores the programs in Realm; after the server stops, a new activity must show
        // those three stored programs instead of the error layout.
        Backend.launch();
        Backend.stop();

        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void choosingArea2InSettingsShowsArea2sPrograms() throws Exception {
        ActivityController<SnakeActivity> controller = Robolectric.buildActivity(SnakeActivity.class).setup();
        SnakeActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // Consumes the recorded onboarding start, so the next recorded activity is the settings
        // screen.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The main activity is paused and stopped while settings is in front and restarted
        // afterwards, like a real return; the area change must take effect on that return.
        controller.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.area_2).performClick();
        controller.restart().start().resume();
        // Waiting for Yoga Flow covers the reload; then the grid must hold exactly area 2's two
        // programs and none of area 1's.
        Backend.await(() -> Backend.texts(activity.findViewById(R.id.recyclerView), R.id.title).contains("Yoga Flow"));
        assertEquals(Arrays.asList("Cardio Burn", "Yoga Flow"), Backend.texts(activity.findViewById(R.id.recyclerView), R.id.title));
    }
}
