/*
 * Drives the splash screen under Robolectric and checks where it leads: the guide on a first run,
 * the main screen once the guide has been left, and nothing while the splash is paused. Each check
 * builds the splash, moves the main looper's clock two seconds ahead so its delayed start can run,
 * and reads the intent the shadow recorded.
 */
package com.raldazo.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.raldazo.insurance.activity.AppFirstPageActivity;
import com.raldazo.insurance.activity.LeaderPageActivity;
import com.raldazo.insurance.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Intent nextScreen() {
        Activity splash = Robolectric.buildActivity(AppFirstPageActivity.class).setup().get();
        // Two seconds of looper time must cover the splash delay; the shadow then returns the
        // intent that was started, or null if none was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenTheHomeScreen() {
        Intent guide = nextScreen();
        assertEquals(LeaderPageActivity.class.getName(), guide.getComponent().getClassName());
        Activity leader = Robolectric.buildActivity(LeaderPageActivity.class, guide).setup().get();
        leader.findViewById(R.id.fun_intro_2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
        // A second splash in the same test goes straight to the main screen, so leaving the guide
        // is remembered.
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothingUntilItIsBack() {
        ActivityController<AppFirstPageActivity> splash = Robolectric.buildActivity(AppFirstPageActivity.class).setup();
        // Pausing before the clock moves shows that the delayed start is held back while the
        // splash is not resumed.
        splash.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LeaderPageActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
