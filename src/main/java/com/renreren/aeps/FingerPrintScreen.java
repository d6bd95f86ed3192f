/*
 * Runs one biometric step of an AEPS transaction: onCreate starts a capture at once, and the RD
 * service's answer comes back in onActivityResult. A capture whose Resp errCode is "0" is posted
 * by TransactionTask off the main thread. Every path ends in goNext, which opens SuccessScreen and
 * finishes this screen. type and isIris come from the intent and choose the capture action, the
 * scanner preference and the Globals request model; check sets isLogout during the post and
 * onPostExecute reads it. Error text travels through Globals.lastErrMsg, which onPreExecute clears
 * and onPostExecute hands on and clears again.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.AepsRequestDataModel;
import com.renreren.aeps.data.AuthConstantData;
import com.renreren.aeps.data.BalanceEnquiryResponse;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.TransactionResponse;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.FinapayException;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Captures the customer's fingerprint (or iris) through the chosen RD service, adds the PID data
 * to the request model PaymentScreen left in Globals for this TYPE, posts it and shows the answer
 * on SuccessScreen. The TYPE values are those of PaymentScreen (1 Aadhaar pay ... 7 mini
 * statement).
 */
public class FingerPrintScreen extends Activity {

    private static final String FP_CAPTURE_ACTION = "in.gov.uidai.rdservice.fp.CAPTURE";
    private static final String IRIS_CAPTURE_ACTION = "in.gov.uidai.rdservice.iris.CAPTURE";

    /**
     * Request code for the capture; onActivityResult ignores any result that carries another code.
     */
    private final int CAPTURE_REQ = 10201;

    private Context context;

    private DataSource dataSource;

    private Gson gson = new Gson();

    private TextView titleTv;

    private Button captureBtn;

    private CustomDialog errDlg;

    /**
     * The TYPE extra, or AADHAAR_PAY when it is absent; it picks the Globals request model and URL
     * in doInBackground and is passed on to SuccessScreen.
     */
    private int type;

