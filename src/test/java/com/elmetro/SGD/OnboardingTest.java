/*
 * Checks the first-start path: with no "first" flag the login screen forwards to SliderActivity,
 * where the next button steps through three pages. On the last page the button reads "Got It";
 * tapping it saves "first" as "yes" and opens LoginActivity.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class OnboardingTest extends AppTestBase {

    @Test
    public void firstStartShowsTheSliderAndGotItOpensLogin() {
        // There is no signIn here, so preferences lack "first" and LoginActivity stops at the
        // slider redirect.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(SliderActivity.class.getName(), startedFrom(login).getComponent().getClassName());

        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class).setup().get();
        ViewPager pager = slider.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView next = slider.findViewById(R.id.next);
        next.performClick();
        next.performClick();
        // the page slides as the screen is drawn, frame by frame
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            slider.getWindow().getDecorView().draw(new Canvas());
        }
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Got It", next.getText().toString());
        next.performClick();

        assertEquals("yes", prefs().getString("first", ""));
        assertEquals(LoginActivity.class.getName(), startedFrom(slider).getComponent().getClassName());
    }
}
