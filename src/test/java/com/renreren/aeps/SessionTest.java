/*
 * Drives the session flows against the shared server: login with its field checks and upgrade
 * prompts, forgot PIN, the home tiles and side menu, logout and session expiry, change PIN, and
 * the push token and push logout services. Each test starts with the static Globals fields
 * cleared. It acts through real views, then checks dialog text, toasts, the next started intent
 * and the values the app stored in preferences through DataSource. The tests use fixed server
 * data, chiefly merchant 101 with PIN 1234. For that reason the change-PIN test restores that PIN
 * when it ends.
 */
package com.renreren.aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.GeneralResponse;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.data.MerchantPermissionData;
import com.renreren.aeps.data.TradeBalanceResponse;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;

import java.time.Duration;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, forgot PIN, home, side menu, logout, change PIN, push token and logout, share. */
public class SessionTest extends HostTest {

    /**
     * New task plus clear task: a screen started with both replaces the whole back stack.
     */
    private static final int RESTART = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private Application app;

    @Before
    public void reset() {
        // Globals fields are static and survive between tests in the same process, so they are
        // cleared before each test. lastErrMsg is reset to empty, not null.
        app = RuntimeEnvironment.getApplication();
        Globals.merchantMasterData = null;
        Globals.merchantPermissionData = null;
        Globals.lastErrMsg = "";
    }

