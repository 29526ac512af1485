/*
 * Opens every activity the app's manifest declares, each with an empty extras bundle. It fails on
 * screens whose startup broke on layout inflation, a missing resource or a wrong cast, and
 * tolerates any other runtime exception. Failures are collected rather than thrown, so one run
 * reports every broken screen.
 */
package com.raldazo.insurance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @SuppressWarnings("unchecked")
    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.raldazo.insurance", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo screen : screens) {
            try {
                // A manifest name with no matching class throws the checked
                // ClassNotFoundException. That exception is not caught here and fails the test.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.name);
                // The empty bundle makes getExtras non-null on the opened screen.
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(new Bundle());
                Robolectric.buildActivity(type, intent).setup();
            } catch (RuntimeException e) {
                // A screen opened without the extras its callers pass may stop on them; a missing
                // or mistyped resource or view may not.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    // Walks the cause chain, because the matching exception may be wrapped in
                    // others. break records each screen at most once.
                    if (t instanceof InflateException || t instanceof Resources.NotFoundException
                            || t instanceof ClassCastException) {
                        failed.add(screen.name + ": " + t);
                        break;
                    }
                }
            }
        }
        // The joined names form the assertion message, so every failing screen is listed together.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
