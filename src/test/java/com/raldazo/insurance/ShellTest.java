/*
 * Robolectric tests cover app-wide behaviour: the home tile that opens a hub or the location
 * settings, the update prompt and its download, the category cache the background service fills,
 * push state, offline login and the crash log. Each test first calls Host.backend. Each test ends
 * by clearing the stub version property and turning off death on file URI exposure, because both
 * are process-wide and a test may have changed them. broadcasts is filled by receivers registered
 * through listen.
 */
package com.raldazo.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.raldazo.insurance.activity.ActivityAtRoad;
import com.raldazo.insurance.activity.MainActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.common.crash.CrashHandler;
import com.raldazo.insurance.activity.fragment.GoodsTabActivity;
import com.raldazo.insurance.config.AppCacheConfig;
import com.raldazo.insurance.constant.BroadcastConstant;
import com.raldazo.insurance.function.BusinessTableFunction;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.service.BXHInsuranceService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Actions received by listen's receivers, in arrival order. JUnit makes a new instance for
     * each test, so the list starts empty every time.
     */
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void backend() {
        Host.backend();
    }

    @After
    public void sameVersionAgain() {
        // Only the update test sets this property. Clearing it after every test keeps later tests
        // on the installed version.
        System.clearProperty("stub.versioncode");
        ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home screen starts the background service; the phone runs it. */
    private static BXHInsuranceService startService() {
        // Building the home screen is what starts the service, so the started-service queue is
        // read straight afterwards. The service is then built and run through onCreate and
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(BXHInsuranceService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(BXHInsuranceService.class, started).create().startCommand(0, 1).get();
    }

    private void listen(String... actions) {
        for (String action : actions) {
            // Registered on the application and never unregistered. Each receiver records only the
            // action.
            app().registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent.getAction());
                }
            }, new android.content.IntentFilter(action));
        }
    }

    /** Runs the main looper for a while, for replies that are meant to change nothing. */
    private static void idle(long millis) {
        // Deadline in nanoseconds: 1500 ms gives 1,500,000,000 ns past now.
        long end = System.nanoTime() + millis * 1000000;
        // The condition ignores app state, so the looper simply runs until the deadline passes.
        Host.await(() -> System.nanoTime() > end);
    }

    // ---- job 1: the home screen's 在路上 tile

    @Test
    public void onTheRoadTileOpensTheHubOrTheLocationSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.ViewGroup tile = home.findViewById(R.id.layout_hot_goods);
        // The tile's second child holds its label.
        assertEquals("在路上", ((TextView) tile.getChildAt(1)).getText().toString());
        tile.performClick();
        // While the location permission is listed as requested, the tap opens ActivityAtRoad
        // directly.
        assertEquals(ActivityAtRoad.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Overwrites the permission's entry in the package's mutable info with null.
        info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf("android.permission.BAIDU_LOCATION_SERVICE")] = null; // not granted
        tile.performClick();
        // Now nothing starts. A dialog appears instead, and its first button leads to the system
        // location settings.
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_btn1).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    // ---- job 2: update check

    @Test
    public void newerVersionIsOfferedOncePerDayAndDownloadsToTheInstaller() {
        if (app().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // as the phone does for such apps when it starts them (Robolectric leaves it out)
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        // Makes the stub report version code 2, which the prompt treats as newer.
        System.setProperty("stub.versioncode", "2");
        // External storage is reported as mounted before the home screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check replies asynchronously, so the test waits for the dialog.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题，提升稳定性", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download finishes asynchronously. peek leaves the intent in place for the
        // getNextStartedActivity call below.
        Host.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI names a file that exists and is non-empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        long checked = GlobalUserInfoFunction.getCheckAppUpdateTimeStamp();
        assertTrue(checked > 0);
        // A second home screen on the same day must leave the timestamp unchanged, so the check is
        // not repeated.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(checked, GlobalUserInfoFunction.getCheckAppUpdateTimeStamp());
    }

    @Test
    public void sameVersionOffersNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check still ran and recorded its time, even though nothing newer is offered.
        assertTrue(GlobalUserInfoFunction.getCheckAppUpdateTimeStamp() > 0);
        // Gives a late reply 1.5 seconds to show a dialog before asserting none appeared.
        idle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- job 3: category cache

    @Test
    public void serviceFillsTheCategoryCacheTheGoodsScreenReads() {
        // startService opens the home screen first.
        startService();
        GoodsTabActivity goods = Robolectric.buildActivity(GoodsTabActivity.class).setup().get();
        // Waits for both a filled cache and the loading layout leaving view, so the goods screen
        // has finished reading it.
        Host.await(() -> BusinessTableFunction.getGoodListCount() > 0
                && goods.findViewById(R.id.layout_loding_data).getVisibility() != android.view.View.VISIBLE);
        Map<String, Integer> tops = BusinessTableFunction.getMenuList();
        assertEquals(Integer.valueOf(1), tops.get("汽车用品"));
        assertEquals(Integer.valueOf(2), tops.get("汽车服务"));
        // Exactly 11 entries are cached, with no duplicates from the two starts.
        assertEquals(11, BusinessTableFunction.getGoodListCount());
    }

    @Test
    public void aFreshCacheIsServedWithoutAskingAgain() {
        startService();
        // Listening starts before the request, so the finish broadcast cannot be missed.
        listen(BroadcastConstant.ACTION_RESOLVE_GOOD_LIST_FINISH);
        app().sendBroadcast(new Intent(BroadcastConstant.ACTION_REQUEST_GOOD_LIST));
        Host.await(() -> broadcasts.size() == 1);
        // The value after the first fetch, used to compare against the value after the second
        // request.
        long fetched = GlobalCacheConfigFunction.getCacheTimeDiff();
        app().sendBroadcast(new Intent(BroadcastConstant.ACTION_REQUEST_GOOD_LIST));
        // The test waits for at least two broadcasts, then requires exactly two, so an extra
        // finish fails. The unchanged time value and count show the second request reused the
        // cache.
        Host.await(() -> broadcasts.size() >= 2);
        assertEquals(2, broadcasts.size());
        assertEquals(fetched, GlobalCacheConfigFunction.getCacheTimeDiff());
        assertEquals(11, BusinessTableFunction.getGoodListCount());
    }

    // ---- job 4: push

    @Test
    public void pushRunsOnceTheAppAndServiceHaveStarted() {
        // Push must be running before the service starts and still be running afterwards.
        assertFalse(JPushInterface.isPushStopped(app()));
        startService();
        assertFalse(JPushInterface.isPushStopped(app()));
    }

    // ---- job 5: network state

    @Test
    public void offlineLoginFailsAtOnceAndSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        // The toast is read with no waiting, so the failure must be reported synchronously within
        // the click.
        assertEquals("登录超时，请重试", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(GlobalCacheConfigFunction.userIsLogin());
    }

    // ---- job 6: crash log

    @Test
    public void crashLogIsOffByDefaultAndWritesTheCrashWhenOn() throws Exception {
        // The default handler is process-wide, so it is saved here and restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        assertFalse(before instanceof CrashHandler);
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // A recording handler is installed before init. The test can then see whether CrashHandler
        // passes the crash on to the handler it replaced.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            CrashHandler.getInstance().init(app());
            // init must install the singleton as the default handler.
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            IllegalStateException crash = new IllegalStateException("boom in test");
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
            // The crash directory must hold exactly one log, containing the version name and the
            // exception message.
            File[] logs = new File(AppCacheConfig.DIR_CACHE_CRASH).listFiles();
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("versionName=1.0"));
            assertTrue(log.contains("boom in test"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
