/*
 * Drives the account screens of the app under Robolectric, after Host.backend() runs before each
 * test: login and logout, registration, password recovery by security questions, setting those
 * questions, changing the password and the bound phone, editing the profile with an avatar upload,
 * feedback, and the personal-centre entry points. Each test opens screens, types into fields and
 * clicks views. It then waits through Host.await for asynchronous outcomes before asserting on
 * toasts, finished screens, started intents or the global login state. The private helpers empty a
 * screen's queue of started activities before a click, so the intent read afterwards can only be
 * the one that click produced.
 */
package com.raldazo.insurance;

import static com.raldazo.insurance.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.raldazo.insurance.activity.EditUserInfoActivity;
import com.raldazo.insurance.activity.MainActivity;
import com.raldazo.insurance.activity.PersonalCenterActivity;
import com.raldazo.insurance.activity.SetQuestionActivity;
import com.raldazo.insurance.activity.SettingActivity;
import com.raldazo.insurance.activity.UpdatePhoneActivity;
import com.raldazo.insurance.activity.UpdatePwdActivity;
import com.raldazo.insurance.activity.UserFeedbackSuggestionActivity;
import com.raldazo.insurance.activity.UserGetBackPWDByQuestionActivity;
import com.raldazo.insurance.activity.UserLoginActivity;
import com.raldazo.insurance.activity.UserRegisterActivity;
import com.raldazo.insurance.activity.ViewUserInfoActivity;
import com.raldazo.insurance.activity.fragment.PersonalTabActivity;
import com.raldazo.insurance.commonui.SmartMsgDialog;
import com.raldazo.insurance.function.GlobalCacheConfigFunction;
import com.raldazo.insurance.function.GlobalUserInfoFunction;
import com.raldazo.insurance.net.SmartExternalTool;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class AccountTest {

    /**
     * Runs before every test, so each test starts from what Host.backend() sets up; the fixed
     * phone numbers and passwords below are expected to be accepted there.
     */
    @Before
    public void backend() {
        Host.backend();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // Built directly rather than through open, so the activity instance is at hand for
        // isFinishing and getSharedPreferences below.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("13800138000 ");
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText("123456");
        // The phone was typed with a trailing space, while the preference file read below is named
        // after the bare number, so the test expects the input to be trimmed before use.
        login.findViewById(R.id.button_login).performClick();
        // The login screen finishing is what marks the login as complete; the login state is
        // checked only after it.
        Host.await(login::isFinishing);
        assertTrue(GlobalCacheConfigFunction.userIsLogin());
        // The preference file name is the key prefix followed by the phone number; the empty
        // default makes an absent entry fail the assertion below rather than pass it.
        String kept = login.getSharedPreferences("KEY_USER_CONFIG13800138000", Context.MODE_PRIVATE).getString("KEY_USER_PWD", "");
        assertFalse(kept.isEmpty() || kept.contains("123456")); // a digest is kept, never the password
    }

    // ---- helpers

    /** Clicks the view and returns the screen the click started. */
    private static Intent clickStarts(Activity screen, int id) {
        // Draining first means the returned intent can only come from this click; the result is
        // null when the click starts nothing, which makes started(screen, id) throw a
        // NullPointerException.
        drain(screen);
        click(screen, id);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Forgets the screens started so far. */
    private static void drain(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so looping until it yields null
        // empties the queue.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Consumes the oldest intent still queued on the screen and returns its class name, or null
     * when none is queued; callers drain beforehand so the oldest intent is the one they mean to
     * check.
     */
    private static String started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The click must start an activity: a null intent from clickStarts makes getComponent throw
     * here.
     */
    private static String started(Activity screen, int id) {
        return clickStarts(screen, id).getComponent().getClassName();
    }

    /** Clicks the view and opens the screen the click started, with the extras it passed. */
    private static Activity next(Activity from, int id, Class<? extends Activity> expected) {
        // Emptying the queue before clicking keeps follow from opening an intent that was queued
        // before this click.
        drain(from);
        click(from, id);
        return follow(from, expected);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Leaves the session through the setting screen's exit row, the same path logOutFromSettings
     * checks, and returns only once that screen has finished.
     */
    private static void logOut() {
        Activity setting = open(SettingActivity.class);
        click(setting, R.id.layout_user_exit);
        Host.await(setting::isFinishing);
    }

    /** The resend button of an SMS screen starts locked for a minute. */
    private static void waitForSmsButton(Activity screen, int button) {
        // Advances simulated main-looper time by 61 seconds, one more than a minute, so anything
        // posted to run after sixty seconds has already run before the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.findViewById(button).isEnabled());
    }

    private static void offline() {
        // With the active network info set to null, the connectivity manager reports no connection
        // to any code that asks.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void pickQuestions(Activity screen) {
        // Chooses list item 2 for the first question and item 3 for the second; the indices differ
        // so the pair is not refused as two identical questions, and item 2 is the one
        // setSecurityQuestionsFromSettings expects to read back as the first question.
        click(screen, R.id.layout_select_question1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(screen, R.id.layout_select_question2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
    }

    private static Activity viewProfile() {
        Activity view = open(ViewUserInfoActivity.class);
        // The profile loads asynchronously; a non-empty phone field marks it as filled in.
        Host.await(() -> !text(view, R.id.textview_phone).isEmpty());
        return view;
    }

    // ---- job 7: register with an SMS code

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        // Going through the login screen's register button also checks that the button leads to
        // the register screen.
        Activity reg = next(open(UserLoginActivity.class), R.id.button_reg, UserRegisterActivity.class);
        type(reg, R.id.edittext_phone, "13700137000");
        // The SMS button is locked when the screen opens, so simulated time is advanced before
        // asking for a code.
        waitForSmsButton(reg, R.id.button_get_sms_code);
        click(reg, R.id.button_get_sms_code);
        awaitToast("验证码已发送");
        type(reg, R.id.edittext_pwd, "abc123");
        type(reg, R.id.edittext_comfirm_pwd, "abc123");
        // The code is read only after the sent toast has appeared, once the request for this
        // number has gone out.
        type(reg, R.id.edittext_sms_code, smsCode("13700137000"));
        click(reg, R.id.button_submit);
        Host.await(reg::isFinishing);
        assertEquals("注册成功", toast());
        // Logging in with the new pair proves the account was created with the chosen password.
        logIn("13700137000", "abc123");
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndAWrongCode() {
        Activity reg = open(UserRegisterActivity.class);
        type(reg, R.id.edittext_phone, "13700137000");
        type(reg, R.id.edittext_pwd, "abc123");
        type(reg, R.id.edittext_comfirm_pwd, "abc124");
        type(reg, R.id.edittext_sms_code, "000000");
        // The password mismatch is caught on the screen itself, so its toast is read straight away
        // without waiting.
        click(reg, R.id.button_submit);
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.edittext_comfirm_pwd, "abc123");
        // With matching passwords the form passes its own checks, and the wrong code is refused
        // asynchronously, hence awaitToast here.
        click(reg, R.id.button_submit);
        awaitToast("短信验证码错误");
        // A refused code keeps the register screen open for another try.
        assertFalse(reg.isFinishing());
    }

    // ---- job 8: log in (above) and log out

    @Test
    public void logOutFromSettings() {
        logIn("13800138000", "123456");
        Activity setting = open(SettingActivity.class);
        // Draining before the exit click lets started(setting) read exactly the screen the logout
        // opened.
        drain(setting);
        click(setting, R.id.layout_user_exit);
        Host.await(setting::isFinishing);
        assertFalse(GlobalCacheConfigFunction.userIsLogin());
        // Logging out sends the user to the login screen.
        assertEquals(UserLoginActivity.class.getName(), started(setting));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = open(UserLoginActivity.class);
        type(login, R.id.edittext_phone, "13800138000");
        type(login, R.id.edittext_pwd, "654321");
        click(login, R.id.button_login);
        // The message arrives with the server's reply, so it is awaited instead of read at once.
        awaitToast("手机号或密码错误");
        assertFalse(GlobalCacheConfigFunction.userIsLogin());
    }

    @Test
    public void logOutOfflineStillLogsOutHere() {
        logIn("13800138000", "123456");
        // The network goes away only after logging in, so only the logout runs offline.
        offline();
        Activity setting = open(SettingActivity.class);
        click(setting, R.id.layout_user_exit);
        // Checked right after the click with no waiting, so the local logout must not depend on a
        // reply that cannot arrive offline.
        assertTrue(setting.isFinishing());
        assertFalse(GlobalCacheConfigFunction.userIsLogin());
    }

    // ---- job 9: WeChat login on a phone without WeChat

    @Test
    public void weChatLoginWithoutWeChatSaysItIsNotInstalled() {
        Activity login = open(UserLoginActivity.class);
        click(login, R.id.button_weixin);
        // The cast requires the click to show a SmartMsgDialog; any other dialog type fails the
        // test with a ClassCastException.
        SmartMsgDialog dialog = (SmartMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还没有安装微信客户端", dialog.getContent().getText().toString());
        assertFalse(GlobalCacheConfigFunction.userIsLogin());
    }

    // ---- job 10: recover the password by security questions

    @Test
    public void recoverPasswordBySecurityQuestions() {
        // Questions are set for this account first so that recovery below has answers to compare
        // against.
        logIn("13900139000", "123456");
        Activity set = open(SetQuestionActivity.class);
        pickQuestions(set);
        type(set, R.id.edittext_answer1, "广州");
        type(set, R.id.edittext_answer2, "北京");
        click(set, R.id.button_submit);
        Host.await(set::isFinishing);
        logOut();

        // The forgot-password link on the login screen must lead to the question-based recovery
        // screen.
        Activity forget = next(open(UserLoginActivity.class), R.id.textview_get_pwd, UserGetBackPWDByQuestionActivity.class);
        type(forget, R.id.edittext_phone, "13900139000");
        pickQuestions(forget);
        type(forget, R.id.edittext_answer1, "广州");
        // The second answer differs from the one stored above, so the server must refuse the pair.
        type(forget, R.id.edittext_answer2, "上海");
        click(forget, R.id.button_submit);
        awaitToast("密保问题或答案不正确");
        type(forget, R.id.edittext_answer2, "北京");
        click(forget, R.id.button_submit);
        // String.valueOf turns a null toast into the text null, so the wait keeps polling instead
        // of throwing before any toast has been shown.
        Host.await(() -> String.valueOf(toast()).startsWith("验证成功"));
        // Takes the digits after the new-password label: a toast ending in 新密码为：482913 gives group
        // 1 as 482913, which becomes the password for the login below.
        Matcher pwd = Pattern.compile("新密码为：(\\d+)").matcher(toast());
        assertTrue(pwd.find());
        logIn("13900139000", pwd.group(1));
    }

    // ---- job 11: set security questions

    @Test
    public void setSecurityQuestionsFromSettings() {
        logIn("13800138000", "123456");
        Activity setting = open(SettingActivity.class);
        // The first child of the setting row holds its label, which is checked before the row is
        // clicked.
        assertEquals("设置密保问题", ((TextView) ((ViewGroup) setting.findViewById(R.id.layout_setting_pwd)).getChildAt(0)).getText().toString());
        Activity set = next(setting, R.id.layout_setting_pwd, SetQuestionActivity.class);
        pickQuestions(set);
        // Item 2 chosen by pickQuestions is expected to show as this question.
        assertEquals("您配偶的姓名是？", text(set, R.id.textview_question1));
        type(set, R.id.edittext_answer1, "小红");
        type(set, R.id.edittext_answer2, "宝马");
        click(set, R.id.button_submit);
        Host.await(set::isFinishing);
        assertEquals("密保设置成功", toast());
    }

    @Test
    public void questionsNotPickedOrAnswersMissingAreRefused() {
        logIn("13800138000", "123456");
        Activity set = open(SetQuestionActivity.class);
        // Only the first answer is filled, so the local answer check refuses the submit and its
        // toast is read at once.
        type(set, R.id.edittext_answer1, "小红");
        click(set, R.id.button_submit);
        assertEquals("答案需要填写(2)", toast());
        type(set, R.id.edittext_answer2, "宝马");
        // With both answers present the submit gets past the local checks; no question was picked,
        // and the expected refusal is that the two questions are the same, which arrives
        // asynchronously.
        click(set, R.id.button_submit);
        awaitToast("两个密保问题不能相同");
        assertFalse(set.isFinishing());
    }

    // ---- job 12: change the password

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        logIn("13900139000", "123456");
        // viewProfile waits for the profile to load before the edit-password button is used.
        Activity pwd = next(viewProfile(), R.id.button_edit_pwd, UpdatePwdActivity.class);
        assertEquals("小马哥", text(pwd, R.id.textview_nick_name));
        type(pwd, R.id.edittext_old_pwd, "123456");
        type(pwd, R.id.edittext_new_pwd, "654321");
        // Draining before the confirm click lets started(pwd) read only the screen the password
        // change opens.
        drain(pwd);
        click(pwd, R.id.button_comfirm);
        // A successful change is signalled by the login state flipping to logged out.
        Host.await(() -> !GlobalCacheConfigFunction.userIsLogin());
        assertEquals("密码修改成功，请重新登录", toast());
        assertEquals(UserLoginActivity.class.getName(), started(pwd));
        // The new password works, so the server stored it.
        logIn("13900139000", "654321");
    }

    @Test
    public void wrongOldPasswordKeepsThePassword() {
        logIn("13900139000", "123456");
        Activity pwd = next(viewProfile(), R.id.button_edit_pwd, UpdatePwdActivity.class);
        type(pwd, R.id.edittext_old_pwd, "111111");
        type(pwd, R.id.edittext_new_pwd, "654321");
        click(pwd, R.id.button_comfirm);
        awaitToast("原密码不正确");
        // A refused change leaves the session in place.
        assertTrue(GlobalCacheConfigFunction.userIsLogin());
    }

    // ---- job 13: change the bound phone

    @Test
    public void changeTheBoundPhoneWithAnSmsCode() throws Exception {
        logIn("13900139000", "123456");
        // The setting screen's phone row must open the phone-change screen.
        Activity phone = next(open(SettingActivity.class), R.id.layout_edit_phone, UpdatePhoneActivity.class);
        type(phone, R.id.edittext_phone, "13600136000");
        waitForSmsButton(phone, R.id.button_send_sms);
        click(phone, R.id.button_send_sms);
        awaitToast("验证码已发送");
        type(phone, R.id.edittext_sms_code, smsCode("13600136000"));
        click(phone, R.id.button_update_phone);
        Host.await(phone::isFinishing);
        // A fresh profile screen shows the new number once the change has finished.
        assertEquals("13600136000", text(viewProfile(), R.id.textview_phone));
    }

    @Test
    public void wrongSmsCodeKeepsThePhone() {
        logIn("13900139000", "123456");
        Activity phone = open(UpdatePhoneActivity.class);
        type(phone, R.id.edittext_phone, "13600136000");
        type(phone, R.id.edittext_sms_code, "000000");
        click(phone, R.id.button_update_phone);
        awaitToast("短信验证码错误");
        assertFalse(phone.isFinishing());
        // After the refusal a freshly loaded profile still shows the original number.
        assertEquals("13900139000", text(viewProfile(), R.id.textview_phone));
    }

    // ---- job 14: view and edit the profile, avatar upload

    @Test
    public void viewAndEditTheProfile() {
        logIn("13800138000", "123456");
        Activity view = viewProfile();
        assertEquals("兔兔车主", text(view, R.id.textview_nick_name));
        assertEquals("tutu", text(view, R.id.textview_username));
        assertEquals("13800138000", text(view, R.id.textview_phone));
        // The edit screen opens prefilled with the nickname shown on the profile.
        Activity edit = next(view, R.id.button_edit_data, EditUserInfoActivity.class);
        assertEquals("兔兔车主", text(edit, R.id.edittext_nick));
        type(edit, R.id.edittext_nick, "兔子哥");
        type(edit, R.id.edittext_email, "tu@insurer.example");
        click(edit, R.id.button_comfirm);
        Host.await(edit::isFinishing);
        // The profile screen refreshes after the edit screen finishes, so its nickname is awaited
        // before the email is compared.
        Host.await(() -> text(view, R.id.textview_nick_name).equals("兔子哥"));
        assertEquals("tu@insurer.example", text(view, R.id.textview_email));
    }

    @Test
    public void badEmailIsRefusedBeforeSending() {
        logIn("13800138000", "123456");
        Activity edit = next(viewProfile(), R.id.button_edit_data, EditUserInfoActivity.class);
        type(edit, R.id.edittext_email, "tu@");
        click(edit, R.id.button_comfirm);
        // The email format is checked on the screen, so the toast is read at once and nothing is
        // sent.
        assertEquals("邮箱格式不对", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void uploadAnAvatarFromTheAlbum() throws Exception {
        // External storage is marked as mounted and the app's external path is given 100000 total,
        // free and available blocks, so StatFs queries on that path report room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(SmartExternalTool.getExternalPath(), 100000, 100000, 100000);
        logIn("13800138000", "123456");
        Activity view = viewProfile();
        // The address before the upload is kept to detect when the upload has replaced it.
        String before = GlobalUserInfoFunction.getUserHeaderURL();
        Activity edit = next(view, R.id.button_edit_data, EditUserInfoActivity.class);
        click(edit, R.id.img_userheader);
        // Draining after the header click leaves only the intent started by the dialog's album
        // item in the queue.
        drain(edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_Photo).performClick();
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A content URI stands as the picked image, which makes the screen move on to cropping.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the cropper writes its picture to the file the app asked for
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // The folder of the requested output file may not exist yet.
        out.getParentFile().mkdirs();
        // A uniformly gray 40 by 40 picture makes the colour check at the end independent of which
        // pixel is read.
        Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GRAY);
        try (FileOutputStream o = new FileOutputStream(out)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The result carries no data; the picture is read from the output file written above.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        awaitToast("上传完成");
        // A finished upload replaces the stored avatar address.
        Host.await(() -> !before.equals(GlobalUserInfoFunction.getUserHeaderURL()));
        // the personal centre shows the picked picture, fetched from the new avatar's address
        ImageView header = open(PersonalCenterActivity.class).findViewById(R.id.img_userheader);
        // The header ends up holding the rounded drawable once the image loader has displayed the
        // avatar.
        Host.await(() -> header.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The bitmap fetched from the new address is gray, so the picture that was cropped is the
        // one the server stores.
        assertEquals(Color.GRAY, loaded(GlobalUserInfoFunction.getUserHeaderURL()).getPixel(0, 0));
    }

    // ---- job 15: feedback

    @Test
    public void sendFeedback() {
        logIn("13800138000", "123456");
        Activity feedback = open(UserFeedbackSuggestionActivity.class);
        // An empty suggestion is refused on the screen, so the toast is read at once.
        click(feedback, R.id.button_submit_suggestion);
        assertEquals("意见内容不能为空", toast());
        type(feedback, R.id.edittext_suggestion, "希望增加更多保险公司");
        click(feedback, R.id.button_submit_suggestion);
        Host.await(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void feedbackWithoutLoginShowsTheServersMessage() {
        Activity feedback = open(UserFeedbackSuggestionActivity.class);
        type(feedback, R.id.edittext_suggestion, "希望增加更多保险公司");
        click(feedback, R.id.button_submit_suggestion);
        // Without a session the server refuses the feedback; its reply is awaited and the screen
        // stays open.
        awaitToast("请先登录");
        assertFalse(feedback.isFinishing());
    }

    // ---- job 16: personal centre hubs

    @Test
    public void personalCentreFromTheHomeScreen() {
        Activity home = open(MainActivity.class);
        // Logged out, the home screen's login text opens the login screen and asks the user to log
        // in.
        assertEquals(UserLoginActivity.class.getName(), started(home, R.id.textview_login));
        assertEquals("请先登录", toast());
        logIn("13800138000", "123456");
        // The home screen is reopened after login, so its login text now reads as the
        // personal-centre entry.
        home = open(MainActivity.class);
        assertEquals("我的", text(home, R.id.textview_login));
        click(home, R.id.textview_login);
        Activity centre = next(home, R.id.textview_login, PersonalCenterActivity.class);
        Host.await(() -> text(centre, R.id.textview_name).equals("兔兔车主"));
        assertEquals("100", text(centre, R.id.textview_rabbit_coin_value));
        // started(centre, id) drains before each click, so each of these three checks sees only
        // the screen its own row opened.
        assertEquals(SettingActivity.class.getName(), started(centre, R.id.layout_setting));
        assertEquals(UserFeedbackSuggestionActivity.class.getName(), started(centre, R.id.layout_suggestion));
        assertEquals(ViewUserInfoActivity.class.getName(), started(centre, R.id.layout_header_container));
    }

    @Test
    public void personalTabSendsLoggedOutUsersToLogIn() {
        Activity tab = open(PersonalTabActivity.class);
        // Logged out, even the settings row of the personal tab leads to the login screen.
        assertEquals(UserLoginActivity.class.getName(), started(tab, R.id.layout_setting));
        logIn("13800138000", "123456");
        Activity tab2 = open(PersonalTabActivity.class);
        // After login the tab shows the user's nickname before its rows are checked.
        Host.await(() -> text(tab2, R.id.textview_user_name).equals("兔兔车主"));
        assertEquals(ViewUserInfoActivity.class.getName(), started(tab2, R.id.layout_personal));
        assertEquals(SettingActivity.class.getName(), started(tab2, R.id.layout_setting));
    }
}
