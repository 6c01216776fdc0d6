package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;


import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import worldtime.TimeServer;

/** Starts the stand-ins and drives the app the way a person does: launch, tap, wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static int users;
    protected final FirebaseFirestore db = FirebaseFirestore.getInstance();
    protected String email;
    private PausedExecutorService background;

    @Before
    public void startStandIns() throws IOException {
        TimeServer.start();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the background work (the time requests) and what the main thread is given, until nothing is left. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A new user signs in on the login screen; every test has its own, as the store lives on between tests. */
    protected void signIn() {
        email = "user" + (++users) + "@" + getClass().getSimpleName() + ".test";
        prefs().edit().putString("first", "yes").apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, email);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), startedFrom(login).getComponent().getClassName());
    }

    protected HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** A new user signed in, on the home screen, with today's check-in done. */
    protected HomeActivity checkedInHome() {
        signIn();
        HomeActivity home = home();
        home.findViewById(R.id.daily_check).performClick();
        settle();
        // every ad listener that earlier screens added hears the check-in's ad too; what they start is not looked at
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Taps a view and returns the screen that it starts. */
    protected Intent tap(Activity from, int viewId, Class<? extends Activity> screen) {
        from.findViewById(viewId).performClick();
        settle();
        Intent next = startedFrom(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a view and opens the screen that it starts. */
    protected <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, tap(from, viewId, screen)).setup().get();
        settle();
        return activity;
    }

    protected Intent startedFrom(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into a field, taps the button that sends it and waits for the answer. */
    protected void send(Activity activity, int field, String text, int button) {
        type(activity, field, text);
        activity.findViewById(button).performClick();
        settle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String field(String name) {
        return db.collection("Users").document(email).get().getResult().getString(name);
    }

    protected void setField(String name, String value) {
        db.collection("Users").document(email).update(name, value);
    }

    protected String data(String document, String name) {
        return db.collection("Data").document(document).get().getResult().getString(name);
    }

    /** Today in the zone that the app asks the time service for. */
    protected static String today() {
        return LocalDate.now(ZoneId.of("Asia/Kolkata")).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
