/*
 * Signs a merchant in: the login button reads the merchant id and PIN, hashes the PIN and hands
 * both to RegTask, which posts them on a background thread. RegTask saves the token and session
 * cookie from the response headers, and the merchant and permission data from the body, into
 * shared preferences and static Globals fields. It reports failure only through
 * Globals.lastErrMsg. Back on the UI thread, a pending message is shown in a dialog; otherwise the
 * app version is checked against the minimum and current versions, leading to a forced upgrade, an
 * optional upgrade or the home screen.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.MerchantLoginData;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.data.MerchantPermissionData;
import com.renreren.aeps.data.MerchantRegistrationData;
import com.renreren.aeps.data.MerchantRegistrationResponse;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class LoginScreen extends Activity {

    private Context context;

    /**
     * Merchant id and PIN inputs; both are read and trimmed only when the login button is pressed.
     */
    private EditText codeEt, pswdEt;

    private Button loginBtn, forgotBtn;

    /**
     * Preference store shared by onCreate, the click handler and RegTask's background thread; it
     * is created in onCreate, before any click can start RegTask.
     */
    private DataSource dataSource;

    /**
     * Replaced with a new dialog each time showErrorDialog finds a pending message.
     */
    private CustomDialog errDlg;

    private ScrollView scrollView;

    private TextView whatsAppTv;

    /**
     * Serializes the login request and also turns the merchant and permission objects into JSON
     * strings for preference storage.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        context = this;

        dataSource = new DataSource(context);

        codeEt = (EditText) findViewById(R.id.et_merch_id);
        pswdEt = (EditText) findViewById(R.id.et_merch_pin);
        loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(listener);

        forgotBtn = (Button) findViewById(R.id.btn_forgot);
        forgotBtn.setOnClickListener(listener);

        scrollView = (ScrollView) findViewById(R.id.scrollview_login);

        // USERNAME is written by RegTask after a successful login, so a returning merchant only
        // has to type the PIN.
        String user = dataSource.shardPreferences.getValue("USERNAME");
        if (Utils.isValidString(user)) {
            codeEt.setText(user);
            pswdEt.requestFocus();
        } else {
            codeEt.requestFocus();
        }

        // Fall back to the Android ID when no device id is available
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        if (!Utils.isValidString(imei)) {
            imei = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Only a non-empty value is written, so when neither source yields an id the previously
        // stored IMEI stays in place.
        if (Utils.isValidString(imei)) {
            dataSource.shardPreferences.set("IMEI", imei);
        }
    }

    /**
     * One listener serves every clickable view here and picks the action by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tv_whatsapp:
                    Utils.goToWhatsapp(context);
                    break;

                case R.id.btn_login:
                    String id = codeEt.getText().toString().trim();
                    String pin = pswdEt.getText().toString().trim();

                    // The merchant id is checked before the PIN, so the user sees only one alert
                    // at a time, about the first empty field.
                    if (Utils.isValidString(id)) {
                        if (Utils.isValidString(pin)) {
                            Utils.dissmissKeyboard(codeEt);

                            // Only the hash produced by Utils.getMDHash goes into the request; the
                            // typed PIN is not kept in a field.
                            MerchantRegistrationData data = new MerchantRegistrationData(id, Utils.getMDHash(pin));

                            // A fresh task is needed on every click because an AsyncTask instance
                            // can be executed only once.
                            RegTask task = new RegTask();
                            task.execute(data);
                        } else {
                            Utils.showSimpleAlert(LoginScreen.this, getString(R.string.valid_password));
                        }
                    } else {
                        Utils.showSimpleAlert(LoginScreen.this, getString(R.string.valid_user_mobile));
                    }
                    break;

                case R.id.btn_forgot:
                    Intent intent = new Intent(context, ForgotPasswordScreen.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Returns true when no error is pending and false once an error dialog has been set up. The
     * message is cleared as it is consumed, so it is shown once. isNotErr is set to false before
     * show(), so if show() throws, the caller still treats the attempt as failed and does not
     * navigate. When the activity is finishing, nothing is shown and true is returned.
     */
    private boolean showErrorDialog() {
        boolean isNotErr = true;

        try {
            if (!LoginScreen.this.isFinishing() && Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

                errDlg = new CustomDialog(LoginScreen.this, Globals.lastErrMsg, false, false);

                errDlg.setTitle(getString(R.string.alert_dialog_title));
                errDlg.setCancelable(false);

                Globals.lastErrMsg = "";

                // The progress dialog is closed before the error dialog opens, so the two do not
                // overlap.
                Utils.dismissProgressDialog();

                isNotErr = false;

                errDlg.show();
            }

        } catch (Exception e) {
            Utils.logE(e.toString());
        }

        return isNotErr;
    }

    /**
     * makeRestartActivityTask gives an intent that clears the current task, making HomeScreen its
     * root. Together with finish(), this keeps Back from returning to the login screen.
     */
    private void goNext() {

        Intent intent = new Intent(context, HomeScreen.class);

        ComponentName cn = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(cn);

        startActivity(mainIntent);
        finish();

    }

    /**
     * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread.
     * The background step always returns null and passes its outcome only through
     * Globals.lastErrMsg, which onPostExecute reads through showErrorDialog.
     */
    class RegTask extends AsyncTask<MerchantRegistrationData, Object, Object> {

        @Override
        protected void onPreExecute() {

            // Clears a message left by an earlier attempt, so it is not mistaken for this one's
            // failure.
            Globals.lastErrMsg = "";
            try {
                // Any progress dialog still open is closed first, so the new one does not stack on
                // top of it.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(MerchantRegistrationData... params) {

            try {

                String url = FingPayUtils.getLoginUrl();
                MerchantRegistrationData model = params[0];
                if (Utils.isValidString(url) && model != null) {

                    String data = gson.toJson(model);
                    if (Utils.isValidString(data)) {
                        HttpResponse response = HttpRequest.postData(url, data, context);
                        if (response != null) {

                            int statusCode = response.getStatusLine().getStatusCode();
                            Utils.logD("Status Code : " + statusCode);

                            if (statusCode == 200) {

                                // Headers are read before the body is parsed. The token header
                                // name is matched case-insensitively, but Set-Cookie must match
                                // exactly, and the session flag keeps only the first Set-Cookie
                                // header.
                                Header[] headers = response.getAllHeaders();

                                if (headers != null) {

                                    boolean session = false;

                                    for (Header header : headers) {

                                        if (header.getName().equalsIgnoreCase("token")) {

                                            String val = header.getValue();
                                            if (Utils.isValidString(val)) {
                                                dataSource.shardPreferences.set("TOKEN", val);
                                            }
                                        } else if (header.getName().equals("Set-Cookie") && session == false) {
                                            // For a header "JSESSIONID=abc123; Path=/", splitting
                                            // on ";" leaves "JSESSIONID=abc123" and the replace
                                            // leaves "abc123". A first segment without that prefix
                                            // is stored unchanged.
                                            String sessionId = header.getValue().split(";")[0];
                                            sessionId = sessionId.replace("JSESSIONID=", "");
                                            dataSource.shardPreferences.set("SESSION_ID", sessionId);
                                            session = true;
                                        }
                                    }
                                }

                                MerchantRegistrationResponse registrationResponse =
                                        Utils.parseResponse(response, MerchantRegistrationResponse.class);

                                if (registrationResponse != null) {

                                    // Success needs both a true status and a data object; any
                                    // other parsed response passes its own message on to the error
                                    // dialog.
                                    if (registrationResponse.isStatus() && registrationResponse.getData() != null) {

                                        MerchantLoginData merchantLoginData = registrationResponse.getData();

                                        if (merchantLoginData != null) {
                                            Utils.logD(merchantLoginData.toString());
                                            MerchantMasterData masterData = merchantLoginData.getMerchantMasterData();
                                            if (masterData != null) {
                                                // Kept in Globals for use in this process and also
                                                // written as JSON under MERCHANT_DATA.
                                                Globals.merchantMasterData = masterData;
                                                String s = gson.toJson(Globals.merchantMasterData);
                                                dataSource.shardPreferences.set("MERCHANT_DATA", s);
                                            }
                                            MerchantPermissionData permissionData = merchantLoginData.getMerchantPermissionData();

                                            if (permissionData != null) {
                                                Globals.merchantPermissionData = permissionData;
                                                String str = gson.toJson(Globals.merchantPermissionData);
                                                dataSource.shardPreferences.set("MERCHANT_PERMISSION_DATA", str);

                                                if (data != null) {
                                                    // Each limit is stored as String.valueOf of a
                                                    // double, for example 5000 becomes "5000.0", so
                                                    // readers of these keys must parse the value as a
                                                    // double.
                                                    double aepsMax = permissionData.getAepsMaximumAmount();
                                                    double aepsMin = permissionData.getAepsMinimumAmount();
                                                    double cashDepositMax = permissionData.getCashDepositMaximumAmount();
                                                    double cashDepositMin = permissionData.getCashDepositMinimumAmount();
                                                    double cashWithdrawalMax = permissionData.getCashWithdrawalMaximumAmount();
                                                    double cashWithdrawalMin = permissionData.getCashWithdrawalMinimumAmount();
                                                    double fundTransferMax = permissionData.getFundTransferMaximumAmount();
                                                    double fundTransferMin = permissionData.getFundTransferMinimumAmount();
                                                    double upiMax = permissionData.getUpiMaximumAmount();
                                                    double upiMin = permissionData.getUpiMinimumAmount();

                                                    dataSource.shardPreferences.set("AEPS_MAX_PREF", String.valueOf(aepsMax));
                                                    dataSource.shardPreferences.set("AEPS_MIN_PREF", String.valueOf(aepsMin));
                                                    dataSource.shardPreferences.set("CASHDEPOSIT_MAX_PREF", String.valueOf(cashDepositMax));
                                                    dataSource.shardPreferences.set("CASHDEPOSIT_MIN_PREF", String.valueOf(cashDepositMin));
                                                    dataSource.shardPreferences.set("CASHWITHDRAWAL_MAX_PREF", String.valueOf(cashWithdrawalMax));
                                                    dataSource.shardPreferences.set("CASHWITHDRAWAL_MIN_PREF", String.valueOf(cashWithdrawalMin));
                                                    dataSource.shardPreferences.set("FUNDSTRANSFER_MAX_PREF", String.valueOf(fundTransferMax));
                                                    dataSource.shardPreferences.set("FUNDSTRANSFER_MIN_PREF", String.valueOf(fundTransferMin));
                                                    dataSource.shardPreferences.set("UPI_MAX_PREF", String.valueOf(upiMax));
                                                    dataSource.shardPreferences.set("UPI_MIN_PREF", String.valueOf(upiMin));
                                                }
                                            }

                                            // Saved for the prefill in onCreate. MERCHANT_ID is
                                            // stored as a decimal string that
                                            // MyFirebaseInstanceIDService parses to decide whether
                                            // to register the device.
                                            dataSource.shardPreferences.set("USERNAME", model.getMerchantId());
                                            int id = Globals.merchantMasterData.getId();
                                            dataSource.shardPreferences.set("MERCHANT_ID", String.valueOf(id));
                                        }

                                    } else {
                                        Globals.lastErrMsg = registrationResponse.getMessage();
                                    }
                                } else {
                                    Globals.lastErrMsg = getString(R.string.response_null);
                                }

                            } else {
                                // Any HTTP status other than 200 is reported as the server being
                                // unreachable, without the body being read.
                                Globals.lastErrMsg = getString(R.string.server_not_reachable);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A message already set before the exception is kept; only when none is pending
                // does the exception text become the message.
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Navigation runs only when showErrorDialog reports no pending error.
            if (showErrorDialog()) {

                if ((Globals.merchantPermissionData != null)) {

                    String min = Globals.merchantPermissionData.getMinVersion();
                    String cur = Globals.merchantPermissionData.getCurrVersion();
                    String version = Utils.getVersion(context);

                    if (Utils.isValidString(min) && Utils.isValidString(cur)) {
                        // Versions are compared as doubles. With min "1.2", cur "1.5" and app
                        // "1.3": 1.3 < 1.2 is false and 1.3 < 1.5 is true, so the optional popup
                        // shows. With app "1.1" the mandatory popup shows, and with app "1.5" the
                        // home screen opens.
                        double minV = Double.valueOf(min);
                        double curV = Double.valueOf(cur);
                        double verV = Double.valueOf(version);

                        if (verV < minV) {
                            showMandatoryPopup();
                        } else if (verV < curV) {
                            showOptionalPopup();
                        } else {
                            goNext();
                        }
                    } else {
                        // When either version string is missing, no upgrade check is made and
                        // login goes straight on.
                        goNext();
                    }
                } else {
                    goNext();
                }
            }
            // Runs on every path, including after an upgrade popup has been shown.
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * The dialog is not shown when the activity is finishing. It is made non-cancelable, so Back
     * cannot close it and skip the upgrade.
     */
    private void showMandatoryPopup() {

        if (!LoginScreen.this.isFinishing()) {
            CustomMandatoryDialog customDialog = new CustomMandatoryDialog();
            customDialog.show();
            customDialog.setCancelable(false);
        }
    }

    /**
     * Built on the activity as its context. Its only button leads to the store listing and closes
     * the login screen, so there is no path onward to the home screen.
     */
    public class CustomMandatoryDialog extends Dialog {

        private Button okBtn;

        private TextView messageTv;

        public CustomMandatoryDialog() {
            super(LoginScreen.this, R.style.CustomAlertDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setContentView, because window features cannot be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.custom_dialog);

            messageTv = (TextView) findViewById(R.id.tv_message);
            messageTv.setText(getString(R.string.mandatory_upgrade));

            okBtn = (Button) findViewById(R.id.btn_ok);

            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The market: URI asks the installed app store to open this listing. The
                    // new-task flag starts the store in its own task.
                    i.setData(Uri.parse("market://details?id=com.finapay.aeps"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Dialog has no finish method, so this call ends the enclosing LoginScreen.
                    finish();
                }
            });
        }
    }

    private void showOptionalPopup() {

        if (!LoginScreen.this.isFinishing()) {
            CustomOptionalDialog customOptionalDialog = new CustomOptionalDialog();
            customOptionalDialog.show();
            customOptionalDialog.setCancelable(false);
        }
    }

    /**
     * Offers the same store link as the mandatory dialog, plus a second button that continues to
     * the home screen.
     */
    public class CustomOptionalDialog extends Dialog {

        private Button yesBtn, noBtn;

        private TextView messageTv;

        public CustomOptionalDialog() {
            super(LoginScreen.this, R.style.CustomAlertDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.custom_dialog2);

            messageTv = (TextView) findViewById(R.id.tv_message);
            messageTv.setText(getString(R.string.optional_upgrade));

            yesBtn = (Button) findViewById(R.id.btn_yes);

            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=com.finapay.aeps"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            });

            noBtn = (Button) findViewById(R.id.btn_no);

            noBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // Resolves to LoginScreen.goNext, which opens HomeScreen as the new task root
                    // and finishes the login screen.
                    goNext();
                }
            });
        }
    }

}
