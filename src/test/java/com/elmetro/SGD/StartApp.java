/*
 * Runs with native graphics on a 360 by 640 dp xhdpi screen, so the decor view has real pixels to
 * draw. The TimeServer is started before any activity. Each activity that finishes during setup is
 * replaced by the one it started, until a screen stays open or starts nothing.
 */
package com.elmetro.SGD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import worldtime.TimeServer;

/**
 * The app's start (Android is Robolectric here): launches the manifest's MAIN/LAUNCHER activity as the
 * launcher does, follows the screens it hands on to, and writes the screen that shows to target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TimeServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen;
        do {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent hands its extras to the activity, and visible() attaches
            // the window so the decor view has a size for the bitmap.
            screen = Robolectric.buildActivity(activity, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
        } while (screen.isFinishing() && (intent = shadowOf(screen).getNextStartedActivity()) != null);

        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + ": target/start.png");
    }
}
