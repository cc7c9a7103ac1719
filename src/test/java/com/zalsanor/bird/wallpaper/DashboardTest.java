/*
 * Drives the Dashboard activity under Robolectric in a single test. It checks that the list shows
 * four feed titles in a fixed order, that tapping the second row starts Flickr7377, and that the
 * share menu item starts an activity whose wrapped ACTION_SEND text ends with the app's
 * store-details path.
 */
package com.zalsanor.bird.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void showsTheFeedsOpensOneAndSharesTheApp() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_view);
        // getChildCount counts only the rows the RecyclerView has attached, so this relies on
        // setup() laying out all four rows at once.
        assertEquals(4, list.getChildCount());
        String[] titles = { "Owls", "Hummingbirds", "Eagles", "Parrots" };
        for (int i = 0; i < titles.length; i++) {
            // Each row is cast straight to TextView, so the row view must itself be a TextView; a
            // wrapped row would throw ClassCastException.
            assertEquals(titles[i], ((TextView) list.getChildAt(i)).getText().toString());
        }

        list.getChildAt(1).performClick();
        assertEquals(Flickr7377.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        shadowOf(dashboard).clickMenuItem(R.id.share);
        // The send intent is read from the EXTRA_INTENT extra of the started intent, as a chooser
        // intent carries it.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=com.zalsanor.bird.wallpaper"));
    }
}
