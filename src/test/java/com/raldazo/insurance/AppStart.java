/*
 * Walks through the app from its launcher screen as a user would and saves a picture of each
 * screen, without asserting anything. Each round idles the main looper for two simulated seconds
 * so that timed hand-offs fire, draws the screen, and then builds the next screen from the intent
 * it started. The walk ends at the first screen that starts nothing. The guide screen is the one
 * stop that needs a click to move on. Pictures are numbered by their place in the walk.
 */
package com.raldazo.insurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.raldazo.insurance.activity.AppFirstPageActivity;
import com.raldazo.insurance.activity.LeaderPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: not a test. Robolectric is the phone; this runner does the host's part and no more. It starts
 * the backend stand-in, opens the launcher, lets each screen hand over to the next (the guide is left with its
 * "skip" button, as a person would), and writes a PNG of every screen it reaches to target/screens/.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.backend();
        // The walk begins at the launcher screen after the backend is set up.
        Activity screen = Robolectric.buildActivity(AppFirstPageActivity.class).setup().get();
        for (int shot = 1; screen != null; shot++) {
            // A screen whose hand-off comes later than two seconds ends the walk, because no
            // started intent is queued yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            picture(screen, shot);
            // The guide screen does not hand over by itself, so the click is made before the
            // started intent is read.
            if (screen instanceof LeaderPageActivity) {
                screen.findViewById(R.id.fun_intro_2).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The next screen is built from the very intent that was started, so its extras carry
            // over.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void picture(Activity screen, int shot) throws Exception {
        View root = screen.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing the decor view produce real pixels; the bitmap takes
        // the size of the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names join the walk position and the screen class, for example
        // 1-AppFirstPageActivity.png.
        File file = new File(dir, shot + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
