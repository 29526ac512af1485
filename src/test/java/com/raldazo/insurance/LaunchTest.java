package com.raldazo.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.raldazo.insurance.activity.AppFirstPageActivity;
import com.raldazo.insurance.activity.LeaderPageActivity;
import com.raldazo.insurance.activity.MainActivity;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String nextScreen() {
        Activity splash = Robolectric.buildActivity(AppFirstPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideThenTheHomeScreen() {
        assertEquals(LeaderPageActivity.class.getName(), nextScreen());
        GlobalCacheConfigFunction.saveFirstRunConfig(false);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
