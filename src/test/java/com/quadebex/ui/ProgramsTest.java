package com.quadebex.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadebex.Backend;
import com.quadebex.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    @Test
    public void launchShowsTagsAndTheAreasPrograms() throws Exception {
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        RecyclerView tags = activity.findViewById(R.id.recyclerViewTag);
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        activity.findViewById(R.id.recyclerView).measure(0, 0);
        assertEquals(5, tags.getAdapter().getItemCount());
    }
}
