/*
 * Robolectric tests that drive the shop screens end to end: goods lists and search, the home
 * storefront, goods details, the cart, checkout, orders, delivery addresses, rabbit coins, a set
 * of simple pages, and the offline case. JUnit runs Host.backend() before every test. The static
 * helpers imported from Screens open activities, read list adapters and follow started intents,
 * and the tests poll asynchronous results with Host.await until a condition holds. Cart actions
 * need logIn before addToCart or openCart, because the cart belongs to the logged-in user. The
 * cart list's first row is a title, so item i sits at adapter position i + 1.
 */
package com.raldazo.insurance;

import static com.raldazo.insurance.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldazo.insurance.activity.AddOrUpdateGetGoodActivity;
import com.raldazo.insurance.activity.CarServiceListActivity;
import com.raldazo.insurance.activity.CarServiceListDetailsActivity;
import com.raldazo.insurance.activity.ComfirmOrderActivity;
import com.raldazo.insurance.activity.CoupousActivity;
import com.raldazo.insurance.activity.ExchangeScoreActivity;
import com.raldazo.insurance.activity.FastCalcuPriceFirstStepActivity;
import com.raldazo.insurance.activity.GoodDetailsActivity;
import com.raldazo.insurance.activity.GoodsListActivity;
import com.raldazo.insurance.activity.ManageGetGoodAddressActivity;
import com.raldazo.insurance.activity.MyOrderActivity;
import com.raldazo.insurance.activity.OrderDetailsActivity;
import com.raldazo.insurance.activity.RabbitCoinExchangeActivity;
import com.raldazo.insurance.activity.ScoreDetailsActivity;
import com.raldazo.insurance.activity.ServiceAfterSaleDetailsActivity;
import com.raldazo.insurance.activity.ServiceAfterSaleListActivity;
import com.raldazo.insurance.activity.ShoppingCarActivity;
import com.raldazo.insurance.activity.UserCollectionActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.UserRabbitCoinListActivity;
import com.raldazo.insurance.activity.WebCommonActivity;
import com.raldazo.insurance.activity.fragment.GoodsTabActivity;
import com.raldazo.insurance.activity.fragment.HomeTabActivity;
import com.raldazo.insurance.commonui.MenuTab;
import com.raldazo.insurance.dataset.ListOfGoodDataset;
import com.raldazo.insurance.dataset.ManageGetGoodDataset;
import com.raldazo.insurance.dataset.OrderDataset;
import com.raldazo.insurance.dataset.ShoppingCarDataset;
import com.raldazo.insurance.dataset.UserRabbitCoinDataset;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.service.BXHInsuranceService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /**
     * JUnit calls this before each test method, so every test starts only after Host.backend() has
     * run. The tests share no other setup.
     */
    @Before
    public void backend() {
        Host.backend();
    }

    // ---------------------------------------------------------------- helpers

    private static Intent intent(Class<?> type) {
        // Builds an explicit intent on the Robolectric application context. Tests launch screens
        // from it directly, and several add extras to it first.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Opens the details screen for goodsId, taps add-to-cart and waits for the success toast.
     * Callers must log in first: without a login the toast reads "加入购物车失败:请先登录", so this wait
     * would never see its text.
     */
    private static void addToCart(String goodsId) {
        GoodDetailsActivity details = open(GoodDetailsActivity.class,
                intent(GoodDetailsActivity.class).putExtra("RUN_KEY_DETAILS_GOODS_ID", goodsId));
        details.findViewById(R.id.textview_add_car).performClick();
        awaitToast("已加入购物车");
    }

    /**
     * Waiting for the exact row count does two jobs: it lets the load finish and it checks what
     * the server holds. For example, openCart(2) waits for 3 rows, and openCart(0) waits for just
     * the title row.
     */
    private static ShoppingCarActivity openCart(int goodsRows) {
        ShoppingCarActivity car = open(ShoppingCarActivity.class, intent(ShoppingCarActivity.class));
        ListView lv = refreshable(car, R.id.listview);
        Host.await(() -> rows(lv) == goodsRows + 1); // a title row comes first
        return car;
    }

    /** The cart row view as the list would show it, bound to its data. */
    private static View cartRow(ShoppingCarActivity car, int i) {
        // Position i + 1 skips the title row, so cartRow(car, 0) is the first good. The adapter
        // builds a fresh view with no convertView, bound to the current data. Each call therefore
        // gives a new view, which is why the tests fetch the row again after every change.
        ListView lv = refreshable(car, R.id.listview);
        return data(lv).getView(i + 1, null, lv);
    }

    private static ShoppingCarDataset cartItem(ShoppingCarActivity car, int i) {
        // Uses the same i + 1 offset as cartRow. The cast relies on every row after the title
        // holding a ShoppingCarDataset.
        return (ShoppingCarDataset) data(refreshable(car, R.id.listview)).getItem(i + 1);
    }

    /** Taps an order tab and gives the list on the page it shows. */
    private static ListView orderTab(MyOrderActivity orders, int tab) {
        // Tapping the tab should move the pager. instantiateItem for the pager's current item then
        // yields the page fragment, whose layout holds a pull-to-refresh list. Only its inner
        // ListView is returned.
        orders.findViewById(tab).performClick();
        ViewPager pager = orders.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    // ---------------------------------------------------------------- job 17

    @Test
    public void categoryTabsLoadThroughTheServiceAndTheCartNeedsLogin() {
        // The service is created before the goods tab opens, so the category load can run through
        // BXHInsuranceService.
        Robolectric.buildService(BXHInsuranceService.class).create();
        GoodsTabActivity tab = open(GoodsTabActivity.class, intent(GoodsTabActivity.class));
        MenuTab menu = tab.findViewById(R.id.listmenu);
        ListView goods = tab.findViewById(R.id.layout_goods_constainer);
        // Waits for two things at once: the menu has moved to index 1, and the goods list holds
        // more than one row.
        Host.await(() -> menu.getCurrentSelectedIndex() == 1 && rows(goods) > 1);
        // There is no logIn in this test, so tapping this view must lead to the login screen
        // rather than the cart.
        tab.findViewById(R.id.layout).performClick();
        next(tab, UserLoginActivity.class);
    }

    @Test
    public void goodsOfACategoryAreSearchedAndOpened() {
        // Category "1" starts with 9 goods. The keyword search below narrows them to 2, with the
        // first result being good 2404.
        GoodsListActivity goods = open(GoodsListActivity.class,
                intent(GoodsListActivity.class).putExtra("RUN_KEY_GOOD_CATEGORY_ID", "1"));
        ListView lv = refreshable(goods, R.id.listview_all_goods);
        Host.await(() -> rows(lv) == 9);
        EditText keyword = goods.findViewById(R.id.edittext_goods_keyword);
        keyword.setText("充电器");
        // Focus is set on the view and also on the activity shadow, so any code that reads the
        // current focus finds the keyword field. The editor action then fires the search the way
        // the keyboard's search key would.
        keyword.requestFocus();
        shadowOf(goods).setCurrentFocus(keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> rows(lv) == 2);
        ListOfGoodDataset first = (ListOfGoodDataset) data(lv).getItem(0);
        assertEquals("双USB车载充电器", first.goodName);
        assertEquals("兔子汽车自营店", first.fromshop);
        // the row shows the good's picture, fetched from its address
        ImageView picture = row(lv, 0).findViewById(R.id.img);
        // Waits until the image has been fetched and the view shows the bitmap's top-left pixel
        // colour. Matching that one pixel ties what is drawn to the picture fetched for this good.
        Host.await(() -> loaded(first.imageUrl) != null && shownColour(picture) == loaded(first.imageUrl).getPixel(0, 0));
        clickRow(lv, 0);
        // The first search result carries id 2404, and the details screen must receive it as its
        // goods id extra.
        assertEquals("2404", next(goods, GoodDetailsActivity.class).getStringExtra("RUN_KEY_DETAILS_GOODS_ID"));
    }

    @Test
    public void loadingMoreStopsAtTheLastPageAndThePriceTabSortsBothWays() {
        // An empty category and an empty keyword give the unfiltered list. Its first page has 10
        // rows.
        GoodsListActivity goods = open(GoodsListActivity.class, intent(GoodsListActivity.class)
                .putExtra("RUN_KEY_GOOD_CATEGORY_ID", "").putExtra("RUN_KEY_GOOD_KEYWORD", ""));
        PullToRefreshListView ptr = goods.findViewById(R.id.listview_all_goods);
        ListView lv = ptr.getRefreshableView();
        Host.await(() -> rows(lv) == 10);
        // Mode BOTH allows a pull-up to load more. One pull-up brings 12 rows (10 + 2, a short
        // last page) and the all-loaded toast. The mode then drops to PULL_FROM_START, so no
        // further pull-up is offered.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
        goods.onPullUpToRefresh(ptr);
        Host.await(() -> "已加载全部".equals(toast()));
        assertEquals(12, rows(lv));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());

        View filter = goods.findViewById(R.id.layout_good_filter);
        // Compares the tab's right edge with its parent's width.
        assertTrue(filter.getRight() <= ((View) filter.getParent()).getWidth()); // the 筛选 tab is on screen
        // The first tap puts the cheapest good first (¥29.0), and the second tap reverses the
        // order (¥649.0 first). The view is looked up again before the second tap.
        filter.performClick();
        Host.await(() -> "￥29.0".equals(((ListOfGoodDataset) data(lv).getItem(0)).goodPrice));
        goods.findViewById(R.id.layout_good_filter).performClick();
        Host.await(() -> "￥649.0".equals(((ListOfGoodDataset) data(lv).getItem(0)).goodPrice));
    }

    // ---------------------------------------------------------------- job 18

    @Test
    public void homeStorefrontShowsHotGoodsAndItsTilesOpenScreens() {
        HomeTabActivity home = open(HomeTabActivity.class, intent(HomeTabActivity.class));
        GridView hot = home.findViewById(R.id.gridview_hot_goods);
        // The adapter is set only after the load, so the null check has to pass before the count
        // of 4 hot goods is read.
        Host.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
        assertEquals("￥399.0", ((ListOfGoodDataset) hot.getAdapter().getItem(0)).goodPrice);
        // Passes a null view and id 0, so the click is tested by position alone. Position 1 is
        // good 2401.
        hot.performItemClick(null, 1, 0);
        assertEquals("2401", next(home, GoodDetailsActivity.class).getStringExtra("RUN_KEY_DETAILS_GOODS_ID"));
        GridView tiles = home.findViewById(R.id.grid_layout);
        // Tile 0 opens the web screen on the appraisal page. Tile 6 below opens the car service
        // list.
        tiles.performItemClick(null, 0, 0);
        WebCommonActivity valuation = open(WebCommonActivity.class, next(home, WebCommonActivity.class));
        assertEquals("http://j.insurer.example/appraisal.html",
                shadowOf((WebView) valuation.findViewById(R.id.webview_gooddetails)).getLastLoadedUrl());
        tiles.performItemClick(null, 6, 0);
        next(home, CarServiceListActivity.class);
        home.findViewById(R.id.button).performClick();
        next(home, FastCalcuPriceFirstStepActivity.class);
        // The sale tiles are reached by position: the first child of mTabIndexGoodUI, then that
        // child's third child.
        ViewGroup sale = (ViewGroup) ((ViewGroup) home.findViewById(R.id.mTabIndexGoodUI)).getChildAt(0);
        sale.getChildAt(2).performClick(); // the 保养套餐 tile
        GoodDetailsActivity service = open(GoodDetailsActivity.class, next(home, GoodDetailsActivity.class));
        // The details screen has to load its own data before it shows the package name, hence the
        // wait.
        Host.await(() -> text(service, R.id.textview_good_name).equals("全合成机油保养套餐"));
    }

    // ---------------------------------------------------------------- job 19

    @Test
    public void goodDetailsShowTheGoodAndAddItToTheCart() {
        // User 13900139000 is logged in, so adding to the cart succeeds. The test waits for a
        // non-empty name before asserting the fields, because they fill in only after loading.
        logIn("13900139000");
        GoodDetailsActivity details = open(GoodDetailsActivity.class,
                intent(GoodDetailsActivity.class).putExtra("RUN_KEY_DETAILS_GOODS_ID", "2401"));
        Host.await(() -> text(details, R.id.textview_good_name).length() > 0);
        assertEquals("广角夜视行车记录仪", text(details, R.id.textview_good_name));
        assertEquals("￥459.0", text(details, R.id.textview_price));
        details.findViewById(R.id.textview_add_car).performClick();
        awaitToast("已加入购物车");
        details.findViewById(R.id.layout_goto_shopcar).performClick();
        next(details, ShoppingCarActivity.class);
        // Opening the cart afresh shows that the server cart now holds exactly one line, good
        // 2401.
        assertEquals("2401", cartItem(openCart(1), 0).goodsid);
    }

    @Test
    public void addingToTheCartWithoutLoginShowsTheServerMessage() {
        // With no logIn, the add fails with the server's message, and the go-to-cart button leads
        // to login instead of the cart.
        GoodDetailsActivity details = open(GoodDetailsActivity.class,
                intent(GoodDetailsActivity.class).putExtra("RUN_KEY_DETAILS_GOODS_ID", "2401"));
        details.findViewById(R.id.textview_add_car).performClick();
        awaitToast("加入购物车失败:请先登录");
        details.findViewById(R.id.layout_goto_shopcar).performClick();
        next(details, UserLoginActivity.class);
    }

    // ---------------------------------------------------------------- job 20

    @Test
    public void cartQuantityAndSelectionSettleIntoAnOrder() {
        logIn("13900139000");
        addToCart("2400");
        addToCart("2404");
        ShoppingCarActivity car = openCart(2);
        // Raises the first line (2400) to quantity 2. The later check reads the refreshed item,
        // not the old row view.
        cartRow(car, 0).findViewById(R.id.textview_increase).performClick();
        awaitToast("修改成功");
        assertEquals("2", cartItem(car, 0).sale_amount);
        // Picks only the first line. The sum is 2 × ¥299.0 = ¥598.0, and the unpicked 2404 is left
        // out.
        cartRow(car, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("￥598.0", text(car, R.id.textview_sum_money));
        car.findViewById(R.id.button_to_pay).performClick();
        Intent settle = next(car, ComfirmOrderActivity.class);
        // Picked goods ids are joined, each followed by a comma, so one pick gives "2400,". The
        // amount travels as the string "2".
        assertEquals("2400,", settle.getStringExtra("RUN_KEY_GOODSID"));
        assertEquals("2", settle.getStringExtra("RUN_KEY_AMOUNT"));

        ComfirmOrderActivity confirm = open(ComfirmOrderActivity.class, settle);
        // Waits for the default address to load before submitting;
        // settlingNeedsAPickedGoodAndAnAddress shows that a submit without an address is refused.
        Host.await(() -> text(confirm, R.id.textview_addr_get_good).contains("天河路385号"));
        confirm.findViewById(R.id.button_sumbit_order).performClick();
        awaitToast("下单成功");
        next(confirm, MyOrderActivity.class);
        // A successful submit starts the orders screen and finishes the confirm screen.
        assertTrue(confirm.isFinishing());

        assertEquals("2404", cartItem(openCart(1), 0).goodsid); // the settled line left the cart
        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class));
        ListView lv = refreshable(orders, R.id.listview_all_order);
        // This user has 3 seeded orders, so the new one makes 4. It comes first, with the total of
        // 598.0 computed above.
        Host.await(() -> rows(lv) == 4);
        assertEquals("598.0", ((OrderDataset) data(lv).getItem(0)).totalprice);
    }

    @Test
    public void cartDeletesOneLineThenEverything() {
        logIn("13900139000");
        addToCart("2400");
        addToCart("2404");
        ShoppingCarActivity car = openCart(2);
        // Picks the first line (2400) and then deletes the second. After the delete the list holds
        // 2 rows: the title and 2400.
        cartRow(car, 0).findViewById(R.id.checkbox).performClick();
        cartRow(car, 1).findViewById(R.id.layout_delete_goods).performClick(); // an unpicked line
        awaitToast("删除成功");
        assertEquals(2, rows(refreshable(car, R.id.listview)));
        car.findViewById(R.id.button_to_pay).performClick();
        ComfirmOrderActivity confirm = open(ComfirmOrderActivity.class, next(car, ComfirmOrderActivity.class));
        // The confirm total counts only the remaining picked line, ¥299.0.
        assertEquals("合计：￥299.0", text(confirm, R.id.textview_total_price));
        // The title's right button switches the cart to edit mode, which shows the clear button.
        // Clearing removes every row, including the title, until the cart is opened again.
        car.findViewById(R.id.layout_title_right).performClick();
        assertEquals(View.VISIBLE, car.findViewById(R.id.button_clear_goods).getVisibility());
        car.findViewById(R.id.button_clear_goods).performClick();
        awaitToast("删除成功");
        assertEquals(0, rows(refreshable(car, R.id.listview)));
        openCart(0); // the server's cart is empty too
    }

    @Test
    public void pullingThePickedCartDownKeepsItsTotal() {
        logIn("13800138000");
        addToCart("2405");
        ShoppingCarActivity car = openCart(1);
        car.findViewById(R.id.checkbox_select_all).performClick();
        String total = text(car, R.id.textview_sum_money);
        // Calls the refresh handler directly with a null view. The wait ends when the list stops
        // refreshing, and the total must then equal the one before, so the picks survive the
        // reload.
        car.onPullDownToRefresh(null);
        Host.await(() -> !((PullToRefreshListView) car.findViewById(R.id.listview)).isRefreshing());
        assertEquals(total, text(car, R.id.textview_sum_money));
    }

    @Test
    public void settlingNeedsAPickedGoodAndAnAddress() {
        logIn("13800138000");
        addToCart("2405");
        ShoppingCarActivity car = openCart(1);
        // Paying with nothing picked gives a toast and starts no confirm screen.
        car.findViewById(R.id.button_to_pay).performClick();
        awaitToast("没有选定商品");
        car.findViewById(R.id.checkbox_select_all).performClick();
        car.findViewById(R.id.button_to_pay).performClick();
        ComfirmOrderActivity confirm = open(ComfirmOrderActivity.class, next(car, ComfirmOrderActivity.class));
        // With no saved address the field shows the add-address prompt. Submitting is then refused
        // and the cart is left as it was.
        Host.await(() -> text(confirm, R.id.textview_addr_get_good).equals("请添加收货地址"));
        confirm.findViewById(R.id.button_sumbit_order).performClick();
        awaitToast("请先添加收货地址");
        assertEquals("2405", cartItem(openCart(1), 0).goodsid); // nothing was settled
    }

    // ---------------------------------------------------------------- job 21

    @Test
    public void ordersListDeleteAnUnpaidOneAndShowDetails() {
        logIn("13900139000");
        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class));
        ListView lv = refreshable(orders, R.id.listview_all_order);
        // This user has 3 seeded orders. The first is unpaid (status 3), and its row shows 待支付.
        Host.await(() -> rows(lv) == 3);
        OrderDataset unpaid = (OrderDataset) data(lv).getItem(0);
        assertEquals(3, unpaid.status);
        View row = data(lv).getView(0, null, lv);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.textview_order_state)).getText().toString());
        // Deletes the unpaid order from its row, leaving 2 rows.
        row.findViewById(R.id.layout_delete_order).performClick();
        awaitToast("删除成功");
        assertEquals(2, rows(lv));

        clickRow(lv, 1); // the first order: two goods
        Intent shown = next(orders, OrderDetailsActivity.class);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, shown);
        // The details screen shows an order number starting GO20240305, two goods, a total of
        // ¥967, and the state 已支付.
        assertTrue(text(details, R.id.textview_order).startsWith("GO20240305"));
        assertEquals(2, rows((ListView) details.findViewById(R.id.mListView)));
        assertEquals("￥967", text(details, R.id.textview_sum_money));
        assertEquals("已支付", text(details, R.id.textview_order_state)); // a shipped order

        // A new orders screen loads the list again, so 2 rows here show the delete held on the
        // server.
        MyOrderActivity reopened = open(MyOrderActivity.class, intent(MyOrderActivity.class));
        ListView again = refreshable(reopened, R.id.listview_all_order);
        Host.await(() -> rows(again) == 2); // the deleted order stays away
    }

    @Test
    public void selectAllSettlesTheCartAndEachOrderTabListsOnlyItsOrders() {
        logIn("13900139000");
        addToCart("2400");
        addToCart("2403");
        addToCart("2404");
        // Built through a controller rather than open, so the same cart instance can be paused and
        // resumed later.
        ActivityController<ShoppingCarActivity> cart = Robolectric.buildActivity(ShoppingCarActivity.class, intent(ShoppingCarActivity.class)).setup();
        ShoppingCarActivity car = cart.get();
        Host.await(() -> rows(refreshable(car, R.id.listview)) == 4);
        car.findViewById(R.id.checkbox_select_all).performClick();
        car.findViewById(R.id.button_to_pay).performClick();
        Intent settle = next(car, ComfirmOrderActivity.class);
        // All three ids are joined in list order, each followed by a comma. The confirm total for
        // the three picks is ¥727.0.
        assertEquals("2400,2403,2404,", settle.getStringExtra("RUN_KEY_GOODSID"));
        ComfirmOrderActivity confirm = open(ComfirmOrderActivity.class, settle);
        assertEquals("合计：￥727.0", text(confirm, R.id.textview_total_price));
        // back in the cart, the reloaded lines come in picked and count again
        cart.pause().resume();
        Host.await(() -> rows(refreshable(car, R.id.listview)) == 4 && !text(car, R.id.textview_sum_money).equals("￥0"));
        car.findViewById(R.id.button_to_pay).performClick();
        // This opens a second confirm screen only to check its total. The order is submitted on
        // the first one, confirm.
        assertEquals("合计：￥727.0", text(open(ComfirmOrderActivity.class, next(car, ComfirmOrderActivity.class)), R.id.textview_total_price));
        Host.await(() -> text(confirm, R.id.textview_addr_get_good).contains("天河路385号"));
        confirm.findViewById(R.id.button_sumbit_order).performClick();
        awaitToast("下单成功");

        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class));
        ListView all = refreshable(orders, R.id.listview_all_order);
        Host.await(() -> rows(all) == 4);
        // Row 3 is the seeded two-goods order, so its third picture is hidden.
        View reused = data(all).getView(3, null, all); // the seeded order of two goods
        assertEquals(View.GONE, reused.findViewById(R.id.img_pic3).getVisibility());
        // Passing that view as convertView for the new three-goods order must make the third
        // picture visible again. This checks that a reused row has its visibility reset.
        data(all).getView(0, reused, all); // its view now shows the new order of three
        assertEquals(View.VISIBLE, reused.findViewById(R.id.img_pic3).getVisibility());

        // The unpaid tab lists 2 orders: the new ¥727 order first, then the seeded unpaid one.
        ListView unpaid = orderTab(orders, R.id.button_no_pay);
        Host.await(() -> rows(unpaid) == 2);
        View three = data(unpaid).getView(0, null, unpaid);
        assertEquals(View.VISIBLE, three.findViewById(R.id.img_pic2).getVisibility());
        assertEquals(View.VISIBLE, three.findViewById(R.id.img_pic3).getVisibility());
        clickRow(unpaid, 0);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, next(orders, OrderDetailsActivity.class));
        assertEquals("￥727", text(details, R.id.textview_sum_money)); // the order's worth, as checkout summed it
        assertEquals("待支付", text(details, R.id.textview_order_state));
        // Deleting the second unpaid order leaves 1 row. The last dialog shown must be closed by
        // the time the toast arrives.
        data(unpaid).getView(1, null, unpaid).findViewById(R.id.layout_delete_order).performClick();
        awaitToast("删除成功");
        assertEquals(1, rows(unpaid));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The wait-for-package tab holds only status 1, and the wait-comment tab holds only status
        // 4.
        ListView toTake = orderTab(orders, R.id.button_wait_get_package);
        Host.await(() -> rows(toTake) == 1);
        assertEquals(1, ((OrderDataset) data(toTake).getItem(0)).status);
        ListView toComment = orderTab(orders, R.id.button_wait_comment);
        Host.await(() -> rows(toComment) == 1);
        assertEquals(4, ((OrderDataset) data(toComment).getItem(0)).status);
    }

    // ---------------------------------------------------------------- job 22

    @Test
    public void addAnAddressWithTheAreaPicker() {
        // This user has no addresses, so opening the manager gives the empty toast first.
        logIn("13800138000");
        ManageGetGoodAddressActivity manage = open(ManageGetGoodAddressActivity.class,
                intent(ManageGetGoodAddressActivity.class).putExtra("KEY_GET_GOOD_MODE", true));
        awaitToast("暂无收货地址");
        manage.findViewById(R.id.layout_add_get_good_addr).performClick();
        AddOrUpdateGetGoodActivity add = open(AddOrUpdateGetGoodActivity.class, next(manage, AddOrUpdateGetGoodActivity.class));
        type(add, R.id.edittext_get_good_name, "兔先生");
        type(add, R.id.edittext_phone, "13800138000");
        type(add, R.id.edittext_details_addr, "体育西路101号");

        add.findViewById(R.id.layout_select_addr).performClick();
        // The area field shows province and city joined with no separator.
        pickCity(add, "广东省", "深圳市");
        assertEquals("广东省深圳市", text(add, R.id.textview_select_city));

        add.findViewById(R.id.button_save_addr).performClick();
        // The saved address is the area text followed by the street, so "广东省深圳市" + "体育西路101号". The
        // add screen finishes and the manager's list reloads to one row.
        awaitToast("添加新的收货地址成功");
        assertTrue(add.isFinishing());
        ListView lv = refreshable(manage, R.id.listview_address);
        Host.await(() -> rows(lv) == 1);
        assertEquals("广东省深圳市体育西路101号", ((ManageGetGoodDataset) data(lv).getItem(0)).address);
    }

    @Test
    public void editThenDeleteAnAddress() {
        // This user has one seeded address, for 马先生 in 广东省广州市. Tapping its row opens the edit
        // screen filled with it.
        logIn("13900139000");
        ManageGetGoodAddressActivity manage = open(ManageGetGoodAddressActivity.class,
                intent(ManageGetGoodAddressActivity.class).putExtra("KEY_GET_GOOD_MODE", true));
        ListView lv = refreshable(manage, R.id.listview_address);
        Host.await(() -> rows(lv) == 1);
        clickRow(lv, 0);
        AddOrUpdateGetGoodActivity edit = open(AddOrUpdateGetGoodActivity.class, next(manage, AddOrUpdateGetGoodActivity.class));
        assertEquals("马先生", text(edit, R.id.edittext_get_good_name));
        assertEquals("广东省广州市", text(edit, R.id.textview_select_city));
        type(edit, R.id.edittext_details_addr, "天河北路1号");
        edit.findViewById(R.id.button_save_addr).performClick();
        awaitToast("已更新");
        // The list reloads after the update, so the wait is on the first item's text.
        Host.await(() -> ((ManageGetGoodDataset) data(lv).getItem(0)).address.endsWith("天河北路1号"));

        clickRow(lv, 0);
        AddOrUpdateGetGoodActivity delete = open(AddOrUpdateGetGoodActivity.class, next(manage, AddOrUpdateGetGoodActivity.class));
        // The title's right button asks for confirmation. Button 1 of the latest dialog confirms,
        // and the two toasts come in this order.
        delete.findViewById(R.id.layout_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_btn1).performClick();
        awaitToast("已删除");
        awaitToast("暂无收货地址");
        assertEquals(0, rows(lv));
    }

    @Test
    public void theOrderScreenPicksADeliveryAddress() {
        logIn("13900139000");
        // Opens confirm with the same extras the cart passes: ids each followed by a comma, an
        // empty image list, the amount and the sum.
        ComfirmOrderActivity confirm = open(ComfirmOrderActivity.class, intent(ComfirmOrderActivity.class)
                .putExtra("RUN_KEY_GOODSID", "2400,").putStringArrayListExtra("RUN_KEY_GOODSIMG", new ArrayList<String>())
                .putExtra("RUN_KEY_AMOUNT", "1").putExtra("RUN_KEY_SUM_PRICE", "299.0"));
        confirm.findViewById(R.id.layout_select_get_good_addr).performClick();
        ManageGetGoodAddressActivity pick = open(ManageGetGoodAddressActivity.class,
                next(confirm, ManageGetGoodAddressActivity.class));
        ListView lv = refreshable(pick, R.id.listview_address);
        Host.await(() -> rows(lv) == 1);
        // In pick mode, tapping an address returns it to the caller instead of opening the editor.
        // The result code is 12, the intent carries the phone, and the address id 801 is cached.
        clickRow(lv, 0);
        assertTrue(pick.isFinishing());
        assertEquals(12, shadowOf(pick).getResultCode());
        assertEquals("13900139000", shadowOf(pick).getResultIntent().getStringExtra("KEY_ADDR_PHONE"));
        assertEquals("801", GlobalUserInfoFunction.getCacheAddrID());
    }

    @Test
    public void anAddressIsRefusedForAShortPhoneOrNoArea() {
        logIn("13800138000");
        AddOrUpdateGetGoodActivity add = open(AddOrUpdateGetGoodActivity.class,
                intent(AddOrUpdateGetGoodActivity.class).putExtra("KEY_IS_ADD_GET_GOOD_ADDR", true));
        type(add, R.id.edittext_get_good_name, "兔先生");
        // A 7-digit phone is refused before anything is sent, and so is the 11-digit one that
        // follows while no area is set.
        type(add, R.id.edittext_phone, "1380013");
        type(add, R.id.edittext_details_addr, "体育西路101号");
        add.findViewById(R.id.button_save_addr).performClick();
        awaitToast("手机号码位数不对");
        type(add, R.id.edittext_phone, "13800138000");
        add.findViewById(R.id.button_save_addr).performClick();
        awaitToast("请选择收货地址"); // the area field holds only a hint
        ((TextView) add.findViewById(R.id.textview_select_city)).setText("广东省广州市");
        add.findViewById(R.id.button_save_addr).performClick(); // no area id was picked
        awaitToast("添加新的收货地址失败，请重试");
        assertFalse(add.isFinishing());
    }

    // ---------------------------------------------------------------- job 23

    @Test
    public void rabbitCoinHistoryAndExchangeGoods() {
        logIn("13900139000");
        UserRabbitCoinListActivity coins = open(UserRabbitCoinListActivity.class, intent(UserRabbitCoinListActivity.class));
        PullToRefreshListView ptr = coins.findViewById(R.id.listview);
        ListView lv = ptr.getRefreshableView();
        // This user's coin history has one entry: 100 coins given at registration.
        Host.await(() -> rows(lv) == 1);
        UserRabbitCoinDataset first = (UserRabbitCoinDataset) data(lv).getItem(0);
        assertEquals(Arrays.asList("注册赠送兔币", "100"), Arrays.asList(first.info, first.integraeach));
        // Pulling up finds no more entries, so the wait ends with the list still at 1 row.
        coins.onPullUpToRefresh(ptr);
        Host.await(() -> !ptr.isRefreshing());
        assertEquals(1, rows(lv));

        RabbitCoinExchangeActivity exchange = open(RabbitCoinExchangeActivity.class, intent(RabbitCoinExchangeActivity.class));
        GridView grid = ((PullToRefreshGridView) exchange.findViewById(R.id.gridview)).getRefreshableView();
        // The exchange grid shows 10 goods, and position 2 opens good 2402.
        Host.await(() -> rows(grid) == 10);
        grid.performItemClick(null, 2, 0);
        assertEquals("2402", next(exchange, GoodDetailsActivity.class).getStringExtra("RUN_KEY_DETAILS_GOODS_ID"));
    }

    // ---------------------------------------------------------------- job 24

    @Test
    public void favouritesCouponsScoreAfterSaleAndCarServicePages() {
        // These pages are opened without logIn. Tapping the shop tab turns its text white.
        UserCollectionActivity collect = open(UserCollectionActivity.class, intent(UserCollectionActivity.class));
        collect.findViewById(R.id.textview_shop_collection).performClick();
        assertEquals(Color.WHITE, ((TextView) collect.findViewById(R.id.textview_shop_collection)).getCurrentTextColor());

        CoupousActivity coupons = open(CoupousActivity.class, intent(CoupousActivity.class));
        // On these pages R.id.img is the back or entry button: it finishes the screen or opens the
        // next one, as each assertion shows.
        coupons.findViewById(R.id.img).performClick();
        assertTrue(coupons.isFinishing());

        ExchangeScoreActivity score = open(ExchangeScoreActivity.class, intent(ExchangeScoreActivity.class));
        score.findViewById(R.id.img).performClick();
        ScoreDetailsActivity scoreDetails = open(ScoreDetailsActivity.class, next(score, ScoreDetailsActivity.class));
        scoreDetails.findViewById(R.id.img).performClick();
        assertTrue(scoreDetails.isFinishing());

        ServiceAfterSaleListActivity afterSale = open(ServiceAfterSaleListActivity.class, intent(ServiceAfterSaleListActivity.class));
        afterSale.findViewById(R.id.img).performClick();
        open(ServiceAfterSaleDetailsActivity.class, next(afterSale, ServiceAfterSaleDetailsActivity.class));

        CarServiceListActivity service = open(CarServiceListActivity.class, intent(CarServiceListActivity.class));
        service.findViewById(R.id.img).performClick();
        CarServiceListDetailsActivity serviceDetails = open(CarServiceListDetailsActivity.class,
                next(service, CarServiceListDetailsActivity.class));
        serviceDetails.findViewById(R.id.img).performClick();
        assertTrue(serviceDetails.isFinishing());
    }

    // ---------------------------------------------------------------- offline

    @Test
    public void offlineTheShopScreensSaySo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection. The screens
        // below must then fall back to their failure toasts.
        shadowOf(cm).setActiveNetworkInfo(null);
        GoodsListActivity goods = open(GoodsListActivity.class,
                intent(GoodsListActivity.class).putExtra("RUN_KEY_GOOD_CATEGORY_ID", "1"));
        // The goods list stays empty and shows its load-failed toast.
        awaitToast("加载失败，请稍侯再试");
        assertEquals(0, rows(refreshable(goods, R.id.listview_all_goods)));
        GoodDetailsActivity details = open(GoodDetailsActivity.class,
                intent(GoodDetailsActivity.class).putExtra("RUN_KEY_DETAILS_GOODS_ID", "2401"));
        // The details load times out. Adding to the cart then fails with a retry message, which
        // differs from the server's no-login message.
        awaitToast("加载商品信息超时，请重试");
        details.findViewById(R.id.textview_add_car).performClick();
        awaitToast("加入购物车失败，请重试");
    }
}
