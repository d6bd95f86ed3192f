/*
 * Collects and checks the inputs for one banking transaction: Aadhaar pay, cash withdrawal, cash
 * deposit, balance enquiry, funds transfer to an Aadhaar number or to an account, or mini
 * statement. It then leaves a filled request model in a static field of Globals and opens the next
 * screen. The TYPE intent extra decides in onCreate which input rows are visible and which builder
 * the next button runs, and the funds-transfer radio group can switch type between its two
 * variants. The bank list comes from a local cache or from BanksTask, which on success chains
 * PTypeTask to store constant data in shared preferences. Every builder needs a position with
 * non-zero latitude and longitude, so the screen keeps a Google Play services location client
 * running and falls back to GatherLocation. Results from the scanner, contact picker, calculator
 * and location-settings dialog all return through onActivityResult, which also steers the back-key
 * flag goBack.
 */
package com.renreren.aeps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.AadhaarPayDataModel;
import com.renreren.aeps.data.AuthConstantData;
import com.renreren.aeps.data.BalanceInquiryDataModel;
import com.renreren.aeps.data.BankDetailsMasterDataModel;
import com.renreren.aeps.data.BanksResponse;
import com.renreren.aeps.data.CashDepositDataModel;
import com.renreren.aeps.data.CashWithdrawalDataModel;
import com.renreren.aeps.data.DeviceConstantDataModel;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.FundTransferAdhaarToAccountDataModel;
import com.renreren.aeps.data.FundTransferAdhaarToAdhaarDataModel;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.data.MiniStatementDataModel;
import com.renreren.aeps.data.P2CardnumberORUID;
import com.renreren.aeps.data.PTypeResponse;
import com.renreren.aeps.data.UPIConstantData;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.GatherLocation;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.renreren.aeps.utils.VerhoeffAlgorithm;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * The "payment screen" for various transaction types.
 */
public class PaymentScreen extends Activity implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener
{
    /**
     * The activity itself, set first in onCreate and handed to Utils, DataSource, the tasks and
     * the adapter wherever a Context is needed.
     */
    private Context                            context;

    /**
     * Gives access to the shared-preference store (merchant data, scanner choice, constant data)
     * and to the cached bank table; created in onCreate before anything reads from it.
     */
    private DataSource                         dataSource;
    /**
     * Holds the most recent error dialog built by showTaskErrorDialog; a new one replaces it on
     * each reported error.
     */
    private CustomDialog                       errDlg;

    /**
     * Each Aadhaar number is typed into three boxes of four characters, one set for the sender and
     * one for the receiver; the TextWatchers below join them and move focus along.
     */
    private EditText                           aadhaar1Et, aadhaar2Et, aadhaar3Et, toAadhaar1Et, toAadhaar2Et, toAadhaar3Et, mobileNumEt, toAccEt, amountEt, remarksEt, searchEt;
    private TextView                           screenTv, bankTv, termsTv;
    private RadioGroup                         radioGroup, ftRadioGroup;
    private RelativeLayout                     spinnerPopup;
    private LinearLayout                       authTypeLayout, ftTypeLayout, toAadhaarLayout, toAccLayout, amountLayout;
    /**
     * validatedAdhIv and validatedAdhToIv are the tick marks that doAadhaarCheck and
     * doAadhaarCheckTo show or hide; the other image views open the scanner, contact picker and
     * calculator.
     */
    private ImageView                          scanIv, toScanIv, validatedAdhIv, validatedAdhToIv, addressBookIv, calcIv;
    private Button                             nextBtn;
    private ListView                           banksLv;
    /**
     * Rebuilt from scratch by every reloadData call, so code that keeps a reference to it must
     * read the field again afterwards.
     */
    private MyAdapter                          adapter;
    private CheckBox                           termsCb;

    /**
     * One of the Constants transaction codes; read from the intent in onCreate, overwritten by
     * ftShowOrHide for funds transfer, used by the next button to pick a builder and passed on by
     * goNext.
     */
    private int                                type;
    /**
     * Stays null until the user taps a row in the bank popup; the builders use it to choose
     * between payment type "B" with the bank's IIN and payment type "LU".
     */
    private BankDetailsMasterDataModel         selectedModel;
    /**
     * Backing list of the bank adapter; reloadData clears and refills it in place rather than
     * replacing it, so the adapter built over it sees the new contents.
     */
    private List<BankDetailsMasterDataModel>   list                        = new ArrayList<BankDetailsMasterDataModel>();
    /**
     * Picks which flag pair showTaskErrorDialog passes to CustomDialog, and is reset to false as
     * soon as that dialog is built.
     */
    private boolean                            isLogout                    = false;
    private Gson                               gson                        = new Gson();
    /**
     * Request codes for startActivityForResult; PICK_CONTACT_REQ and CALCULATOR are matched in
     * onActivityResult, while scans come back under the IntentIntegrator's own code.
     */
    private final int                          BARCODE_REQ                 = 10101, BARCODE_REQ_TO = 10102, PICK_CONTACT_REQ = 10103, CALCULATOR = 10104;
    /**
     * isToAadh routes a scan result into the receiver boxes instead of the sender boxes; goBack
     * decides whether releasing the back key finishes the screen or only sets goBack to true
     * again.
     */
    private boolean                            isToAadh                    = false, goBack                   = true;
    /**
     * Second source of position, asked for by each builder when the live client has not yet
     * delivered a usable reading.
     */
    private GatherLocation                     gatherLocation;
    /**
     * Built on demand by startLocUpdates, replaced by showLocationAlert and disconnected by
     * stopLocationUpdates; this activity is registered as its connection and failure callback.
     */
    GoogleApiClient                            googleApiClient;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult to
     * start updates once the user accepts.
     */
    protected static final int                 REQUEST_CHECK_SETTINGS      = 1;
    /**
     * Latest position delivered to onLocationChanged; null until the first update arrives, and
     * never cleared afterwards.
     */
    Location                                   mCurrentLocation;
    /**
     * High-accuracy request with a 30000 ms interval and a 5000 ms fastest interval; created on
     * demand in startLocUpdates and onConnected, and recreated with the same values by
     * settingsrequest.
     */
    protected LocationRequest                  mLocationRequest;