    @Test
    public void loginStoresSessionAndChecksVersion() {
        // An empty id, an empty PIN and a wrong PIN each stop on an alert and start nothing. The
        // first two alerts are app string resources, while the third is the server's message text.
        assertNull(login("", "1234"));
        assertEquals(app.getString(R.string.valid_user_mobile), dialogText());
        assertNull(login("101", ""));
        assertEquals(app.getString(R.string.valid_password), dialogText());
        assertNull(login("101", "9999"));
        assertEquals("Invalid merchant id or PIN", dialogText());
        // A failed login stores no token.
        assertNull(pref("TOKEN"));

        // A good login restarts the task into HomeScreen. It stores the token and session, the
        // ids, the merchant and permission data as JSON, and the per-service limits.
        assertRestart(HomeScreen.class, login("101", "1234"));
        assertNotNull(pref("TOKEN"));
        assertNotNull(pref("SESSION_ID"));
        assertEquals("101", pref("MERCHANT_ID"));
        assertEquals("101", pref("USERNAME"));
        // The stored JSON is parsed back with Gson to check that it maps onto the data classes.
        Gson gson = new Gson();
        assertEquals("Sharma Kirana Store", gson.fromJson(pref("MERCHANT_DATA"), MerchantMasterData.class).getMerchantName());
        assertEquals(1, gson.fromJson(pref("MERCHANT_PERMISSION_DATA"), MerchantPermissionData.class).getUpiEnable());
        // Limits are stored as the text of double values, so the stored text is 10000.0 rather
        // than 10000.
        assertEquals("10000.0", pref("AEPS_MAX_PREF"));
        assertEquals("5000.0", pref("FUNDSTRANSFER_MAX_PREF"));
        assertEquals("1.0", pref("UPI_MIN_PREF"));

        // 102: the app is below currVersion, so an upgrade is offered; No goes on to home
        LoginScreen login = signIn("102", "4321");
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.optional_upgrade), dialogText());
        // Declining the optional upgrade still finishes login and restarts into home.
        optional.findViewById(R.id.btn_no).performClick();
        assertTrue(login.isFinishing());
        // The home intent is built into a real activity so its tiles can be checked once the
        // balance and logo have loaded.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, assertRestart(HomeScreen.class, next())).setup().get();
        settle(home);
        // 102 has UPI and fund transfer off
        for (int id : new int[]{R.id.layout_apay, R.id.layout_upi, R.id.layout_cw, R.id.layout_cd, R.id.layout_be, R.id.layout_ft}) {
            // Only UPI and fund transfer are expected to be off. A disabled tile is also drawn at
            // half alpha; for example, layout_ft expects false and 0.5.
            boolean on = id != R.id.layout_upi && id != R.id.layout_ft;
            assertEquals(on, home.findViewById(id).isEnabled());
            assertEquals(on ? 1f : 0.5f, home.findViewById(id).getAlpha(), 0.01);
        }

        // 103: the app is below minVersion; the only way on is the store
        login = signIn("103", "1111");
        Dialog mandatory = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.mandatory_upgrade), dialogText());
        // OK on the mandatory dialog opens the store with a view intent and finishes login.
        mandatory.findViewById(R.id.btn_ok).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.finapay.aeps", store.getDataString());
        assertTrue(login.isFinishing());
        // No home screen follows, so the mandatory upgrade offers no way past it.
        assertNull(next());
    }

    @Test
    public void forgotPinSendsTheServiceMessage() {
        // Forgot PIN opens its own screen. Its checks run in order: merchant id, then mobile
        // length, then the server's match.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.btn_forgot).performClick();
        Intent intent = next();
        assertEquals(ForgotPasswordScreen.class.getName(), intent.getComponent().getClassName());
        ForgotPasswordScreen forgot = Robolectric.buildActivity(ForgotPasswordScreen.class, intent).setup().get();

        forgot.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.valid_username), dialogText());
        type(forgot, R.id.et_merch_id, "101");
        // A five-digit number fails the mobile check before any request is made.
        type(forgot, R.id.et_mob_num, "98765");
        forgot.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.valid_mobile), dialogText());

        // A well-formed number that does not match the merchant gets the server's refusal, and the
        // screen stays open.
        submit(forgot, R.id.btn_done, R.id.et_mob_num, "9123456780");
        assertEquals("The merchant id and mobile number do not match our records", dialogText());
        assertFalse(forgot.isFinishing());

        // The matching number closes the screen with a toast that masks all but the last four
        // digits.
        submit(forgot, R.id.btn_done, R.id.et_mob_num, "9876543210");
        assertTrue(forgot.isFinishing());
        assertEquals("Your PIN has been sent to your registered mobile number ******3210", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsMerchantBalanceAndOpensEachService() throws Exception {
        HomeScreen home = home();
        assertEquals("Sharma Kirana Store", ((TextView) home.findViewById(R.id.tv_merch_name)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_merchant)).getDrawable());
        // The expected balance is fetched straight from the server with the same URL helper and
        // parser the app uses, so the amount is not hard-coded.
        TradeBalanceResponse balance = Utils.parseResponse(HttpRequest.getInputStreamFromUrl(
                FingPayUtils.getTradeBalUrl(101), "", app), TradeBalanceResponse.class);
        // The label is the trade balance title, a line break, the currency sign and the formatted
        // amount.
        assertEquals(app.getString(R.string.trade_bal) + "\n" + app.getString(R.string.Rs) + Utils.getFormattedPrice(balance.getData()),
                ((TextView) home.findViewById(R.id.tv_trade_bal)).getText().toString());

        // The tile order matches the TYPE extra that PaymentScreen receives: the first tile gives
        // 1 and the fifth gives 5.
        int[] tiles = {R.id.layout_apay, R.id.layout_cw, R.id.layout_cd, R.id.layout_be, R.id.layout_ft};
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(home.findViewById(tiles[i]).isEnabled());
            home.findViewById(tiles[i]).performClick();
            Intent pay = next();
            assertEquals(PaymentScreen.class.getName(), pay.getComponent().getClassName());
            assertEquals(i + 1, pay.getIntExtra("TYPE", 0));
        }
        // UPI opens its own screen rather than PaymentScreen.
        home.findViewById(R.id.layout_upi).performClick();
        assertEquals(UPIScreen.class.getName(), next().getComponent().getClassName());

        // The first back press only shows the exit toast, and a second press finishes home.
        back(home);
        assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void sideMenuOpensItsScreensAndShares() {
        HomeScreen home = home();
        // The drawer wraps the layout as the first child of the content view.
        MenuDrawer drawer = (MenuDrawer) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(drawer.isMenuVisible());
        home.findViewById(R.id.header_left_img).performClick();
        // idleFor advances the looper clock two seconds so the drawer's opening has time to
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawer.isMenuVisible());

        assertEquals(HistoryScreen.class.getName(), menu(home, R.string.transaction_history).getComponent().getClassName());
        // Choosing a row also closes the drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(drawer.isMenuVisible());
        assertEquals(ChangePassword.class.getName(), menu(home, R.string.change_pswd).getComponent().getClassName());
        // The scanner screens are told through a boolean extra that this is a scanner change.
        Intent scanner = menu(home, R.string.change_fingerprint_scanner);
        assertEquals(ScannerScreen.class.getName(), scanner.getComponent().getClassName());
        assertTrue(scanner.getBooleanExtra("SCANNER_CHANGE", false));
        Intent iris = menu(home, R.string.change_iris_scanner);
        assertEquals(IrisScannerScreen.class.getName(), iris.getComponent().getClassName());
        assertTrue(iris.getBooleanExtra("IRIS_SCANNER_CHANGE", false));

        // Share is wrapped in a chooser. The inner send intent carries plain text that starts with
        // the app name.
        Intent chooser = menu(home, R.string.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.app_name)));
    }

    @Test
    public void logoutEndsTheSession() {
        HomeScreen home = home();
        // Logout starts nothing at once. Home finishes when the logout answer arrives, and then
        // login is started as a fresh task.
        assertNull(menu(home, R.string.logout));
        waitUntil(home::isFinishing);
        assertRestart(LoginScreen.class, next());

        // the ended session is refused (10006): the change-PIN screen then logs the user out
        ChangePassword change = changePin("1234", "1234");
        assertEquals("Your session has expired, please login again", dialogText());
        // OK on the expiry dialog restarts login and closes the change-PIN screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertRestart(LoginScreen.class, next());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changePinChecksInputThenTheOldPin() {
        // The user is logged in so that, once the local rules pass, the request reaches the server
        // with a session.
        login("101", "1234");
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // Each input row breaks the next rule in order: no old PIN, no new PIN, a three-digit new
        // PIN, no confirmation, and a confirmation that differs. Each is paired with the alert at
        // the same index.
        int[] alerts = {R.string.valid_pre_pswd, R.string.valid_new_pswd, R.string.valid_pswd_format,
                R.string.valid_conf_pswd, R.string.valid_pswd_conf_pswd};
        String[][] inputs = {{"", "", ""}, {"1234", "", ""}, {"1234", "123", ""}, {"1234", "5678", ""}, {"1234", "5678", "5679"}};
        for (int i = 0; i < alerts.length; i++) {
            fill(change, inputs[i]);
            change.findViewById(R.id.btn_done).performClick();
            assertEquals(app.getString(alerts[i]), dialogText());
        }
        // A wrong old PIN keeps the screen open with the server's message.
        assertFalse(changePin("1111", "5678").isFinishing());
        assertEquals("The current PIN is incorrect", dialogText());
        // The server keeps the changed PIN, so the finally block sets it back to 1234 even when an
        // assertion fails. Later tests log in with that PIN.
        try {
            assertTrue(changePin("1234", "5678").isFinishing());
            assertEquals(app.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
            // Success finishes the screen and restarts login. After that the old PIN is refused
            // and the new one works.
            assertRestart(LoginScreen.class, next());
            assertNull(login("101", "1234"));
            assertEquals("Invalid merchant id or PIN", dialogText());
            assertRestart(HomeScreen.class, login("101", "5678"));
        } finally {
            changePin("5678", "1234");
        }
    }

    @Test
    public void pushTokenRegistersTheDeviceOnce() {
        // The service is created but not started, and onTokenRefresh is called on it directly.
        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        ids.onTokenRefresh();
        // Without a login the token is only saved, and no registration service starts.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref("FCM_TOKEN"));
        assertNull(shadowOf(app).getNextStartedService());

        login("101", "1234");
        // Once logged in, a refresh starts DevRegService.
        ids.onTokenRefresh();
        Intent reg = shadowOf(app).getNextStartedService();
        assertEquals(DevRegService.class.getName(), reg.getComponent().getClassName());
        // startCommand runs the registration. Its answer arrives from another thread, so the test
        // waits for DEVICE_ID to be saved.
        Robolectric.buildService(DevRegService.class, reg).create().startCommand(0, 1);
        waitUntil(() -> pref("DEVICE_ID") != null);
        assertTrue(Integer.parseInt(pref("DEVICE_ID")) > 0);
        // With a device id saved, a further refresh starts no registration.
        ids.onTokenRefresh();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushLogoutEndsTheSession() throws Exception {
        login("101", "1234");
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A push whose body is not logout starts nothing.
        push.onMessageReceived(new RemoteMessage("server", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
        push.onMessageReceived(new RemoteMessage("server", "logout"));
        // The logout push acts through a background call, so the test waits for the started
        // activity.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertRestart(LoginScreen.class, next());
        // Asking the server directly shows the session was ended there too, not only on the
        // device.
        GeneralResponse check = Utils.parseResponse(HttpRequest.getInputStreamFromUrl(
                FingPayUtils.getSessionCheckUrl(), "", app), GeneralResponse.class);
        assertEquals(Constants.ERROR_INVAILD_SESSION_STATUS_CODE, check.getStatusCode());
    }

    /** Logs 101 in and shows HomeScreen with its balance loaded. */
    private HomeScreen home() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, login("101", "1234")).setup().get();
        settle(home);
        return home;
    }

    /**
     * Home counts as ready once the balance text is non-empty and the merchant logo has a
     * drawable. Both arrive from background loads.
     */
    private static void settle(HomeScreen home) {
        TextView balance = (TextView) home.findViewById(R.id.tv_trade_bal);
        ImageView logo = (ImageView) home.findViewById(R.id.iv_merchant);
        waitUntil(() -> balance.length() > 0 && logo.getDrawable() != null);
    }

    /** Logs in and returns the login screen, left as the service's answer left it. */
    private LoginScreen signIn(String id, String pin) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        type(login, R.id.et_merch_id, id);
        submit(login, R.id.btn_login, R.id.et_merch_pin, pin);
        return login;
    }

    /**
     * The new PIN is typed into both the new and the confirmation fields. The screen is returned
     * in whatever state the answer left it.
     */
    private ChangePassword changePin(String old, String pin) {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        fill(change, new String[]{old, pin, pin});
        submit(change, R.id.btn_done, R.id.et_reenter_new_pin, pin);
        return change;
    }

    /**
     * pins holds the old PIN, the new PIN and the confirmation, in that order.
     */
    private static void fill(ChangePassword change, String[] pins) {
        type(change, R.id.et_pre_pin, pins[0]);
        type(change, R.id.et_new_pin, pins[1]);
        type(change, R.id.et_reenter_new_pin, pins[2]);
    }

    /** Types the last field, taps the button and waits until the screen closes or shows an answer. */
    private static void submit(Activity a, int button, int field, String text) {
        type(a, field, text);
        a.findViewById(button).performClick();
        // Waits while the latest dialog is the progress dialog. It is done once the screen closes
        // or a different dialog is showing.
        waitUntil(() -> a.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void back(Activity a) {
        // A full key press is a down event followed by an up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        // Reads the app's alert message view from whichever dialog was shown last, even if that
        // dialog has since closed.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private Intent next() {
        // Consumes the next started activity intent from the application's queue, or returns null
        // when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private String pref(String key) {
        // A new DataSource is made for each read. A key that was never stored reads as null.
        return new DataSource(app).shardPreferences.getValue(key);
    }

    private static Intent assertRestart(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Masking with RESTART checks that both flags are set while ignoring any other flags.
        assertEquals(RESTART, intent.getFlags() & RESTART);
        return intent;
    }
}
