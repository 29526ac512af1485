/*
 * Runs the merchant side of the app end to end under Robolectric, against the backend that
 * Host.backend sets up before every test. Each test logs in and opens a screen or the personal
 * tab's merchant pane. It then acts through real views, follows each started activity with the
 * helpers from Screens, and waits with Host.await for asynchronous loads before it asserts on
 * visible text, toasts and row counts. Screens started for a result are answered through giveBack,
 * and photo and camera pickers are answered with PNG files written on the spot. The private
 * helpers at the end find widgets nested inside custom views, simulate drawing and dragging, and
 * reach ViewPager pages through the fragment manager.
 */
package com.raldazo.insurance;

import static com.raldazo.insurance.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.business.AddBlankAcountActivity;
import com.raldazo.insurance.activity.business.AddGoodAndServiceActivity;
import com.raldazo.insurance.activity.business.BlankListActivity;
import com.raldazo.insurance.activity.business.BusinessAcountListDetailsActivity;
import com.raldazo.insurance.activity.business.BusinessAnalyseActivity;
import com.raldazo.insurance.activity.business.BusinessBroadWebActivity;
import com.raldazo.insurance.activity.business.BusinessCommentActivity;
import com.raldazo.insurance.activity.business.BusinessOrderCheckedListActivity;
import com.raldazo.insurance.activity.business.BusinessSettingActivity;
import com.raldazo.insurance.activity.business.CustomComplainActivity;
import com.raldazo.insurance.activity.business.EditBusinessShopAddrActivity;
import com.raldazo.insurance.activity.business.EditGoodAndServiceActivity;
import com.raldazo.insurance.activity.business.FinalAcountActivity;
import com.raldazo.insurance.activity.business.GoodAndServiceListActivity;
import com.raldazo.insurance.activity.business.ManagerBusinessAddressActivity;
import com.raldazo.insurance.activity.business.PayAcountListAcitivity;
import com.raldazo.insurance.activity.business.PayDetailsListActivity;
import com.raldazo.insurance.activity.business.SelectSaleSortActivity;
import com.raldazo.insurance.activity.business.SetNewPayWordActivity;
import com.raldazo.insurance.activity.business.ToAccountActivity;
import com.raldazo.insurance.activity.business.UpdateBusinessInfoActivity;
import com.raldazo.insurance.activity.business.VerifyBusinessShopActivity;
import com.raldazo.insurance.activity.common.ImageViewerActivity;
import com.raldazo.insurance.activity.fragment.PersonalTabActivity;
import com.raldazo.insurance.commonui.ScrollImageGallery;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.service.BXHInsuranceService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Merchant mode: dashboard, goods, orders, shop profile and addresses, papers, statistics, settlement, settings. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    /**
     * Every merchant test logs in with this account, and the expected shop name, goods, orders and
     * balances below belong to it.
     */
    private static final String MERCHANT = "13800138000";

    /**
     * The tests rely on this running before each one: the shop-name, goods-count and balance
     * assertions assume that no change made by another test remains.
     */
    @Before
    public void backend() {
        Host.backend();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void merchantPaneShowsShopDashboardAndNews() {
        PersonalTabActivity tab = merchantPane();
        assertTrue(GlobalCacheConfigFunction.isBusinessMode());
        assertEquals("合同剩余天数  : 365天", text(tab, R.id.textview_expire_day));
        assertEquals("0", text(tab, R.id.textview_order_month_count));
        assertEquals("1", text(tab, R.id.textview_complete_order_all));
        ListView news = tab.findViewById(R.id.listview_broadcast);
        // Row 1 is the second news item. The page opened for it is checked in the data handed to
        // the WebView, not in rendered text.
        clickRow(news, 1);
        BusinessBroadWebActivity web = follow(tab, BusinessBroadWebActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("商家提现到账时间调整为T+1个工作日"));
    }

    @Test
    public void goodsAreDeletedAndEditedFromTheList() {
        PersonalTabActivity tab = merchantPane();
        // Dashboard grid positions map to screens: 0 opens the goods list, and the other tests use
        // 1 for orders, 3 for statistics, 4 for settlement, 5 for complaints and 6 for settings.
        clickGrid(tab, R.id.grid_layout_business, 0);
        GoodAndServiceListActivity list = follow(tab, GoodAndServiceListActivity.class);
        ListView goods = refreshable(list, R.id.listview);
        // The first page holds ten goods; goodsPagingStopsAtTheLastPage shows that there are
        // twelve in all.
        Host.await(() -> rows(goods) == 10);
        assertEquals("轮胎换季服务", rowText(goods, 0, R.id.textview_good_name));

        // After the delete the list still shows ten rows, because one of the two goods beyond the
        // first page moves up. That is why the wait below checks both the count and the new first
        // row.
        row(goods, 0).findViewById(R.id.layout_delete_single_good).performClick();
        // the list reloads after the delete: the deleted good leaves at once
        Host.await(() -> rows(goods) == 10 && rowText(goods, 0, R.id.textview_good_name).equals("四轮定位服务"));

        row(goods, 0).findViewById(R.id.layout_edit_good).performClick();
        EditGoodAndServiceActivity edit = follow(list, EditGoodAndServiceActivity.class);
        assertEquals("四轮定位服务", text(edit, R.id.edittext_shop_name));
        assertEquals("广东省广州市", text(edit, R.id.textview_city));
        type(edit, R.id.edittext_sale_price, "118");
        edit.findViewById(R.id.layout_select_city).performClick();
        pickCity(edit, "广东省", "深圳市");
        edit.findViewById(R.id.button_update_good_info).performClick();
        // The toast is read only after the editor has finished, so it reports the result of the
        // update.
        Host.await(edit::isFinishing);
        assertEquals("更新成功", toast());

        // the edit screen asks the list to reload: the edited good shows its changes
        Host.await(() -> new BigDecimal(rowText(goods, 0, R.id.textview_price).substring(1)).compareTo(new BigDecimal(118)) == 0);
        // Reopening the editor confirms that the city change was saved as well as the price.
        row(goods, 0).findViewById(R.id.layout_edit_good).performClick();
        assertEquals("广东省深圳市", text(follow(list, EditGoodAndServiceActivity.class), R.id.textview_city));
    }

    @Test
    public void goodsAreAddedWithCategoryCityAndPhoto() throws Exception {
        logIn(MERCHANT);
        // Creates the app's background service before the screens open; shopProfileIsSaved does
        // the same before it uses the category picker.
        Robolectric.buildService(BXHInsuranceService.class).create();
        GoodAndServiceListActivity list = open(GoodAndServiceListActivity.class, new Intent());
        assertEquals("添加", text(list, R.id.textview_right));
        list.findViewById(R.id.layout_title_right).performClick();
        AddGoodAndServiceActivity add = follow(list, AddGoodAndServiceActivity.class);
        type(add, R.id.edittext_sale_name, "防滑方向盘套");
        type(add, R.id.edittext_sale_advertise, "四季通用");
        type(add, R.id.edittext_sale_price, "66");
        type(add, R.id.edittext_sale_amount, "8");
        type(add, R.id.edittext_sale_describe, "真皮材质");

        add.findViewById(R.id.layout_select_sale_sort).performClick();
        pickRow(add, SelectSaleSortActivity.class, R.id.listview, "汽车用品");
        // The category row chosen by its text must come back as the add screen's category label.
        assertEquals("汽车用品", text(add, R.id.textview_sale_sort_name));
        add.findViewById(R.id.layout_select_city).performClick();
        pickCity(add, "广东省", "广州市");
        assertEquals("广东省广州市", text(add, R.id.textview_city_area));

        ScrollImageGallery gallery = add.findViewById(R.id.scroll_gallery);
        // On a new good, position 0 is the gallery's only entry; one picked photo raises the count
        // to two, and the wait covers the asynchronous load.
        clickGallery(gallery, 0);
        pickPhoto(add);
        Host.await(() -> gallery.getCount() == 2);

        add.findViewById(R.id.button_add_good_and_service).performClick();
        Host.await(add::isFinishing);
        assertEquals("添加成功", toast());

        // the add screen asks the list to reload: the new good shows on top
        ListView goods = refreshable(list, R.id.listview);
        Host.await(() -> rows(goods) == 10 && rowText(goods, 0, R.id.textview_good_name).equals("防滑方向盘套"));
        // Opening the editor for the new good checks that its category and city were stored, not
        // just its name.
        row(goods, 0).findViewById(R.id.layout_edit_good).performClick();
        EditGoodAndServiceActivity edit = follow(list, EditGoodAndServiceActivity.class);
        assertEquals("广东省广州市", text(edit, R.id.textview_city));
        assertEquals("汽车用品", text(edit, R.id.textview_sale_sort_name));
    }

    @Test
    public void merchantOrdersAreListedByStatus() {
        PersonalTabActivity tab = merchantPane();
        clickGrid(tab, R.id.grid_layout_business, 1);
        BusinessOrderCheckedListActivity orders = follow(tab, BusinessOrderCheckedListActivity.class);
        // Page 0 of the status pager loads three orders. orderRows gives -1 until that page's
        // fragment exists, so this wait cannot pass early.
        Host.await(() -> orderRows(orders, 0) == 3);

        clickGrid(orders, R.id.tab_menu, 4); // 已完成
        Host.await(() -> orderRows(orders, 4) == 1);
        assertEquals("高清行车记录仪 1080P", ((TextView) row(orderList(orders, 4), 0).findViewById(R.id.textview_good_name)).getText().toString());
        clickGrid(orders, R.id.tab_menu, 3); // 已删除
        // The deleted-orders page ends up empty, and an empty list would also read 0 before its
        // first load ends. Waiting first for the page to exist, and then for its refresh to stop,
        // makes the zero a loaded result.
        Host.await(() -> orderList(orders, 3) != null);
        Host.await(() -> orderRows(orders, 3) == 0 && !orderPtr(orders, 3).isRefreshing());
    }

    @Test
    public void shopProfileIsSaved() {
        logIn(MERCHANT);
        Robolectric.buildService(BXHInsuranceService.class).create();
        UpdateBusinessInfoActivity shop = openShop();
        assertEquals("汽车用品与保养服务一站式门店", text(shop, R.id.edittex_business_describe));
        shop.findViewById(R.id.layout_sale_sort).performClick();
        // The category screen is started for a result, so it is built from the recorded intent and
        // answered later through giveBack.
        Intent toSorts = shadowOf(shop).getNextStartedActivity();
        SelectSaleSortActivity sorts = Robolectric.buildActivity(SelectSaleSortActivity.class, toSorts).setup().get();
        PullToRefreshListView ptr = sorts.findViewById(R.id.listview);
        // Waits until a row with this text is listed, then keeps the row count so it can be
        // compared after a refresh.
        Host.await(() -> position(ptr.getRefreshableView(), "汽车服务") >= 0);
        int categories = rows(ptr.getRefreshableView());
        ptr.setRefreshing(false); // a pull down: the list shows it refreshes and asks for the categories
        // Calling the pull-down callback directly starts the same reload a user's pull would. The
        // count must not change, so a refresh replaces the rows rather than appending to them.
        sorts.onPullDownToRefresh(ptr);
        Host.await(() -> !ptr.isRefreshing());
        assertEquals(categories, rows(ptr.getRefreshableView()));
        // Clicks the row by its position with no view; the choice becomes the shop screen's result
        // through giveBack.
        ptr.getRefreshableView().performItemClick(null, position(ptr.getRefreshableView(), "汽车服务"), 0);
        giveBack(shop, toSorts, sorts);

        type(shop, R.id.edittext_business_name, "兔子汽车旗舰店");
        type(shop, R.id.edittex_business_describe, "专业保养");
        shop.findViewById(R.id.button_update_business_info).performClick();
        Host.await(shop::isFinishing);
        assertEquals("保存成功", toast());

        // A second screen, opened from a fresh Intent, must load the saved name and description
        // back from the backend.
        UpdateBusinessInfoActivity again = open(UpdateBusinessInfoActivity.class, new Intent());
        Host.await(() -> text(again, R.id.edittext_business_name).equals("兔子汽车旗舰店"));
        assertEquals("专业保养", text(again, R.id.edittex_business_describe));
    }

    @Test
    public void shopLogoAndPhotosAreUploadedAndPhotosDeleted() throws Exception {
        logIn(MERCHANT);
        UpdateBusinessInfoActivity shop = openShop();
        // Tapping the logo opens the photo dialog that pickPhoto answers. The upload is confirmed
        // only by its toast, so the test waits for that text.
        shop.findViewById(R.id.img_business_logo).performClick();
        pickPhoto(shop);
        Host.await(() -> "店铺LOGO更新成功".equals(toast()));

        ScrollImageGallery gallery = shop.findViewById(R.id.scroll_gallery);
        // Clicking the last gallery position starts a new photo pick, which pickPhoto answers.
        clickGallery(gallery, gallery.getCount() - 1);
        pickPhoto(shop);
        Host.await(() -> "店铺展示图片更新成功".equals(toast()));

        // The shop is reopened so that the gallery count and the black images prove the uploads
        // were stored and served back.
        UpdateBusinessInfoActivity again = openShop();
        ScrollImageGallery photos = again.findViewById(R.id.scroll_gallery);
        Host.await(() -> photos.getCount() == 2);
        // the reopened shop shows the picked (black) logo and photo, fetched from their addresses
        ImageView logo = again.findViewById(R.id.img_business_logo);
        // The gallery's GridView sits inside the custom view. Its adapter builds the first cell
        // directly, so that cell's image can be checked without laying out the grid.
        GridView grid = first(photos, GridView.class);
        ImageView photo = grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgview);
        // Both images are fetched asynchronously, so the test waits until each shows the black
        // that writePicture produced.
        Host.await(() -> shownColour(logo) == Color.BLACK && shownColour(photo) == Color.BLACK);
        clickGallery(photos, 0);
        ImageViewerActivity viewer = follow(again, ImageViewerActivity.class);
        // The viewer's title-bar action deletes the shown photo and closes the viewer; back on the
        // shop, the gallery drops from two entries to one.
        viewer.findViewById(R.id.layout_title_right).performClick();
        Host.await(viewer::isFinishing);
        assertEquals("已删除", toast());
        Host.await(() -> photos.getCount() == 1);
    }

    @Test
    public void shopAddressesAreAddedChangedAndDeleted() {
        logIn(MERCHANT);
        UpdateBusinessInfoActivity shop = openShop();
        shop.findViewById(R.id.layout_manager_addr).performClick();
        EditBusinessShopAddrActivity addresses = follow(shop, EditBusinessShopAddrActivity.class);
        ListView list = addresses.findViewById(R.id.listview);
        // The shop starts with one address.
        assertEquals(1, rows(list));

        addresses.findViewById(R.id.layout_add_business_addr).performClick();
        ManagerBusinessAddressActivity add = follow(addresses, ManagerBusinessAddressActivity.class);
        type(add, R.id.edittext_phone, "020-12345678");
        type(add, R.id.edittext_addr_details, "广州市越秀区中山五路8号");
        // In the add screen the title-bar action saves. When an existing address is opened, that
        // same action deletes, and button_save saves instead.
        add.findViewById(R.id.layout_title_right).performClick();
        Host.await(add::isFinishing);
        assertEquals("添加地址成功", toast());
        Host.await(() -> rows(list) == 2);

        // Row 1 is the address that was just added.
        clickRow(list, 1);
        ManagerBusinessAddressActivity change = follow(addresses, ManagerBusinessAddressActivity.class);
        assertEquals("020-12345678", text(change, R.id.edittext_phone));
        type(change, R.id.edittext_addr_details, "广州市越秀区中山五路10号");
        change.findViewById(R.id.button_save).performClick();
        Host.await(change::isFinishing);
        assertEquals("修改地址成功", toast());
        Host.await(() -> rowText(list, 1, R.id.textview).equals("广州市越秀区中山五路10号"));

        // Deleting row 0, the original address, leaves the edited address as the only row.
        clickRow(list, 0);
        ManagerBusinessAddressActivity delete = follow(addresses, ManagerBusinessAddressActivity.class);
        delete.findViewById(R.id.layout_title_right).performClick();
        Host.await(delete::isFinishing);
        assertEquals("已删除", toast());
        Host.await(() -> rows(list) == 1);
        assertEquals("广州市越秀区中山五路10号", rowText(list, 0, R.id.textview));
    }

    @Test
    public void verificationPaperIsPhotographedAndSaved() throws Exception {
        logIn(MERCHANT);
        UpdateBusinessInfoActivity shop = openShop();
        assertEquals("认证", text(shop, R.id.textview_right));
        shop.findViewById(R.id.layout_title_right).performClick();
        VerifyBusinessShopActivity verify = follow(shop, VerifyBusinessShopActivity.class);
        // This paper is taken with the camera: the started intent is an image capture, and its
        // output URI names the file the screen will read.
        verify.findViewById(R.id.layout_identify).performClick();
        Intent camera = shadowOf(verify).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a picture to that path itself and then reports RESULT_OK with no data,
        // because a capture with EXTRA_OUTPUT leaves the image in the output file.
        writePicture(new File(output.getPath()));
        shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, null);
        Host.await(() -> "图片上传完成".equals(toast()));
    }

    @Test
    public void salesStatisticsShowTotalsAndBestSellers() {
        PersonalTabActivity tab = merchantPane();
        clickGrid(tab, R.id.grid_layout_business, 3);
        BusinessAnalyseActivity analyse = follow(tab, BusinessAnalyseActivity.class);
        // Total sales of 1066.00 against 0.00 today; the settlement screen shows the same 1066.00
        // as the current balance.
        Host.await(() -> text(analyse, R.id.textview_all_sale).equals("￥1066.00"));
        assertEquals("￥0.00", text(analyse, R.id.textview_day_sale));

        // Tapping the total switches the pager to page 2, the best-seller list. page returns null
        // until that fragment exists, so the wait checks for it before counting rows.
        analyse.findViewById(R.id.textview_all_sale).performClick();
        ViewPager pager = analyse.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        Host.await(() -> page(analyse, pager, 2) != null && rows(page(analyse, pager, 2).getView().findViewById(R.id.listview)) == 3);
        ListView best = page(analyse, pager, 2).getView().findViewById(R.id.listview);
        // The best seller heads the list with two units sold.
        assertEquals("高清行车记录仪 1080P", rowText(best, 0, R.id.textview_sale_name));
        assertEquals("2", rowText(best, 0, R.id.textview_sale_amount));
    }

    @Test
    public void settlementSummaryAndMonthlyStatements() {
        PersonalTabActivity tab = merchantPane();
        clickGrid(tab, R.id.grid_layout_business, 4);
        FinalAcountActivity account = follow(tab, FinalAcountActivity.class);
        Host.await(() -> text(account, R.id.textview_current_money).equals("￥1066.00"));
        assertEquals("￥0.00", text(account, R.id.textview_month_income));

        // Grid 0 opens the monthly statements, which show two months and then report that
        // everything is loaded. Grid 1 opens the withdrawal details.
        clickGrid(account, R.id.gridview, 0);
        BusinessAcountListDetailsActivity statements = follow(account, BusinessAcountListDetailsActivity.class);
        ListView months = refreshable(statements, R.id.listview);
        Host.await(() -> rows(months) == 2);
        assertEquals("已加载全部", toast());
        clickGrid(account, R.id.gridview, 1);
        follow(account, PayDetailsListActivity.class);
    }

    @Test
    public void cashIsWithdrawnToANewBankCardWithThePayPassword() throws Exception {
        logIn(MERCHANT);
        // A pay password must exist before a withdrawal; setPayPassword sets one through the SMS
        // flow.
        setPayPassword("246810");

        FinalAcountActivity account = open(FinalAcountActivity.class, new Intent());
        Host.await(() -> text(account, R.id.textview_current_money).equals("￥1066.00"));
        account.findViewById(R.id.button_to_pay).performClick();
        ToAccountActivity cash = follow(account, ToAccountActivity.class);

        cash.findViewById(R.id.layout_select_other_acount).performClick();
        Intent toCards = shadowOf(cash).getNextStartedActivity();
        PayAcountListAcitivity cards = Robolectric.buildActivity(PayAcountListAcitivity.class, toCards).setup().get();
        // The card list starts empty for this merchant. The new card is made in a nested screen
        // and handed back twice: from the add-card screen to the list, then from the list to the
        // cash screen.
        ListView cardList = refreshable(cards, R.id.listview);
        Host.await(() -> "已加载全部".equals(toast()));
        assertEquals(0, rows(cardList));
        cards.findViewById(R.id.layout_title_right).performClick();
        Intent toAdd = shadowOf(cards).getNextStartedActivity();
        AddBlankAcountActivity addCard = Robolectric.buildActivity(AddBlankAcountActivity.class, toAdd).setup().get();
        addCard.findViewById(R.id.layout_select_bank).performClick();
        pickRow(addCard, BlankListActivity.class, R.id.listview_blank, "招商银行");
        type(addCard, R.id.edtitext_acount_name, "兔兔");
        // The last four digits of this number, 1234, are what the cash screen shows once the card
        // is chosen.
        type(addCard, R.id.edtitext_acount_number, "6225880212341234");
        addCard.findViewById(R.id.button_add).performClick();
        Host.await(addCard::isFinishing);
        giveBack(cards, toAdd, addCard);
        assertEquals(1, rows(cardList));
        clickRow(cardList, 0);
        giveBack(cash, toCards, cards);
        assertEquals("兔兔(招商银行)", text(cash, R.id.textview_bank_name));
        assertEquals("尾号(1234)", text(cash, R.id.textivew_bank_card));

        type(cash, R.id.editext_money, "100");
        // A wrong pay password makes the withdrawal fail and keeps the screen open; only the
        // password set above succeeds.
        type(cash, R.id.editext_pay_pwd, "135790");
        cash.findViewById(R.id.button_pay).performClick();
        Host.await(() -> "提现失败，请重试".equals(toast()));
        assertFalse(cash.isFinishing());
        type(cash, R.id.editext_pay_pwd, "246810");
        cash.findViewById(R.id.button_pay).performClick();
        Host.await(cash::isFinishing);
        assertEquals("提现成功", toast());

        FinalAcountActivity after = open(FinalAcountActivity.class, new Intent());
        // 1066.00 minus the 100 withdrawn leaves 966.00.
        Host.await(() -> text(after, R.id.textview_current_money).equals("￥966.00"));

        // the withdrawal shows in this month's details, and not in the same month of next year
        clickGrid(after, R.id.gridview, 1);
        PayDetailsListActivity details = follow(after, PayDetailsListActivity.class);
        ListView withdrawals = refreshable(details, R.id.listview);
        Host.await(() -> rows(withdrawals) == 1);
        // The month label is kept to show that the date change below moves only the year.
        String month = text(details, R.id.textview_month);
        details.findViewById(R.id.layout_select_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // Dragging the year wheel up one row selects the next year, which the check against
        // LocalDate.now() confirms.
        dragWheelUp(date.findViewById(R.id.wheel_year));
        date.findViewById(R.id.btn_date_sure).performClick();
        assertEquals((LocalDate.now().getYear() + 1) + "年", text(details, R.id.textview_year));
        assertEquals(month, text(details, R.id.textview_month));
        // The withdrawal is dated this month, so the same month of the next year has no rows.
        Host.await(() -> rows(withdrawals) == 0);
    }

    @Test
    public void merchantSettingsLogOut() {
        PersonalTabActivity tab = merchantPane();
        clickGrid(tab, R.id.grid_layout_business, 6);
        BusinessSettingActivity settings = follow(tab, BusinessSettingActivity.class);
        assertEquals("兔子汽车自营店", text(settings, R.id.textview_nick_name));
        settings.findViewById(R.id.layout_set_pay_word).performClick();
        // The pay-password screen can be opened from settings; the test only checks that it
        // starts.
        follow(settings, SetNewPayWordActivity.class);

        // Logging out finishes settings, starts the login screen and clears the logged-in state.
        settings.findViewById(R.id.layout_user_exit).performClick();
        Host.await(settings::isFinishing);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GlobalCacheConfigFunction.userIsLogin());
    }

    @Test
    public void complaintsShowTheServiceDialogAndReviewsTheirList() {
        PersonalTabActivity tab = merchantPane();
        clickGrid(tab, R.id.grid_layout_business, 5);
        CustomComplainActivity complain = follow(tab, CustomComplainActivity.class);
        // The complaints screen shows a dialog at once. Dismissing it and running the looper also
        // finishes the screen.
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        service.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(complain.isFinishing());

        // The reviews screen is opened on its own: its pager has four pages, and the first lists
        // ten reviews.
        BusinessCommentActivity comments = open(BusinessCommentActivity.class, new Intent());
        ViewPager pager = comments.findViewById(R.id.mViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(10, rows(((PullToRefreshListView) page(comments, pager, 0).getView()
                .findViewById(R.id.listview_all_order)).getRefreshableView()));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void goodsPagingStopsAtTheLastPage() {
        logIn(MERCHANT);
        GoodAndServiceListActivity list = open(GoodAndServiceListActivity.class, new Intent());
        PullToRefreshListView ptr = list.findViewById(R.id.listview);
        Host.await(() -> rows(ptr.getRefreshableView()) == 10);
        // Mode BOTH allows a pull-up for more. The second page brings the total from 10 to 12,
        // after which the list reports everything loaded and offers only a pull from the start.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
        list.onPullUpToRefresh(ptr);
        Host.await(() -> rows(ptr.getRefreshableView()) == 12);
        assertEquals("已加载全部", toast());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
    }

    @Test
    public void offlineGoodsListSaysItFailed() {
        logIn(MERCHANT);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a single idle of the main looper is enough for the failure toast
        // to appear, and the list stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        GoodAndServiceListActivity list = open(GoodAndServiceListActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请求商品服务列表失败，请重试", toast());
        assertEquals(0, rows(refreshable(list, R.id.listview)));
    }

    @Test
    public void plainUserOpeningShopInfoBecomesMerchant() {
        // A second account, not yet a merchant. Opening the shop screen still loads a shop, with
        // the name the backend gives this account.
        logIn("13900139000");
        UpdateBusinessInfoActivity shop = open(UpdateBusinessInfoActivity.class, new Intent());
        Host.await(() -> text(shop, R.id.edittext_business_name).equals("小马哥的店铺"));
    }

    @Test
    public void payPasswordNeedsMatchingEntriesAndTheRightSmsCode() throws Exception {
        logIn(MERCHANT);
        SetNewPayWordActivity pay = open(SetNewPayWordActivity.class, new Intent());
        type(pay, R.id.edittext_sms, "000000");
        type(pay, R.id.edittext_pwd1, "246810");
        type(pay, R.id.edittext_pwd2, "246811");
        pay.findViewById(R.id.button_pay_pwd).performClick();
        // Mismatched entries are caught without any wait: the toast is already there right after
        // the click.
        assertEquals("两次输入的密码不一致", toast());

        pay.findViewById(R.id.button_send_sms).performClick();
        Host.await(() -> "验证码已发送".equals(toast()));
        String code = smsCode(MERCHANT);
        // smsCode returns the code that was sent, and a different six-digit code is typed. The
        // wrong-code path is therefore taken whatever the real code is.
        type(pay, R.id.edittext_sms, code.equals("000000") ? "111111" : "000000");
        type(pay, R.id.edittext_pwd2, "246810");
        pay.findViewById(R.id.button_pay_pwd).performClick();
        Host.await(() -> "设置提现密码失败".equals(toast()));
        assertFalse(pay.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, opens the personal tab and switches to the merchant pane, which loads the dashboard and news. */
    private static PersonalTabActivity merchantPane() {
        logIn(MERCHANT);
        PersonalTabActivity tab = open(PersonalTabActivity.class, new Intent());
        tab.findViewById(R.id.textview_transfer_to_business).performClick();
        // The switch to the merchant pane scrolls while it draws, so frames are drawn for half a
        // second before the pane's views are read.
        showFrames(tab, 500);
        ListView news = tab.findViewById(R.id.listview_broadcast);
        // Waits for the three news rows and the shop name, which both come from the dashboard's
        // loads.
        Host.await(() -> rows(news) == 3 && text(tab, R.id.textview_business_name).equals("兔子汽车自营店"));
        return tab;
    }

    /** Lets the screen draw frames for a while, as the display would; the pane switch scrolls while drawing. */
    private static void showFrames(Activity screen, long millis) {
        View root = screen.getWindow().getDecorView();
        // Draws the window into an offscreen bitmap of its own size. With millis 500 the loop runs
        // for t = 0, 16, …, 496: 32 frames that move the looper 512 ms in total.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t <= millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static UpdateBusinessInfoActivity openShop() {
        // Waits for this merchant's shop name so the screen's data has loaded before a test acts
        // on it. Tests that need to check a changed name call open directly instead.
        UpdateBusinessInfoActivity shop = open(UpdateBusinessInfoActivity.class, new Intent());
        Host.await(() -> text(shop, R.id.edittext_business_name).equals("兔子汽车自营店"));
        return shop;
    }

    private static void setPayPassword(String password) throws Exception {
        SetNewPayWordActivity pay = open(SetNewPayWordActivity.class, new Intent());
        // Follows the real order: request an SMS, wait until it is sent, then type that code and
        // the password twice. Finishing the screen and the success toast confirm the password was
        // set.
        pay.findViewById(R.id.button_send_sms).performClick();
        Host.await(() -> "验证码已发送".equals(toast()));
        type(pay, R.id.edittext_sms, smsCode(MERCHANT));
        type(pay, R.id.edittext_pwd1, password);
        type(pay, R.id.edittext_pwd2, password);
        pay.findViewById(R.id.button_pay_pwd).performClick();
        Host.await(pay::isFinishing);
        assertEquals("设置提现密码成功", toast());
    }

    /** Chooses "album" in the open photo dialog and answers the picker with a fresh picture file. */
    private static void pickPhoto(Activity caller) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_Photo).performClick();
        Intent pick = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // nanoTime keeps each picked file distinct, so a test that picks twice, first the logo and
        // then a photo, hands over two separate files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        writePicture(file);
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void writePicture(File file) throws Exception {
        // mkdirs creates the folder when a camera output path points into one that does not exist
        // yet.
        file.getParentFile().mkdirs();
        // A new TYPE_INT_RGB image has every pixel zero, so the picture is solid black, the colour
        // the shop test later looks for.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private static void clickGrid(Activity screen, int id, int position) {
        View view = screen.findViewById(id);
        // Accepts either the id of an AdapterView or the id of a container holding a GridView, as
        // on the dashboard. The click passes no view and also uses the position as the item id.
        AdapterView<?> grid = view instanceof AdapterView ? (AdapterView<?>) view : first((ViewGroup) view, GridView.class);
        grid.performItemClick(null, position, position);
    }

    private static void clickGallery(ScrollImageGallery gallery, int position) {
        // ScrollImageGallery keeps its items in an inner GridView, which is found by searching its
        // children.
        first(gallery, GridView.class).performItemClick(null, position, position);
    }

    /** Drags a date wheel up by one of its seven rows, as a finger would, and lets it settle. */
    private static void dragWheelUp(View wheel) {
        // Runs pending main-thread work first, so work queued when the dialog was shown is done
        // before the wheel's size is read.
        shadowOf(Looper.getMainLooper()).idle();
        // One row is a seventh of the wheel's height; on a 700-pixel wheel the finger moves from y
        // 350 to y 250.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move and the lift are stamped 500 and 1000 ms after the press. The one-second idle
        // afterwards lets the wheel settle on the new row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - row, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Searches the group's descendants depth-first in child order and returns the first instance
     * of type. The group itself is not tested, and null means none was found.
     */
    private static <V extends View> V first(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                V found = first((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Fragment page(FragmentActivity screen, ViewPager pager, int position) {
        // Looks the page up by the tag "ViewPagerAdapter:" + pager id + ":" + position. This gives
        // null until that page's fragment has been added, which is why callers wait or check for
        // null.
        return screen.getSupportFragmentManager().findFragmentByTag("ViewPagerAdapter:" + pager.getId() + ":" + position);
    }

    private static PullToRefreshListView orderPtr(BusinessOrderCheckedListActivity orders, int position) {
        Fragment f = page(orders, (ViewPager) orders.findViewById(R.id.viewPager), position);
        // Null while the page's fragment or its view does not yet exist.
        return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.listview_all_order);
    }

    private static ListView orderList(BusinessOrderCheckedListActivity orders, int position) {
        PullToRefreshListView ptr = orderPtr(orders, position);
        return ptr == null ? null : ptr.getRefreshableView();
    }

    private static int orderRows(BusinessOrderCheckedListActivity orders, int position) {
        ListView list = orderList(orders, position);
        // Giving -1 for an absent page keeps a wait for zero rows from passing before the page has
        // loaded.
        return list == null ? -1 : rows(list);
    }

}
