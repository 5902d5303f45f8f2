/*
 * Drives the seller app end to end through AppDriver against BackendServer, one user flow per
 * test: each test launches the app or logs in with the seeded account, types and clicks views by
 * id, pumps the host, and asserts on toasts, dialogs, the screen on top and the intents started.
 * The private helpers at the end wrap typing, clicking followed by a pump, and the check that a
 * mistake was caught on the device without a request. post() reaches the same server over HTTP as
 * a second client, outside the app. The field d is replaced at the start of every test, while the
 * server keeps its state between calls to BackendServer.start(), so a test that changes the
 * published app version puts it back in a finally block.
 */
package com.dravavel.seller.yhj;

import static com.dravavel.seller.yhj.AppDriver.text;
import static com.dravavel.seller.yhj.AppDriver.PASSWORD;
import static com.dravavel.seller.yhj.AppDriver.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.CitySelectActivity;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.MyEarningsActivity;
import com.dravavel.seller.yhj.activity.MyShopActivity;
import com.dravavel.seller.yhj.activity.OrderManagerViewPagerActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.activity.PublishGoodsActivity;
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.SaleManagerActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.activity.user.UserEditPasswordActivity;
import com.dravavel.seller.yhj.activity.user.UserForgetPasswordActivity;
import com.dravavel.seller.yhj.activity.user.UserInfoActivity;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;
import com.dravavel.seller.yhj.activity.user.UserRegisterFirstActivity;
import com.dravavel.seller.yhj.activity.user.UserRegisterPhoneExistActivity;
import com.dravavel.seller.yhj.activity.user.UserRegisterSecondActivity;
import com.dravavel.seller.yhj.activity.user.UserRegisterSuccessActivity;
import com.dravavel.seller.yhj.activity.user.UserRegisterThirdActivity;
import com.dravavel.seller.yhj.activity.user.UserSetNewPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.BackendServer;