    /**
     * Sender box one: once it holds four trimmed characters, the full-number check runs and focus
     * moves to box two. It also fires when onActivityResult fills the box from a scan.
     */
    private TextWatcher                        aadhaar1Watcher             = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Reads the field rather than s and trims it, so leading or trailing spaces do not
            // count toward the four characters.
            if (aadhaar1Et.getText().toString().trim().length() == 4)
            {
                doAadhaarCheck();
                aadhaar2Et.requestFocus();
            }
        }
    };

    /**
     * Sender box two: at four characters it runs the same check and moves focus on to box three.
     */
    private TextWatcher                        aadhaar2Watcher             = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // doAadhaarCheck itself returns without effect unless all three boxes hold four
            // characters, so an early call here is harmless.
            if (aadhaar2Et.getText().toString().trim().length() == 4)
            {
                doAadhaarCheck();
                aadhaar3Et.requestFocus();
            }
        }
    };

    /**
     * Sender box three: at four characters it runs the check only, since there is no further box
     * to move focus to.
     */
    private TextWatcher                        aadhaar3Watcher             = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (aadhaar3Et.getText().toString().trim().length() == 4)
            {
                doAadhaarCheck();
            }
        }
    };

    /**
     * Receiver box one: same chaining as the sender boxes, but it calls doAadhaarCheckTo, which
     * reads the receiver fields and shows its own message.
     */
    private TextWatcher                        toAadhaar1Watcher           = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (toAadhaar1Et.getText().toString().trim().length() == 4)
            {
                doAadhaarCheckTo();
                toAadhaar2Et.requestFocus();
            }
        }
    };

    /**
     * Receiver box two: checks the receiver number and moves focus to receiver box three.
     */
    private TextWatcher                        toAadhaar2Watcher           = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (toAadhaar2Et.getText().toString().trim().length() == 4)
            {
                doAadhaarCheckTo();
                toAadhaar3Et.requestFocus();
            }
        }
    };

    /**
     * Receiver box three: last receiver box, so it only runs doAadhaarCheckTo.
     */
    private TextWatcher                        toAadhaar3Watcher           = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (toAadhaar3Et.getText().toString().trim().length() == 4)
            {
                doAadhaarCheckTo();
            }
        }
    };

    /**
     * Filters the bank popup as the user types in the search box.
     */
    private TextWatcher                        searchWatcher               = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Non-blank text goes to ArrayAdapter's built-in filter, which matches on each item's
            // toString() and publishes its results asynchronously. Blank text instead rebuilds the
            // adapter from Globals.banks, so clearing the search restores the full list.
            if ((adapter != null) && Utils.isValidString(s.toString().trim()))
            {
                adapter.getFilter().filter(s);
            }
            else if (adapter != null)
            {
                reloadData(Globals.banks);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Sets up location first, then binds views and attaches their listeners, configures the
        // rows for the requested type, and finally restores merchant data and loads banks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_screen);
        context = this;
        dataSource = new DataSource(context);

        // Created before the GPS test because every builder later calls getLocation on it,
        // whichever branch runs here.
        gatherLocation = new GatherLocation();
        // With GPS on, the fused client is connected straight away; with it off, showLocationAlert
        // asks for the system settings dialog instead.
        if (Utils.checkForGPS(context))
        {
            startLocUpdates();
        }
        else
        {
            showLocationAlert();
        }

        // Each watcher is attached before any text is set, so later setText calls from scans and
        // the calculator pass through the same checks as typing.
        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        aadhaar1Et = (EditText) findViewById(R.id.et_aadhaar_one);
        aadhaar1Et.addTextChangedListener(aadhaar1Watcher);
        aadhaar2Et = (EditText) findViewById(R.id.et_aadhaar_two);
        aadhaar2Et.addTextChangedListener(aadhaar2Watcher);
        aadhaar3Et = (EditText) findViewById(R.id.et_aadhaar_three);
        aadhaar3Et.addTextChangedListener(aadhaar3Watcher);
        toAadhaar1Et = (EditText) findViewById(R.id.et_aadhaar_one_to);
        toAadhaar1Et.addTextChangedListener(toAadhaar1Watcher);
        toAadhaar2Et = (EditText) findViewById(R.id.et_aadhaar_two_to);
        toAadhaar2Et.addTextChangedListener(toAadhaar2Watcher);
        toAadhaar3Et = (EditText) findViewById(R.id.et_aadhaar_three_to);
        toAadhaar3Et.addTextChangedListener(toAadhaar3Watcher);
        scanIv = (ImageView) findViewById(R.id.iv_scan);
        scanIv.setOnClickListener(listener);
        toScanIv = (ImageView) findViewById(R.id.iv_scan_to);
        toScanIv.setOnClickListener(listener);

        validatedAdhIv = (ImageView) findViewById(R.id.iv_valid_adh);
        validatedAdhToIv = (ImageView) findViewById(R.id.iv_valid_adh_to);

        authTypeLayout = (LinearLayout) findViewById(R.id.layout_auth_type);
        ftTypeLayout = (LinearLayout) findViewById(R.id.layout_ft_type);
        toAadhaarLayout = (LinearLayout) findViewById(R.id.layout_to_adhaar_number);
        toAccLayout = (LinearLayout) findViewById(R.id.layout_to_account);
        amountLayout = (LinearLayout) findViewById(R.id.layout_amount);
        toAccEt = (EditText) findViewById(R.id.et_to_account);
        mobileNumEt = (EditText) findViewById(R.id.et_mob_num);
        amountEt = (EditText) findViewById(R.id.et_amount);
        addressBookIv = (ImageView) findViewById(R.id.iv_add_book);
        addressBookIv.setOnClickListener(listener);
        calcIv = (ImageView) findViewById(R.id.iv_calc);
        calcIv.setOnClickListener(listener);
        remarksEt = (EditText) findViewById(R.id.et_remarks);
        bankTv = (TextView) findViewById(R.id.tv_bank);
        bankTv.setOnClickListener(listener);
        // The funds-transfer radio group re-runs ftShowOrHide on every change, keeping type in
        // step with the chosen variant.
        ftRadioGroup = (RadioGroup) findViewById(R.id.rg_ft_type);
        ftRadioGroup.setOnCheckedChangeListener(changeListener);

        radioGroup = (RadioGroup) findViewById(R.id.rg_auth_type);
        termsTv = (TextView) findViewById(R.id.tv_pay_terms);
        termsTv.setOnClickListener(listener);
        termsCb = (CheckBox) findViewById(R.id.cb_pay);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(listener);

        Intent intent = getIntent();
        if (intent != null)
        {
            // Falls back to AADHAAR_PAY when the extra is absent.
            type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);

            // Each case sets the visibility of the five optional rows; balance enquiry and mini
            // statement hide the amount row because their builders never read an amount. A type
            // with no case here keeps the visibility set in the layout file.
            switch (type)
            {
                case Constants.AADHAAR_PAY:
                    hideView(authTypeLayout);
                    hideView(ftTypeLayout);
                    hideView(toAadhaarLayout);
                    hideView(toAccLayout);
                    showView(amountLayout);
                    screenTv.setText(getString(R.string.aadhaar_pay));
                    break;
                case Constants.CASH_WITHDRAWAL:
                    hideView(authTypeLayout);
                    hideView(ftTypeLayout);
                    hideView(toAadhaarLayout);
                    hideView(toAccLayout);
                    showView(amountLayout);
                    screenTv.setText(getString(R.string.cash_withdrawal));
                    break;
                case Constants.CASH_DEPOSIT:
                    hideView(authTypeLayout);
                    hideView(ftTypeLayout);
                    hideView(toAadhaarLayout);
                    hideView(toAccLayout);
                    showView(amountLayout);
                    screenTv.setText(getString(R.string.cash_deposit));
                    break;
                case Constants.BALANCE_ENQUIRY:
                    hideView(authTypeLayout);
                    hideView(ftTypeLayout);
                    hideView(toAadhaarLayout);
                    hideView(toAccLayout);
                    hideView(amountLayout);
                    screenTv.setText(getString(R.string.balance_enq));
                    break;
                // ftTypeLayout is not hidden here. ftShowOrHide shows the rows matching the
                // checked button and may change type to FUNDS_TRANSFER_ADHTOACC. With no button
                // checked it changes nothing, and type stays FUNDS_TRANSFER_ADHTOADH.
                case Constants.FUNDS_TRANSFER_ADHTOADH:
                    hideView(authTypeLayout);
                    ftShowOrHide();
                    screenTv.setText(getString(R.string.funds_transfer));
                    break;
                case Constants.MINI_STATEMENT:
                    hideView(authTypeLayout);
                    hideView(ftTypeLayout);
                    hideView(toAadhaarLayout);
                    hideView(toAccLayout);
                    hideView(amountLayout);
                    screenTv.setText(getString(R.string.mini_statement));
                    break;
            }
        }

        // The bank popup is a layout inside this screen, not a dialog; it is shown by tapping the
        // bank label and hidden by a row tap or a back-key release.
        spinnerPopup = (RelativeLayout) findViewById(R.id.layout_spinner_popup);
        searchEt = (EditText) findViewById(R.id.et_search);
        searchEt.addTextChangedListener(searchWatcher);
        banksLv = (ListView) findViewById(R.id.lv_banks);
        banksLv.setOnItemClickListener(itemClickListener);

        // When the static merchant record is null, it is rebuilt from the JSON saved under
        // MERCHANT_DATA. Both tasks and every builder call getId on it.
        if (Globals.merchantMasterData == null)
        {
            String mdataString = dataSource.shardPreferences.getValue("MERCHANT_DATA");

            if (Utils.isValidString(mdataString))
            {
                MerchantMasterData mdata = gson.fromJson(mdataString, MerchantMasterData.class);

                if (mdata != null)
                {
                    Globals.merchantMasterData = mdata;
                }
            }
        }

        // If Utils.checkIfCalledTodayDate is false, the bank list is fetched from the server.
        // Otherwise the cached table is used, unless it is empty, in which case the list is
        // fetched anyway.
        if (!Utils.checkIfCalledTodayDate(context))
        {
            new BanksTask().execute();
        }
        else
        {
            List<BankDetailsMasterDataModel> banks = dataSource.banks.getAllBankss();

            if (!Utils.isValidArrayList((ArrayList<?>) banks))
            {
                new BanksTask().execute();
            }
            else
            {
                // The label shows the first cached bank, but selectedModel stays null until a row
                // is tapped, so a builder run before that takes the "LU" branch.
                Globals.banks = (ArrayList<BankDetailsMasterDataModel>) banks;
                bankTv.setText(banks.get(0).getBankName());
                reloadData(banks);

                // On the cached path PTypeTask runs only when no auth constant data has been
                // stored yet; on the fetch path BanksTask starts it after a successful load.
                String authConstantData = dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA");

                if(!Utils.isValidString(authConstantData)){
                    new PTypeTask().execute();
                }
            }
        }
    }

    /**
     * GONE also removes the view from layout, so hidden rows take up no space.
     */
    private void hideView(View view)
    {
        view.setVisibility(View.GONE);
    }

    private void showView(View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Called for every checked-state change of the funds-transfer group, including the change that
     * clears the old button.
     */
    private OnCheckedChangeListener changeListener = new OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    ftShowOrHide();
                }
            };

    /**
     * Reads the group's current selection rather than the listener's argument, so onCreate can
     * call it directly with whatever the layout has checked.
     */
    private void ftShowOrHide()
    {
        int checkedId = ftRadioGroup.getCheckedRadioButtonId();

        // Example: with rb_adh_to_acc checked, type becomes FUNDS_TRANSFER_ADHTOACC, the
        // receiver-Aadhaar row hides and the account row shows, so the next button runs
        // fundsTransferAdhToAccount.
        if (checkedId == R.id.rb_adh_to_adh)
        {
            type = Constants.FUNDS_TRANSFER_ADHTOADH;
            showView(ftTypeLayout);
            showView(toAadhaarLayout);
            hideView(toAccLayout);
            showView(amountLayout);
        }
        else if (checkedId == R.id.rb_adh_to_acc)
        {
            type = Constants.FUNDS_TRANSFER_ADHTOACC;
            showView(ftTypeLayout);
            hideView(toAadhaarLayout);
            showView(toAccLayout);
            showView(amountLayout);
        }
    }

    /**
     * Joins the three sender boxes only when each holds exactly four trimmed characters; boxes
     * holding "1234", "5678" and "9" return without a message. The 12 characters go to the
     * Verhoeff validator. On failure the tick is hidden and an alert shown; on success the tick is
     * shown. The builders run the same test again, so the tick is display only.
     */
    private void doAadhaarCheck()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String aadhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

                    if (!isValidAa)
                    {
                        validatedAdhIv.setVisibility(View.GONE);
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                    else
                    {
                        validatedAdhIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Receiver-side twin of doAadhaarCheck, reading the receiver boxes, toggling validatedAdhToIv
     * and using the not_valid_to_adh message.
     */
    private void doAadhaarCheckTo()
    {
        String s1 = toAadhaar1Et.getText().toString().trim();
        String s2 = toAadhaar2Et.getText().toString().trim();
        String s3 = toAadhaar3Et.getText().toString().trim();

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String aadhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(aadhaar);

                    if (!isValidAa)
                    {
                        validatedAdhToIv.setVisibility(View.GONE);
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_to_adh));
                    }
                    else
                    {
                        validatedAdhToIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order: three four-character boxes, Verhoeff test, ten-character mobile
     * number, non-empty amount other than "0", AEPS amount range, terms checkbox, GPS on, usable
     * position. The first failure shows its own alert and nothing is stored. On success an
     * AadhaarPayDataModel goes to Globals.adhaarPayTransactionData and goNext opens the following
     * screen.
     */
    private void aadhaarPay()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        // All three box-length failures share the valid_aadhaar message, so the user is not told
        // which box is short.
        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                        {
                            // Only the exact string "0" is rejected here; "00" or "0.0" pass on to
                            // the Utils range check, which decides them.
                            if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(""))
                            {
                                // Each builder with an amount calls its own Utils range check:
                                // isAEPSAmountValid here, isCwAmountValid, isCdAmountValid and
                                // isFtAmountValid in the others.
                                if (Utils.isAEPSAmountValid(context, amount))
                                {
                                    if (termsCb.isChecked())
                                    {
                                        // GPS is tested at the moment of the press, so turning it
                                        // off after onCreate still leads to the settings request.
                                        boolean isGpsEnabled = Utils.checkForGPS(context);

                                        if (isGpsEnabled)
                                        {
                                            // Connecting is asynchronous, so mCurrentLocation read
                                            // next holds only what updates delivered before this
                                            // press. The first press after start-up can find it
                                            // null and end in the waiting toast; a later press can
                                            // then succeed.
                                            startLocUpdates();

                                            location = mCurrentLocation;
                                            recentLoc = gatherLocation.getLocation(context);

                                            // Either source is accepted if both of its coordinates
                                            // are non-zero; a coordinate of exactly 0.0 is treated
                                            // as no reading.
                                            if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                                    (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                            {
                                                // Any exception in the block, such as a null
                                                // merchant record or Double.valueOf failing on a
                                                // non-numeric amount, is only printed, and the
                                                // screen stays without navigating.
                                                try
                                                {
                                                    Utils.dissmissKeyboard(mobileNumEt);

                                                    AadhaarPayDataModel data = new AadhaarPayDataModel();

                                                    Date now = new Date();

                                                    // Merchant id comes from the record restored in
                                                    // onCreate or set elsewhere in Globals.
                                                    data.setMarchantId(Globals.merchantMasterData.getId());
                                                    // Time stamp is formatted by Utils.getDate as
                                                    // day/month/year with 24-hour time and seconds.
                                                    data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                                    if (Utils.isValidString(mobNum))
                                                    {
                                                        data.setMobileNumber(mobNum);
                                                    }
                                                    data.setTransactionAmount(Double.valueOf(amount));
                                                    // Transaction type code for this builder; the other
                                                    // builders use "CW", "CD", "BE", "FAA", "FAC" and
                                                    // "MS".
                                                    data.setTransactionType("M");

                                                    // A selected bank with a non-blank IIN gives payment
                                                    // type "B" and a card-or-UID object holding the IIN,
                                                    // the Aadhaar number and UID indicator 0. Otherwise
                                                    // the three-argument constructor gets an empty
                                                    // string, 0 and the number, with payment type "LU".
                                                    if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                                    {
                                                        data.setPaymentType("B");

                                                        if (selectedModel != null)
                                                        {
                                                            P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                            cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                            cordOrUid.setAdhaarNumber(adhaar);
                                                            cordOrUid.setIndicatorforUID(0);

                                                            data.setCardnumberORUID(cordOrUid);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                        data.setCardnumberORUID(cordOrUid);
                                                        data.setPaymentType("LU");
                                                    }

                                                    // Prefers the live client's latitude and falls back
                                                    // to the GatherLocation reading.
                                                    if (location != null && location.getLatitude()!=0.0)
                                                    {
                                                        data.setLatitude(location.getLatitude());
                                                    }
                                                    else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                        data.setLatitude(recentLoc.getLatitude());
                                                    }

                                                    // Same preference order for longitude: the live
                                                    // client's value first, then the GatherLocation
                                                    // reading.
                                                    if (location != null && location.getLongitude()!=0.0)
                                                    {
                                                        data.setLongitude(location.getLongitude());
                                                    }
                                                    else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                        data.setLongitude(recentLoc.getLongitude());
                                                    }
                                                    // Language code is fixed to "en" in every builder.
                                                    data.setLanguageCode("en");

                                                    if (Utils.isValidString(remarks))
                                                    {
                                                        data.setRequestRemarks(remarks);
                                                    }

                                                    // The model must be stored before goNext, because
                                                    // the next screen reads it from this static field
                                                    // rather than from the intent.
                                                    Globals.adhaarPayTransactionData = data;
                                                    goNext();
                                                }
                                                catch (Throwable e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else
                                            {
                                                startLocUpdates();
                                                Utils.showToast(context, getString(R.string.getting_location));
                                            }
                                        }
                                        else
                                        {
                                            showLocationAlert();
                                        }
                                    }
                                    else
                                    {
                                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                                    }
                                }
                                else
                                {
                                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.out_of_range));
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_amount));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * Same validation order as aadhaarPay, with isCwAmountValid as the range check. It stores a
     * CashWithdrawalDataModel with type "CW" in Globals.cashWithdrawalDataModel. The bank/UID
     * block is filled before the merchant id and the other fields.
     */
    private void cashWithdrawal()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                        {
                            if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(""))
                            {
                                // Withdrawal limits come from Utils.isCwAmountValid, so an amount
                                // accepted on the Aadhaar pay screen can still show out_of_range
                                // here.
                                if (Utils.isCwAmountValid(context , amount))
                                {
                                    if (termsCb.isChecked())
                                    {
                                        boolean isGpsEnabled = Utils.checkForGPS(context);

                                        if (isGpsEnabled)
                                        {
                                            startLocUpdates();

                                            location = mCurrentLocation;
                                            recentLoc = gatherLocation.getLocation(context);

                                            // Same rule as the other builders: one source must
                                            // give non-zero latitude and longitude, otherwise the
                                            // client is restarted and the user asked to wait.
                                            if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                                    (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                            {
                                                try
                                                {
                                                    Utils.dissmissKeyboard(mobileNumEt);

                                                    CashWithdrawalDataModel data = new CashWithdrawalDataModel();

                                                    if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                                    {
                                                        data.setPaymentType("B");

                                                        if (selectedModel != null)
                                                        {
                                                            P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                            cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                            cordOrUid.setAdhaarNumber(adhaar);
                                                            cordOrUid.setIndicatorforUID(0);

                                                            data.setCardnumberORUID(cordOrUid);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                        data.setCardnumberORUID(cordOrUid);
                                                        data.setPaymentType("LU");
                                                    }

                                                    data.setMarchantId(Globals.merchantMasterData.getId());
                                                    if (Utils.isValidString(mobNum))
                                                    {
                                                        data.setMobileNumber(mobNum);
                                                    }

                                                    Date now = new Date();
                                                    data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                                    data.setTransactionType("CW");

                                                    if (location != null && location.getLatitude()!=0.0)
                                                    {
                                                        data.setLatitude(location.getLatitude());
                                                    }
                                                    else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                        data.setLatitude(recentLoc.getLatitude());
                                                    }

                                                    if (location != null && location.getLongitude()!=0.0)
                                                    {
                                                        data.setLongitude(location.getLongitude());
                                                    }
                                                    else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                        data.setLongitude(recentLoc.getLongitude());
                                                    }
                                                    if (Utils.isValidString(remarks))
                                                    {
                                                        data.setRequestRemarks(remarks);
                                                    }
                                                    data.setLanguageCode("en");
                                                    data.setTransactionAmount(Double.valueOf(amount));

                                                    // Stored for the next screen before goNext starts
                                                    // it.
                                                    Globals.cashWithdrawalDataModel = data;
                                                    goNext();
                                                }
                                                catch (Throwable e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else
                                            {
                                                startLocUpdates();
                                                Utils.showToast(context, getString(R.string.getting_location));
                                            }
                                        }
                                        else
                                        {
                                            showLocationAlert();
                                        }
                                    }
                                    else
                                    {
                                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                                    }
                                }
                                else
                                {
                                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.out_of_range));
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_amount));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * Same validation order as aadhaarPay, with isCdAmountValid as the range check. It stores a
     * CashDepositDataModel with type "CD" in Globals.cashDepositDataModel.
     */
    private void cashDeposit()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                        {
                            if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(""))
                            {
                                // Deposit limits are decided by Utils.isCdAmountValid.
                                if (Utils.isCdAmountValid(context, amount))
                                {
                                    if (termsCb.isChecked())
                                    {
                                        boolean isGpsEnabled = Utils.checkForGPS(context);

                                        if (isGpsEnabled)
                                        {
                                            startLocUpdates();

                                            location = mCurrentLocation;
                                            recentLoc = gatherLocation.getLocation(context);

                                            if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                                    (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                            {
                                                try
                                                {
                                                    Utils.dissmissKeyboard(mobileNumEt);

                                                    CashDepositDataModel data = new CashDepositDataModel();

                                                    if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                                    {
                                                        data.setPaymentType("B");

                                                        if (selectedModel != null)
                                                        {
                                                            P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                            cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                            cordOrUid.setAdhaarNumber(adhaar);
                                                            cordOrUid.setIndicatorforUID(0);

                                                            data.setCardnumberORUID(cordOrUid);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                        data.setCardnumberORUID(cordOrUid);
                                                        data.setPaymentType("LU");
                                                    }

                                                    data.setMarchantId(Globals.merchantMasterData.getId());
                                                    if (Utils.isValidString(mobNum))
                                                    {
                                                        data.setMobileNumber(mobNum);
                                                    }
                                                    Date now = new Date();
                                                    data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                                    data.setTransactionType("CD");

                                                    if (location != null && location.getLatitude()!=0.0)
                                                    {
                                                        data.setLatitude(location.getLatitude());
                                                    }
                                                    else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                        data.setLatitude(recentLoc.getLatitude());
                                                    }

                                                    if (location != null && location.getLongitude()!=0.0)
                                                    {
                                                        data.setLongitude(location.getLongitude());
                                                    }
                                                    else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                        data.setLongitude(recentLoc.getLongitude());
                                                    }
                                                    if (Utils.isValidString(remarks))
                                                    {
                                                        data.setRequestRemarks(remarks);
                                                    }
                                                    data.setLanguageCode("en");
                                                    data.setTransactionAmount(Double.valueOf(amount));

                                                    // The next screen finds the deposit request here.
                                                    Globals.cashDepositDataModel = data;
                                                    goNext();
                                                }
                                                catch (Throwable e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else
                                            {
                                                startLocUpdates();
                                                Utils.showToast(context, getString(R.string.getting_location));
                                            }
                                        }
                                        else
                                        {
                                            showLocationAlert();
                                        }
                                    }
                                    else
                                    {
                                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                                    }
                                }
                                else
                                {
                                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.out_of_range));
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_amount));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * Reads no amount: the order is Aadhaar boxes, Verhoeff test, mobile number, terms checkbox,
     * GPS, position. It stores a BalanceInquiryDataModel with type "BE" in
     * Globals.balanceInquiryDataModel.
     */
    private void balanceEnquiry()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                        {
                            // Without an amount, the terms checkbox is the next check after the
                            // mobile number.
                            if (termsCb.isChecked())
                            {
                                boolean isGpsEnabled = Utils.checkForGPS(context);

                                if (isGpsEnabled)
                                {
                                    startLocUpdates();

                                    location = mCurrentLocation;
                                    recentLoc = gatherLocation.getLocation(context);

                                    if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                            (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                    {
                                        try
                                        {
                                            Utils.dissmissKeyboard(mobileNumEt);

                                            BalanceInquiryDataModel data = new BalanceInquiryDataModel();

                                            if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                            {
                                                data.setPaymentType("B");

                                                if (selectedModel != null)
                                                {
                                                    P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                    cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                    cordOrUid.setAdhaarNumber(adhaar);
                                                    cordOrUid.setIndicatorforUID(0);

                                                    data.setCardnumberORUID(cordOrUid);
                                                }
                                            }
                                            else
                                            {
                                                P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                data.setCardnumberORUID(cordOrUid);
                                                data.setPaymentType("LU");
                                            }

                                            data.setMarchantId(Globals.merchantMasterData.getId());
                                            if (Utils.isValidString(mobNum))
                                            {
                                                data.setMobileNumber(mobNum);
                                            }

                                            Date now = new Date();
                                            data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                            data.setTransactionType("BE");

                                            if (location != null && location.getLatitude()!=0.0)
                                            {
                                                data.setLatitude(location.getLatitude());
                                            }
                                            else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                data.setLatitude(recentLoc.getLatitude());
                                            }

                                            if (location != null && location.getLongitude()!=0.0)
                                            {
                                                data.setLongitude(location.getLongitude());
                                            }
                                            else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                data.setLongitude(recentLoc.getLongitude());
                                            }
                                            if (Utils.isValidString(remarks))
                                            {
                                                data.setRequestRemarks(remarks);
                                            }
                                            data.setLanguageCode("en");

                                            // Stored for the next screen before goNext starts it.
                                            Globals.balanceInquiryDataModel = data;
                                            goNext();
                                        }
                                        catch (Throwable e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        startLocUpdates();
                                        Utils.showToast(context, getString(R.string.getting_location));
                                    }
                                }
                                else
                                {
                                    showLocationAlert();
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * Validates the sender number, then the three receiver boxes and their Verhoeff test, then
     * rejects equal numbers before the mobile, amount, range, terms, GPS and position checks. It
     * stores a FundTransferAdhaarToAdhaarDataModel with type "FAA".
     */
    private void fundsTransferAdhToAdh()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String s4 = toAadhaar1Et.getText().toString().trim();
        String s5 = toAadhaar2Et.getText().toString().trim();
        String s6 = toAadhaar3Et.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        // Receiver-box failures use valid_to_aadhaar, so the user can tell them
                        // apart from sender-box failures.
                        if (Utils.isValidString(s4) && ((s4.length() == 4)))
                        {
                            if (Utils.isValidString(s5) && ((s5.length() == 4)))
                            {
                                if (Utils.isValidString(s6) && ((s6.length() == 4)))
                                {
                                    String toAdhaar = s4 + s5 + s6;

                                    boolean isValidToAa = VerhoeffAlgorithm.validateVerhoeff(toAdhaar);

                                    if (isValidToAa)
                                    {
                                        // The two 12-character numbers are compared as strings;
                                        // since they hold digits, ignoring case changes nothing.
                                        if(!adhaar.equalsIgnoreCase(toAdhaar)){
                                            if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                                            {
                                                if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(""))
                                                {
                                                    // Both funds-transfer variants share the
                                                    // isFtAmountValid range check.
                                                    if (Utils.isFtAmountValid(context, amount))
                                                    {
                                                        if (termsCb.isChecked())
                                                        {
                                                            boolean isGpsEnabled = Utils.checkForGPS(context);

                                                            if (isGpsEnabled)
                                                            {
                                                                startLocUpdates();

                                                                location = mCurrentLocation;
                                                                recentLoc = gatherLocation.getLocation(context);

                                                                if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                                                        (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                                                {
                                                                    try
                                                                    {
                                                                        Utils.dissmissKeyboard(mobileNumEt);

                                                                        FundTransferAdhaarToAdhaarDataModel data = new FundTransferAdhaarToAdhaarDataModel();

                                                                        if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                                                        {
                                                                            data.setPaymentType("B");

                                                                            if (selectedModel != null)
                                                                            {
                                                                                P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                                                cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                                                cordOrUid.setAdhaarNumber(adhaar);
                                                                                cordOrUid.setIndicatorforUID(0);

                                                                                data.setCardnumberORUID(cordOrUid);
                                                                            }
                                                                        }
                                                                        else
                                                                        {
                                                                            P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                                            data.setCardnumberORUID(cordOrUid);
                                                                            data.setPaymentType("LU");
                                                                        }

                                                                        // The receiver number is a separate field, while the
                                                                        // sender number sits inside the card-or-UID object
                                                                        // like in the other builders.
                                                                        data.setToAdhaarNumber(toAdhaar);
                                                                        data.setMarchantId(Globals.merchantMasterData.getId());
                                                                        if (Utils.isValidString(mobNum))
                                                                        {
                                                                            data.setMobileNumber(mobNum);
                                                                        }
                                                                        Date now = new Date();
                                                                        data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                                                        data.setTransactionType("FAA");

                                                                        if (location != null && location.getLatitude()!=0.0)
                                                                        {
                                                                            data.setLatitude(location.getLatitude());
                                                                        }
                                                                        else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                                            data.setLatitude(recentLoc.getLatitude());
                                                                        }

                                                                        if (location != null && location.getLongitude()!=0.0)
                                                                        {
                                                                            data.setLongitude(location.getLongitude());
                                                                        }
                                                                        else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                                            data.setLongitude(recentLoc.getLongitude());
                                                                        }
                                                                        if (Utils.isValidString(remarks))
                                                                        {
                                                                            data.setRequestRemarks(remarks);
                                                                        }
                                                                        data.setLanguageCode("en");
                                                                        data.setTransactionAmount(Double.valueOf(amount));

                                                                        // Stored for the next screen before goNext starts
                                                                        // it.
                                                                        Globals.fundTransferAdhaarToAdhaarDataModel = data;
                                                                        goNext();
                                                                    }
                                                                    catch (Throwable e)
                                                                    {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    startLocUpdates();
                                                                    Utils.showToast(context, getString(R.string.getting_location));
                                                                }
                                                            }
                                                            else
                                                            {
                                                                showLocationAlert();
                                                            }
                                                        }
                                                        else
                                                        {
                                                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                                                        }
                                                    }
                                                    else
                                                    {
                                                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.out_of_range));
                                                    }
                                                }
                                                else
                                                {
                                                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_amount));
                                                }
                                            }
                                            else
                                            {
                                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                                            }
                                        }
                                        else
                                        {
                                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.from_to_same));
                                        }
                                    }
                                    else
                                    {
                                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_to_adh));
                                    }
                                }
                                else
                                {
                                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_to_aadhaar));
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_to_aadhaar));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_to_aadhaar));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * The account number only has to be non-blank; there is no length or digit check. After it
     * come the mobile, amount, isFtAmountValid range, terms, GPS and position checks. It stores a
     * FundTransferAdhaarToAccountDataModel with type "FAC".
     */
    private void fundsTransferAdhToAccount()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String toAcc = toAccEt.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        // A blank account field shows valid_to_acc before the mobile number is
                        // looked at.
                        if (Utils.isValidString(toAcc))
                        {
                            if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                            {
                                if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(""))
                                {
                                    if (Utils.isFtAmountValid(context, amount))
                                    {
                                        if (termsCb.isChecked())
                                        {
                                            boolean isGpsEnabled = Utils.checkForGPS(context);

                                            if (isGpsEnabled)
                                            {
                                                startLocUpdates();

                                                location = mCurrentLocation;
                                                recentLoc = gatherLocation.getLocation(context);

                                                if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                                        (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                                {
                                                    try
                                                    {
                                                        Utils.dissmissKeyboard(mobileNumEt);

                                                        FundTransferAdhaarToAccountDataModel data = new FundTransferAdhaarToAccountDataModel();

                                                        if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                                        {
                                                            data.setPaymentType("B");

                                                            if (selectedModel != null)
                                                            {
                                                                P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                                cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                                cordOrUid.setAdhaarNumber(adhaar);
                                                                cordOrUid.setIndicatorforUID(0);

                                                                data.setCardnumberORUID(cordOrUid);
                                                            }
                                                        }
                                                        else
                                                        {
                                                            P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                            data.setCardnumberORUID(cordOrUid);
                                                            data.setPaymentType("LU");
                                                        }

                                                        // The account number is passed exactly as typed,
                                                        // after trimming.
                                                        data.setToAccountNumber(toAcc);
                                                        data.setMarchantId(Globals.merchantMasterData.getId());
                                                        if (Utils.isValidString(mobNum))
                                                        {
                                                            data.setMobileNumber(mobNum);
                                                        }
                                                        Date now = new Date();
                                                        data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                                        data.setTransactionType("FAC");

                                                        if (location != null && location.getLatitude()!=0.0)
                                                        {
                                                            data.setLatitude(location.getLatitude());
                                                        }
                                                        else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                            data.setLatitude(recentLoc.getLatitude());
                                                        }

                                                        if (location != null && location.getLongitude()!=0.0)
                                                        {
                                                            data.setLongitude(location.getLongitude());
                                                        }
                                                        else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                            data.setLongitude(recentLoc.getLongitude());
                                                        }
                                                        if (Utils.isValidString(remarks))
                                                        {
                                                            data.setRequestRemarks(remarks);
                                                        }
                                                        data.setLanguageCode("en");
                                                        data.setTransactionAmount(Double.valueOf(amount));

                                                        // Stored for the next screen before goNext starts
                                                        // it.
                                                        Globals.fundTransferAdhaarToAccountDataModel = data;
                                                        goNext();
                                                    }
                                                    catch (Throwable e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else
                                                {
                                                    startLocUpdates();
                                                    Utils.showToast(context, getString(R.string.getting_location));
                                                }
                                            }
                                            else
                                            {
                                                showLocationAlert();
                                            }
                                        }
                                        else
                                        {
                                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                                        }
                                    }
                                    else
                                    {
                                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.out_of_range));
                                    }
                                }
                                else
                                {
                                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_amount));
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_to_acc));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * Same order as balanceEnquiry, with no amount. It stores a MiniStatementDataModel with type
     * "MS" in Globals.miniStatementDataModel.
     */
    private void miniStatement()
    {
        String s1 = aadhaar1Et.getText().toString().trim();
        String s2 = aadhaar2Et.getText().toString().trim();
        String s3 = aadhaar3Et.getText().toString().trim();
        String mobNum = mobileNumEt.getText().toString().trim();
        String remarks = remarksEt.getText().toString().trim();

        Location recentLoc = null;
        Location location = null;

        if (Utils.isValidString(s1) && ((s1.length() == 4)))
        {
            if (Utils.isValidString(s2) && ((s2.length() == 4)))
            {
                if (Utils.isValidString(s3) && ((s3.length() == 4)))
                {
                    String adhaar = s1 + s2 + s3;

                    boolean isValidAa = VerhoeffAlgorithm.validateVerhoeff(adhaar);

                    if (isValidAa)
                    {
                        if (Utils.isValidString(mobNum) && ((mobNum.length() == 10)))
                        {
                            if (termsCb.isChecked())
                            {
                                boolean isGpsEnabled = Utils.checkForGPS(context);

                                if (isGpsEnabled)
                                {
                                    startLocUpdates();

                                    location = mCurrentLocation;
                                    recentLoc = gatherLocation.getLocation(context);


                                    if ((location != null && location.getLatitude()!=0.0 && location.getLongitude()!=0.0) ||
                                            (recentLoc != null && recentLoc.getLatitude()!=0.0 && recentLoc.getLongitude()!=0.0))
                                    {
                                        try
                                        {
                                            Utils.dissmissKeyboard(mobileNumEt);

                                            MiniStatementDataModel data = new MiniStatementDataModel();

                                            if (selectedModel != null && Utils.isValidString(selectedModel.getIinno()))
                                            {
                                                data.setPaymentType("B");

                                                if (selectedModel != null)
                                                {
                                                    P2CardnumberORUID cordOrUid = new P2CardnumberORUID();
                                                    cordOrUid.setNationalBankIdentificationNumber(selectedModel.getIinno());
                                                    cordOrUid.setAdhaarNumber(adhaar);
                                                    cordOrUid.setIndicatorforUID(0);

                                                    data.setCardnumberORUID(cordOrUid);
                                                }
                                            }
                                            else
                                            {
                                                P2CardnumberORUID cordOrUid = new P2CardnumberORUID("", 0, adhaar);
                                                data.setCardnumberORUID(cordOrUid);
                                                data.setPaymentType("LU");
                                            }

                                            data.setMarchantId(Globals.merchantMasterData.getId());
                                            if (Utils.isValidString(mobNum))
                                            {
                                                data.setMobileNumber(mobNum);
                                            }
                                            Date now = new Date();
                                            data.setTimestamp(Utils.getDate(now, "dd/MM/yyyy HH:mm:ss"));
                                            data.setTransactionType("MS");

                                            if (location != null && location.getLatitude()!=0.0)
                                            {
                                                data.setLatitude(location.getLatitude());
                                            }
                                            else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                data.setLatitude(recentLoc.getLatitude());
                                            }

                                            if (location != null && location.getLongitude()!=0.0)
                                            {
                                                data.setLongitude(location.getLongitude());
                                            }
                                            else if(recentLoc!= null && recentLoc.getLatitude()!=0.0){
                                                data.setLongitude(recentLoc.getLongitude());
                                            }
                                            if (Utils.isValidString(remarks))
                                            {
                                                data.setRequestRemarks(remarks);
                                            }
                                            data.setLanguageCode("en");

                                            // Stored for the next screen before goNext starts it.
                                            Globals.miniStatementDataModel = data;
                                            goNext();
                                        }
                                        catch (Throwable e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        startLocUpdates();
                                        Utils.showToast(context, getString(R.string.getting_location));
                                    }
                                }
                                else
                                {
                                    showLocationAlert();
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.agree_terms));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_mobile));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.not_valid_adh));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
                }
            }
            else
            {
                Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
            }
        }
        else
        {
            Utils.showSimpleAlert(PaymentScreen.this, getString(R.string.valid_aadhaar));
        }
    }

    /**
     * One listener serves the bank label, next button, both scan icons, address book, calculator
     * and terms label, told apart by view id.
     */
    private OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // setText("") fires searchWatcher, which rebuilds the adapter once the adapter
                // exists. reloadData then runs again here, so the popup always opens on the full,
                // unfiltered list.
                case R.id.tv_bank:
                    searchEt.setText("");
                    searchEt.requestFocus();
                    reloadData(Globals.banks);
                    spinnerPopup.setVisibility(View.VISIBLE);
                    break;
                // Runs the builder for the current type, which the funds-transfer radio group may
                // have changed since onCreate.
                case R.id.btn_next:
                    switch (type)
                    {
                        case Constants.AADHAAR_PAY:
                            aadhaarPay();
                            break;
                        case Constants.CASH_WITHDRAWAL:
                            cashWithdrawal();
                            break;
                        case Constants.CASH_DEPOSIT:
                            cashDeposit();
                            break;
                        case Constants.BALANCE_ENQUIRY:
                            balanceEnquiry();
                            break;
                        case Constants.FUNDS_TRANSFER_ADHTOADH:
                            fundsTransferAdhToAdh();
                            break;
                        case Constants.FUNDS_TRANSFER_ADHTOACC:
                            fundsTransferAdhToAccount();
                            break;
                        case Constants.MINI_STATEMENT:
                            miniStatement();
                            break;
                        default:
                            break;
                    }

                    break;
                // goBack is cleared so the next back-key release does not finish this screen.
                // isToAadh=false sends the result to the sender boxes. IntentIntegrator starts the
                // ZXing scanner, and the SAVE_HISTORY extra set to false asks it not to keep the
                // scan in its history.
                case R.id.iv_scan:
                    goBack = false;
                    isToAadh = false;
                    Globals.aadhaarScan = true;
                    IntentIntegrator scanIntegratorFrom = new IntentIntegrator(PaymentScreen.this);
                    scanIntegratorFrom.addExtra("SAVE_HISTORY", false);
                    scanIntegratorFrom.initiateScan();
                    break;
                // Same as the sender scan, but isToAadh=true sends the result to the receiver
                // boxes.
                case R.id.iv_scan_to:
                    goBack = false;
                    isToAadh = true;
                    Globals.toAadhaarScan = true;
                    IntentIntegrator scanIntegratorTo = new IntentIntegrator(PaymentScreen.this);
                    scanIntegratorTo.addExtra("SAVE_HISTORY", false);
                    scanIntegratorTo.initiateScan();
                    break;

                // Picking from the Phone content URI returns a URI to a single phone row, so
                // contactPicked can read its NUMBER and DISPLAY_NAME columns.
                case R.id.iv_add_book:
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, PICK_CONTACT_REQ);
                    break;

                // The keyboard is closed before the calculator opens; the computed amount comes
                // back under CALCULATED_AMOUNT.
                case R.id.iv_calc:
                    Utils.dissmissKeyboard(amountEt);

                    Intent calc = new Intent(context, CalculatorScreen.class);
                    startActivityForResult(calc, CALCULATOR);
                    break;
                // Tapping the terms text toggles the checkbox, so it behaves like tapping the box
                // itself.
                case R.id.tv_pay_terms:
                    if (termsCb.isChecked())
                    {
                        termsCb.setChecked(false);
                    }
                    else
                    {
                        termsCb.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the client and request on first use and reuses them afterwards. connect() does
     * nothing on a client that is already connected or connecting, so repeated presses are cheap.
     * Updates start in onConnected, not here.
     */
    private void startLocUpdates()
    {
        if(googleApiClient == null)
        {
            googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).
                    addApi(LocationServices.API).build();
        }

        if (mLocationRequest == null)
        {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 30000 ms between regular updates, and updates no closer than 5000 ms apart.
            mLocationRequest.setInterval(30000);
            mLocationRequest.setFastestInterval(5000);
        }

        if (googleApiClient != null)
        {
            googleApiClient.connect();
        }
    }

    /**
     * Clears the existing list object rather than replacing it, so an adapter already built over
     * it sees the empty list after refresh.
     */
    private void clearList()
    {
        if (list != null)
        {
            list.clear();
        }
        else
        {
            list = new ArrayList<BankDetailsMasterDataModel>();
        }

        refresh();
    }

    private void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the item from the adapter rather than from list, so after filtering the position maps
     * to the filtered row. A null item is ignored and the popup stays open.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            BankDetailsMasterDataModel model = ((BankDetailsMasterDataModel) parent.getAdapter().getItem(position));
            if (model != null)
            {
                selectedModel = model;
                bankTv.setText(selectedModel.getBankName());
                spinnerPopup.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Bank row adapter. The super constructor gets resource 0 because getView inflates layoutId
     * itself.
     */
    public class MyAdapter extends ArrayAdapter<BankDetailsMasterDataModel>
    {
        private int              layoutId;
        private LayoutInflater   inflater;

        public MyAdapter(Context context, int _layoutId, List<BankDetailsMasterDataModel> list)
        {
            super(context, 0, list);

            layoutId = _layoutId;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and convertView is not reused; the holder is
            // tagged but not read back here.
            View view = inflater.inflate(layoutId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.bank_tv = (TextView) view.findViewById(R.id.tv_bank);
            view.setTag(holder);

            BankDetailsMasterDataModel item = getItem(position);

            holder.bank_tv.setText(item.getBankName());

            return view;
        }
    }

    /**
     * Holder for the bank name view of one popup row.
     */
    class ViewHolder
    {
        public TextView bank_tv;
    }

    /**
     * Fetches the bank list off the UI thread and reports problems through Globals.lastErrMsg.
     * onPostExecute either shows the error dialog or loads the list and chains PTypeTask.
     */
    public class BanksTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected void onPreExecute()
        {
            // Cleared first so a message left by an earlier task is not shown for this run.
            Globals.lastErrMsg = "";
            try
            {
                // Closes any progress dialog still open, then opens a new one for this fetch.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            }
            catch (Exception ex)
            {
                Utils.logE(ex.toString());
            }
        }

        /**
         * On success, Globals.banks and the local cache are both replaced. Messages are set for an
         * empty list ("No Banks"), a false status (the server's message), a null parsed response
         * or a null HTTP response (response_null), and any exception. A status code other than 200
         * sets no message.
         */
        @Override
        protected Void doInBackground(Object... arg0)
        {
            try
            {
                // getId on a null merchant record throws here, and the catch turns that into the
                // error message.
                int id = Globals.merchantMasterData.getId();
                String url = FingPayUtils.getBanksUrl(id);

                if (Utils.isValidString(url))
                {
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, "", context);

                    if (httpResponse != null)
                    {
                        int statusCode = httpResponse.getStatusLine().getStatusCode();

                        if (statusCode == 200)
                        {
                            BanksResponse response = Utils.parseResponse(httpResponse, BanksResponse.class);

                            if (response != null)
                            {
                                Utils.logD(response.toString());

                                boolean status = response.isStatus();
                                if (status)
                                {
                                    List<BankDetailsMasterDataModel> banks = response.getData();
                                    if (Utils.isValidArrayList((ArrayList<?>) banks))
                                    {
                                        Globals.banks  = (ArrayList<BankDetailsMasterDataModel>) banks;
                                        // Cached so that a later onCreate on the same day can load
                                        // banks without a request.
                                        dataSource.banks.cacheBanks(banks);
                                    }
                                    else
                                    {
                                        Globals.lastErrMsg = "No Banks";
                                    }
                                }
                                else
                                {
                                    Globals.lastErrMsg = response.getMessage();
                                }
                            }
                            else
                            {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }
                    else
                    {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            }
            catch (Exception e)
            {
                // An exception does not overwrite a message already set earlier in the same run.
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            try
            {
                Utils.dismissProgressDialog();

            }
            catch (Exception ex)
            {
                Utils.logE(ex.toString());
            }

            // True only when no message is pending, in which case no dialog was shown.
            boolean notErr = showTaskErrorDialog();

            if (notErr)
            {
                // Reloads the popup from the new Globals.banks and shows the first bank's name,
                // then starts PTypeTask. The two tasks run one after the other, since they share
                // the progress dialog and Globals.lastErrMsg.
                Utils.updateTimeStamp(context);
                reloadData(Globals.banks);
                bankTv.setText(Globals.banks.get(0).getBankName());


                new PTypeTask().execute();

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Copies data into the shared list and binds a new, unfiltered adapter to the ListView, so any
     * filter from the search box is dropped.
     */
    private void reloadData(List<BankDetailsMasterDataModel> data)
    {
        clearList();

        for (BankDetailsMasterDataModel bank : data)
        {
            list.add(bank);
        }

        adapter = new MyAdapter(context, R.layout.bank_child, list);

        banksLv.setAdapter(adapter);

        // The drop-down resource matters only to spinner-style use; the ListView draws its rows
        // through MyAdapter.getView.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        refresh();
    }

    /**
     * Returns true when there is nothing to report or the activity is finishing, and false once a
     * dialog has been built for the pending message.
     */
    private boolean showTaskErrorDialog()
    {
        boolean isNotErr = true;
        try
        {
            if (!isFinishing() && Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0)
            {
                // isLogout only picks which flag pair goes to CustomDialog, and it is reset to
                // false at once.
                if (isLogout)
                {
                    isLogout = false;
                    errDlg = new CustomDialog(PaymentScreen.this, Globals.lastErrMsg, false, true);
                }
                else
                {
                    errDlg = new CustomDialog(PaymentScreen.this, Globals.lastErrMsg, true, false);
                }

                errDlg.setTitle(getString(R.string.alert_dialog_title));

                errDlg.setCancelable(false);
                // Clearing the message means the next check after a later task does not show the
                // same error again.
                Globals.lastErrMsg = "";
                Utils.dismissProgressDialog();
                // Set to false before show(), so an exception thrown by show() still reports an
                // error to the caller.
                isNotErr = false;
                errDlg.show();
            }
        }
        catch (Exception ex)
        {
            Utils.logE(ex.toString());
        }
        return isNotErr;
    }

    /**
     * If no SCANNER preference has been stored, ScannerScreen opens with NEXT=true; otherwise
     * FingerPrintScreen opens with IS_IRIS=false. Both branches of the Aadhaar-pay test launch the
     * same screens with the same extras, and TYPE carries the current type.
     */
    private void goNext()
    {
        if (type == Constants.AADHAAR_PAY)
        {
            // AADHAAR PAY
            String s = dataSource.shardPreferences.getValue("SCANNER");

            if (!Utils.isValidString(s))
            {
                Intent intent = new Intent(context, ScannerScreen.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("NEXT", true);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(context, FingerPrintScreen.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("IS_IRIS", false);
                startActivity(intent);
            }
        }
        else
        {
            // OTHERS
            String s = dataSource.shardPreferences.getValue("SCANNER");

            if (!Utils.isValidString(s))
            {
                Intent intent = new Intent(context, ScannerScreen.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("NEXT", true);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(context, FingerPrintScreen.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("IS_IRIS", false);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPostResume()
    {
        // The flag is cleared before restarting, so the new instance does not restart again. The
        // restart reuses this intent, so the same TYPE extra sets the screen up afresh.
        if (Globals.retryTransaction)
        {
            Globals.retryTransaction = false;
            finish();
            startActivity(getIntent());
        }

        super.onPostResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back press means Activity's default back handling never runs; the real
        // handling happens on key release.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // A visible bank popup closes first. Otherwise the screen finishes only when goBack is
        // true; when goBack is false the release just sets it back to true.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (spinnerPopup.getVisibility() == View.VISIBLE)
            {
                spinnerPopup.setVisibility(View.GONE);
            }
            else if (goBack)
            {
                finish();
            }
            else
            {
                goBack = true;
            }
        }

        // Returns true for every key release, so super.onKeyUp is never reached.
        return true;
    }

    /**
     * Unlike startLocUpdates, this always builds a new client, replacing any earlier one, whose
     * updates are removed and which is disconnected first, and asks for the settings check before
     * connecting it.
     */
    public void showLocationAlert()
    {
        // Removes updates and disconnects the old client before its reference is overwritten.
        stopLocationUpdates();
        googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).
                addApi(LocationServices.API).build();

        if (googleApiClient != null)
        {
            // The settings check is registered on the new client before connect() is called on it.
            settingsrequest();

            googleApiClient.connect();
        }
    }

    /**
     * Recreates mLocationRequest with the same 30 s and 5 s values, then asks Play services
     * whether current settings satisfy it. setAlwaysShow(true) shows the dialog without a "never"
     * choice.
     */
    public void settingsrequest()
    {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                final Status status = result.getStatus();

                final LocationSettingsStates state = result.getLocationSettingsStates();

                // Only RESOLUTION_REQUIRED leads to action; success and any other code return
                // without doing anything here.
                switch (status.getStatusCode())
                {
                    // If sending the resolution intent fails, the exception is swallowed and no
                    // dialog appears.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(PaymentScreen.this, REQUEST_CHECK_SETTINGS);
                        }
                        catch (IntentSender.SendIntentException e)
                        {

                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle arg0)
    {
        // Makes sure a request exists whichever path led to the connection, then asks for updates
        // through startLocationUpdates.
        if (mLocationRequest == null)
        {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30000);
            mLocationRequest.setFastestInterval(5000);
        }
        startLocationUpdates();

    }

    /**
     * Nothing is retried on suspension, so mCurrentLocation keeps its last value and the builders
     * can fall back to GatherLocation.
     */
    @Override
    public void onConnectionSuspended(int arg0)
    {
    }

    /**
     * A failed connection is ignored in the same way; no resolution is attempted.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With goBack cleared, the next back-key release only re-arms goBack instead of finishing
        // the screen. The scan flags are cleared for every cancelled result, not only for the
        // scanner's.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            goBack = false;
            Globals.aadhaarScan = false;
            Globals.toAadhaarScan = false;
        }

        // parseActivityResult gives null for any request code other than the IntentIntegrator's,
        // which sends contact, calculator and settings results to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null)
        {
            // Both scan flags are cleared for any scan result, including one with no contents.
            Globals.aadhaarScan = false;
            Globals.toAadhaarScan = false;

            String scanContent = result.getContents();

            // With empty contents, goBack keeps the false value set when the scan started or
            // above.
            if (Utils.isValidString(scanContent))
            {
                goBack = true;

                Utils.logD(scanContent);

                String aadhaar = "";

                // Content containing "xml" is handed to Utils.getAadhaar to extract the number;
                // any other content is used whole.
                if (scanContent.contains("xml"))
                {
                    aadhaar = Utils.getAadhaar(scanContent);
                }
                else
                {
                    aadhaar = scanContent;
                }

                if (Utils.isValidString(aadhaar))
                {
                    Utils.logD(aadhaar);

                    // Only a result of exactly 12 characters fills the boxes; any other length is
                    // dropped without a message.
                    if (aadhaar.length() == 12)
                    {
                        // Each setText fires that box's watcher, so the number is checked and
                        // focus moves on just as if it had been typed.
                        List<String> list = splitStringEqually(aadhaar, 4);

                        Utils.logD(list.toString());

                        if (Utils.isValidArrayList((ArrayList<?>) list))
                        {
                            String s1 = list.get(0);

                            if (Utils.isValidString(s1))
                            {
                                if (isToAadh)
                                {
                                    toAadhaar1Et.setText(s1);
                                }
                                else
                                {
                                    aadhaar1Et.setText(s1);
                                }
                            }

                            String s2 = list.get(1);
                            if (Utils.isValidString(s2))
                            {
                                if (isToAadh)
                                {
                                    toAadhaar2Et.setText(s2);
                                }
                                else
                                {
                                    aadhaar2Et.setText(s2);
                                }
                            }

                            String s3 = list.get(2);
                            if (Utils.isValidString(s3))
                            {
                                if (isToAadh)
                                {
                                    toAadhaar3Et.setText(s3);
                                }
                                else
                                {
                                    aadhaar3Et.setText(s3);
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            switch (requestCode)
            {
                // Result of the location-settings dialog started in settingsrequest.
                case REQUEST_CHECK_SETTINGS:
                    // On RESULT_OK updates are requested again; if the client is still connecting,
                    // startLocationUpdates does nothing and onConnected starts them instead.
                    switch (resultCode)
                    {
                        case Activity.RESULT_OK:
                            startLocationUpdates();
                            break;
                        case Activity.RESULT_CANCELED:
                            goBack = false;
                            break;
                    }
                    break;
                // contactPicked runs even for a cancelled pick; its catch absorbs a null intent.
                case PICK_CONTACT_REQ:
                    goBack = true;
                    contactPicked(data);
                    break;
                // The amount is taken only when it is non-blank; setSelection puts the cursor
                // after the last character.
                case CALCULATOR:
                    if (data != null)
                    {
                        String amount = data.getStringExtra("CALCULATED_AMOUNT");
                        if (Utils.isValidString(amount))
                        {
                            goBack = true;
                            amountEt.setText(amount);
                            amountEt.setSelection(amount.length());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Splits text into pieces of size characters, the last one shorter if needed. Example:
     * "111122223333" with size 4 gives capacity (12+3)/4 = 3 and pieces "1111", "2222", "3333"; a
     * 10-character text gives three pieces, the last of two characters.
     */
    public static List<String> splitStringEqually(String text, int size)
    {
        // Give the list the right capacity to start with.
        List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);
        for (int start = 0; start < text.length(); start += size)
        {
            // Math.min keeps the last substring inside the text when its length is not a multiple
            // of size.
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }

    /**
     * Reads the picked phone row and puts its number into the mobile box. Any exception is printed
     * and leaves the box unchanged.
     */
    private void contactPicked(Intent data)
    {
        try
        {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            String phoneNo = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            cursor.close();

            // Only spaces are removed; other characters such as "+" or "-" stay. Example: "+1 555
            // 123 4567" becomes "+15551234567", which is 12 characters, so the last 10,
            // "5551234567", are kept.
            phoneNo = phoneNo.replaceAll(" ", "");

            // Longer numbers keep their last ten characters; shorter ones go in unchanged, and the
            // builders' ten-character check rejects them later.
            if (phoneNo.length() > 10)
            {
                phoneNo = phoneNo.substring(phoneNo.length() - 10);
            }
            else if (phoneNo.length() == 10)
            {

            }

            mobileNumEt.setText(phoneNo);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void startLocationUpdates()
    {
        // Fine or coarse location permission is enough; with neither, the method returns silently,
        // and the builders can use only GatherLocation.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {

        }
        else
        {
            return;
        }

        // Updates are requested only on a connected client, with this activity as the listener, so
        // readings land in onLocationChanged. The result callback ignores the returned status.
        if (googleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this).setResultCallback(new
                    ResultCallback<Status>()
            {
                @Override
                public void onResult(Status status)
                {
                }
            });
        }

    }

    /**
     * Removes the location updates asked for through the current client and disconnects it.
     */
    private void stopLocationUpdates()
    {
        // Updates can be removed only while connected, but disconnect is called in either case.
        if (googleApiClient != null)
        {
            if (googleApiClient.isConnected())
            {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops location delivery before the activity goes away.
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // The only place mCurrentLocation is written; each update replaces the previous reading.
        mCurrentLocation = location;
    }

    /**
     * Fetches device constant data off the UI thread and stores its UPI and auth parts as JSON in
     * shared preferences. onCreate reads AUTH_CONSTANT_DATA to decide whether this task must run
     * again.
     */
    public class PTypeTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected void onPreExecute()
        {
            // Cleared so that a message left by BanksTask or an earlier run is not reported again.
            Globals.lastErrMsg = "";
            try
            {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            }
            catch (Exception ex)
            {
                Utils.logE(ex.toString());
            }
        }

        @Override
        protected Void doInBackground(Object... arg0)
        {
            try
            {
                // Like BanksTask, a null merchant record throws here and ends up as the error
                // message.
                int id = Globals.merchantMasterData.getId();
                String url = FingPayUtils.getPaymentTypeUrl(id);

                if (Utils.isValidString(url))
                {
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, "", context);

                    if (httpResponse != null)
                    {
                        int statusCode = httpResponse.getStatusLine().getStatusCode();

                        if (statusCode == 200)
                        {
                            PTypeResponse response = Utils.parseResponse(httpResponse, PTypeResponse.class);

                            if (response != null)
                            {
                                boolean status = response.isStatus();
                                if (status)
                                {
                                    DeviceConstantDataModel data = response.getData();

                                    if (data != null)
                                    {
                                        // Each part is stored on its own; a missing part leaves
                                        // whatever value was stored under its key before.
                                        UPIConstantData upiConstantData = data.getUpiConstantData();

                                        if (upiConstantData != null)
                                        {
                                            // Gson serialises the object, and the JSON is saved
                                            // only when non-blank.
                                            String upiData = gson.toJson(upiConstantData);

                                            if (Utils.isValidString(upiData))
                                            {
                                                dataSource.shardPreferences.set("UPI_CONSTANT_DATA", upiData);
                                            }
                                        }

                                        // This is the entry whose presence onCreate tests under
                                        // AUTH_CONSTANT_DATA.
                                        AuthConstantData authConstantData = data.getAuth2_0ConstantData();

                                        if (authConstantData != null)
                                        {
                                            String authData = gson.toJson(authConstantData);

                                            if (Utils.isValidString(authData))
                                            {
                                                dataSource.shardPreferences.set("AUTH_CONSTANT_DATA", authData);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    Globals.lastErrMsg = response.getMessage();
                                }
                            }
                            else
                            {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }
                    else
                    {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            }
            catch (Exception e)
            {
                // An exception does not overwrite a message already set earlier in the same run.
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            try
            {
                Utils.dismissProgressDialog();

            }
            catch (Exception ex)
            {
                Utils.logE(ex.toString());
            }

            // On success only the time stamp is updated; there is nothing to show on screen.
            boolean notErr = showTaskErrorDialog();

            if (notErr)
            {
                Utils.updateTimeStamp(context);
            }

            super.onPostExecute(result);
        }
    }
}
