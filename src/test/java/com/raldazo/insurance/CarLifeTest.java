/*
 * Drives the car-life screens under Robolectric. It covers violation queries with the city picked
 * from a list, the two hub screens whose tiles open other screens, nearby-place lists and maps,
 * point-to-point navigation with its history, in-app web pages, and picking a shop address on the
 * map. Screens are built one at a time: a test reads the intent a screen started, builds the next
 * screen from that intent, and hands results back with receiveResult for screens started for a
 * result. Route checks go through guide, which builds the guide screen and returns the planned
 * route so tests can compare its start and end.
 */
package com.raldazo.insurance;

import static com.raldazo.insurance.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Point;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldazo.insurance.activity.ActivityAtRoad;
import com.raldazo.insurance.activity.AntiCityListActivity;
import com.raldazo.insurance.activity.AntiQueryResultActivity;
import com.raldazo.insurance.activity.AntiRuleQueryActivity;
import com.raldazo.insurance.activity.BNavigatorGuideActivity;
import com.raldazo.insurance.activity.FastPostInsuranceActivity;
import com.raldazo.insurance.activity.NavigateUserActivity;
import com.raldazo.insurance.activity.NearBaiduServiceActivity;
import com.raldazo.insurance.activity.NearUIBaiduWebViewActivity;
import com.raldazo.insurance.activity.PostInsuranceProgressActivity;
import com.raldazo.insurance.activity.RuleAntiActivity;
import com.raldazo.insurance.activity.RuleAntiInputInfoActivity;
import com.raldazo.insurance.activity.WebCommonActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.business.ManagerBusinessAddressActivity;
import com.raldazo.insurance.activity.common.FixBaiduLocationActivity;
import com.raldazo.insurance.activity.fragment.CarLifeActivity;
import com.raldazo.insurance.dataset.BaiduAddrDataset;
import com.raldazo.insurance.function.GlobalUserInfoFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarLifeTest {

    /**
     * The current-address text that the location screens are expected to show. Tests compare it
     * with the route's first node and with the address fields.
     */
    private static final String HERE = "北京市朝阳区建国路89号";

    @Before
    public void backend() {
        // Every test needs the backend, so it is set up in @Before.
        Host.backend();
    }

    // ---------------------------------------------------------------- job 33: traffic violations

    @Test
    public void violationQueryListsTheFinesOfTheChosenCity() {
        // The query needs a signed-in user; signedOutTapsOpenTheLoginScreen covers the other case.
        logIn("13900139000");
        AntiRuleQueryActivity query = Robolectric.buildActivity(AntiRuleQueryActivity.class).setup().get();
        chooseCity(query, "广州");
        // The picked city comes back through the activity result and shows on the form.
        assertEquals("广州", text(query, R.id.textview_select_city));
        AntiQueryResultActivity result = ask(query, "A12345", "LSVAB2180E2123456", "654321");
        // This plate has two fine rows in the chosen city.
        assertEquals(2, rows(refreshable(result, R.id.listview)));
    }

    @Test
    public void resultScreenSaysWhenThereAreNoFinesOrTheServerRefuses() {
        logIn("13900139000");
        AntiRuleQueryActivity query = Robolectric.buildActivity(AntiRuleQueryActivity.class).setup().get();
        chooseCity(query, "广州");
        AntiQueryResultActivity clean = ask(query, "A99999", "LSVAB2180E2123456", "654321");
        // A plate with no fines gives an empty list plus a toast.
        assertEquals(0, rows(refreshable(clean, R.id.listview)));
        assertEquals("指定区域下暂无违章记录", toast());
        // ask still expects the result screen to start, so the refusal toast is read after that
        // screen has been built.
        ask(query, "A12345", "LSVAB2180E2123456", "123");
        assertEquals("车架号或发动机号不正确", toast());
    }

    @Test
    public void queryChecksTheFormAndSaysWhenOffline() {
        logIn("13900139000");
        AntiRuleQueryActivity query = Robolectric.buildActivity(AntiRuleQueryActivity.class).setup().get();
        // With nothing filled in, the city is checked first.
        query.findViewById(R.id.button_next).performClick();
        assertEquals("请选择城市", toast());
        chooseCity(query, "广州");
        // A frame number of nine characters is refused for being under 17, and no screen starts.
        fill(query, "A12345", "LSVAB2180", "654321");
        query.findViewById(R.id.button_next).performClick();
        assertEquals("车架号不能少于17位", toast());
        assertNull(shadowOf(query).getNextStartedActivity());

        // Only the network state changes here; with a valid form the query then reports a timeout
        // and starts no result screen.
        shadowOf((ConnectivityManager) query.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fill(query, "A12345", "LSVAB2180E2123456", "654321");
        query.findViewById(R.id.button_next).performClick();
        assertEquals("查询超时，请重试", toast());
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void rulesPageOpensFromTheInputHelpAndClosesOnATap() {
        Activity help = Robolectric.buildActivity(RuleAntiInputInfoActivity.class).setup().get();
        // The help image opens the rules page, and any tap on that page's layout closes it.
        help.findViewById(R.id.img).performClick();
        Intent rules = next(help, RuleAntiActivity.class);
        Activity page = Robolectric.buildActivity(RuleAntiActivity.class, rules).setup().get();
        page.findViewById(R.id.layout).performClick();
        assertTrue(page.isFinishing());
    }

    // ---------------------------------------------------------------- job 34: hubs

    @Test
    public void carLifeTilesOpenTheirScreens() {
        logIn("13900139000");
        CarLifeActivity hub = Robolectric.buildActivity(CarLifeActivity.class).setup().get();
        AdapterView<?> grid = hub.findViewById(R.id.grid_layout);
        // Each row holds a grid position, the expected screen, an extra name and the extra's
        // value; a null name means only the screen is checked.
        Object[][] tiles = { // position, screen, extra, value
            {0, NearUIBaiduWebViewActivity.class, "KEY_KEYWORD_FOR_NEAR_SERVICE", "洗车"},
            {1, NavigateUserActivity.class, null, null},
            {3, FastPostInsuranceActivity.class, "KEY_INSURANCE_MEAL", "MEAL_POOR"},
            {4, WebCommonActivity.class, "KEY_WEB_TITLE", "快速估价"},
            {5, AntiRuleQueryActivity.class, null, null},
            {6, WebCommonActivity.class, "KEY_WEB_TITLE", "紧急救援"},
            {7, PostInsuranceProgressActivity.class, null, null},
            {8, WebCommonActivity.class, "KEY_WEB_TITLE", "法律援助"}};
        for (Object[] tile : tiles) {
            // performItemClick calls the grid's item listener directly with the position, so no
            // item view is needed.
            grid.performItemClick(null, (Integer) tile[0], 0);
            Intent opened = next(hub, (Class<?>) tile[1]);
            if (tile[2] != null) assertEquals(tile[3], opened.getStringExtra((String) tile[2]));
        }
        // Position 2 starts nothing, so it is checked apart from the table.
        grid.performItemClick(null, 2, 0);
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void onTheRoadTilesOpenTheirScreens() {
        logIn("13900139000");
        ActivityAtRoad hub = Robolectric.buildActivity(ActivityAtRoad.class).setup().get();
        // Each row holds a view id, the expected screen and the keyword extra; a null keyword
        // asserts that the extra is absent.
        Object[][] tiles = { // view, screen, keyword
            {R.id.view_anti_query, AntiRuleQueryActivity.class, null},
            {R.id.layout_navigator, NavigateUserActivity.class, null},
            {R.id.layout_dianzi_gou, NavigateUserActivity.class, null},
            {R.id.layout_jiayouzhan, NearUIBaiduWebViewActivity.class, "加油站"},
            {R.id.layout_near_delicious_foods, NearUIBaiduWebViewActivity.class, "美食"},
            {R.id.layout_car_stop, NearUIBaiduWebViewActivity.class, "停车场"},
            {R.id.layout_car_repair, NearUIBaiduWebViewActivity.class, "汽修"},
            {R.id.layout_wash_car, NearUIBaiduWebViewActivity.class, "洗车"}};
        for (Object[] tile : tiles) {
            hub.findViewById((Integer) tile[0]).performClick();
            Intent opened = next(hub, (Class<?>) tile[1]);
            assertEquals(tile[2], opened.getStringExtra("KEY_KEYWORD_FOR_NEAR_SERVICE"));
        }
        // The back arrow finishes the hub.
        hub.findViewById(R.id.layout_left).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void signedOutTapsOpenTheLoginScreen() {
        // There is no logIn here, so tile 5, the violation query, sends the user to login with a
        // prompt.
        CarLifeActivity hub = Robolectric.buildActivity(CarLifeActivity.class).setup().get();
        ((AdapterView<?>) hub.findViewById(R.id.grid_layout)).performItemClick(null, 5, 0);
        next(hub, UserLoginActivity.class);
        assertEquals("请先登录", toast());
        AntiRuleQueryActivity query = Robolectric.buildActivity(AntiRuleQueryActivity.class).setup().get();
        // The query screen also sends the city picker to login when signed out.
        query.findViewById(R.id.layout_select_city).performClick();
        next(query, UserLoginActivity.class);
    }

    // ---------------------------------------------------------------- job 35: nearby services

    @Test
    public void nearbyMapListsAdvertisedPlacesFirstAndNavigatesToARow() {
        NearUIBaiduWebViewActivity near = nearby("美食");
        ListView list = refreshable(near, R.id.listview_poi);
        // Four rows: the advertised place comes first and the others follow in any order.
        Host.await(() -> rows(list) == 4);
        assertEquals("兔子车友餐厅", names(list).get(0));
        assertTrue(names(list).containsAll(Arrays.asList("国贸小馆", "老北京炸酱面馆(建外店)", "川味坊")));
        // The title shows the current address.
        assertEquals(HERE, text(near, R.id.textview_title));
        // Positions count header views, so adding 2 gives the third data row; its route starts at
        // the current address.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        assertEquals(HERE, guide(near).get(0).getName());
    }

    @Test
    public void tappingAPlaceMarkerNavigatesToThePlaceByName() {
        NearUIBaiduWebViewActivity near = nearby("美食");
        ListView list = refreshable(near, R.id.listview_poi);
        Host.await(() -> rows(list) == 4);
        // The place in the second data row. Its latLng is turned into screen pixels so that the
        // tap lands on its marker.
        BaiduAddrDataset place = (BaiduAddrDataset) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        MapView map = (MapView) near.findViewById(R.id.bmapView);
        Point at = map.getMap().getProjection().toScreenLocation(place.latLng);
        // A down then an up at the same point make a tap, and the map answers with a popup window.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // The popup is the application's latest popup window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(place.getData().toString(), ((TextView) popup.findViewById(R.id.textview_addr)).getText().toString());
        popup.findViewById(R.id.button_go).performClick();
        // The route's second node, its end, is the place named in the popup.
        assertEquals(place.getData().toString(), guide(near).get(1).getName());
    }

    @Test
    public void moreOnTheNearbyMapStopsAtTheLastPage() {
        NearUIBaiduWebViewActivity near = nearby("停车场");
        ListView list = refreshable(near, R.id.listview_poi);
        Host.await(() -> rows(list) == 3);
        // The next page has nothing: a not-found toast appears and the three rows stay.
        near.findViewById(R.id.layout_near_more).performClick();
        Host.await(() -> "未找到结果".equals(toast()));
        assertEquals(3, rows(list));
    }

    @Test
    public void nearbyServiceListNavigatesToAGarage() {
        // External storage is reported mounted before this screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("KEY_KEYWORD_FOR_NEAR_SERVICE", "汽修");
        NearBaiduServiceActivity near = Robolectric.buildActivity(NearBaiduServiceActivity.class, intent).setup().get();
        assertEquals("附近的汽修", text(near, R.id.textview_title));
        ListView list = refreshable(near, R.id.listview);
        Host.await(() -> rows(list) == 2);
        // The navigator must report itself ready before a row is tapped.
        Host.await(BaiduNaviManager::isNaviInited);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(HERE, guide(near).get(0).getName());
    }

    @Test
    public void nearbyServiceListPagesOnAndPullingDownReloadsTheFirstPage() {
        Intent intent = new Intent().putExtra("KEY_KEYWORD_FOR_NEAR_SERVICE", "朝阳区");
        NearBaiduServiceActivity near = Robolectric.buildActivity(NearBaiduServiceActivity.class, intent).setup().get();
        PullToRefreshListView ptr = near.findViewById(R.id.listview);
        ListView list = ptr.getRefreshableView();
        // The first page fills ten rows.
        Host.await(() -> rows(list) == 10);
        near.onPullUpToRefresh(ptr);
        // The next page adds one row.
        Host.await(() -> rows(list) == 11);
        near.onPullDownToRefresh(ptr);
        // Pulling down reloads page one, replacing the rows rather than appending, so the count
        // returns to ten.
        Host.await(() -> rows(list) == 10);
    }

    // ---------------------------------------------------------------- job 36: point-to-point navigation

    @Test
    public void navigationToAChosenSuggestionIsRememberedAndCanBeCleared() {
        NavigateUserActivity nav = Robolectric.buildActivity(NavigateUserActivity.class).setup().get();
        // The current address fills in some time after the screen opens, so it is awaited.
        Host.await(() -> HERE.equals(text(nav, R.id.edittext_current_addr)));
        ((EditText) nav.findViewById(R.id.edittext_destination)).setText("川味");
        // Typing opens a suggestion popup; the wait needs both the popup and its single row.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && rows(popupList()) == 1);
        ListView suggestions = popupList();
        suggestions.performItemClick(null, suggestions.getHeaderViewsCount(), 0);
        assertEquals("川味坊", text(nav, R.id.edittext_destination));
        nav.findViewById(R.id.button_navigate).performClick();
        assertEquals(HERE, guide(nav).get(0).getName());

        // A new screen reads the stored history, so the chosen place shows as the last end
        // address.
        NavigateUserActivity again = Robolectric.buildActivity(NavigateUserActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.layout_container_history);
        assertEquals("川味坊", ((TextView) history.findViewById(R.id.textview_end_addr)).getText().toString());
        again.findViewById(R.id.view_clear_cache).performClick();
        // button1 of the confirm dialog agrees to the clearing; both the shown list and the stored
        // history must end up empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_btn1).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals("", GlobalUserInfoFunction.getNavigateHitory());
    }

    @Test
    public void typedDestinationIsGeocodedAndAnEmptyOneIsRefused() {
        NavigateUserActivity nav = Robolectric.buildActivity(NavigateUserActivity.class).setup().get();
        Host.await(() -> HERE.equals(text(nav, R.id.edittext_current_addr)));
        // An empty destination is refused at once.
        nav.findViewById(R.id.button_navigate).performClick();
        assertEquals("请输入终点地址", toast());
        ((EditText) nav.findViewById(R.id.edittext_destination)).setText("光华路9号");
        nav.findViewById(R.id.button_navigate).performClick();
        List<BNRoutePlanNode> route = guide(nav);
        assertEquals(HERE, route.get(0).getName());
        // The typed address is turned into a point; only its latitude is compared, within 1e-9.
        assertEquals(39.91930, route.get(1).getLatitude(), 1e-9); // 光华路公共停车场
        // The typed text, not the found place, goes into the stored history.
        assertTrue(GlobalUserInfoFunction.getNavigateHitory().contains("光华路9号"));
        ((EditText) nav.findViewById(R.id.edittext_destination)).setText("建国路93号");
        nav.findViewById(R.id.button_navigate).performClick();
        assertEquals(39.91400, guide(nav).get(1).getLatitude(), 1e-9); // 蓝海洗车美容
        ((EditText) nav.findViewById(R.id.edittext_destination)).setText("火星路1号");
        nav.findViewById(R.id.button_navigate).performClick();
        // An address that cannot be found gives an awaited toast, and the search dialog must be
        // closed by then.
        awaitToast("抱歉，未能找到结果");
        assertFalse("the search dialog closes", ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- job 37: web pages

    @Test
    public void webPagesShowTheirTitleLoadTheAddressAndGoBackInside() {
        Intent intent = new Intent().putExtra("KEY_WEB_URL", "http://insurer.example/falvzixun.html").putExtra("KEY_WEB_TITLE", "法律援助");
        WebCommonActivity legal = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
        assertEquals("法律援助", text(legal, R.id.textview_title));
        WebView web = legal.findViewById(R.id.webview_gooddetails);
        assertEquals("http://insurer.example/falvzixun.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView records history only when asked, so each loaded page is pushed so
        // that going back has a page to return to.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the engine commits the page
        // Calls the screen's WebViewClient as the engine would for a link; the test expects the
        // link to load in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://insurer.example/lawyer.html");
        assertEquals("http://insurer.example/lawyer.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // With history present, back goes back one page instead of closing the screen.
        legal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(legal.isFinishing());
    }

    // ---------------------------------------------------------------- job 42: the shop address picked on the map

    @Test
    public void merchantPicksTheShopAddressFromTheMap() {
        // false selects adding a new address rather than updating one.
        Intent add = new Intent().putExtra("KEY_IS_UPDATE_ADDR", false);
        ManagerBusinessAddressActivity shop = Robolectric.buildActivity(ManagerBusinessAddressActivity.class, add).setup().get();
        shop.findViewById(R.id.layout_select_map_address).performClick();
        // The map pick is started for a result; its intent is reused both to build the map screen
        // and to hand the result back.
        ShadowActivity.IntentForResult pick = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(FixBaiduLocationActivity.class.getName(), pick.intent.getComponent().getClassName());

        FixBaiduLocationActivity map = Robolectric.buildActivity(FixBaiduLocationActivity.class, pick.intent).setup().get();
        ListView places = map.findViewById(R.id.listview);
        Host.await(() -> rows(places) > 0);
        // Builds the first row's view to read its text and to pass it as the clicked view.
        View nearest = places.getAdapter().getView(0, null, places);
        assertEquals("老北京炸酱面馆(建外店)", ((TextView) nearest.findViewById(android.R.id.text1)).getText().toString());
        places.performItemClick(nearest, 0, 0);
        // Choosing a place finishes the map screen.
        assertTrue(map.isFinishing());
        shadowOf(shop).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The result fills the detail address, which differs from the place name shown in the row.
        assertEquals("北京市朝阳区建外SOHO东区3号楼", text(shop, R.id.edittext_addr_details));

        // A second map screen from the same intent: tapping the current-address label returns that
        // address instead of a listed place.
        FixBaiduLocationActivity again = Robolectric.buildActivity(FixBaiduLocationActivity.class, pick.intent).setup().get();
        Host.await(() -> HERE.equals(text(again, R.id.textview_address)));
        again.findViewById(R.id.textview_address).performClick();
        shadowOf(shop).receiveResult(pick.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(HERE, text(shop, R.id.edittext_addr_details));
    }

    // ---------------------------------------------------------------- helpers

    /** Picks the city on the city list the query screen opens, and hands the pick back. */
    private static void chooseCity(AntiRuleQueryActivity query, String city) {
        query.findViewById(R.id.layout_select_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(query).getNextStartedActivityForResult();
        // The city list must be started with request code 15; receiveResult below answers with the
        // same intent.
        assertEquals(15, pick.requestCode);
        // The same start is also checked through next against the city list class.
        next(query, AntiCityListActivity.class);
        AntiCityListActivity cities = Robolectric.buildActivity(AntiCityListActivity.class, pick.intent).setup().get();
        ListView list = refreshable(cities, R.id.listview);
        Host.await(() -> rows(list) > 0);
        // position finds the row for the city, and the click picks it.
        list.performItemClick(null, position(list, city), 0);
        assertTrue(cities.isFinishing());
        // The list's result code and intent go back to the query screen as its activity result.
        shadowOf(query).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    private static void fill(Activity query, String plate, String frame, String engine) {
        ((EditText) query.findViewById(R.id.edittext_car_no)).setText(plate);
        ((EditText) query.findViewById(R.id.edittext_car_frame_no)).setText(frame);
        ((EditText) query.findViewById(R.id.edittext_egine_no)).setText(engine);
    }

    private static AntiQueryResultActivity ask(AntiRuleQueryActivity query, String plate, String frame, String engine) {
        fill(query, plate, frame, engine);
        query.findViewById(R.id.button_next).performClick();
        // The query may go through the network first, so the start is peeked at, not taken, until
        // it appears.
        Host.await(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent shown = next(query, AntiQueryResultActivity.class);
        return Robolectric.buildActivity(AntiQueryResultActivity.class, shown).setup().get();
    }

    private static NearUIBaiduWebViewActivity nearby(String keyword) {
        // The keyword extra chooses what the map searches for near the current address.
        Intent intent = new Intent().putExtra("KEY_KEYWORD_FOR_NEAR_SERVICE", keyword);
        return Robolectric.buildActivity(NearUIBaiduWebViewActivity.class, intent).setup().get();
    }

    /** Waits for the guide screen the route plan opens, checks it shows the route's start and end, and returns the route. */
    private static List<BNRoutePlanNode> guide(Activity from) {
        // Route planning finishes some time after the tap, so the started guide screen is awaited.
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = next(from, BNavigatorGuideActivity.class);
        Activity guide = Robolectric.buildActivity(BNavigatorGuideActivity.class, intent).setup().get();
        // The route's node 0 is the start and node 1 is the end.
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
        TextView shown = (TextView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // The guide screen's text must name both ends of the route.
        assertEquals("导航：" + route.get(0).getName() + " → " + route.get(1).getName(), shown.getText().toString());
        return route;
    }

    private static ListView popupList() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup holds a pull-to-refresh wrapper, and the rows live in its inner ListView.
        return ((PullToRefreshListView) content.findViewById(R.id.listview)).getRefreshableView();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Skips header and footer views so that only data rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((BaiduAddrDataset) list.getAdapter().getItem(i)).getData().toString());
        }
        return names;
    }

}
