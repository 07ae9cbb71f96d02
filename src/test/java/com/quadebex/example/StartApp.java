/*
 * Builds the main activity under Robolectric and waits until the program grid's adapter holds at
 * least one item. It then lays out the tag bar and the grid at fixed sizes and prints the toolbar
 * title, each tag label, and each program's title with its count.
 */
package com.quadebex.example;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quadebex.Backend;
import com.quadebex.R;
import com.quadebex.ui.SnakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start (see README): launches SnakeActivity, waits for the programs screen
 * and prints what it shows. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SnakeActivity activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The adapter can still be null before the first load, so it is checked before
        // getItemCount is called; the short-circuit keeps that call from throwing.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        RecyclerView tags = activity.findViewById(R.id.recyclerViewTag);
        // RecyclerView attaches child views only during layout, so both lists get explicit bounds
        // before their children are read; only items that fit in 2000x200 and 1080x4000 are
        // printed.
        tags.layout(0, 0, 2000, 200);
        grid.layout(0, 0, 1080, 4000);
        System.out.println("Screen: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < tags.getChildCount(); i++) {
            System.out.println("Tag: " + ((TextView) tags.getChildAt(i)).getText());
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child is an item layout holding a title view and a count view, printed as
            // "Program: title (count)".
            System.out.println("Program: " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText()
                    + " (" + ((TextView) grid.getChildAt(i).findViewById(R.id.count)).getText() + ")");
        }
    }
}
