/*
 * Robolectric tests drive the payment screens end to end. They cover picking a fingerprint or iris
 * scanner, filling and validating the payment form, capturing through the RD service and posting,
 * the amount calculator, and the result and receipt screens. Each test resets the shared static
 * fields in Globals first. Most tests log in, optionally give a GPS fix and save a scanner, then
 * use transact() to fill a form, press Next, answer the capture, and build the result screen from
 * the intent the capture screen starts. Screens hand data to each other through Globals and the
 * shared-preference store read via DataSource.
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
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.renreren.aeps.data.AuthConstantData;
import com.renreren.aeps.data.BankDetailsMasterDataModel;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rdservice.RdService;

/** Scanner choice, payment form, capture and posting, calculator, result and receipt. */
public class AepsTest extends HostTest {

    /**
     * Twelve-digit customer numbers that aadhaar() splits into groups of four. paymentFormAlerts
     * shows the first one passing the form's check-digit test and the same digits ending in 5
     * failing it.
     */
    private static final String RAVI = "234567890124", IRFAN = "456789012341", LAKSHMI = "567890123458";
    private static final String SBI = "State Bank of India";

    private Application app;
    private DataSource ds;

    /**
     * The Globals fields are static, so a bank list, response or flag left by an earlier test
     * would change what the next screen shows. Each test starts them from null, false or empty
     * here.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        ds = new DataSource(app);
        Globals.banks = null;
        Globals.merchantMasterData = null;
        Globals.calculatedAmountList = null;
        Globals.adhaarPayTransactionData = null;
        Globals.transactionResponseAeps = null;
        Globals.balanceEnquiryResponse = null;
        Globals.aadhaarScan = Globals.toAadhaarScan = Globals.retryTransaction = false;
        Globals.lastErrMsg = "";
    }

    @Test
    public void fingerprintScannerChoice() {
        // SCANNER_CHANGE opens the scanner screen only to change the saved choice. After saving
        // it, the screen finishes instead of going on to capture.
        ScannerScreen change = Robolectric.buildActivity(ScannerScreen.class,
                new Intent(app, ScannerScreen.class).putExtra(Constants.SCANNER_CHANGE, true)).setup().get();
        assertNull(change.findViewById(R.id.rb_three_m)); // no RD package to store for 3M
        // Pressing Next with no radio selected only shows a toast and leaves the screen open.
        change.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.sel_scanner), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        change.findViewById(R.id.rb_mantra).performClick();
        change.findViewById(R.id.btn_next).performClick();
        // The choice is saved under "SCANNER" even though its RD package is not installed. The
        // screen then opens the store page for that package and finishes.
        assertEquals(Constants.MANTRA_CODE, ds.shardPreferences.getValue("SCANNER"));
        assertEquals(app.getString(R.string.scanner_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + Constants.MANTRA_PKG, shadowOf(change).getNextStartedActivity().getDataString());
        assertTrue(change.isFinishing());

        // NEXT with the RD app installed goes on to capture; the choice is shown again.
        install(Constants.MANTRA_PKG);
        // With the RD package now installed, a NEXT-mode screen goes straight to
        // FingerPrintScreen. The saved choice from the first half of this test comes back
        // pre-checked.
        ScannerScreen next = scanner(Constants.CASH_DEPOSIT);
        assertTrue(((RadioButton) next.findViewById(R.id.rb_mantra)).isChecked());
        next.findViewById(R.id.btn_next).performClick();
        Intent capture = shadowOf(next).getNextStartedActivity();
        assertEquals(FingerPrintScreen.class.getName(), capture.getComponent().getClassName());
        // The transaction TYPE is copied from the scanner screen's intent into the capture intent
        // unchanged.
        assertEquals(Constants.CASH_DEPOSIT, capture.getIntExtra("TYPE", 0));

        // Without it the store page opens instead.
        next = scanner(Constants.CASH_DEPOSIT);
        // This scanner's package was never installed, so the screen saves the choice and opens its
        // store page. It starts nothing else, as the null check on the following started activity
        // confirms.
        next.findViewById(R.id.rb_morpho).performClick();
        next.findViewById(R.id.btn_next).performClick();
        assertEquals(Constants.MORPHO_CODE, ds.shardPreferences.getValue("SCANNER"));
        assertEquals("market://details?id=" + Constants.MORPHO_PKG, shadowOf(next).getNextStartedActivity().getDataString());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    private ScannerScreen scanner(int type) {
        return Robolectric.buildActivity(ScannerScreen.class,
                new Intent(app, ScannerScreen.class).putExtra("NEXT", true).putExtra("TYPE", type)).setup().get();
    }

    @Test
    public void irisScannerChoice() {
        IrisScannerScreen small = Robolectric.buildActivity(IrisScannerScreen.class,
                new Intent(app, IrisScannerScreen.class).putExtra(Constants.IRIS_SCANNER_CHANGE, true)).setup().get();
        // Under the default qualifiers the screen measures less than 7 inches, and the option
        // gated on a larger screen is hidden.
        assertTrue(Globals.screenInches < 7);
        assertEquals(View.GONE, small.findViewById(R.id.rb_samsung).getVisibility());
        small.findViewById(R.id.rb_biomatiques).performClick();
        small.findViewById(R.id.btn_next).performClick();
        assertEquals(Constants.BIOMATIQUES_CODE, ds.shardPreferences.getValue("IRIS_SCANNER"));
        assertEquals(app.getString(R.string.iris_scanner_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + Constants.BIOMATIQUES_PKG, shadowOf(small).getNextStartedActivity().getDataString());

        // Switching qualifiers before building the next activity makes the screen measure at least
        // 7 inches, which reveals the extra option.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        IrisScannerScreen tab = Robolectric.buildActivity(IrisScannerScreen.class,
                new Intent(app, IrisScannerScreen.class).putExtra("NEXT", true).putExtra("TYPE", Constants.BALANCE_ENQUIRY)).setup().get();
        assertTrue(Globals.screenInches >= 7);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rb_samsung).getVisibility());
        tab.findViewById(R.id.rb_samsung).performClick();
        tab.findViewById(R.id.btn_next).performClick();
        assertEquals(Constants.SAMSUNGIRISTAB_CODE, ds.shardPreferences.getValue("IRIS_SCANNER"));
        Intent capture = shadowOf(tab).getNextStartedActivity();
        assertEquals(FingerPrintScreen.class.getName(), capture.getComponent().getClassName());
        // Iris capture reuses FingerPrintScreen, marked by the IS_IRIS extra.
        assertTrue(capture.getBooleanExtra("IS_IRIS", false));
        assertEquals(Constants.BALANCE_ENQUIRY, capture.getIntExtra("TYPE", 0));
    }

    @Test
    public void paymentFormBuildsRequest() throws Exception {
        // Merchant 101 is the marchantId later found in the built request.
        assertNotNull(login("101", "1234"));
        // The fix is given before the form opens so that Next has a location to put into the
        // request.
        gpsFix();
        PaymentScreen form = openForm(Constants.AADHAAR_PAY);
        // Opening the form downloads five banks, keeps them both in Globals.banks and in the local
        // bank table, and saves the auth constants with a finger count of "1".
        assertEquals(5, Globals.banks.size());
        assertEquals(5, ds.banks.getAllBankss().size());
        assertEquals("1", new Gson().fromJson(ds.shardPreferences.getValue("AUTH_CONSTANT_DATA"), AuthConstantData.class).getfCount());
        assertEquals(SBI, text(form, R.id.tv_bank));

        // bank search and pick
        form.findViewById(R.id.tv_bank).performClick();
        // Typing in the search box filters the list. waitUntil polls until exactly one bank
        // remains instead of assuming the filter has already run.
        type(form, R.id.et_search, "hdfc");
        ListView banks = form.findViewById(R.id.lv_banks);
        waitUntil(() -> banks.getAdapter().getCount() == 1);
        banks.performItemClick(null, 0, 0);
        assertEquals("HDFC Bank", text(form, R.id.tv_bank));
        assertEquals(View.GONE, form.findViewById(R.id.layout_spinner_popup).getVisibility());

        // Aadhaar from the QR code through the zxing scanner app
        ComponentName zxing = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        // An activity is registered with the zxing SCAN action and the default category, so the
        // form's scan intent resolves instead of failing.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(zxing);
        IntentFilter scanFilter = new IntentFilter("com.google.zxing.client.android.SCAN");
        scanFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(zxing, scanFilter);
        form.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The QR payload is XML whose uid attribute holds the customer number. The form splits it
        // across the three fields, for example 2345 | 6789 | 0124.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
                .putExtra("SCAN_RESULT", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"" + RAVI
                        + "\" name=\"Ravi Kumar\" gender=\"M\" yob=\"1980\"/>"));
        assertEquals("2345", text(form, R.id.et_aadhaar_one));
        assertEquals("0124", text(form, R.id.et_aadhaar_three));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_valid_adh).getVisibility());

        // mobile number from the contact picker
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // The provider registered above answers any query with a single row.
        form.findViewById(R.id.iv_add_book).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // The row id 7 is ignored by the provider. Its stored number "+91 98123 45678" reaches the
        // field as the ten digits 9812345678, with the country code and spaces dropped.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        assertEquals("9812345678", text(form, R.id.et_mob_num));

        type(form, R.id.et_amount, "500");
        // Tapping the terms text ticks the checkbox as well.
        form.findViewById(R.id.tv_pay_terms).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.cb_pay)).isChecked());

        // no scanner chosen yet: ScannerScreen first
        form.findViewById(R.id.btn_next).performClick();
        // No scanner is saved yet, so Next routes to ScannerScreen in NEXT mode. The request is
        // still built into Globals before that happens.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ScannerScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("NEXT", false));
        // the request as the service will read it
        JsonObject req = new Gson().toJsonTree(Globals.adhaarPayTransactionData).getAsJsonObject();
        assertEquals(RAVI, req.getAsJsonObject("cardnumberORUID").get("adhaarNumber").getAsString());
        // The bank identification number comes from the bank picked in the search list, not from
        // the default bank.
        assertEquals("607152", req.getAsJsonObject("cardnumberORUID").get("nationalBankIdentificationNumber").getAsString());
        assertEquals("B", req.get("paymentType").getAsString());
        // "M" is the same code the later all-transactions test expects back for AADHAAR_PAY.
        assertEquals("M", req.get("transactionType").getAsString());
        assertEquals(500.0, req.get("transactionAmount").getAsDouble(), 0);
        assertEquals("9812345678", req.get("mobileNumber").getAsString());
        // The coordinates are exactly those simulated by gpsFix().
        assertEquals(26.9124, req.get("latitude").getAsDouble(), 1e-6);
        assertEquals(75.7873, req.get("longitude").getAsDouble(), 1e-6);
        assertEquals(101, req.get("marchantId").getAsInt());

        // Once a scanner is saved, the same Next skips the scanner screen and opens capture.
        ds.shardPreferences.set("SCANNER", Constants.MANTRA_CODE);
        form.findViewById(R.id.btn_next).performClick();
        next = shadowOf(form).getNextStartedActivity();
        assertEquals(FingerPrintScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.AADHAAR_PAY, next.getIntExtra("TYPE", 0));

        // a later visit the same day reads the cached bank list without downloading
        Globals.banks = null;
        // Globals.banks was cleared, so these five banks can only come from the local copy. busy()
        // being false shows that no download progress dialog appeared.
        PaymentScreen again = Robolectric.buildActivity(PaymentScreen.class, new Intent(app, PaymentScreen.class).putExtra("TYPE", Constants.CASH_WITHDRAWAL)).setup().get();
        assertFalse(busy());
        assertEquals(5, Globals.banks.size());
        assertEquals(SBI, text(again, R.id.tv_bank));
    }

    @Test
    public void paymentFormAlerts() {
        assertNotNull(login("101", "1234"));
        PaymentScreen form = openForm(Constants.AADHAAR_PAY);
        View next = form.findViewById(R.id.btn_next);
        next.performClick();
        assertEquals(app.getString(R.string.valid_aadhaar), alert());
        type(form, R.id.et_aadhaar_one, "2345");
        type(form, R.id.et_aadhaar_two, "6789");
        type(form, R.id.et_aadhaar_three, "0125");
        // The check-digit alert appears as soon as the last group is typed, without pressing Next.
        assertEquals(app.getString(R.string.not_valid_adh), alert());
        assertEquals(View.GONE, form.findViewById(R.id.iv_valid_adh).getVisibility());
        type(form, R.id.et_aadhaar_three, "0124");
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_valid_adh).getVisibility());
        type(form, R.id.et_mob_num, "98123");
        next.performClick();
        assertEquals(app.getString(R.string.valid_mobile), alert());
        type(form, R.id.et_mob_num, "9812345678");
        type(form, R.id.et_amount, "0");
        next.performClick();
        assertEquals(app.getString(R.string.valid_amount), alert());
        // 10001 is rejected as out of range while 10000 gets past the amount checks to the terms
        // alert, so 10000 is the largest accepted amount.
        type(form, R.id.et_amount, "10001");
        next.performClick();
        assertEquals(app.getString(R.string.out_of_range), alert());
        type(form, R.id.et_amount, "10000");
        next.performClick();
        assertEquals(app.getString(R.string.agree_terms), alert());
        ((CheckBox) form.findViewById(R.id.cb_pay)).setChecked(true);
        // The provider is enabled and permitted but has no fix yet. Next only shows the waiting
        // toast and starts no activity.
        gpsOn();
        next.performClick();
        assertEquals(app.getString(R.string.getting_location), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // funds transfer: payee checks
        PaymentScreen ft = openForm(Constants.FUNDS_TRANSFER_ADHTOADH);
        // On the funds-transfer form, the payee checks run before the mobile and amount checks,
        // which are still empty here. A missing payee Aadhaar is reported first, then a payee
        // equal to the payer.
        ft.findViewById(R.id.rb_adh_to_adh).performClick();
        aadhaar(ft, RAVI, false);
        ft.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.valid_to_aadhaar), alert());
        aadhaar(ft, RAVI, true);
        ft.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.from_to_same), alert());
    }

    @Test
    public void allSevenTransactionsReachSuccessScreen() {
        assertNotNull(login("101", "1234"));
        gpsFix();
        ds.shardPreferences.set("SCANNER", Constants.MANTRA_CODE);
        double before = balance(transact(Constants.BALANCE_ENQUIRY, SBI, RAVI, null, null));
        Object[][] rows = {{Constants.AADHAAR_PAY, "100", null}, {Constants.CASH_WITHDRAWAL, "200", null},
                {Constants.CASH_DEPOSIT, "150", null}, {Constants.FUNDS_TRANSFER_ADHTOADH, "120", IRFAN},
                {Constants.FUNDS_TRANSFER_ADHTOACC, "130", "0412000100234"}, {Constants.MINI_STATEMENT, null, null}};
        // Indexed by the type constant itself, so codes[type] lines up only because each row's
        // type value falls on a non-null slot.
        String[] codes = {null, "M", "CW", "CD", null, "FAA", "FAC", "MS"};
        for (Object[] row : rows) {
            int type = (Integer) row[0];
            SuccessScreen done = transact(type, SBI, RAVI, (String) row[1], (String) row[2]);
            assertEquals(app.getString(R.string.success), text(done, R.id.tv_status_msg));
            assertEquals(R.drawable.right_icon, icon(done));
            String rrn = Globals.transactionResponseAeps.getData().getBankRRN();
            assertTrue(rrn, rrn.matches("\\d{12}"));
            assertEquals(rrn, text(done, R.id.tv_trans_id));
            assertEquals(codes[type], Globals.transactionResponseAeps.getData().getTransactionType());
        }
        // Only money-moving rows change the balance: -100 -200 +150 -120 -130 = -400. A starting
        // balance of 5000.00 must therefore read 4600.00, and the mini statement moves nothing.
        assertEquals(before - 100 - 200 + 150 - 120 - 130, balance(transact(Constants.BALANCE_ENQUIRY, SBI, RAVI, null, null)), 0.001);
    }

    @Test
    public void transactionErrorsReachTheUser() {
        assertNotNull(login("101", "1234"));
        gpsFix();
        ds.shardPreferences.set("SCANNER", Constants.MANTRA_CODE);
        // The service's message text is shown as-is. A failure shows the cancel icon and hides the
        // print button.
        SuccessScreen poor = transact(Constants.CASH_WITHDRAWAL, "Bank of Baroda", LAKSHMI, "1000", null);
        assertEquals("Insufficient balance in the customer's account", text(poor, R.id.tv_status_msg));
        assertEquals(R.drawable.cancle_icon, icon(poor));
        assertEquals(View.GONE, poor.findViewById(R.id.btn_print_receipt).getVisibility());

        // a cancelled capture
        FingerPrintScreen fp = Robolectric.buildActivity(FingerPrintScreen.class, new Intent(app, FingerPrintScreen.class).putExtra("TYPE", Constants.BALANCE_ENQUIRY)).setup().get();
        Intent capture = shadowOf(fp).getNextStartedActivity();
        assertEquals(Constants.MANTRA_PKG, capture.getPackage());
        // A cancelled capture returns no data. The screen still starts an intent for the result
        // screen, which shows the capture-failed text.
        shadowOf(fp).receiveResult(capture, Activity.RESULT_CANCELED, null);
        Intent failed = shadowOf(fp).getNextStartedActivity();
        SuccessScreen shown = Robolectric.buildActivity(SuccessScreen.class, failed).setup().get();
        assertEquals(app.getString(R.string.fp_capture_failed), text(shown, R.id.tv_status_msg));
    }

    @Test
    public void calculatorTotalsIntoAmount() {
        assertNotNull(login("101", "1234"));
        PaymentScreen form = openForm(Constants.CASH_WITHDRAWAL);
        form.findViewById(R.id.iv_calc).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        CalculatorScreen calc = Robolectric.buildActivity(CalculatorScreen.class, open).setup().get();
        // "1.2.3" is rejected with an alert and not added, so the total stays 500 + 250 + 1000 =
        // 1,750.00, shown with grouping and two decimals.
        for (String a : new String[] {"500", "250", "1000", "1.2.3"}) {
            type(calc, R.id.et_amount, a);
            calc.findViewById(R.id.iv_add).performClick();
        }
        assertEquals(app.getString(R.string.valid_amount), alert());
        assertEquals("1,750.00", text(calc, R.id.tv_total));
        ListView rows = calc.findViewById(R.id.lv_amount);
        // Editing row 1 loads 250 back into the field. Adding 300 then replaces that row rather
        // than appending, because after deleting row 0 (500) two rows remain, 300 + 1000 =
        // 1,300.00.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_edit).performClick();
        assertEquals("250", text(calc, R.id.et_amount));
        type(calc, R.id.et_amount, "300");
        calc.findViewById(R.id.iv_add).performClick();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("1,300.00", text(calc, R.id.tv_total));
        calc.findViewById(R.id.iv_ok).performClick();
        assertTrue(calc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calc).getResultCode());
        Intent result = shadowOf(calc).getResultIntent();
        // The returned amount has two decimals but no grouping separator, and the form copies it
        // unchanged into its amount field.
        assertEquals("1300.00", result.getStringExtra("CALCULATED_AMOUNT"));
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("1300.00", text(form, R.id.et_amount));
    }

    @Test
    public void resultPrintsReceiptAndGoesHome() throws Exception {
        assertNotNull(login("101", "1234"));
        gpsFix();
        ds.shardPreferences.set("SCANNER", Constants.MANTRA_CODE);
        SuccessScreen done = transact(Constants.CASH_WITHDRAWAL, SBI, RAVI, "100", null);
        String rrn = Globals.transactionResponseAeps.getData().getBankRRN();
        done.findViewById(R.id.btn_print_receipt).performClick();
        // The receipt is written to a fixed path under external storage, so a second print
        // overwrites the first.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Renreren/receipt.pdf");
        assertTrue(pdf.isFile());
        // ISO-8859-1 maps each byte to one char, so the raw header can be compared with "%PDF"
        // without decoding errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        // Text from page 1 must hold the transaction's RRN and the merchant's shop name.
        String pdfText = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(pdfText, pdfText.contains(rrn));
        assertTrue(pdfText, pdfText.contains("Sharma Kirana Store"));
        Intent view = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The PDF is opened through the app's content provider authority with a read grant, so the
        // viewer can read a file it could not open by path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.renreren.aeps.provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Back from the result screen returns to a fresh HomeScreen. The cleared task means Back
        // cannot reach the finished payment screens.
        done.onBackPressed();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(done.isFinishing());
    }

    // ---- helpers

    /** Fills the form of the type for the customer, presses Next and lets the RD stand-in answer the capture. */
    private SuccessScreen transact(int type, String bank, String aadhaar, String amount, String to) {
        // Both funds-transfer types share one form opened as ADHTOADH, and the radio button below
        // picks the variant.
        PaymentScreen form = openForm(type == Constants.FUNDS_TRANSFER_ADHTOACC ? Constants.FUNDS_TRANSFER_ADHTOADH : type);
        if (type == Constants.FUNDS_TRANSFER_ADHTOADH || type == Constants.FUNDS_TRANSFER_ADHTOACC) {
            form.findViewById(type == Constants.FUNDS_TRANSFER_ADHTOADH ? R.id.rb_adh_to_adh : R.id.rb_adh_to_acc).performClick();
        }
        form.findViewById(R.id.tv_bank).performClick();
        ListView banks = form.findViewById(R.id.lv_banks);
        // Every bank whose name matches is clicked; if none matches, the default bank stays
        // selected.
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            if (((BankDetailsMasterDataModel) banks.getAdapter().getItem(i)).getBankName().equals(bank)) {
                banks.performItemClick(null, i, i);
            }
        }
        aadhaar(form, aadhaar, false);
        if (type == Constants.FUNDS_TRANSFER_ADHTOADH) {
            aadhaar(form, to, true);
        } else if (type == Constants.FUNDS_TRANSFER_ADHTOACC) {
            type(form, R.id.et_to_account, to);
        }
        type(form, R.id.et_mob_num, "9812345678");
        if (amount != null) {
            type(form, R.id.et_amount, amount);
        }
        // Tapping the terms text ticks the checkbox, so Next can pass the terms check.
        form.findViewById(R.id.tv_pay_terms).performClick();
        form.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(FingerPrintScreen.class.getName(), next.getComponent().getClassName());
        FingerPrintScreen fp = Robolectric.buildActivity(FingerPrintScreen.class, next).setup().get();
        Intent capture = shadowOf(fp).getNextStartedActivity();
        assertEquals(RdService.FP_CAPTURE, capture.getAction());
        // The finger count from the saved auth constants reaches the PID options sent to the RD
        // service.
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("fCount=\"1\""));
        // RdService.answer builds the RD app's reply from the capture intent. Posting then runs in
        // the background, so waitUntil polls until the result activity is started.
        shadowOf(fp).receiveResult(capture, Activity.RESULT_OK, RdService.answer(capture));
        waitUntil(() -> shadowOf(fp).peekNextStartedActivity() != null);
        Intent result = shadowOf(fp).getNextStartedActivity();
        // The result intent carries the transaction TYPE through, which SuccessScreen uses to pick
        // what it shows.
        assertEquals(type, result.getIntExtra("TYPE", 0));
        return Robolectric.buildActivity(SuccessScreen.class, result).setup().get();
    }

    private double balance(SuccessScreen done) {
        assertEquals(app.getString(R.string.success), text(done, R.id.tv_status_msg));
        // The screen's text must equal the formatted value of the balance held in Globals, so the
        // raw number returned here is the one the user saw.
        double balance = Globals.balanceEnquiryResponse.getData().getBalanceAmount();
        assertEquals("Balance Amount : " + Utils.getFormattedPrice(balance), text(done, R.id.tv_trans_id));
        return balance;
    }

    private PaymentScreen openForm(int type) {
        // the mini statement's way in is its side-menu row
        Intent open = type == Constants.MINI_STATEMENT ? menu(Robolectric.buildActivity(HomeScreen.class).setup().get(), R.string.mini_statement)
                : new Intent(app, PaymentScreen.class).putExtra("TYPE", type);
        // The mini statement reaches the form through the home screen's side-menu intent; the
        // others are opened with TYPE directly.
        PaymentScreen form = Robolectric.buildActivity(PaymentScreen.class, open).setup().get();
        // Waits until the login-time auth constants are saved and no progress dialog is showing,
        // so callers see a settled form.
        waitUntil(() -> ds.shardPreferences.getValue("AUTH_CONSTANT_DATA") != null && !busy());
        return form;
    }

    private void gpsOn() {
        // Grants location permissions and enables GPS without delivering a fix. paymentFormAlerts
        // uses this state to get the waiting toast.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void gpsFix() {
        gpsOn();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        // The fix is stamped with the current time so that it is recent when the form reads it.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering only the package name is enough for package-manager lookups by name to find
        // it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void aadhaar(Activity a, String n, boolean to) {
        // Splits the number at characters 4 and 8. Anything shorter than 8 characters throws, and
        // the payee fields are used when to is true.
        type(a, to ? R.id.et_aadhaar_one_to : R.id.et_aadhaar_one, n.substring(0, 4));
        type(a, to ? R.id.et_aadhaar_two_to : R.id.et_aadhaar_two, n.substring(4, 8));
        type(a, to ? R.id.et_aadhaar_three_to : R.id.et_aadhaar_three, n.substring(8));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a) {
        // Compares by the drawable's source resource id, since the drawable object itself is not
        // comparable.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    private static boolean busy() {
        // Only the most recent dialog is inspected, so an older progress dialog hidden behind it
        // is not counted.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static String alert() {
        // Reads the message of the latest dialog; it throws if no dialog has been shown since the
        // test started.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The contacts app's answer to the picker: one phone row. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[] {"Ravi Kumar", "+91 98123 45678"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a single phone item type for every uri.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing; the picker flow only queries.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
