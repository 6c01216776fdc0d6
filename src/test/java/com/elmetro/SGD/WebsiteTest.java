/*
 * Tests WebsiteActivity's ten sites. Tapping a site shows an ad, then loads that site's URL from
 * the "web" data in a dialog's WebView, and once web_time has passed the site's button is
 * disabled. Visiting all ten and going back adds 1.0 to the checked-in 0.5 wallet and sets website
 * to "1", even under a German locale. Leaving after one site reports how many are left and pays
 * nothing. A destroyed list must not react to an ad shown for a newer list.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class WebsiteTest extends AppTestBase {

    /**
     * These are the buttons in list order: index i loads "url" i+1 of the "web" data.
     */
    private static final int[] SITES = {R.id.web1, R.id.web2, R.id.web3, R.id.web4, R.id.web5,
            R.id.web6, R.id.web7, R.id.web8, R.id.web9, R.id.web10};

    /** Taps a site: after the ad it shows in a dialog until the site's time is up. */
    private void visit(WebsiteActivity website, int site) {
        website.findViewById(SITES[site]).performClick();
        settle();
        Dialog page = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(data("web", "url" + (site + 1)), shadowOf(web).getLastLoadedUrl());
        // Advancing the looper by exactly web_time milliseconds lets the site's timer run out,
        // after which its button must be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(data("main", "web_time"))));
        assertFalse(website.findViewById(SITES[site]).isEnabled());
        // Dropping what the visit started means a later check of the started activity finds only
        // the move back home.
        shadowOf(website).clearNextStartedActivities();
    }

    @Test
    // the device writes decimals with a comma; the store keeps a plain number
    @Config(qualifiers = "de-rDE")
    public void tenSitesVisitedPayTheWebReward() {
        WebsiteActivity website = open(checkedInHome(), R.id.website_earn, WebsiteActivity.class);
        for (int site = 0; site < SITES.length; site++) {
            visit(website, site);
        }
        website.onBackPressed();
        settle();
        assertEquals("1.5", field("Wallet"));
        assertEquals("1", field("website"));
        assertEquals(HomeActivity.class.getName(), startedFrom(website).getComponent().getClassName());
    }

    @Test
    public void aClosedListNoLongerHearsTheAds() {
        // The first list is built from the intent that the home button's tap gives. It is then
        // destroyed before a second list visits its second site.
        ActivityController<WebsiteActivity> closed = Robolectric.buildActivity(WebsiteActivity.class,
                tap(checkedInHome(), R.id.website_earn, WebsiteActivity.class)).setup();
        settle();
        closed.pause().stop().destroy();
        visit(Robolectric.buildActivity(WebsiteActivity.class).setup().get(), 1);
        // The destroyed list's first site must still be enabled after the newer list's ad and
        // visit.
        assertTrue(closed.get().findViewById(SITES[0]).isEnabled());
    }

    @Test
    public void leavingBeforeTenSitesPaysNothing() {
        WebsiteActivity website = open(checkedInHome(), R.id.website_earn, WebsiteActivity.class);
        visit(website, 0);
        website.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After one of the ten sites, the message counts 9 left.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Total 9 website left"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), startedFrom(website).getComponent().getClassName());
        assertEquals("0.5", field("Wallet"));
        assertEquals("0", field("website"));
    }
}