    /**
     * isIris selects the iris action, the IRIS_SCANNER preference and the iris PidOptions counts.
     * isLogout is set by check on a session-ended answer and is reset in onPostExecute before the
     * dialog is built.
     */
    private boolean isIris, isLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finger_print_screen);

        context = this;
        // Created before capture() below, because getScannerPackage and getPidOptions read its
        // preferences.
        dataSource = new DataSource(context);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);
            isIris = intent.getBooleanExtra("IS_IRIS", false);
        }

        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getString(isIris ? R.string.fp_look_iris : R.string.fp_place_finger));
        captureBtn = (Button) findViewById(R.id.btn_capture);
        captureBtn.setOnClickListener(listener);

        // The capture starts as soon as the screen opens; the button only repeats it, for example
        // after no RD service was found.
        capture();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_capture:
                    capture();
                    break;
            }
        }
    };

    /**
     * Asks the RD service for a capture. The package is that of the stored scanner, so the
     * request goes to the chosen device's service; a scanner without a package constant leaves
     * the choice to the system.
     */
    private void capture() {
        Intent intent = new Intent(isIris ? IRIS_CAPTURE_ACTION : FP_CAPTURE_ACTION);
        // The RD service reads its options from the PID_OPTIONS extra and answers with a PID_DATA
        // extra, which onActivityResult reads.
        intent.putExtra("PID_OPTIONS", getPidOptions());
        String packageName = getScannerPackage();
        if (Utils.isValidString(packageName)) {
            intent.setPackage(packageName);
        }
        Utils.logD(intent.getStringExtra("PID_OPTIONS"));
        // When no installed activity handles the action, startActivityForResult throws
        // ActivityNotFoundException; the screen then stays open with a toast so the user can retry
        // with the button.
        try {
            startActivityForResult(intent, CAPTURE_REQ);
        } catch (ActivityNotFoundException e) {
            Utils.logE(e.toString());
            Utils.showToast(context, getString(R.string.fp_rd_not_found));
        }
    }

    private String getScannerPackage() {
        // The 3M scanner and the Samsung tablet's own iris service have no package constant.
        String[][] packages = isIris ? new String[][]{{Constants.BIOMATIQUES_CODE, Constants.BIOMATIQUES_PKG}}
                : new String[][]{{Constants.SECUGEN_CODE, Constants.SECUGEN_PKG}, {Constants.PRECISION_CODE, Constants.PRECISION_PKG},
                {Constants.MANTRA_CODE, Constants.MANTRA_PKG}, {Constants.MORPHO_CODE, Constants.MORPHO_PKG},
                {Constants.STARTEK_CODE, Constants.STARTEK_PKG}, {Constants.EVOLUTE_CODE, Constants.EVOLUTE_PKG},
                {Constants.TATVIK_CODE, Constants.TATVIK_PKG}, {Constants.NEXT_BIOMETRICS_CODE, Constants.NEXT_BIOMETRICS_PKG}};
        // The stored code is compared with the first column and the first equal entry wins. A
        // missing preference or an unlisted code gives null, so capture() leaves the intent
        // without a package.
        String code = dataSource.shardPreferences.getValue(isIris ? "IRIS_SCANNER" : "SCANNER");
        for (String[] entry : packages) {
            if (entry[0].equals(code)) {
                return entry[1];
            }
        }
        return null;
    }

    /**
     * Builds the RD service's PidOptions XML from the cached auth constants. The constants' count
     * is the finger count, or the iris count for an iris capture. Values not cached are left out,
     * so the RD service applies its own defaults for them.
     */
    private String getPidOptions() {
        // Falls back to an empty AuthConstantData when nothing is cached or Gson yields null.
        // Every getter below may then return an empty value, and attr drops that attribute.
        AuthConstantData auth = null;
        String authJson = dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA");
        if (Utils.isValidString(authJson)) {
            auth = gson.fromJson(authJson, AuthConstantData.class);
        }
        if (auth == null) {
            auth = new AuthConstantData();
        }

        StringBuilder opts = new StringBuilder("<PidOptions ver=\"1.0\"><Opts");
        if (isIris) {
            // The count of the other modality is always fixed at "0".
            opts.append(attr("fCount", "0")).append(attr("iCount", auth.getfCount()));
        } else {
            opts.append(attr("fCount", auth.getfCount())).append(attr("fType", auth.getfType()))
                    .append(attr("iCount", "0"));
        }
        // Example: a finger capture with fCount "1", fType "2" and format "0" cached, and nothing
        // else, yields Opts with fCount="1" fType="2" iCount="0" pCount="0" format="0"
        // pidVer="2.0" and no timeout, env, wadh or posh.
        opts.append(attr("pCount", "0"))
                .append(attr("format", auth.getFormat()))
                .append(attr("pidVer", "2.0"))
                .append(attr("timeout", auth.getTimeout()))
                .append(attr("env", auth.getEnv()))
                .append(attr("wadh", auth.getWadh()));
        if (!isIris) {
            opts.append(attr("posh", auth.getFingerpos()));
        }
        opts.append(" /><CustOpts></CustOpts></PidOptions>");
        return opts.toString();
    }

    /**
     * Returns a leading space, the name and the quoted value, or an empty string when
     * Utils.isValidString rejects the value; for example attr("env", null) adds nothing.
     */
    private String attr(String name, String value) {
        if (!Utils.isValidString(value)) {
            return "";
        }
        return " " + name + "=\"" + value + "\"";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQ) {
            return;
        }

        String pidData = null;
        // A cancelled capture or a missing result intent leaves pidData null and goes straight to
        // SuccessScreen with the generic capture failure.
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            pidData = data.getStringExtra("PID_DATA");
        }
        if (!Utils.isValidString(pidData)) {
            goNext(getString(R.string.fp_capture_failed));
            return;
        }
        Utils.logD(pidData);

        // The RD service reports the capture result in <Resp errCode=".." errInfo="..">.
        String errCode = null, errInfo = null;
        // Only the first Resp start tag is read. A parse error is logged and leaves both values
        // null, which ends in the generic capture failure below.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(pidData));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "Resp".equals(parser.getName())) {
                    errCode = parser.getAttributeValue(null, "errCode");
                    errInfo = parser.getAttributeValue(null, "errInfo");
                    break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }

        // Only errCode "0" is posted. Otherwise errInfo is preferred, then the code itself; for
        // example errCode "5" with an empty errInfo shows the error_code text followed by 5.
        if ("0".equals(errCode)) {
            new TransactionTask().execute(pidData);
        } else if (Utils.isValidString(errInfo)) {
            goNext(errInfo);
        } else if (Utils.isValidString(errCode)) {
            goNext(getString(R.string.error_code) + errCode);
        } else {
            goNext(getString(R.string.fp_capture_failed));
        }
    }

    /**
     * Adds the PID data to the request model of this TYPE and posts it to that type's URL. The
     * answer goes to Globals (balanceEnquiryResponse for TYPE 4, transactionResponseAeps
     * otherwise); any failure leaves its text in Globals.lastErrMsg.
     */
    class TransactionTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Cleared before the post so that a message left by an earlier task cannot reach this
            // SuccessScreen.
            Globals.lastErrMsg = "";
            try {
                // Any progress dialog still open is dismissed before a new one is shown; failures
                // here are only logged, so the post still runs.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            boolean answered = false;
            try {
                String pidData = params[0];
                String url = null;
                AepsRequestDataModel model = null;
                // A type outside these seven leaves model and url null, so nothing is posted and
                // the task ends with the response_null message.
                switch (type) {
                    case Constants.AADHAAR_PAY:
                        model = Globals.adhaarPayTransactionData;
                        url = FingPayUtils.getAepsTransactionUrl();
                        break;
                    case Constants.CASH_WITHDRAWAL:
                        model = Globals.cashWithdrawalDataModel;
                        url = FingPayUtils.getCwUrl();
                        break;
                    case Constants.CASH_DEPOSIT:
                        model = Globals.cashDepositDataModel;
                        url = FingPayUtils.getCdUrl();
                        break;
                    case Constants.BALANCE_ENQUIRY:
                        model = Globals.balanceInquiryDataModel;
                        url = FingPayUtils.getBeUrl();
                        break;
                    case Constants.FUNDS_TRANSFER_ADHTOADH:
                        model = Globals.fundTransferAdhaarToAdhaarDataModel;
                        url = FingPayUtils.getFtAdhUrl();
                        break;
                    case Constants.FUNDS_TRANSFER_ADHTOACC:
                        model = Globals.fundTransferAdhaarToAccountDataModel;
                        url = FingPayUtils.getFtAccUrl();
                        break;
                    case Constants.MINI_STATEMENT:
                        model = Globals.miniStatementDataModel;
                        url = FingPayUtils.getMiniStatementUrl();
                        break;
                }
                String data = null;
                if (model != null) {
                    // The PID data is set on the shared Globals model itself, so the JSON carries
                    // the fields PaymentScreen filled in plus this capture.
                    model.setPidData(pidData);
                    data = gson.toJson(model);
                }

                if (Utils.isValidString(url) && Utils.isValidString(data)) {
                    if (type == Constants.BALANCE_ENQUIRY) {
                        // Cleared before the post so that SuccessScreen never shows an earlier
                        // request's answer when this one fails.
                        Globals.balanceEnquiryResponse = null;
                        Object answer = HttpRequest.postTransactionData(url, data, null, context, BalanceEnquiryResponse.class);
                        // Any other return, null included, leaves answered false.
                        if (answer instanceof BalanceEnquiryResponse) {
                            BalanceEnquiryResponse response = (BalanceEnquiryResponse) answer;
                            answered = check(response.getStatusCode(), response.isStatus(), response.getMessage());
                            if (answered) {
                                Globals.balanceEnquiryResponse = response;
                            }
                        }
                    } else {
                        Globals.transactionResponseAeps = null;
                        Object answer = HttpRequest.postTransactionData(url, data, null, context, TransactionResponse.class);
                        if (answer instanceof TransactionResponse) {
                            TransactionResponse response = (TransactionResponse) answer;
                            answered = check(response.getStatusCode(), response.isStatus(), response.getMessage());
                            if (answered) {
                                Globals.transactionResponseAeps = response;
                            }
                        }
                    }
                }
            } catch (FinapayException e) {
                // A message already set, for example by check, is kept in place of the exception's
                // text.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.getMessage();
                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            // Without an answer SuccessScreen must get a message, or it would show success.
            if (!answered && !Utils.isValidString(Globals.lastErrMsg)) {
                Globals.lastErrMsg = getString(R.string.response_null);
            }
            return null;
        }

        /**
         * Status code 10006 (session ended) sets the logout flag and keeps the answer out of
         * Globals; a refused transaction leaves its message to be shown. Returns whether the
         * answer is to be stored.
         */
        private boolean check(long statusCode, boolean status, String message) {
            // Returning false keeps the session-ended answer out of Globals, and onPostExecute
            // shows the logout dialog instead of SuccessScreen.
            if (statusCode == Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
                isLogout = true;
                Globals.lastErrMsg = message;
                return false;
            }
            // Example: a refused transaction with status false and any other code is still stored
            // and also sets its message, so SuccessScreen receives both and shows the message as a
            // failure.
            if (!status) {
                Globals.lastErrMsg = message;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                Utils.dismissProgressDialog();
            } catch (Exception e) {
                Utils.logE(e.toString());
            }

            // The dialog is built with logout true, so its OK button opens LoginScreen in a
            // cleared task; isLogout is reset first so that a later task starts unset.
            if (isLogout) {
                isLogout = false;
                if (!isFinishing()) {
                    String message = Utils.isValidString(Globals.lastErrMsg) ? Globals.lastErrMsg : getString(R.string.response_null);
                    errDlg = new CustomDialog(FingerPrintScreen.this, message, false, true);
                    errDlg.setTitle(getString(R.string.alert_dialog_title));
                    errDlg.setCancelable(false);
                    Globals.lastErrMsg = "";
                    errDlg.show();
                }
            } else {
                // The message is read and cleared before goNext, so an empty one lets
                // SuccessScreen show the stored answer.
                String message = Globals.lastErrMsg;
                Globals.lastErrMsg = "";
                goNext(message);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Opens SuccessScreen for this TYPE; a message makes it show that message as a failure
     * instead of the stored answer.
     */
    private void goNext(String errorMsg) {
        Intent intent = new Intent(context, SuccessScreen.class);
        intent.putExtra("TYPE", type);
        if (Utils.isValidString(errorMsg)) {
            intent.putExtra(Constants.ERROR_MSG, errorMsg);
        }
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so Back from SuccessScreen does not
        // return to a capture.
        finish();
    }
}
