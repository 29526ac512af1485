/*
 * Static helpers drive the app's activities under Robolectric the way a user would. They build and
 * set up screens, follow the intents one screen starts, hand a finished picker's result back to
 * its caller, and find, read and click list rows through any header wrapper. Row lookups go
 * through data, which counts only data rows, while clicks add the header count back, so indexes
 * match what ListView expects. Several helpers consume Robolectric's shared queues: next, follow
 * and pickRow each pop the next started activity, and awaitToast clears the toast record.
 */
package com.raldazo.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.raldazo.insurance.activity.AddressActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.dataset.insurance.UniversalList;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.lib.adapter.SmartAttribute;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the job tests do on screens as a person would: open, type, tap, read, pick and log in. */
final class Screens {

    /**
     * Not instantiable, since every member is static.
     */
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place, so its action and extras are kept. setup
        // then runs the full lifecycle up to a resumed, visible screen before the activity is
        // returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        // For screens that need no extras.
        return open(type, new Intent());
    }

    /** The screen the given one started, checking its type. */
    static Intent next(Activity from, Class<?> type) {
        // Popping from the shadow's queue means a second call returns the activity started after
        // this one, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + type.getSimpleName(), next);
        // Fully qualified names are compared, so a subclass of type does not match.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the given one started, checking its type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /** Hands a finished child's result back to the screen that started it with request. */
    static void giveBack(Activity caller, Intent request, Activity child) {
        // Stops the test before the result of a screen that has not called finish is handed back.
        assertTrue(child.isFinishing());
        // The caller's shadow matches the request intent to the request code it recorded, then
        // calls onActivityResult with the child's code and data.
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Follows a started picker list, waits for its rows, taps the row with the text and returns its result. */
    static <T extends Activity> void pickRow(Activity caller, Class<T> type, int listId, String label) {
        // The intent is taken directly rather than through next, because this same object must
        // reach giveBack for the result to be matched.
        Intent request = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, request).setup().get();
        ListView list = refreshable(picker, listId);
        // The picker fills its rows asynchronously, so the wait ends only once the label is
        // present. position already counts header rows, which performItemClick expects.
        Host.await(() -> position(list, label) >= 0);
        // position is computed again after the wait, since the rows may have changed while
        // waiting.
        list.performItemClick(null, position(list, label), 0);
        giveBack(caller, request, picker);
    }

    /**
     * Picks in two levels. The province list is awaited because it loads asynchronously. The city
     * list is clicked at once after the province tap, so it must already hold the city by then.
     */
    static void pickCity(Activity caller, String province, String city) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, request).setup().get();
        ListView provinces = refreshable(address, R.id.listview);
        Host.await(() -> position(provinces, province) >= 0);
        provinces.performItemClick(null, position(provinces, province), 0);
        ListView cities = address.findViewById(R.id.listview_city);
        cities.performItemClick(null, position(cities, city), 0);
        giveBack(caller, request, address);
    }

    static ListView refreshable(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A pull-to-refresh wrapper is not itself a ListView, so its inner list is returned. Any
        // other view is cast directly, which throws ClassCastException if it is not a ListView.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    static Adapter data(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // ListView wraps its adapter once headers or footers exist. Unwrapping means index 0 is
        // the first data row. A list with no adapter gives null.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(AdapterView<?> list) {
        // Gives 0 while no adapter is set, so polling before data arrives does not throw.
        return data(list) == null ? 0 : data(list).getCount();
    }

    static View row(ListView list, int index) {
        // Builds a fresh row view from the adapter with no recycled view. This is for reading
        // values and is not the view on screen.
        return data(list).getView(index, null, list);
    }

    static String rowText(ListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int index) {
        // index counts data rows only. With one header, clickRow(list, 0) clicks list position 1
        // and passes id 0.
        list.performItemClick(row(list, index), index + list.getHeaderViewsCount(), index);
    }

    /** The list position (headers counted) of the row showing the label, or -1. */
    static int position(ListView list, String label) {
        Adapter a = data(list);
        // Only UniversalList rows, matched by name, and SmartAttribute rows, matched by the string
        // form of their data, can match. Any other item gives null, which never equals label. The
        // first match wins.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            String shown = item instanceof UniversalList ? ((UniversalList) item).name
                    : item instanceof SmartAttribute ? String.valueOf(((SmartAttribute) item).getData()) : null;
            // With two headers, a label at data index 3 gives 5.
            if (label.equals(shown)) return i + list.getHeaderViewsCount();
        }
        return -1;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText notifies any text watchers on the field, as typing would.
     */
    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The app shows every message through one toast with its own text view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown since the last reset. The toast's view is cast to
        // TextView.
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** Waits for the toast, then forgets it, so that the same message can be awaited again. */
    static void awaitToast(String text) {
        Host.await(() -> text.equals(toast()));
        // Without the reset, a later wait for the same text would pass at once on the old toast.
        ShadowToast.reset();
    }

    /** The code the SMS gateway sent, as the user reads it on the phone. */
    static String smsCode(String phone) throws Exception {
        // Queries the stub server at the host named by the juhe.host system property. The phone is
        // placed in the query unencoded.
        try (InputStream in = new URL("http://" + System.getProperty("juhe.host") + "/stub/lastsms?phone=" + phone).openStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            // With the \A delimiter, next() returns the whole body as one token. The body is
            // parsed as JSON and its code field is returned. A body without that field throws
            // JSONException.
            return new JSONObject(s.useDelimiter("\\A").next()).getString("code");
        }
    }

    /** The picture the app's image loader fetched from the address and keeps in memory, or null. */
    static Bitmap loaded(String address) {
        List<Bitmap> kept = MemoryCacheUtils.findCachedBitmapsForImageUri(address, ImageLoader.getInstance().getMemoryCache());
        // The cache may hold several entries for one URI. The first one found is returned.
        return kept.isEmpty() ? null : kept.get(0);
    }

    /** The colour at the top left of the bitmap an image view shows (the pictures here are plain), or 0 when it shows none. */
    static int shownColour(ImageView view) {
        // Reads only pixel (0,0). Both an image view with no bitmap and a fully transparent pixel
        // give 0.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    /** Logs a seed user (password 123456) in through the login screen. */
    static void logIn(String phone) {
        logIn(phone, "123456");
    }

    static void logIn(String phone, String password) {
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.edittext_phone, phone);
        type(login, R.id.edittext_pwd, password);
        // The toast count is taken before the click. The wait then ends either when the login
        // screen finishes or when a new toast appears. On failure, the assertion shows the latest
        // toast's text as its message.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.button_login).performClick();
        Host.await(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        assertTrue(toast(), GlobalCacheConfigFunction.userIsLogin());
    }
}
