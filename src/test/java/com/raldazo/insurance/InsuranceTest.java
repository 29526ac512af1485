/*
 * Exercises the car-insurance flows of the app under Robolectric: the user's garage of cars, the
 * quote screens with their plans and insurers, ordering a quote, plan recommendation, the
 * quick-quote form, the policy list, uploading a past policy photo, and the knowledge and help
 * articles. Tests log in, usually add a car through the form filled by fillCar, and walk from
 * screen to screen. Results pass between screens through follow, giveBack and receiveResult, and
 * Host.await waits for list rows, toasts and prices that arrive asynchronously. Quote tabs are
 * fragments in a ViewPager: fragmentView finds them by tag, and total and compulsory read prices
 * from them once a price starting with the currency sign is shown. The first car added becomes the
 * current car, which the quote screens use unless another car is chosen.
 */
package com.raldazo.insurance;

import static com.raldazo.insurance.Screens.*;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldazo.insurance.activity.AddCarActivity;
import com.raldazo.insurance.activity.CarBranchActivity;
import com.raldazo.insurance.activity.FastCalcuPriceFirstStepActivity;
import com.raldazo.insurance.activity.FastGenarateInsuranceOrderActivity;
import com.raldazo.insurance.activity.FastPostInsuranceActivity;
import com.raldazo.insurance.activity.HelpCenterActivity;
import com.raldazo.insurance.activity.InsuranceKnowledgeActivity;
import com.raldazo.insurance.activity.InsuranceMealRecommandActivity;
import com.raldazo.insurance.activity.MySafeOrderListActivity;
import com.raldazo.insurance.activity.PostInsuranceProgressActivity;
import com.raldazo.insurance.activity.ResultFastCalcuActivity;
import com.raldazo.insurance.activity.SafeOrderDetailsActivity;
import com.raldazo.insurance.activity.SelectCarBranchActivity;
import com.raldazo.insurance.activity.SelectCompanyOfInsuranceActivity;
import com.raldazo.insurance.activity.UploadInsuranceListActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.ViewUserCarListActivity;
import com.raldazo.insurance.activity.WebCommonActivity;
import com.raldazo.insurance.activity.business.BusinessBroadWebActivity;
import com.raldazo.insurance.activity.common.UniversalInsuranceListActivity;
import com.raldazo.insurance.activity.common.UniversalListActivity;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.net.SmartExternalTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /**
     * Exactly 17 characters long, the length the car form demands; the 9-character prefix typed in
     * carAndQuoteFormsStopAtTheFirstMissingField is refused with the 17-digit message.
     */
    private static final String FRAME = "LSVAU2180N2183294";

    /**
     * Runs before every test; the first test expects the garage of account 13900139000 to start
     * empty after it.
     */
    @Before
    public void backend() {
        Host.backend();
    }

    // ---------------------------------------------------------------- job 25: my garage

    @Test
    public void garageCarIsAddedWithThePickersEditedAndDeleted() {
        logIn("13900139000");
        // Opened with KEY_IS_SELECT_CAR false; in this mode tapping a row opens the car form for
        // editing, as the steps below expect.
        ViewUserCarListActivity garage = open(ViewUserCarListActivity.class, new Intent().putExtra("KEY_IS_SELECT_CAR", false));
        ListView cars = refreshable(garage, R.id.listview_car);
        // The load of an empty list ends with the loaded-all toast, which is awaited so that the
        // row count below is final.
        Host.await(() -> "已加载全部".equals(toast()));
        assertEquals(0, rows(cars));

        garage.findViewById(R.id.layout_add_new_one).performClick();
        AddCarActivity add = follow(garage, AddCarActivity.class);
        type(add, R.id.editext_car_no, "A12345");
        type(add, R.id.edittext_car_info, "大众朗逸");
        // The run-area row opens a city picker, where pickCity chooses the province and then the
        // city.
        add.findViewById(R.id.layout_select_run_city).performClick();
        pickCity(add, "广东省", "广州市");
        type(add, R.id.edittext_car_price, "11.99");
        add.findViewById(R.id.layout_select_card_color).performClick();
        // Each picker is its own list screen; pickRow chooses the row with the given text and
        // returns the choice to the form.
        pickRow(add, UniversalListActivity.class, R.id.listview, "白");
        add.findViewById(R.id.layout_select_car_use).performClick();
        pickRow(add, UniversalInsuranceListActivity.class, R.id.listview, "家庭自用汽车");
        add.findViewById(R.id.layout_select_card_bg_color).performClick();
        pickRow(add, UniversalInsuranceListActivity.class, R.id.listview, "蓝");
        type(add, R.id.edittext_car_frame_no, FRAME);
        add.findViewById(R.id.layout_bind_car_date).performClick();
        confirmDate();
        // The form shows the chosen province and city joined without a separator.
        assertEquals("广东省广州市", text(add, R.id.textview_selected_run_area));
        add.findViewById(R.id.button_add_new_one).performClick();
        Host.await(add::isFinishing);
        Host.await(() -> rows(cars) == 1);
        // The Guangdong run area makes the list show the plate as 粤 followed by the typed A12345.
        assertEquals("粤A12345", rowText(cars, 0, R.id.textview_car_no));
        String firstId = GlobalCacheConfigFunction.getCurrentCarItem();
        // The car id is saved as the current car once the first car is added.
        assertTrue("the first car becomes the current one", !firstId.isEmpty());

        // Tapping a row reopens the car form prefilled with that car, as the colour check below
        // shows.
        clickRow(cars, 0);
        AddCarActivity edit = follow(garage, AddCarActivity.class);
        assertEquals("白", text(edit, R.id.textview_selected_card_color));
        type(edit, R.id.edittext_car_info, "大众朗逸 1.6L");
        edit.findViewById(R.id.button_add_new_one).performClick();
        Host.await(edit::isFinishing);
        Host.await(() -> rowText(cars, 0, R.id.textview_car_branch_name).equals("大众朗逸 1.6L"));

        clickRow(cars, 0);
        AddCarActivity delete = follow(garage, AddCarActivity.class);
        // In edit mode the title's right-hand button deletes the car, after confirmation through
        // the dialog's first button.
        delete.findViewById(R.id.layout_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_btn1).performClick();
        Host.await(delete::isFinishing);
        Host.await(() -> rows(cars) == 0);
        // Deleting the car that was current clears the saved current car to an empty string.
        assertEquals("deleting the current car forgets it", "", GlobalCacheConfigFunction.getCurrentCarItem());
    }

    @Test
    public void carAndQuoteFormsStopAtTheFirstMissingField() {
        logIn("13900139000");
        // KEY_FLAG_IS_UPDATE false opens the form for a new car rather than for editing one.
        AddCarActivity add = open(AddCarActivity.class, new Intent().putExtra("KEY_FLAG_IS_UPDATE", false));
        // With every field empty, the first refusal is about the plate number.
        add.findViewById(R.id.button_add_new_one).performClick();
        assertEquals("请输入车牌号", toast());
        fillCar(add, "朗逸");
        // A 9-character frame number, so the 17-character rule is the only remaining refusal.
        type(add, R.id.edittext_car_frame_no, "LSVAU2180");
        add.findViewById(R.id.button_add_new_one).performClick();
        assertEquals("车架号是17位的", toast());
        assertTrue(!add.isFinishing());

        // Without any car the quote form shows its add-car row, and next is refused for lack of a
        // car.
        FastPostInsuranceActivity post = open(FastPostInsuranceActivity.class, new Intent().putExtra("KEY_INSURANCE_MEAL", "MEAL_POOR"));
        assertEquals(View.VISIBLE, post.findViewById(R.id.layout_to_add_car).getVisibility());
        post.findViewById(R.id.button_next).performClick();
        assertEquals("您需要选择车辆", toast());
        post.findViewById(R.id.textview_comfirm_protocol).performClick();
        // Clicking the agreement text unticks it, and next becomes disabled.
        assertTrue("unticking the agreement disables next", !post.findViewById(R.id.button_next).isEnabled());
    }

    @Test
    public void brandPickerReturnsTheModelOfTheTappedSeries() {
        // An empty KEY_CAR_LEVEL is passed for the brand list.
        CarBranchActivity brands = open(CarBranchActivity.class, new Intent().putExtra("KEY_CAR_LEVEL", ""));
        ListView list = refreshable(brands, R.id.listview);
        // Brand rows load asynchronously, so the position of the brand is awaited before clicking.
        Host.await(() -> position(list, "丰田") >= 0);
        list.performItemClick(null, position(list, "丰田"), 0);
        ListView series = brands.findViewById(R.id.listview_city);
        Host.await(() -> position(series, "汉兰达") >= 0);
        series.performItemClick(null, position(series, "汉兰达"), 0);
        // The series tap starts the model search; that intent is used to build the search screen
        // so it gets the extras the brand screen passed.
        Intent search = shadowOf(brands).getNextStartedActivity();
        SelectCarBranchActivity models = Robolectric.buildActivity(SelectCarBranchActivity.class, search).setup().get();
        ListView found = refreshable(models, R.id.listview);
        // The search for this series is expected to yield exactly one model.
        Host.await(() -> rows(found) == 1);
        clickRow(found, 0);
        // giveBack hands the model screen's result back to the brand screen, which then finishes
        // with result code 4 and the model's name and seat count.
        giveBack(brands, search, models);
        assertTrue(brands.isFinishing());
        assertEquals(4, shadowOf(brands).getResultCode());
        assertEquals("丰田GTM6480 汉兰达 2.0T 七座", shadowOf(brands).getResultIntent().getStringExtra("RUN_KEY_CAR_BRAND"));
        assertEquals("7", shadowOf(brands).getResultIntent().getStringExtra("RUN_KEY_CAR_SEATCOUNT"));
    }

    @Test
    public void editingAnotherCarLeavesTheCurrentCarAsItIs() {
        logIn("13900139000");
        addCar("朗逸");
        addCar("汉兰达");
        ViewUserCarListActivity garage = open(ViewUserCarListActivity.class, new Intent().putExtra("KEY_IS_SELECT_CAR", false));
        ListView cars = refreshable(garage, R.id.listview_car);
        Host.await(() -> rows(cars) == 2);
        // The list order of the two cars is not assumed; the row is chosen by the name it shows.
        clickRow(cars, rowText(cars, 0, R.id.textview_car_branch_name).equals("汉兰达") ? 0 : 1);
        AddCarActivity edit = follow(garage, AddCarActivity.class);
        type(edit, R.id.edittext_car_info, "丰田汉兰达");
        edit.findViewById(R.id.button_add_new_one).performClick();
        Host.await(edit::isFinishing);
        // Editing the second car must not change the saved current car, which is still the first
        // one added.
        String current = GlobalCacheConfigFunction.getCurrentCarInfo();
        assertTrue(current, current.contains("朗逸") && !current.contains("汉兰达"));
    }

    // ---------------------------------------------------------------- job 26: quote and order

    @Test
    public void customPlanLetsTheScratchAmountBePicked() {
        logIn("13900139000");
        addCar("朗逸");
        SelectCompanyOfInsuranceActivity select = toCompanySelection("MEAL_LMRICH");
        // Waiting for the fourth tab's total makes sure its list of coverages is complete before
        // rows are read.
        total(select, 3);
        ListView kinds = fragmentView(select, 3).findViewById(R.id.listview);
        // position counts the list's header views, while row and rowText here take an index among
        // the data rows; with one header, a match at position 5 is data row 4.
        int scratch = position(kinds, "车身划痕损失险条款") - kinds.getHeaderViewsCount();
        assertEquals(View.VISIBLE, row(kinds, scratch).findViewById(R.id.layout_select_price).getVisibility());
        // The scratch coverage offers an amount picker with 2000 preselected.
        assertEquals("2000", rowText(kinds, scratch, R.id.textview_select_price));
    }

    @Test
    public void piccQuoteForTheGarageCarIsOrdered() {
        logIn("13900139000");
        addCar("朗逸");
        SafeOrderDetailsActivity confirm = quoteAndConfirm();
        assertEquals("保险公司：中国人民保险集团股份有限公司", text(confirm, R.id.textview_insurance_company_name));
        assertTrue(text(confirm, R.id.textview_order).startsWith("报价单号：PICC"));
        assertEquals("车牌号码：粤A12345", text(confirm, R.id.textview_car_class_no));
        confirm.findViewById(R.id.button_sumbit_order).performClick();
        Host.await(confirm::isFinishing);
        assertEquals("投保订单已生成", toast());
        // Submitting the order finishes the confirmation screen and opens the policy list.
        assertEquals(MySafeOrderListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quotesFollowTheCarsAgeSeatsAndPlan() {
        logIn("13900139000");
        addCar("汉兰达");
        SelectCompanyOfInsuranceActivity select = toCompanySelection("MEAL_POOR");
        // The cheapest plan's total is read on tab 0; clicking the universal price label switches
        // to tab 1.
        double poor = total(select, 0);
        select.findViewById(R.id.textview_universal_price).performClick();
        double young = total(select, 1);
        // The two plans must quote different totals for the same car.
        assertTrue("the plan moves the total", young != poor);

        AddCarActivity add = open(AddCarActivity.class, new Intent().putExtra("KEY_FLAG_IS_UPDATE", false));
        fillCar(add, "汉兰达");
        type(add, R.id.editext_car_no, "B67890");
        ((TextView) add.findViewById(R.id.textview_bind_date)).setText("2016-03-07");
        // The date text is set before the picker opens, so the confirmed date is expected to be
        // that earlier one rather than the one fillCar wrote.
        add.findViewById(R.id.layout_bind_car_date).performClick();
        confirmDate();
        add.findViewById(R.id.button_add_new_one).performClick();
        Host.await(add::isFinishing);
        FastPostInsuranceActivity post = open(FastPostInsuranceActivity.class, new Intent().putExtra("KEY_INSURANCE_MEAL", "MEAL_UNIVERSAL"));
        // Changing the car from the quote form opens the garage in its choosing mode.
        post.findViewById(R.id.layout_to_change_car).performClick();
        ViewUserCarListActivity garage = follow(post, ViewUserCarListActivity.class);
        ListView cars = refreshable(garage, R.id.listview_car);
        Host.await(() -> rows(cars) == 2);
        // The car added last is listed first, with the 粤 prefix from the run area.
        assertEquals("粤B67890", rowText(cars, 0, R.id.textview_car_no));
        clickRow(cars, 0);
        SelectCompanyOfInsuranceActivity older = nextFromPost(post);
        // The older car gets a lower total on the same plan.
        assertTrue("an older car costs less", total(older, 1) < young);
        String picc = compulsory(older, 1);
        older.findViewById(R.id.layout_select_safe_type).performClick();
        // Item 1 of the insurer dialog is CPIC, as the item list checked in
        // switchingToCpicQuotesAndOrdersWithCpic shows.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The title shows the matched model again once the new insurer has requoted.
        Host.await(() -> text(older, R.id.textview_title).startsWith("丰田GTM6480"));
        // Waiting for the new total keeps the compulsory premium below from being read off the
        // previous insurer's list.
        total(older, 1);
        assertEquals("both insurers charge the seven-seat compulsory premium", compulsory(older, 1), picc);
    }

    @Test
    public void switchingToCpicQuotesAndOrdersWithCpic() {
        logIn("13900139000");
        addCar("卡罗拉");
        SelectCompanyOfInsuranceActivity select = toCompanySelection("MEAL_POOR");
        TextView price = fragmentView(select, 0).findViewById(R.id.textview_all_price);
        // The first quote has to arrive before the insurer dialog is opened.
        Host.await(() -> price.getText().toString().startsWith("￥"));
        select.findViewById(R.id.layout_select_safe_type).performClick();
        // The dialog lists only the insurers that return a quote for this car.
        assertArrayEquals("only the insurers that quote", new String[] {"中国人保(PICC)", "太平洋保险(CPIC)"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Host.await(() -> text(select, R.id.textview_title).startsWith("丰田TV7164"));
        // The price is awaited again because switching insurers requotes the tab.
        Host.await(() -> price.getText().toString().startsWith("￥") && price.getVisibility() == View.VISIBLE);
        fragmentView(select, 0).findViewById(R.id.button_accurrate).performClick();
        SafeOrderDetailsActivity confirm = follow(select, SafeOrderDetailsActivity.class);
        assertEquals("保险公司：中国太平洋保险(集团)股份有限公司", text(confirm, R.id.textview_insurance_company_name));
        confirm.findViewById(R.id.button_sumbit_order).performClick();
        Host.await(confirm::isFinishing);
        assertEquals("投保订单已生成", toast());

        MySafeOrderListActivity policies = open(MySafeOrderListActivity.class, new Intent());
        ListView list = refreshable(policies, R.id.listview);
        // Two rows: the new order and the history header that
        // myPoliciesListTheOrderAndShowItsDetails finds at row 1.
        Host.await(() -> rows(list) == 2);
        assertEquals("太平洋保险", rowText(list, 0, R.id.textview_safe_company));
    }

    @Test
    public void unknownCarModelLetsTheUserSearchAnother() {
        logIn("13900139000");
        addCar("特斯拉");
        SelectCompanyOfInsuranceActivity select = toCompanySelection("MEAL_POOR");
        // A car with no matching model leaves the title saying no car was found and shows a
        // dialog.
        Host.await(() -> text(select, R.id.textview_title).equals("没有找到可选车辆"));
        // The dialog's first button starts the model search, built from its intent below.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_btn1).performClick();
        Intent search = shadowOf(select).getNextStartedActivity();
        SelectCarBranchActivity models = Robolectric.buildActivity(SelectCarBranchActivity.class, search).setup().get();
        ListView list = refreshable(models, R.id.listview);
        // The search screen first loads every model, which ends with a loaded-all toast, before a
        // keyword is typed.
        Host.await(() -> "已加载全部车型".equals(toast()));
        type(models, R.id.edittext_keyword, "雅阁");
        // The title's right-hand button runs the keyword search.
        models.findViewById(R.id.layout_title_right).performClick();
        Host.await(() -> rows(list) == 1);
        clickRow(list, 0);
        giveBack(select, search, models);
        TextView price = fragmentView(select, 0).findViewById(R.id.textview_all_price);
        Host.await(() -> price.getText().toString().startsWith("￥"));
        // After the chosen model is returned, the quote uses it, and the title starts with its
        // name.
        assertTrue(text(select, R.id.textview_title).startsWith("本田HG7241 雅阁"));
    }

    // ---------------------------------------------------------------- job 27: plan recommendation

    @Test
    public void recommendedPlanAsksForLoginThenOpensItsQuoteTab() {
        InsuranceMealRecommandActivity meals = open(InsuranceMealRecommandActivity.class, new Intent());
        ViewPager pager = meals.findViewById(R.id.viewPager);
        // Logged out, tapping a plan's page opens the login screen.
        pageImage(pager, 0).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(meals).getNextStartedActivity().getComponent().getClassName());

        logIn("13900139000");
        addCar("朗逸");
        pager.setCurrentItem(1);
        // Page 1 carries the universal plan, passed on as KEY_INSURANCE_MEAL.
        pageImage(pager, 1).performClick();
        Intent next = shadowOf(meals).getNextStartedActivity();
        assertEquals("MEAL_UNIVERSAL", next.getStringExtra("KEY_INSURANCE_MEAL"));
        FastPostInsuranceActivity post = Robolectric.buildActivity(FastPostInsuranceActivity.class, next).setup().get();
        SelectCompanyOfInsuranceActivity select = nextFromPost(post);
        ViewPager plans = select.findViewById(R.id.viewPager);
        // The quote screen opens on the tab for the recommended plan.
        assertEquals(1, plans.getCurrentItem());
        TextView price = fragmentView(select, 1).findViewById(R.id.textview_all_price);
        Host.await(() -> price.getText().toString().startsWith("￥"));
    }

    // ---------------------------------------------------------------- job 28: quick quote

    @Test
    public void quickQuoteByHandReachesTheInsurerQuote() {
        logIn("13900139000");
        FastCalcuPriceFirstStepActivity first = open(FastCalcuPriceFirstStepActivity.class, new Intent());
        // The first step moves on with its defaults, without any input.
        first.findViewById(R.id.button_next).performClick();
        ResultFastCalcuActivity result = follow(first, ResultFastCalcuActivity.class);
        result.findViewById(R.id.button_accurrate).performClick();
        FastGenarateInsuranceOrderActivity form = follow(result, FastGenarateInsuranceOrderActivity.class);
        type(form, R.id.editext_real_name, "马小云");
        type(form, R.id.editext_identify_no, "440106199001011234");
        type(form, R.id.edittext_phone, "13900139000");
        form.findViewById(R.id.button_next).performClick();
        // Without a car the form is refused and scrolls to the car field.
        assertEquals("请选择车辆", toast());
        // One simulated second lets the scroll start before a frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View scroll = form.findViewById(R.id.scrollview);
        ((View) scroll.getParent()).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))); // a frame ends the smooth scroll
        // Equal screen y coordinates mean the car field sits at the top edge of the scroll view.
        int[] field = new int[2], top = new int[2];
        form.findViewById(R.id.textview_car_info).getLocationOnScreen(field);
        scroll.getLocationOnScreen(top);
        assertEquals(top[1], field[1]); // the form is scrolled until the car field is at its top

        // Tapping the car field starts a model search, whose screen is built from that intent.
        form.findViewById(R.id.layout_car_info).performClick();
        Intent search = shadowOf(form).getNextStartedActivity();
        SelectCarBranchActivity models = Robolectric.buildActivity(SelectCarBranchActivity.class, search).setup().get();
        ListView list = refreshable(models, R.id.listview);
        type(models, R.id.edittext_keyword, "轩逸");
        models.findViewById(R.id.layout_title_right).performClick();
        Host.await(() -> rows(list) == 1);
        clickRow(list, 0);
        giveBack(form, search, models);
        // The field shows the full name of the model returned by the search.
        assertEquals("日产DFL7161 轩逸 1.6L 自动XL", text(form, R.id.textview_car_info));
        form.findViewById(R.id.layout_bind_car_date).performClick();
        confirmDate();
        // Tapping this row switches the plate-number choice on the form.
        form.findViewById(R.id.layout_has_car_no).performClick();
        form.findViewById(R.id.layout_select_car_use).performClick();
        pickRow(form, UniversalInsuranceListActivity.class, R.id.listview, "家庭自用汽车");
        form.findViewById(R.id.button_next).performClick();
        SelectCompanyOfInsuranceActivity select = follow(form, SelectCompanyOfInsuranceActivity.class);
        TextView price = fragmentView(select, 0).findViewById(R.id.textview_all_price);
        Host.await(() -> price.getText().toString().startsWith("￥"));
        // The quote screen title starts with the chosen model and its engine size.
        assertTrue(text(select, R.id.textview_title).startsWith("轩逸 1.598L"));
    }

    @Test
    public void quickQuoteFormTakesACarFromTheGarage() {
        logIn("13900139000");
        addCar("朗逸");
        FastGenarateInsuranceOrderActivity form = open(FastGenarateInsuranceOrderActivity.class, new Intent().putExtra("KEY_INSURANCE_MEAL", ""));
        // The title's right-hand button opens the garage to choose a car, built from the started
        // intent.
        form.findViewById(R.id.layout_title_right).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        ViewUserCarListActivity garage = Robolectric.buildActivity(ViewUserCarListActivity.class, request).setup().get();
        ListView cars = refreshable(garage, R.id.listview_car);
        Host.await(() -> rows(cars) == 1);
        clickRow(cars, 0);
        // giveBack returns the chosen car, whose plate, frame number and use fill the form.
        giveBack(form, request, garage);
        assertEquals("A12345", text(form, R.id.editext_car_no));
        assertEquals(FRAME, text(form, R.id.edittext_car_frame_no));
        assertEquals("家庭自用汽车", text(form, R.id.textview_selected_car_user));
        // The model field stays empty, so the garage car does not supply a model.
        assertEquals("", text(form, R.id.textview_car_info));
    }

    // ---------------------------------------------------------------- job 29: my policies

    @Test
    public void myPoliciesListTheOrderAndShowItsDetails() {
        logIn("13900139000");
        addCar("朗逸");
        SelectCompanyOfInsuranceActivity select = toCompanySelection("MEAL_POOR");
        double poor = total(select, 0);
        // After tab 1 is quoted, the less-price label switches back to tab 0, whose quote is the
        // one ordered.
        select.findViewById(R.id.textview_universal_price).performClick();
        total(select, 1);
        select.findViewById(R.id.textview_less_price).performClick();
        fragmentView(select, 0).findViewById(R.id.button_accurrate).performClick();
        SafeOrderDetailsActivity confirm = follow(select, SafeOrderDetailsActivity.class);
        confirm.findViewById(R.id.button_sumbit_order).performClick();
        Host.await(confirm::isFinishing);

        MySafeOrderListActivity policies = open(MySafeOrderListActivity.class, new Intent());
        ListView list = refreshable(policies, R.id.listview);
        // Two rows: the order and the history header below it.
        Host.await(() -> rows(list) == 2);
        assertEquals("中国人保", rowText(list, 0, R.id.textview_safe_company));
        assertEquals("等待核保", rowText(list, 0, R.id.textview_safe_state));
        String ordered = rowText(list, 0, R.id.textview_price);
        assertTrue(ordered.startsWith("囊中羞涩 - ￥"));
        // The number after the currency sign is parsed: a row reading 囊中羞涩 - ￥1234.50 gives
        // 1234.50, compared with the tab-0 total to within 0.005.
        assertEquals("the quote ordered, not the last one", poor, Double.parseDouble(ordered.substring(ordered.indexOf('￥') + 1)), 0.005);
        assertEquals("历史保单", rowText(list, 1, R.id.textview));
        clickRow(list, 0);
        SafeOrderDetailsActivity details = follow(policies, SafeOrderDetailsActivity.class);
        // The details screen loads the order asynchronously, so its order number is awaited before
        // the fields are checked.
        Host.await(() -> text(details, R.id.textview_order).startsWith("订单号：BX"));
        assertEquals("投保方案：囊中羞涩", text(details, R.id.textview_insurance_meal));
        assertTrue(((ViewGroup) details.findViewById(R.id.layout_container)).getChildCount() > 0);
        // The details of an existing order hide the submit button.
        assertEquals(View.GONE, details.findViewById(R.id.button_sumbit_order).getVisibility());
    }

    @Test
    public void offlineGarageAndPoliciesSaySo() {
        logIn("13900139000");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both lists fail to load, and each shows its own timeout toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(ViewUserCarListActivity.class, new Intent().putExtra("KEY_IS_SELECT_CAR", false));
        assertEquals("加载列表超时，请重试", toast());
        open(MySafeOrderListActivity.class, new Intent());
        assertEquals("加载超时 ，请重试", toast());
    }

    // ---------------------------------------------------------------- job 30: upload a policy

    @Test
    public void pastPolicyPhotoIsUploaded() throws Exception {
        logIn("13900139000");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked as mounted, with 100000 blocks registered for the app's
        // external path, before the camera flow starts.
        ShadowStatFs.registerStats(SmartExternalTool.getExternalPath(), 100000, 100000, 100000);
        UploadInsuranceListActivity upload = open(UploadInsuranceListActivity.class, new Intent());
        upload.findViewById(R.id.layout_select_company).performClick();
        // Item 1 of the insurer dialog is CPIC.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("太平洋保险(CPIC)", text(upload, R.id.textview_inusrance_name));
        upload.findViewById(R.id.img_select_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_camera).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivity();
        // The camera item starts an image-capture intent whose EXTRA_OUTPUT names the file to
        // write.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        photo.getParentFile().mkdirs();
        // No camera runs, so a blank 64 by 48 PNG is written to the requested file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The result carries null data; the photo is read from the file named in EXTRA_OUTPUT.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        Host.await(() -> "上传完成".equals(toast()));
        // The latest dialog is awaited until it has a close image before the uploaded picture is
        // tapped.
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img_close) != null);
        upload.findViewById(R.id.img_insurance_post).performClick();
        Intent viewer = shadowOf(upload).getNextStartedActivity();
        assertNotNull(viewer);
        // The viewer gets the uploaded picture's HTTPS address, built from the host set as the
        // insurance.host system property.
        assertTrue(viewer.getStringArrayListExtra("KEY_VIEW_IMG_SRC").get(0).startsWith("https://" + System.getProperty("insurance.host") + "/uploads/pastpolicy/"));
    }

    // ---------------------------------------------------------------- job 31: insurance knowledge

    @Test
    public void knowledgeListOpensAnArticle() throws Exception {
        InsuranceKnowledgeActivity knowledge = open(InsuranceKnowledgeActivity.class, new Intent());
        ListView list = refreshable(knowledge, R.id.listview);
        // The list is expected to load six rows.
        Host.await(() -> rows(list) == 6);
        assertEquals("已加载全部", toast());
        // The list only refreshes from the top, which the mode check confirms.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshListView) knowledge.findViewById(R.id.listview)).getMode());
        clickRow(list, 1);
        Intent web = shadowOf(knowledge).getNextStartedActivity();
        assertEquals(WebCommonActivity.class.getName(), web.getComponent().getClassName());
        // Tapping row 1 opens the shared web screen with the article's title and an address ending
        // in its id.
        assertEquals("车损险理赔流程详解", web.getStringExtra("KEY_WEB_TITLE"));
        assertTrue(web.getStringExtra("KEY_WEB_URL").endsWith("/notice/baozhidao/view?id=2"));
        WebCommonActivity article = Robolectric.buildActivity(WebCommonActivity.class, web).setup().get();
        // Robolectric's WebView does not fetch anything, so the recorded address is read here and
        // fetched directly.
        String url = shadowOf((WebView) article.findViewById(R.id.webview_gooddetails)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) { // the web engine's part
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("出险后及时报案，保护现场，配合查勘定损。"));
        }
    }

    // ---------------------------------------------------------------- job 32: help centre and claims guide

    @Test
    public void helpCentreOpensAnArticleAndClaimsGuideShows() {
        HelpCenterActivity help = open(HelpCenterActivity.class, new Intent());
        ListView list = refreshable(help, R.id.listview);
        // The list is expected to load four rows.
        Host.await(() -> rows(list) == 4);
        assertEquals("如何为爱车投保", rowText(list, 1, R.id.textview));
        clickRow(list, 1);
        Intent article = shadowOf(help).getNextStartedActivity();
        assertEquals(BusinessBroadWebActivity.class.getName(), article.getComponent().getClassName());
        // The help article opens in the broadcast web screen with its content passed as an extra.
        assertTrue(article.getStringExtra("KEY_WEB_BROADCAST_CONTENT").contains("选择保险公司与套餐"));

        PostInsuranceProgressActivity guide = open(PostInsuranceProgressActivity.class, new Intent());
        assertEquals("出险流程", text(guide, R.id.textview_title));
        View image = guide.findViewById(R.id.imgview);
        int width = guide.getResources().getDisplayMetrics().widthPixels;
        // The image height scales 4587 by the screen width over 640: for a width of 320 pixels,
        // 640.0 / 320 is 2 and 4587 / 2 is 2293.5, truncated to 2293.
        assertEquals((int) (4587 / (640.0 / width)), image.getLayoutParams().height);
    }

    // ---------------------------------------------------------------- helpers


    private static String day(int years) {
        // Shifts today by the given number of years in the default time zone: -1 gives the same
        // day one year back, 0 gives today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Fills every field of the car form; the pickers' rows are set as they would leave them. */
    private static void fillCar(AddCarActivity add, String brand) {
        // The picker-backed text views are set directly, skipping the picker screens; the bind
        // date is one year back and both policy end dates are today.
        type(add, R.id.editext_car_no, "A12345");
        type(add, R.id.edittext_car_info, brand);
        ((TextView) add.findViewById(R.id.textview_selected_run_area)).setText("广东省广州市");
        type(add, R.id.edittext_car_price, "12");
        ((TextView) add.findViewById(R.id.textview_selected_card_color)).setText("白");
        ((TextView) add.findViewById(R.id.textview_selected_car_user)).setText("家庭自用汽车");
        ((TextView) add.findViewById(R.id.textview_selected_card_bg_color)).setText("蓝");
        ((TextView) add.findViewById(R.id.textview_bind_date)).setText(day(-1));
        ((TextView) add.findViewById(R.id.textview_car_ci_end_date)).setText(day(0));
        ((TextView) add.findViewById(R.id.textview_car_bi_end_date)).setText(day(0));
        type(add, R.id.edittext_car_frame_no, FRAME);
        type(add, R.id.edittext_egine_no, "E123456");
    }

    /** Adds a car through the car form; the first car becomes the current one. */
    private static void addCar(String brand) {
        // KEY_FLAG_IS_UPDATE false opens the form for a new car.
        AddCarActivity add = open(AddCarActivity.class, new Intent().putExtra("KEY_FLAG_IS_UPDATE", false));
        fillCar(add, brand);
        add.findViewById(R.id.button_add_new_one).performClick();
        // The form finishing marks the car as saved.
        Host.await(add::isFinishing);
    }

    private static SelectCompanyOfInsuranceActivity nextFromPost(FastPostInsuranceActivity post) {
        // Name, identity number and phone of the insured person are filled so that next can move
        // on to the quote screen.
        type(post, R.id.edittext_insurance_main_user_name, "马小云");
        type(post, R.id.edittext_insurance_main_user_identify, "440106199001011234");
        type(post, R.id.edittext_insurance_main_user_phone, "13900139000");
        post.findViewById(R.id.button_next).performClick();
        return follow(post, SelectCompanyOfInsuranceActivity.class);
    }

    private static SelectCompanyOfInsuranceActivity toCompanySelection(String meal) {
        // The plan key is passed to the quote form, which decides the quote screen's starting tab.
        FastPostInsuranceActivity post = open(FastPostInsuranceActivity.class, new Intent().putExtra("KEY_INSURANCE_MEAL", meal));
        return nextFromPost(post);
    }

    /** Quotes the current car with PICC's first plan and submits the quote to the confirmation screen. */
    private static SafeOrderDetailsActivity quoteAndConfirm() {
        // The cheapest plan is quoted on tab 0.
        SelectCompanyOfInsuranceActivity select = toCompanySelection("MEAL_POOR");
        View plan = fragmentView(select, 0);
        TextView price = plan.findViewById(R.id.textview_all_price);
        // The quote is awaited before the accurate-quote button, so the submitted quote carries a
        // price.
        Host.await(() -> price.getText().toString().startsWith("￥"));
        plan.findViewById(R.id.button_accurrate).performClick();
        return follow(select, SafeOrderDetailsActivity.class);
    }

    private static View fragmentView(FragmentActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The tag has to match the one the pager adapter gives its fragments: for the pager's id
        // and position 1 it ends in :1.
        String tag = "ViewPagerAdapter:" + pager.getId() + ":" + position;
        // Fragments attach only after the pager has laid out, so the tag is awaited before the
        // view is read.
        Host.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits for the plan's quote and reads its total. */
    private static double total(SelectCompanyOfInsuranceActivity select, int plan) {
        TextView price = fragmentView(select, plan).findViewById(R.id.textview_all_price);
        // Requiring the view to be visible skips a stale price that is hidden while a new quote
        // loads.
        Host.await(() -> price.getText().toString().startsWith("￥") && price.getVisibility() == View.VISIBLE);
        // Strips the leading currency sign: ￥1234.50 parses as 1234.5.
        return Double.parseDouble(price.getText().toString().substring(1));
    }

    /** The compulsory premium shown on the plan's list. */
    private static String compulsory(SelectCompanyOfInsuranceActivity select, int plan) {
        ListView kinds = fragmentView(select, plan).findViewById(R.id.listview);
        // Reads the price cell of the row for the compulsory motor liability insurance.
        return rowText(kinds, position(kinds, "机动车强制责任保险"), R.id.textview_price);
    }

    private static View pageImage(ViewPager pager, int position) {
        // Each page view is tagged with its position, boxed as an Integer, and pages are created
        // after layout, hence the wait.
        Host.await(() -> pager.findViewWithTag(position) != null);
        return pager.findViewWithTag(position);
    }

    private static void confirmDate() {
        // Confirms the latest dialog, which is the date picker opened by the previous click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_sure).performClick();
    }















}