/** Jobs A1-A9: start, login, register, passwords, user info, settings, home, pushes and expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The driver of the running test; every test assigns it on its first line, and the helpers
     * below pump and wait through it, so they must not be called before that.
     */
    private AppDriver d;

    /**
     * Walks the login checks, the home screen's routes and tabs, and then a second launch that
     * reuses the stored session.
     */
    @Test
    public void loginRefusesMistakesThenHomeTabsTilesBackAndARestartSkipsLogin() {
        d = AppDriver.launch();
        UserLoginActivity login = d.waitFor(UserLoginActivity.class);
        // mistakes the screen catches itself: its message, and no request (no progress dialog)
        submitLogin(login, "abc", PASSWORD);
        // "abc" fails the screen's own phone check; assertToast also resets the toast record, so
        // the next check only sees the next message.
        assertToast(login, R.string.user_forget_pwd_phone_prompt1);
        submitLogin(login, PHONE, "abc1234");
        assertToast(login, R.string.login_edit_pwd_prompt2);
        // the server refuses a wrong password with its own message
        submitLogin(login, PHONE, "abc99999");
        // This input passes the local checks, so the answer arrives later from the server and the
        // toast is polled for; the login screen must still be on top afterwards.
        d.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal");
        assertSame(login, d.top());

        MainActivity main = d.logIn();
        // the account row opens the user info; back on Home, onResume loads the shop summary again
        click(main, R.id.main_user_layout);
        click(d.waitFor(UserInfoActivity.class), R.id.title_left_btn);
        // assertSame proves that the existing home screen was brought back rather than built
        // again, so its onResume is what reloads the summary.
        assertSame(main, d.waitFor(MainActivity.class));
        // The account row only ends with the phone once the summary request has answered, which is
        // why it is polled rather than read at once.
        d.until(() -> text(main, R.id.main_user_account).endsWith(PHONE), "the shop summary");
        assertEquals(main.getString(R.string.main_user_shop) + "东城便利店", text(main, R.id.main_user_shop));
        // tiles and screens are parallel arrays: clicking tiles[i] must start screens[i], and the
        // sixth tile and the money row both go to MyEarningsActivity.
        int[] tiles = {R.id.main_center_item1_layout, R.id.main_center_item2_layout, R.id.main_center_item3_layout,
                R.id.main_center_item4_layout, R.id.main_center_item5_layout, R.id.main_center_item6_layout, R.id.main_money_layout};
        Class<?>[] screens = {QuickPaymentActivity.class, PublishGoodsActivity.class, OrderManagerViewPagerActivity.class,
                SaleManagerActivity.class, MyShopActivity.class, MyEarningsActivity.class, MyEarningsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Because the intent is consumed here, pump() never sees it, so no screen is built and
            // main stays on top for the next tile.
            Intent opened = shadowOf(d.app).getNextStartedActivity();   // taken here: the route is what is checked
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // the four tabs; Back on another tab returns to Home (Back on Home would end the process)
        int[][] tabs = {{R.id.main_menu_item2_layout, R.id.main_menu_item2_text}, {R.id.main_menu_item3_layout, R.id.main_menu_item3_text},
                {R.id.main_menu_item4_layout, R.id.main_menu_item4_text}};
        for (int[] tab : tabs) {
            click(main, tab[0]);
            assertEquals(main.getColor(R.color.green), ((TextView) main.findViewById(tab[1])).getCurrentTextColor());
            assertTrue(main.findViewById(R.id.main_user_layout) == null);
        }
        // The last tab clicked is the fourth one, the settings page, which is where the exit
        // button is shown.
        assertTrue(main.findViewById(R.id.setting_exit_btn).isShown());
        // Back is sent straight to onKeyDown, and the pump runs whatever it posts before the home
        // content is checked.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.pump();
        assertTrue(main.findViewById(R.id.main_user_layout).isShown());
        assertEquals(main.getColor(R.color.green), ((TextView) main.findViewById(R.id.main_menu_item1_text)).getCurrentTextColor());

        // the next start finds the saved session: straight to the home screen
        AppDriver.launch().waitFor(MainActivity.class);
    }

    /**
     * Registers a fresh phone through the three steps and the city picker, then checks what the
     * phone check screen says for a phone under review and for the seeded one.
     */
    @Test
    public void registerANewPhoneInThreeStepsThenItAndARegisteredPhoneGetTheirOwnScreens() {
        d = AppDriver.launch();
        // "139" followed by the last eight digits of the nano clock, zero padded: a clock value of
        // 1234567890123 gives "13967890123", eleven digits that vary from run to run.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        UserRegisterFirstActivity first = openRegister(d.waitFor(UserLoginActivity.class));
        Button next = first.findViewById(R.id.register_first_submit);
        // The submit button stays disabled while the field is empty; any text enables it, and the
        // 7-digit "1390000" is only refused on click with phone_edit_prompt2.
        assertFalse(next.isEnabled());
        type(first, R.id.register_first_phone_edit, "1390000");
        assertTrue(next.isEnabled());
        next.performClick();
        assertToast(first, R.string.phone_edit_prompt2);
        type(first, R.id.register_first_phone_edit, phone);
        next.performClick();

        UserRegisterSecondActivity second = d.waitFor(UserRegisterSecondActivity.class);
        assertFalse(second.findViewById(R.id.register_second_submit).isEnabled());
        // The SMS code is read from the server's record for this phone, so no real message is
        // needed.
        type(second, R.id.register_second_code, BackendServer.start().lastSmsCode(phone));
        click(second, R.id.register_second_submit);

        UserRegisterThirdActivity third = d.waitFor(UserRegisterThirdActivity.class);
        type(third, R.id.register_third_company_edit, "西城五金店");
        click(third, R.id.register_third_btn);
        // A company name alone is not enough; the missing area is caught on the device with its
        // own prompt.
        assertToast(third, R.string.register_third_area_prompt);
        click(third, R.id.register_third_area_layout);
        CitySelectActivity city = d.waitFor(CitySelectActivity.class);
        pick(city, 0);                                   // a province, then its first city
        pick(city, 0);
        // Picking the city finishes the picker, and the same third-step instance is resumed with
        // the chosen area filled in.
        assertSame(third, d.waitFor(UserRegisterThirdActivity.class));
        assertEquals("北京市", text(third, R.id.register_third_area_text));
        type(third, R.id.register_third_name_edit, "王五");
        type(third, R.id.register_third_phone_edit, phone);
        click(third, R.id.register_third_btn);
        click(d.waitFor(UserRegisterSuccessActivity.class), R.id.register_success_btn);

        // the same phone now waits for review; the seeded one is registered and goes to login prefilled
        UserRegisterPhoneExistActivity waiting = checkPhone(d.waitFor(UserLoginActivity.class), phone);
        // The number that was just registered gets prompt 1 (waiting), while the seeded, approved
        // number gets prompt 4, and its button opens login with the phone filled in.
        assertEquals(waiting.getString(R.string.register_phone_exist_1), text(waiting, R.id.register_phone_exist_text));
        click(waiting, R.id.register_phone_exist_btn);
        UserRegisterPhoneExistActivity known = checkPhone(d.waitFor(UserLoginActivity.class), PHONE);
        assertEquals(known.getString(R.string.register_phone_exist_4), text(known, R.id.register_phone_exist_text));
        click(known, R.id.register_phone_exist_btn);
        assertEquals(PHONE, text(d.waitFor(UserLoginActivity.class), R.id.login_phone));
    }

    /**
     * Changes the password, logs in with it, exits, and then resets it through the forgot-password
     * flow, so later tests can still use PASSWORD.
     */
    @Test
    public void changePasswordLogInAgainExitThenForgetPasswordSetsItBack() {
        d = AppDriver.loggedIn();
        String newPassword = "xyz98765";
        UserInfoActivity info = openUserInfo(d.waitFor(MainActivity.class));
        click(info, R.id.user_info_edit_pwd_layout);
        UserEditPasswordActivity edit = d.waitFor(UserEditPasswordActivity.class);
        type(edit, R.id.edit_password_old, PASSWORD);
        type(edit, R.id.edit_password_new, newPassword);
        // The confirmation differs from the new password by one character, so the screen refuses
        // it with prompt4 before any request is sent.
        type(edit, R.id.edit_password_new_confirm, "xyz98766");
        click(edit, R.id.edit_password_submit);
        assertToast(edit, R.string.user_info_pwd_prompt4);
        type(edit, R.id.edit_password_new_confirm, newPassword);
        click(edit, R.id.edit_password_submit);
        // The success dialog only appears after the server answers; its button leads back to the
        // login screen.
        d.until(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog, "the success dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.single_btn_text_dialog_submit).performClick();

        submitLogin(d.waitFor(UserLoginActivity.class), PHONE, newPassword);
        MainActivity main = d.waitFor(MainActivity.class);
        main.findViewById(R.id.main_menu_item4_layout).performClick();
        d.pump();
        // The value is read while still logged in and is then sent by post() as the tokenId header
        // once the app has exited.
        String token = AccountApi.getInstance().getSession().phone;
        click(main, R.id.setting_exit_btn);
        UserLoginActivity login = d.waitFor(UserLoginActivity.class);
        assertEquals(401, post("/member/member", token));      // the server ended the session

        click(login, R.id.login_forgetPassword);
        UserForgetPasswordActivity forget = d.waitFor(UserForgetPasswordActivity.class);
        // The captcha image loads from the server, so the code is only typed once the ImageView
        // holds a BitmapDrawable with a bitmap in it.
        d.until(() -> ((ImageView) forget.findViewById(R.id.forget_pwd_code_image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) forget.findViewById(R.id.forget_pwd_code_image)).getDrawable()).getBitmap() != null,
                "the captcha");
        type(forget, R.id.forget_pwd_phone_edit, PHONE);
        // Submitting with a phone but no captcha code is caught on the device with the code
        // prompt.
        click(forget, R.id.forget_pwd_submit);
        assertToast(forget, R.string.user_forget_pwd_code_prompt);
        type(forget, R.id.forget_pwd_code_edit, BackendServer.start().lastCaptchaCode());
        click(forget, R.id.forget_pwd_submit);

        UserSetNewPasswordActivity set = d.waitFor(UserSetNewPasswordActivity.class);
        type(set, R.id.set_new_pwd_code, BackendServer.start().lastSmsCode(PHONE));
        // "abc123" draws the same login_edit_pwd_prompt2 that "abc1234" drew on the login screen.
        type(set, R.id.set_new_pwd_new, "abc123");
        type(set, R.id.set_new_pwd_confirm, "abc123");
        click(set, R.id.set_new_pwd_submit);
        assertToast(set, R.string.login_edit_pwd_prompt2);
        // The password is set back to the seeded one, and the test's closing logIn() proves that
        // it works.
        type(set, R.id.set_new_pwd_new, PASSWORD);
        type(set, R.id.set_new_pwd_confirm, PASSWORD);
        click(set, R.id.set_new_pwd_submit);
        // isShowing is needed because the SingleButtonDialog from the password change may still be
        // the latest dialog, which would make the type check true straight away.
        d.until(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog && ShadowDialog.getLatestDialog().isShowing(), "the success dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.single_btn_text_dialog_submit).performClick();
        assertEquals(PHONE, text(d.waitFor(UserLoginActivity.class), R.id.login_phone));
        d.logIn();
    }

    /**
     * Checks the member details, the cache clearing and the about row, whose version check reports
     * either nothing new or an update dialog.
     */
    @Test
    public void userInfoClearCacheAndAboutWithTheVersionCheck() {
        d = AppDriver.loggedIn();
        MainActivity main = d.waitFor(MainActivity.class);
        UserInfoActivity info = openUserInfo(main);
        d.until(() -> PHONE.equals(text(info, R.id.user_info_phone)), "the member's phone");
        assertEquals(PHONE, text(info, R.id.user_info_account));
        click(info, R.id.title_left_btn);
        d.waitFor(MainActivity.class);

        click(main, R.id.setting_clear_cache_layout);
        // The confirmation is shown in the same click, so it is read without waiting.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DoubleButtonDialog);
        confirm.findViewById(R.id.double_btn_text_dialog_submit).performClick();
        assertToast(main, R.string.setting_clear_cache_succee);
        // Spaces are removed, so "0 B" and "0B" both count as empty.
        assertEquals("0B", text(main, R.id.setting_cache_size).replace(" ", ""));

        click(main, R.id.setting_about_layout);
        // With the version the server publishes by default, the check ends in the not-update
        // toast.
        d.until(() -> main.getString(R.string.version_not_update).equals(ShadowToast.getTextOfLatestToast()), "no update");
        BackendServer.start().publishApp(2, false);
        try {
            click(main, R.id.setting_about_layout);
            d.until(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog && ShadowDialog.getLatestDialog().isShowing(), "the update dialog");
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 v2.0，请更新", ((TextView) update.findViewById(R.id.double_btn_text_dialog_content)).getText().toString());
            update.findViewById(R.id.double_btn_text_dialog_submit).performClick();
            // The update button starts an implicit VIEW intent; taking it here keeps pump() from
            // passing it to start(), which reads getComponent() and would fail on an intent
            // without a component.
            Intent browser = shadowOf(d.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://127.0.0.1:18080/app/download", browser.getDataString());
        } finally {
            // Version 1 is published again even if an assertion fails, so the other tests still
            // see no update.
            BackendServer.start().publishApp(1, false);
        }
    }

    /**
     * Covers two pushes, a payment and a token failure, and a session ended by a login from
     * another client.
     */
    @Test
    public void pushesOpenThePaymentOrForceLoginAndAnExpiredSessionDoesToo() {
        d = AppDriver.loggedIn();
        // payment complete while on Home: a notification whose tap opens the payment success screen
        push("type*#=mallPaymentComplete*#;orderId*#=880001");
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The payment push raises exactly one notification while the home screen is open.
        d.until(() -> shadowOf(nm).size() == 1, "the notification");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The content intent's saved intent is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        d.app.startActivity(tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        PaySucceeActivity paid = d.waitFor(PaySucceeActivity.class);
        assertEquals("880001", paid.getIntent().getStringExtra("orderId"));

        // the platform says the token failed: a new login, with the kicked-out message
        push("type*#=tokenIdFailure");
        assertKickedOut();

        // another device logs in with the account: the app's next call gets 401 and asks for a new login
        d.logIn();
        // A second login with the seeded credentials, sent without a token, is expected to answer
        // 200; the app's next authenticated call then gets the 401.
        assertEquals(200, post("/auth?clientId=member&username=" + PHONE + "&password=" + PASSWORD, null));
        click(d.waitFor(MainActivity.class), R.id.main_user_layout);   // the user info asks for the member's data
        assertKickedOut();
    }

    // ---- the user's part

    private void push(String props) {
        // Sends the push receiver's action with an id, a title, a message and the property string;
        // the pump then runs the receiver and whatever it starts.
        d.app.sendBroadcast(new Intent("org.androidpn.client.SHOW_NOTIFICATION").putExtra("NOTIFICATION_ID", "1")
                .putExtra("NOTIFICATION_TITLE", "易汇金").putExtra("NOTIFICATION_MESSAGE", "推送").putExtra("NOTIFICATION_MSGPROPS", props));
        d.pump();
    }

    private void assertKickedOut() {
        // Polls until the login screen is on top with its kickedDialog showing, then presses its
        // button, so the next logIn() finds a plain login screen.
        d.until(() -> d.top() instanceof UserLoginActivity && ((UserLoginActivity) d.top()).kickedDialog != null
                && ((UserLoginActivity) d.top()).kickedDialog.isShowing(), "the login screen with the kicked-out dialog");
        ((UserLoginActivity) d.top()).kickedDialog.findViewById(R.id.single_btn_text_dialog_submit).performClick();
    }

    /**
     * Opens the settings tab, then the user info row, and returns once the loading dialog has
     * closed, so the member's details are in place.
     */
    private UserInfoActivity openUserInfo(MainActivity main) {
        main.findViewById(R.id.main_menu_item4_layout).performClick();
        d.pump();
        click(main, R.id.setting_user_info_layout);
        UserInfoActivity info = d.waitFor(UserInfoActivity.class);
        d.until(() -> !DialogToast.isDialogShowing(), "the member's details");
        return info;
    }

    private UserRegisterFirstActivity openRegister(UserLoginActivity login) {
        click(login, R.id.login_register_btn);
        return d.waitFor(UserRegisterFirstActivity.class);
    }

    /**
     * Goes from the login screen to the first registration step with the given phone and returns
     * the screen that the phone check leads to.
     */
    private UserRegisterPhoneExistActivity checkPhone(UserLoginActivity login, String phone) {
        UserRegisterFirstActivity first = openRegister(login);
        type(first, R.id.register_first_phone_edit, phone);
        click(first, R.id.register_first_submit);
        return d.waitFor(UserRegisterPhoneExistActivity.class);
    }

    private void pick(CitySelectActivity city, int position) {
        ListView list = city.findViewById(R.id.city_select_listview);
        // The list is filled by a request, so the click waits until loading has ended and the
        // adapter holds the position.
        d.until(() -> !DialogToast.isDialogShowing() && list.getAdapter() != null && list.getAdapter().getCount() > position, "the city list");
        // The row view is made fresh from the adapter, and the position is passed both as the
        // position and as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        d.pump();
    }

    private void submitLogin(UserLoginActivity login, String account, String password) {
        type(login, R.id.login_phone, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_submit);
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every click is followed by a pump, so the screens it starts and the work it posts have run
     * before the next assertion.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        d.pump();
    }

    /** A mistake the screen catches: its message shows and nothing is sent (no progress dialog). */
    private void assertToast(Activity a, int message) {
        // The latest toast must be the given message, and no progress dialog may be open, which
        // shows that no request went out.
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(DialogToast.isDialogShowing());
        ShadowToast.reset();
    }

    /** A call to the backend from outside the app (another device); answers the HTTP status. */
    private static int post(String path, String token) {
        try {
            // Connects to the local server port that the app itself uses and posts a fixed JSON
            // body with an empty userName.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) {
                // The token is sent only when given; the /auth call passes null and carries its
                // credentials in the query string instead.
                c.setRequestProperty("tokenId", token);
            }
            c.getOutputStream().write("{\"userName\":\"\"}".getBytes());
            // Reading the response code sends the request, and any I/O failure fails the test as
            // an AssertionError.
            return c.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
