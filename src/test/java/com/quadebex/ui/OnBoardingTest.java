/*
 * Builds the onboarding activity directly and checks its pager. Next moves through the pages, the
 * last page shows DONE with Skip hidden, and either DONE or Skip finishes the activity. It also
 * checks which asset font each brand text view class loads, by reading the family name that
 * Robolectric's typeface shadow records.
 */
package com.quadebex.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadebex.Backend;
import com.quadebex.R;
import com.quadebex.custom.AauxNext;
import com.quadebex.custom.DinTextView;
import com.quadebex.custom.RobotoBoldCondensedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    @Test
    public void nextAdvancesThroughThePagesAndDoneCloses() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        Button next = activity.findViewById(R.id.next);
        assertEquals(activity.getString(R.string.text_1),
                ((TextView) pager.getChildAt(0).findViewById(R.id.text)).getText().toString());

        Backend.tap(next);
        Backend.tap(next);
        // Two taps from page 0 reach index 2, which the test treats as the last page: the third
        // tap finishes the activity instead of moving on.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("DONE", next.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
        Backend.tap(next);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipCloses() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        Backend.tap(activity.findViewById(R.id.skip));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brandFontViewsTakeTheAssetFontTheirClassNames() {
        Context context = RuntimeEnvironment.getApplication();
        // DinTextView and RobotoBoldCondensedTextView load the same asset as each other, and
        // AauxNext a different one, so the class names do not tell which font is used.
        assertEquals("aaux_next_bd.otf", font(new AauxNext(context).getTypeface()));
        assertEquals("aaux_next_blk.otf", font(new DinTextView(context).getTypeface()));
        assertEquals("aaux_next_blk.otf", font(new RobotoBoldCondensedTextView(context).getTypeface()));
    }

    private static String font(Typeface typeface) {
        // Robolectric's shadow keeps the description a typeface was created from; for an asset
        // font its family name holds the asset file name.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }
}
