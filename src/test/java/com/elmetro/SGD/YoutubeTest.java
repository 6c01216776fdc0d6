/*
 * Tests YoutubeActivity opened from a checked-in home, on a 360 by 1200 dp screen tall enough for
 * the rows the test reads to be laid out. Tapping a row plays an ad and then opens the row's video
 * on YouTube. The test fakes the time spent away by moving Fragment_Youtube.time back, then
 * pausing and resuming the activity. Ten watches longer than videodelay add 1.0 to the 0.5 wallet
 * and set youtubeearn to "1". A short watch shows the minimum in a toast, and leaving early pays
 * nothing.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h1200dp")
public class YoutubeTest extends AppTestBase {

    /**
     * This is kept so watch() can read rows from the activity and pause and resume it.
     */
    private ActivityController<YoutubeActivity> youtube;

    private YoutubeActivity openYoutube() {
        youtube = Robolectric.buildActivity(YoutubeActivity.class, tap(checkedInHome(), R.id.youtube_earn, YoutubeActivity.class)).setup();
        settle();
        return youtube.get();
    }

    /** Taps a video: after the ad it opens on YouTube; the person comes back after watching for a while. */
    private void watch(int row, long watchedMillis) {
        // Row n has the "URL" entry numbered n+11 as its title and opens the entry numbered n+1;
        // for example, row 0 uses 11 and 1.
        View item = ((RecyclerView) youtube.get().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(row).itemView;
        assertEquals(data("URL", String.valueOf(row + 11)), ((TextView) item.findViewById(R.id.note_title_1)).getText().toString());
        item.performClick();
        settle();
        // the newest listeners, this list's, open the video last
        Intent video = null;
        // Every started intent is taken off, and only the last one is kept.
        for (Intent next; (next = startedFrom(youtube.get())) != null; ) {
            video = next;
        }
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + data("URL", String.valueOf(row + 1)), video.getDataString());
        // Moving the stored start time back by watchedMillis makes it look as if that long went
        // by, and pause then resume lets the activity check the watch time on return.
        Fragment_Youtube.time -= watchedMillis;
        youtube.pause().resume();
    }

    @Test
    // the device writes decimals with a comma; the store keeps a plain number
    @Config(qualifiers = "+de-rDE")
    public void tenVideosWatchedPayTheVideoPoints() {
        YoutubeActivity activity = openYoutube();
        // One second over videodelay, so each watch counts.
        long enough = Long.parseLong(data("main", "videodelay")) + 1000;
        for (int row = 0; row < 10; row++) {
            watch(row, enough);
        }
        activity.onBackPressed();
        settle();
        assertEquals("1.5", field("Wallet"));
        assertEquals("1", field("youtubeearn"));
        assertTrue(ShadowToast.showedToast("Congrats, you got youtube watch points..."));
    }

    @Test
    public void aShortWatchDoesNotCountAndLeavingEarlyPaysNothing() {
        YoutubeActivity activity = openYoutube();
        watch(0, 0);
        // videodelay is in milliseconds and the toast shows whole seconds; for example, a delay of
        // 30000 gives 30.
        assertTrue(ShadowToast.showedToast("Minimum watch time is " + Long.parseLong(data("main", "videodelay")) / 1000 + " sec."));
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The short watch did not count, so all 10 are still left.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Total 10 ads left"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("0.5", field("Wallet"));
        assertEquals("0", field("youtubeearn"));
    }
}
