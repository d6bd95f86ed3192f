/*
 * Covers the UPI and history screens against the shared server, plus one local HTTP server that
 * always fails. The UPI tests reach UPIScreen through login and home and check its input rules.
 * They then follow a collect to UPIAckScreen, or a QR request to UpiQrScreen, where the drawn QR
 * is decoded with ZXing. The history tests open HistoryScreen from the acknowledgement or
 * directly, switch the date and tab radio buttons, and read rows back from the list adapter. They
 * rely on the server's seeded rows from yesterday and on collects made during the test.
 */
package com.renreren.aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.TransactionInfoHistory;
import com.renreren.aeps.data.UpiCollectQrResponse;
import com.renreren.aeps.data.UPITransactionHistoryData;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** UPI collect and QR, transaction history, UPI details and refund, iris licence. */
public class UpiHistoryTest extends HostTest {

    private Application app;

    @Before
    public void reset() {
        // The UPI and history selections in Globals are static and carry over between tests, so
        // each test starts with them cleared.
        app = RuntimeEnvironment.getApplication();
        Globals.merchantMasterData = null;
        Globals.upiResponse = null;
        Globals.upiResponseQr = null;
        Globals.selectedUpiHistory = null;
        Globals.lastErrMsg = "";
    }

    @Test
    public void upiCollectValidatesThenShowsTheServiceAnswer() {
        UPIScreen upi = upiScreen();
        // Columns are mobile, amount, VPA and bill number, and each row breaks one rule. A blank
        // mobile is accepted but a five-digit one is not. A zero or blank amount gives the amount
        // alert, and 2500 is out of range.
        String[][] bad = {{"98765", "100", "a@upi", "B1"}, {"", "0", "a@upi", "B1"}, {"", "2500", "a@upi", "B1"},
                {"9876543210", "", "a@upi", "B1"}, {"", "100", "", "B1"}, {"", "100", "a@upi", ""}};
        int[] alerts = {R.string.valid_mobile, R.string.valid_amount, R.string.out_of_range, R.string.valid_amount,
                R.string.vpa_err, R.string.bill_no_err};
        for (int i = 0; i < bad.length; i++) {
            fill(upi, bad[i][0], bad[i][1], bad[i][2], bad[i][3]);
            upi.findViewById(R.id.btn_collect).performClick();
            assertEquals(app.getString(alerts[i]), dialogText());
        }
        // No invalid input started any screen.
        assertEquals(null, next());

        UPIAckScreen ack = collect(upi, "asha.rao@okbank", "120");
        // The acknowledgement shows the amount with two decimals and a pending status. It also
        // shows the merchant transaction id that the app kept in Globals from the server's answer.
        assertEquals("Collect request of Rs 120.00 sent to asha.rao@okbank", text(ack, R.id.tv_status_msg));
        assertTrue(text(ack, R.id.tv_amount).endsWith(app.getString(R.string.Rs) + "120.00"));
        assertTrue(text(ack, R.id.tv_status).endsWith("PENDING"));
        assertTrue(text(ack, R.id.tv_tr_id).endsWith(Globals.upiResponse.getData().getMerchantTranId()));
        // The drawable's resource id shows which status icon was chosen.
        assertEquals(R.drawable.upi_pending, shadowOf(((ImageView) ack.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        ack.findViewById(R.id.btn_history).performClick();
        // The history button asks HistoryScreen for the UPI list through a boolean extra.
        assertTrue(started(HistoryScreen.class).getBooleanExtra("UPI_HISTORY", false));
    }

    @Test
    public void upiQrShowsAmountAndTheServiceQr() throws Exception {
        UPIScreen upi = upiScreen();
        // A QR needs only an amount and a bill number, with no mobile or VPA. The amount 75.5 is
        // passed on as 75.50.
        fill(upi, "", "75.5", "", "Q-1");
        upi.findViewById(R.id.btn_gen_qr).performClick();
        settle();
        Intent shown = started(UpiQrScreen.class);
        assertEquals("75.50", shown.getStringExtra("AMOUNT"));
        UpiQrScreen qr = Robolectric.buildActivity(UpiQrScreen.class, shown).setup().get();
        assertEquals(app.getString(R.string.Rs) + "75.50", text(qr, R.id.tv_amount));

        // The bitmap is read back pixel by pixel and decoded, so the check is on what is actually
        // drawn.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String drawn = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The decoded text must equal the server's QR data kept in Globals. It must also carry the
        // merchant's VPA and the amount with two decimals.
        assertEquals(Globals.upiResponseQr.getData(), drawn);
        assertTrue(drawn, drawn.startsWith("upi://pay?pa=sharmakirana@upi&") && drawn.contains("&am=75.50&"));
    }

    @Test
    public void upiPostAnsweredWithAnErrorIsSentOnce() throws Exception {
        // Counts requests so the test can show that a failed post is sent only once.
        AtomicInteger posts = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", x -> {
            posts.incrementAndGet();
            // Every request gets a 500 with a one-byte body. The length is declared before the
            // byte is written.
            x.sendResponseHeaders(500, 1);
            x.getResponseBody().write('!');
            x.close();
        });
        failing.start();
        try {
            // Posting to the failing server returns the raw HttpResponse rather than a parsed
            // UpiCollectQrResponse, and the internal error message is recorded in Globals.
            Object answer = HttpRequest.postUpiData("http://127.0.0.1:" + failing.getAddress().getPort() + "/"
                    + FingPayUtils.collectPayTag, "{}", null, app, UpiCollectQrResponse.class);
            assertEquals(1, posts.get());
            assertEquals(500, ((HttpResponse) answer).getStatusLine().getStatusCode());
            assertEquals(Constants.INTERNAL_ERROR, Globals.lastErrMsg);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void historyChecksSessionListsTabsAndRanges() throws Exception {
        // without a session the screen only offers the way back to login
        HistoryScreen noSession = history(new Intent(app, HistoryScreen.class));
        assertEquals("Your session has expired, please login again", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Only the new-task flag is checked here, not the full restart pair used after login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started(LoginScreen.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(noSession.isFinishing());

        // a collect made now, then its UPI tab (today)
        UPIAckScreen ack = collect(upiScreen(), "kiran.v@okbank", "40");
        // The collect's id is kept to tell today's rows from the seeded row of yesterday.
        String mine = Globals.upiResponse.getData().getMerchantTranId();
        ack.findViewById(R.id.btn_history).performClick();
        HistoryScreen h = history(started(HistoryScreen.class));
        // Coming from the acknowledgement selects the UPI tab.
        assertEquals(R.id.rb_upi, ((RadioGroup) h.findViewById(R.id.rg_history_options)).getCheckedRadioButtonId());
        assertTrue(upiIds(h).contains(mine));
        assertFalse(upiIds(h).contains("1700000000002"));

        // Choosing yesterday refetches. The list then has the seeded row but not the new collect.
        h.findViewById(R.id.rb_yesterday).performClick();
        settle();
        assertTrue(upiIds(h).contains("1700000000002"));
        assertFalse(upiIds(h).contains(mine));
        assertEquals("Total: 250.00", text(h, R.id.tv_total));

        // chosen range: a from date after the to date alerts; yesterday..today lists newest first
        h.findViewById(R.id.rb_select_date).performClick();
        // Choosing a range hides the list until a range has been fetched.
        assertEquals(View.GONE, h.findViewById(R.id.layout_history).getVisibility());
        // From today to yesterday runs backwards, so go alerts. From yesterday to today is
        // accepted.
        pickDate(h, R.id.tv_from, 0);
        pickDate(h, R.id.tv_to, 1);
        h.findViewById(R.id.iv_go).performClick();
        assertEquals(app.getString(R.string.from_to), dialogText());
        pickDate(h, R.id.tv_from, 1);
        pickDate(h, R.id.tv_to, 0);
        h.findViewById(R.id.iv_go).performClick();
        settle();
        // Rows span both days. The newest, this test's collect, comes first, and the seeded row
        // comes last.
        List<Object> rows = rows(h);
        assertEquals(mine, ((UPITransactionHistoryData) rows.get(0)).getMerchantTranId());
        assertEquals("1700000000002", ((UPITransactionHistoryData) rows.get(rows.size() - 1)).getMerchantTranId());
        // Timestamps are day/month/year with a 24-hour clock. Each row must be no later than the
        // one before it, so equal times pass.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        for (int i = 1; i < rows.size(); i++) {
            assertFalse(f.parse(((UPITransactionHistoryData) rows.get(i)).getTransactionTimestamp())
                    .after(f.parse(((UPITransactionHistoryData) rows.get(i - 1)).getTransactionTimestamp())));
        }
        // The total is the same as for yesterday alone, so the new pending collect adds nothing to
        // it.
        assertEquals("Total: 250.00", text(h, R.id.tv_total));
        // Tapping the last row opens UPI details and stores the chosen row in Globals.
        click(h, rows.size() - 1);
        started(UpiHistoryDetailsScreen.class);
        assertEquals("1700000000002", Globals.selectedUpiHistory.getMerchantTranId());

        // Aadhaar and AEPS tabs, yesterday: the seed rows, with their details popup
        h.findViewById(R.id.rb_yesterday).performClick();
        settle();
        // Changing the tab alone refetches for the chosen day.
        h.findViewById(R.id.rb_aeps).performClick();
        settle();
        assertEquals("Total: 1,000.00", text(h, R.id.tv_total));
        click(h, 0);
        // An AEPS row opens a popup inside the screen, showing the amount, the bank RRN and the
        // transaction type.
        assertEquals("1,000.00", text(h, R.id.tv_amount_details));
        assertEquals("512307113003", text(h, R.id.tv_bank_rrn));
        assertEquals(app.getString(R.string.cash_withdrawal), text(h, R.id.tv_trans_type));
        assertEquals(View.VISIBLE, h.findViewById(R.id.layout_trans_type).getVisibility());
        h.findViewById(R.id.btn_ok_details).performClick();

        h.findViewById(R.id.rb_aadhaar).performClick();
        settle();
        // The Aadhaar row of 300 failed. So the total is 0.00 and the row's icon is the cancel
        // drawable.
        TransactionInfoHistory failed = (TransactionInfoHistory) rows(h).get(0);
        assertEquals(300.0, failed.getAmount(), 0);
        assertEquals("Total: 0.00", text(h, R.id.tv_total));
        ListView lv = (ListView) h.findViewById(R.id.lv_history);
        assertEquals(R.drawable.cancle_icon, shadowOf(((ImageView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        click(h, 0);
        assertEquals(View.VISIBLE, h.findViewById(R.id.layout_history_popup).getVisibility());
        assertEquals("300.00", text(h, R.id.tv_amount_details));
        assertEquals("FAILED", text(h, R.id.tv_status_details));
        assertEquals("Insufficient balance in the customer's account", text(h, R.id.tv_remarks_details));
        // A failed row shows an empty RRN and hides the transaction-type row.
        assertEquals("", text(h, R.id.tv_bank_rrn));
        assertEquals(View.GONE, h.findViewById(R.id.layout_trans_type).getVisibility());
        h.findViewById(R.id.btn_ok_details).performClick();
        // OK on the popup hides it again.
        assertEquals(View.GONE, h.findViewById(R.id.layout_history_popup).getVisibility());
    }

    @Test
    public void historyFetchesWhatIsChosenWhileAFetchRuns() {
        // The list shown must follow the last choice even when the user changes it while an
        // earlier fetch is still running.
        UPIAckScreen ack = collect(upiScreen(), "dev.p@okbank", "30");
        String mine = Globals.upiResponse.getData().getMerchantTranId();
        ack.findViewById(R.id.btn_history).performClick();
        HistoryScreen h = history(started(HistoryScreen.class));
        // today chosen again while yesterday's UPI rows are fetched
        h.findViewById(R.id.rb_yesterday).performClick();
        // There is no settle between the two clicks, so the second choice is made while the first
        // fetch is out.
        h.findViewById(R.id.rb_today).performClick();
        settle();
        assertTrue(upiIds(h).contains(mine));
        // AEPS chosen while yesterday's Aadhaar rows are fetched
        h.findViewById(R.id.rb_yesterday).performClick();
        settle();
        h.findViewById(R.id.rb_aadhaar).performClick();
        h.findViewById(R.id.rb_aeps).performClick();
        settle();
        // The AEPS total shows the list came from the last tab chosen, not from the overtaken
        // Aadhaar fetch.
        assertEquals("Total: 1,000.00", text(h, R.id.tv_total));
    }

    @Test
    public void historyShowsNoRowsUnderAnotherTabWhenAFetchEnds() {
        // History is opened directly after login, without the UPI extra.
        login("101", "1234");
        HistoryScreen h = history(new Intent(app, HistoryScreen.class));
        // a fetch runs for one tab while the other is chosen with a date range not yet given
        for (int tab : new int[] {R.id.rb_upi, R.id.rb_aadhaar}) {
            h.findViewById(R.id.rb_yesterday).performClick();
            // The progress dialog of yesterday's fetch is kept so the test can wait for that fetch
            // to end.
            Dialog progress = ShadowDialog.getLatestDialog();
            // Choosing a range and then a tab with no from date gives the from-date alert while
            // the earlier fetch is still out.
            h.findViewById(R.id.rb_select_date).performClick();
            h.findViewById(tab).performClick();
            assertEquals(app.getString(R.string.valid_from), dialogText());
            waitUntil(() -> !progress.isShowing());
            // When that fetch ends, the list stays hidden instead of showing its rows in range
            // mode.
            assertEquals(View.GONE, h.findViewById(R.id.layout_history).getVisibility());
        }
    }

    @Test
    public void historyOrderHoldsForEqualAndUnparsableTimestamps() {
        // The list has two equal times and one empty, unparsable time. The UPI rows get the same
        // times with slashes in place of dashes.
        String[] times = {"05-03-2024 10:00:00", "05-03-2024 10:00:00", ""};
        TransactionInfoHistory[] a = new TransactionInfoHistory[3];
        UPITransactionHistoryData[] u = new UPITransactionHistoryData[3];
        for (int i = 0; i < 3; i++) {
            a[i] = new TransactionInfoHistory();
            a[i].setTransactionTimestamp(times[i]);
            u[i] = new UPITransactionHistoryData();
            u[i].setTransactionTimestamp(times[i].replace('-', '/'));
        }
        // Equal times compare as zero.
        assertEquals(0, HistoryScreen.aadhaarByDate.compare(a[0], a[1]));
        // A product of -1 means one direction returns 1 and the other -1. So the empty timestamp
        // is ordered the same way whichever side it is on, which a sort relies on.
        assertEquals(-1, HistoryScreen.aadhaarByDate.compare(a[0], a[2]) * HistoryScreen.aadhaarByDate.compare(a[2], a[0]));
        assertEquals(0, HistoryScreen.upiByDate.compare(u[0], u[1]));
        assertEquals(-1, HistoryScreen.upiByDate.compare(u[0], u[2]) * HistoryScreen.upiByDate.compare(u[2], u[0]));
    }

    @Test
    public void upiDetailsOfferRefundForOldPendingOnlyAndRefundOnce() {
        // A collect made now is recent and pending, so it must not offer a refund, unlike the
        // seeded pending row from yesterday.
        UPIAckScreen ack = collect(upiScreen(), "meena.s@okbank", "60");
        String fresh = Globals.upiResponse.getData().getMerchantTranId();
        ack.findViewById(R.id.btn_history).performClick();
        HistoryScreen h = history(started(HistoryScreen.class));
        h.findViewById(R.id.rb_select_date).performClick();
        // From yesterday to today, so both the fresh collect and the seeded rows are listed.
        pickDate(h, R.id.tv_from, 1);
        pickDate(h, R.id.tv_to, 0);
        h.findViewById(R.id.iv_go).performClick();
        settle();

        UpiHistoryDetailsScreen recent = details(h, fresh);
        assertEquals("meena.s@okbank", text(recent, R.id.tv_vpa));
        assertEquals("60.00", text(recent, R.id.tv_amount));
        assertEquals("PENDING", text(recent, R.id.tv_status));
        // The refund button stays hidden for the fresh pending row.
        assertEquals(View.GONE, recent.findViewById(R.id.btn_refund).getVisibility());

        UpiHistoryDetailsScreen old = details(h, "1700000000001");
        assertEquals("ravi.kumar@okbank", text(old, R.id.tv_vpa));
        assertEquals("150.00", text(old, R.id.tv_amount));
        // The time shown is the row's timestamp as kept in Globals when the row was tapped.
        assertEquals(Globals.selectedUpiHistory.getTransactionTimestamp(), text(old, R.id.tv_trans_time));
        View refund = old.findViewById(R.id.btn_refund);
        assertEquals(View.VISIBLE, refund.getVisibility());
        refund.performClick();
        // After the refund answer the progress dialog is closed, a toast confirms the refund, and
        // the details screen finishes.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Refund of Rs 150.00 for transaction 1700000000001 done", ShadowToast.getTextOfLatestToast());
        assertTrue(old.isFinishing());
        // the list still shows it pending until it is fetched again: the service refuses a second refund
        details(h, "1700000000001").findViewById(R.id.btn_refund).performClick();
        settle();
        // The second attempt gets the service's refusal as an alert.
        assertEquals("Transaction 1700000000001 has already been refunded", dialogText());

        // the service now lists it as refunded
        h.findViewById(R.id.iv_go).performClick();
        settle();
        assertEquals("REFUNDED", text(details(h, "1700000000001"), R.id.tv_status));
    }

    @Test
    public void irisLicenceRefusedReenablesActivation() {
        // Activation is built on its own, with no login.
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        View button = activation.findViewById(R.id.btn_activate_license);
        button.performClick();
        // The button is disabled while the licence request runs. It is enabled again when the
        // refusal arrives, the failure status and code are toasted, and the screen stays open.
        assertFalse(button.isEnabled());
        waitUntil(button::isEnabled);
        assertEquals("Status: fail , Error code: 201", ShadowToast.getTextOfLatestToast());
        assertFalse(activation.isFinishing());
    }

    /** Logs 101 in, waits for home to load and taps its UPI tile; returns UPIScreen with its UPI data fetched. */
    private UPIScreen upiScreen() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, login("101", "1234")).setup().get();
        TextView balance = (TextView) home.findViewById(R.id.tv_trade_bal);
        // Waits for the balance first, then for any progress dialog, before the UPI tile is
        // tapped.
        waitUntil(() -> balance.length() > 0);
        settle();
        home.findViewById(R.id.layout_upi).performClick();
        UPIScreen upi = Robolectric.buildActivity(UPIScreen.class, started(UPIScreen.class)).setup().get();
        settle();
        return upi;
    }

    private UPIAckScreen collect(UPIScreen upi, String vpa, String amount) {
        // The mobile is fixed and the bill number is built from the amount, so only the VPA and
        // the amount vary between calls.
        fill(upi, "9812345678", amount, vpa, "B-" + amount);
        upi.findViewById(R.id.btn_collect).performClick();
        settle();
        // The acknowledgement is found among the started intents and built as a real activity.
        return Robolectric.buildActivity(UPIAckScreen.class, started(UPIAckScreen.class)).setup().get();
    }

    private static void fill(Activity a, String mobile, String amount, String vpa, String bill) {
        // Field ids and values line up by index.
        int[] ids = {R.id.et_mob_num, R.id.et_amount, R.id.et_vpa, R.id.et_bill_num};
        String[] values = {mobile, amount, vpa, bill};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static HistoryScreen history(Intent intent) {
        HistoryScreen h = Robolectric.buildActivity(HistoryScreen.class, intent).setup().get();
        settle();
        settle();
        return h;
    }

    /** Sets the from or to date daysAgo days back through the screen's date picker. */
    private static void pickDate(HistoryScreen h, int field, int daysAgo) {
        h.findViewById(field).performClick();
        // The date field opens the platform date picker, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Counts back whole days from now: 0 is today and 1 is yesterday.
        c.add(Calendar.DATE, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the screen, and idle then runs what the click
        // posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Object> rows(HistoryScreen h) {
        ListView lv = (ListView) h.findViewById(R.id.lv_history);
        // Rows are read only while the list layout is visible, so reading a hidden list fails the
        // test.
        assertEquals(View.VISIBLE, h.findViewById(R.id.layout_history).getVisibility());
        List<Object> rows = new ArrayList<Object>();
        // Items come straight from the adapter, so their class depends on the tab: UPI rows or
        // Aadhaar and AEPS rows.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(lv.getAdapter().getItem(i));
        }
        return rows;
    }

    private static List<String> upiIds(HistoryScreen h) {
        List<String> ids = new ArrayList<String>();
        for (Object row : rows(h)) {
            ids.add(((UPITransactionHistoryData) row).getMerchantTranId());
        }
        return ids;
    }

    private static void click(HistoryScreen h, int position) {
        ListView lv = (ListView) h.findViewById(R.id.lv_history);
        // A view is built for the row and the click goes through the list, as a tap would.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    /** Taps the UPI row of the transaction id and opens the details screen it starts. */
    private UpiHistoryDetailsScreen details(HistoryScreen h, String merchantTranId) {
        // The id must be among the listed UPI rows.
        click(h, upiIds(h).indexOf(merchantTranId));
        return Robolectric.buildActivity(UpiHistoryDetailsScreen.class, started(UpiHistoryDetailsScreen.class)).setup().get();
    }

    /** Waits until no progress dialog is showing (the app's tasks have answered). */
    private static void settle() {
        // True once the latest dialog is not a progress dialog or is hidden. It is also true when
        // no dialog has been shown, since null is not a ProgressDialog.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The next started screen of this class, skipping others started on the way. */
    private Intent started(Class<?> screen) {
        // Each call consumes an intent, so screens started before the wanted one are dropped from
        // the queue. If the screen was never started, the queue runs empty and the test fails.
        for (Intent i = next(); i != null; i = next()) {
            // Intents without a component, such as the share chooser, are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike SessionTest's helper, this one requires the dialog to be showing, so an alert
        // that has already closed cannot pass.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }
}
