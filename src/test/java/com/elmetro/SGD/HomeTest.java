package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Returns the drawable resource id the ImageView was given, so ticked and unticked boxes
     * compare as R.drawable ids.
     */
    private static int shown(HomeActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTheUserAndANewDayResetsTheCounters() {
        signIn();
        setField("quiz", "1");
        setField("Wallet", "3.5");
        // lastvisit is still "0" from sign-in, which is not today, so this visit counts as a new
        // day.
        HomeActivity home = home();

        assertEquals(db.collection("Data").document("main").get().getResult().getString("msg"), text(home, R.id.home_txt));
        assertEquals(email, text(home, R.id.home_email));
        assertEquals(prefs().getString("referal", null), text(home, R.id.home_refer));
        assertEquals("3.5", text(home, R.id.wallet));
        // a new day: the day's counters start again and nothing is ticked
        assertEquals("5", field("TotalSpin"));
        assertEquals("0", field("quiz"));
        assertEquals(R.drawable.unchecked_box, shown(home, R.id.quiz_earn_box));

        home.findViewById(R.id.wallet).performClick();
        assertEquals(WalletActivity.class.getName(), startedFrom(home).getComponent().getClassName());
    }

    @Test
    public void sameDayKeepsTheCountersAndTicksDoneTasks() {
        signIn();
        // With lastvisit equal to today, the counters set below are kept, and the daily check-in
        // box shows as done.
        setField("lastvisit", today());
        setField("quiz", "1");
        setField("TotalSpin", "2");
        HomeActivity home = home();

        assertEquals("2", field("TotalSpin"));
        assertEquals(R.drawable.checked_box, shown(home, R.id.daily_check_box));
        assertEquals(R.drawable.checked_box, shown(home, R.id.quiz_earn_box));
        assertEquals(R.drawable.unchecked_box, shown(home, R.id.spin_earn_box));
        home.findViewById(R.id.quiz_earn).performClick();
        assertTrue(ShadowToast.showedToast("Come back tomorrow for Quiz Earn Reward..."));
    }

    @Test
    // the device writes decimals with a comma; the store keeps a plain number
    @Config(qualifiers = "de-rDE")
    public void dailyCheckInPaysOnceADay() {
        signIn();
        HomeActivity home = home();
        // Other tasks are locked until the check-in: the spin tap shows a toast and starts no
        // screen.
        home.findViewById(R.id.spin_earn).performClick();
        assertTrue(ShadowToast.showedToast("First Complete Daily Check In..."));
        assertNull(startedFrom(home));

        home.findViewById(R.id.daily_check).performClick();
        settle();
        assertEquals("0.5", field("Wallet"));
        assertEquals(today(), field("lastvisit"));
        // The check-in pays 0.5, written with a dot despite de-DE, and refills the captcha count
        // to "10".
        assertEquals("10", field("c_count"));
        assertEquals("0.5", text(home, R.id.wallet));
        assertTrue(ShadowToast.showedToast("Congrats, You got Daily Bonus..."));
        assertEquals(R.drawable.checked_box, shown(home, R.id.daily_check_box));

        // A second tap on the same day pays nothing and shows the come-back message.
        home.findViewById(R.id.daily_check).performClick();
        settle();
        assertEquals("0.5", field("Wallet"));
        assertTrue(ShadowToast.showedToast("Come back tomorrow to get daily bonus..."));
    }
}
