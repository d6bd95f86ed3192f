/*
 * Runs the merchant home screen of a payments app. It builds a side menu and a grid of six service
 * tiles, shows the merchant's name, logo and trade balance, and opens the matching screen when a
 * tile or menu entry is tapped. Merchant details and per-service permissions come from Globals or
 * from JSON kept in shared preferences. The balance fetch and logout run as background tasks that
 * report failures only through Globals.lastErrMsg, which the dialog helpers show and then clear.
 * Location runs through a Play services client: building and connecting it leads to onConnected,
 * which starts fused updates, and the latest fix is kept in mCurrentLocation.
 */
package com.renreren.aeps;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.custom.MenuListAdapter;
import com.renreren.aeps.custom.SideMenuItem;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.GeneralResponse;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.data.MerchantPermissionData;
import com.renreren.aeps.data.TradeBalanceResponse;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.fileutils.ImageLoader;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.HttpResponse;

/**
 * The activity registers itself on googleApiClient and with the fused API, so onConnected,
 * onConnectionFailed and onLocationChanged are all reached through that client.
 */
public class HomeScreen extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * This activity, set in onCreate and used by the listeners and both inner tasks to start
     * screens and dialogs.
     */
    private Context context;
    /**
     * Its shardPreferences store holds the IMEI, MERCHANT_DATA, MERCHANT_PERMISSION_DATA and
     * LANG_PREF keys read and written here.
     */
    private DataSource dataSource;
    private MenuDrawer menuDrawer;
    /**
     * Replaced by each showErrorDialog or showErrorDialogSession call that finds a pending
     * message.
     */
    private CustomDialog errDlg;
    private View menuBtnView;
    private RelativeLayout merchantLayout;
    private TextView nameTv;
    private TextView tradeBalTv;
    private ImageView logoIv;
    private RelativeLayout aPayLayout;
    private RelativeLayout upiLayout;

    private RelativeLayout cwLayout;
    private RelativeLayout cdLayout;
    private RelativeLayout beLayout;
    private RelativeLayout ftLayout;

    private TextView aadhaarPayTv;
    private TextView upiTv;
    private TextView cashWithdrawalTv;
    private TextView cashDepositTv;
    private TextView balanceEnquiryTv;
    private TextView fundsTransferTv;
    /**
     * Written by TradeBalTask only when the server reports success. Until then the label renders 0
     * through Utils.getFormattedPrice.
     */
    private double tradeBalance = 0;

    private Gson gson = new Gson();

    private ListView menuListView;
    private MenuListAdapter menuListAdapter;
    /**
     * Built lazily in startLocUpdates, but replaced unconditionally in showLocationAlert.
     */
    GoogleApiClient googleApiClient;

    /**
     * High accuracy, with a 30 000 ms interval and a 5 000 ms fastest interval. Both
     * startLocUpdates and settingsrequest set it before the client connects, so onConnected never
     * sees it unset on those paths.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Counts back-key releases for the two-step exit in onKeyUp.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dataSource = new DataSource(context);
        // Location starts here only when Utils.checkForGPS returns true. Otherwise setData later
        // calls showLocationAlert to prompt for it.
        if (Utils.checkForGPS(context)) {
            startLocUpdates();
        }
        // A stored identifier is reused. A new one is looked up only when the stored value fails
        // Utils.isValidString.
        String imei = dataSource.shardPreferences.getValue("IMEI");
        if (!Utils.isValidString(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (!Utils.isValidString(imei)) {
                // When the telephony identifier is unusable, the platform's per-device ANDROID_ID
                // setting serves as a fallback.
                imei = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            // The value is persisted only when valid, so if both sources yield nothing, the next
            // onCreate tries the lookup again.
            if (Utils.isValidString(imei)) {
                dataSource.shardPreferences.set("IMEI", imei);
            }
        }

        // Runs after dataSource exists, because setContent calls setData, which reads preferences
        // through it.
        initMenuDrawer(context);
    }

    /**
     * Both layouts are inflated without a parent and handed to MenuDrawer. Views are looked up only
     * after setContentView and setMenuView, because setContent and setMenu read their fields from
     * them.
     */
    public void initMenuDrawer(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View menuView = inflater.inflate(R.layout.menu_side_bar, null);
        View contentView = inflater.inflate(R.layout.home_screen, null);

        // attach wraps this activity, so both views are installed through the drawer rather than
        // through Activity.setContentView.
        menuDrawer = MenuDrawer.attach((Activity) context);
        menuDrawer.setMenuView(menuView);
        menuDrawer.setContentView(contentView);
        menuDrawer.setDrawerIndicatorEnabled(true);
        setContent(contentView);
        setMenu(menuView);

    }

    private void setContent(View v) {
        if (v != null) {
            // The header image toggles the drawer open or closed.
            menuBtnView = v.findViewById(R.id.header_left_img);
            menuBtnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (menuDrawer != null) {
                        menuDrawer.toggleMenu();
                    }
                }
            });

            merchantLayout = (RelativeLayout) v.findViewById(R.id.layout_merchant);
            logoIv = (ImageView) v.findViewById(R.id.iv_merchant);
            nameTv = (TextView) v.findViewById(R.id.tv_merch_name);
            // This lookup goes through the activity, not the inflated view. It therefore finds the
            // view only once MenuDrawer has attached the content.
            tradeBalTv = (TextView) findViewById(R.id.tv_trade_bal);

            aPayLayout = (RelativeLayout) v.findViewById(R.id.layout_apay);
            // Every tile gets the shared listener here. setData may then grey some out, and
            // enableView sets the same listener again.
            aPayLayout.setOnClickListener(listener);
            upiLayout = (RelativeLayout) v.findViewById(R.id.layout_upi);
            upiLayout.setOnClickListener(listener);
            cwLayout = (RelativeLayout) v.findViewById(R.id.layout_cw);
            cwLayout.setOnClickListener(listener);
            cdLayout = (RelativeLayout) v.findViewById(R.id.layout_cd);
            cdLayout.setOnClickListener(listener);
            beLayout = (RelativeLayout) v.findViewById(R.id.layout_be);
            beLayout.setOnClickListener(listener);
            ftLayout = (RelativeLayout) v.findViewById(R.id.layout_ft);
            ftLayout.setOnClickListener(listener);

            aadhaarPayTv = (TextView) v.findViewById(R.id.tv_aadhaar_pay);
            upiTv = (TextView) v.findViewById(R.id.tv_upi);
            cashWithdrawalTv = (TextView) v.findViewById(R.id.tv_cash_withdrawal);
            cashDepositTv = (TextView) v.findViewById(R.id.tv_cash_deposit);
            balanceEnquiryTv = (TextView) v.findViewById(R.id.tv_balance_enq);
            fundsTransferTv = (TextView) v.findViewById(R.id.tv_funds_transfer);

            // setData dereferences every view bound above without null checks, so it must run
            // after all these lookups.
            setData();
        }

    }

    private void setData() {
        // Source order: Globals first, then the MERCHANT_DATA JSON. Parsed data is cached back
        // into Globals, where TradeBalTask reads the merchant id.
        MerchantMasterData merchantMasterData = null;
        if (Globals.merchantMasterData != null) {
            merchantMasterData = Globals.merchantMasterData;
        } else {
            String s = dataSource.shardPreferences.getValue("MERCHANT_DATA");
            if (Utils.isValidString(s)) {
                MerchantMasterData mdata = gson.fromJson(s, MerchantMasterData.class);
                if (mdata != null) {
                    merchantMasterData = mdata;
                    Globals.merchantMasterData = merchantMasterData;
                }
            }
        }

        // Worked case: an empty name with a valid logo URL hides the name, loads the logo and
        // keeps the layout visible. When both are empty, the whole merchant layout is gone.
        if (merchantMasterData != null) {
            String name = merchantMasterData.getMerchantName();
            if (Utils.isValidString(name)) {
                nameTv.setText(name);
            } else {
                nameTv.setVisibility(View.GONE);
            }
            String url = merchantMasterData.getMerchantLogo();
            if (Utils.isValidString(url)) {
                // A new loader is created on each call, and setData runs again on every language
                // change.
                ImageLoader loader = new ImageLoader(context, false);
                loader.DisplayImage(url, logoIv, null, false);
            } else {
                logoIv.setVisibility(View.GONE);
            }

            if (!Utils.isValidString(name) && !Utils.isValidString(url)) {
                merchantLayout.setVisibility(View.GONE);
            } else {
                merchantLayout.setVisibility(View.VISIBLE);
            }
        } else {
            merchantLayout.setVisibility(View.GONE);
        }


        // A service is enabled only when its flag equals exactly 1. Any other value, such as 0 or
        // 2, greys it out. If no permission JSON is stored or it parses to null, the tiles keep
        // the clickable state set in setContent.
        String permissionData = dataSource.shardPreferences.getValue("MERCHANT_PERMISSION_DATA");
        if (Utils.isValidString(permissionData)) {
            MerchantPermissionData pData = gson.fromJson(permissionData, MerchantPermissionData.class);
            if (pData != null) {
                int aepsEnable = pData.getAepsEnable();
                if(aepsEnable==1){
                    enableView(aPayLayout);
                }else {
                    disableView(aPayLayout);
                }
                int upiEnable = pData.getUpiEnable();
                if(upiEnable==1){
                    enableView(upiLayout);
                }else {
                    disableView(upiLayout);
                }
                int cwEnable = pData.getCashWithdrawEnable();
                if(cwEnable==1){
                    enableView(cwLayout);
                }else {
                    disableView(cwLayout);
                }
                int cdEnable = pData.getCashDepositEnable();
                if(cdEnable==1){
                    enableView(cdLayout);
                }else {
                    disableView(cdLayout);
                }
                int balEnqEnable = pData.getBalanceEnquiryEnable();
                if(balEnqEnable==1){
                    enableView(beLayout);
                }else {
                    disableView(beLayout);
                }
                int ftEnable = pData.getFundTransferEnable();
                if(ftEnable==1){
                    enableView(ftLayout);
                }else {
                    disableView(ftLayout);
                }
            }
        }

        // Labels are re-read from resources so they follow a locale applied by setLang.
        aadhaarPayTv.setText(getString(R.string.aadhaar_pay));
        upiTv.setText(getString(R.string.upi));
        cashWithdrawalTv.setText(getString(R.string.cash_withdrawal));
        balanceEnquiryTv.setText(getString(R.string.balance_enq));
        cashDepositTv.setText(getString(R.string.cash_deposit));
        fundsTransferTv.setText(getString(R.string.funds_transfer));

        // This check runs on every setData, including each setLang triggered from onPostResume.
        // The location prompt can therefore reappear on each resume while location stays off.
        boolean isGpsEnabled = Utils.checkForGPS(context);
        if(!isGpsEnabled){
            showLocationAlert();
        }
    }

    private void enableView(View view){
        // Full opacity marks an available service. Enabling and setting the listener again undo an
        // earlier disableView.
        view.setAlpha(1f);
        view.setClickable(true);
        view.setEnabled(true);
        view.setOnClickListener(listener);
    }

    private void disableView(View view){
        // Half opacity marks an unavailable service. The view is disabled, so it receives no
        // clicks even though its listener stays attached.
        view.setAlpha(0.5f);
        view.setClickable(false);
        view.setEnabled(false);
    }

    /**
     * Dispatches on the tapped view's id. Five tiles open PaymentScreen with a TYPE extra
     * selecting the mode; the UPI tile opens UPIScreen with no extra. Other ids start nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.layout_apay:
                    intent = new Intent(context, PaymentScreen.class);
                    intent.putExtra("TYPE", Constants.AADHAAR_PAY);
                    startActivity(intent);
                    break;
                case R.id.layout_upi:
                    intent = new Intent(context, UPIScreen.class);
                    startActivity(intent);
                    break;
                case R.id.layout_cw:
                    intent = new Intent(context, PaymentScreen.class);
                    intent.putExtra("TYPE", Constants.CASH_WITHDRAWAL);
                    startActivity(intent);
                    break;
                case R.id.layout_cd:
                    intent = new Intent(context, PaymentScreen.class);
                    intent.putExtra("TYPE", Constants.CASH_DEPOSIT);
                    startActivity(intent);
                    break;

                case R.id.layout_be:
                    intent = new Intent(context, PaymentScreen.class);
                    intent.putExtra("TYPE", Constants.BALANCE_ENQUIRY);
                    startActivity(intent);
                    break;

                case R.id.layout_ft:
                    intent = new Intent(context, PaymentScreen.class);
                    intent.putExtra("TYPE", Constants.FUNDS_TRANSFER_ADHTOADH);
                    startActivity(intent);
                    break;


            }
        }
    };

    /**
     * Request code passed to startResolutionForResult in settingsrequest and matched in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means the user accepted the settings dialog, so updates start with the current
        // client and request. Cancelling leaves location off, and nothing else is done.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }


    private void setMenu(View v) {
        if (v != null) {
            // The list from the menu layout. setMenuData fills it immediately.
            menuListView = (ListView) v.findViewById(R.id.menu_listview);
            setMenuData();
        }
    }

    private void setMenuData() {
        // Rebuilds Globals.sideMenuItems and creates a new adapter each time, so a language change
        // re-resolves the titles, which are string resource ids.
        prepareData();
        menuListAdapter = new MenuListAdapter(context, Globals.sideMenuItems);
        menuListView.setAdapter(menuListAdapter);
        menuListView.setOnItemClickListener(menuItemClickListener);
    }

    private void prepareData() {
        // The list is replaced rather than appended to, so repeated calls from setLang don't
        // duplicate entries. Entries with a class open it via menuBtnEvent. Logout and share pass
        // null and are handled by title in menuItemClickListener.
        Globals.sideMenuItems = new ArrayList<>();
        Globals.sideMenuItems.add(new SideMenuItem(R.string.utilities));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.transaction_history, R.drawable.ic_launcher, HistoryScreen.class));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.mini_statement, R.drawable.ic_launcher, PaymentScreen.class));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.settings));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.change_pswd, R.drawable.ic_launcher, ChangePassword.class));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.change_fingerprint_scanner, R.drawable.ic_launcher, ScannerScreen.class));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.change_iris_scanner, R.drawable.ic_launcher,IrisScannerScreen.class));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.logout, R.drawable.ic_launcher, null));
        Globals.sideMenuItems.add(new SideMenuItem(R.string.share, R.drawable.ic_launcher, null));

    }

    private void setLang(String languageToLoad) {
        // Worked case: "hi" builds Locale("hi"), sets it as the JVM default and applies it to the
        // base context's resources.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // Persisted so that onPostResume reapplies the choice on every resume.
        dataSource.shardPreferences.set("LANG_PREF", languageToLoad);
        // Menu, tile texts and the balance label are rebuilt afterwards so they pick up strings in
        // the new locale.
        setMenuData();
        setData();
        setTradeBalance();
    }

    private void setTradeBalance() {
        // Renders two lines: the trade_bal text, then the Rs string followed by the formatted
        // balance.
        tradeBalTv.setText(getString(R.string.trade_bal) + "\n" + getString(R.string.Rs) + Utils.getFormattedPrice(tradeBalance));
    }

    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos indexes Globals.sideMenuItems, the same list the adapter was built from, so
            // positions line up.
            SideMenuItem item = Globals.sideMenuItems.get(pos);
            Class<?> aClass = item.getActivityClass();
            if (aClass != null) {
                menuBtnEvent(aClass, item.getTitle());
            } else {
                // Entries without a class are matched by their title resource id. The language
                // cases close the drawer after switching. Logout closes nothing, because
                // LogoutTask leaves the screen on success.
                switch (item.getTitle()) {
                    case R.string.logout:
                        new LogoutTask().execute();
                        break;
                    case R.string.english:
                        setLang("en");
                        menuDrawer.closeMenu(true);
                        break;
                    case R.string.hindi:
                        setLang("hi");
                        menuDrawer.closeMenu(true);
                        break;
                    case R.string.gujarati:
                        setLang("gu");
                        menuDrawer.closeMenu(true);
                        break;
                    case R.string.telugu:
                        setLang("te");
                        menuDrawer.closeMenu(true);
                        break;
                    case R.string.kannada:
                        setLang("kn");
                        menuDrawer.closeMenu(true);
                        break;
                    case R.string.tamil:
                        setLang("ta");
                        menuDrawer.closeMenu(true);
                        break;
                    case R.string.share:
                        Utils.shareUrl(context, getString(R.string.app_name));
                        break;
                }
            }
        }
    };

    private void startLocUpdates() {
        // The client and the request are each created only once here. A client already built by
        // showLocationAlert is reused.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

        if (mLocationRequest == null) {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
        }
        if (googleApiClient != null) {
            // connect is asynchronous. Updates start later in onConnected, once the client reports
            // it is connected.
            googleApiClient.connect();
        }
    }

    private boolean showErrorDialogSession() {
        // Returns true when no message is pending. Otherwise it shows lastErrMsg in a
        // non-cancelable dialog, clears the message so it appears once, and returns false. It
        // differs from showErrorDialog only in the two flags passed to CustomDialog.
        boolean isNotErr = true;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            errDlg = new CustomDialog(this, Globals.lastErrMsg, true, true);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            isNotErr = false;
            errDlg.show();
        }
        return isNotErr;
    }

    private void menuBtnEvent(Class<?> aClass, int title) {

        Intent intent = null;
        if (aClass != null) {
            intent = new Intent(context, aClass);
            // Extras depend on the title: the fingerprint entry sets SCANNER_CHANGE, the iris
            // entry sets IRIS_SCANNER_CHANGE, and mini statement sets TYPE so the shared
            // PaymentScreen runs in that mode.
            if (title == R.string.change_fingerprint_scanner) {
                intent.putExtra("SCANNER_CHANGE", true);
            }else if (title == R.string.change_iris_scanner) {
                intent.putExtra("IRIS_SCANNER_CHANGE", true);
            }else if (title == R.string.mini_statement) {
                intent.putExtra("TYPE", Constants.MINI_STATEMENT);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
        // The drawer closes whether or not an activity was started.
        menuDrawer.closeMenu(true);
    }

    private boolean showErrorDialog() {
        // Same contract as showErrorDialogSession, used by TradeBalTask. A true result lets the
        // caller go on to show the balance.
        boolean isNotErr = true;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            errDlg = new CustomDialog(this, Globals.lastErrMsg, false, false);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            isNotErr = false;
            errDlg.show();
        }
        return isNotErr;
    }

    @Override
    protected void onPostResume() {
        // tradeBalTv is non-null only once the content is attached, so this guard skips any resume
        // that happens before that.
        if(tradeBalTv!=null){
            String s = dataSource.shardPreferences.getValue("LANG_PREF");
            if (Utils.isValidString(s)) {
                // The saved language is reapplied before the fetch. setLang first renders the old
                // balance, and the task then overwrites it.
                setLang(s);
            }
            // A new balance request starts on every resume.
            new TradeBalTask().execute();
        }
        super.onPostResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the press stops the default back handling, which would finish the
            // activity. The two-step exit happens in onKeyUp.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            counter++;
            // First release: counter becomes 1 and a toast appears. Second release: counter
            // becomes 2 and the activity finishes.
            if (counter == 1) {
                Utils.showToast(context, getString(R.string.exit));
            } else if (counter == 2) {
                finish();
            }
        }
        // Returns true for every key, so all key-up events end here.
        return true;
    }

    public void showLocationAlert() {
        // A fresh client replaces any existing one, whose updates are removed and which is
        // disconnected first. The settings check is queued against it before connecting.
        stopLocationUpdates();
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        if (googleApiClient != null) {
            // The settings check is issued before connect. Its PendingResult is delivered once the
            // new client connects.
            settingsrequest();
            googleApiClient.connect();
        }
    }

    public void settingsrequest() {
        // Replaces the request with the same settings used in startLocUpdates, so onConnected uses
        // this instance.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // Tells the settings dialog to always show, without a "never" choice.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                result.getLocationSettingsStates();
                // RESOLUTION_REQUIRED opens the system dialog, whose answer arrives in
                // onActivityResult under REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE only
                // shows a toast. A success needs no action here, because onConnected starts the
                // updates.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Ask the user to turn on location
                        try {
                            status.startResolutionForResult(HomeScreen.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Utils.logE(e.toString());
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Utils.showToast(context, getString(R.string.loc_enabled));
                        break;
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Both client-building paths set mLocationRequest before connect, so the request is ready
        // here.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    Location mCurrentLocation;

    protected void startLocationUpdates() {
        // Either fine or coarse permission is enough. Without both, no updates are requested and
        // no prompt is shown.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // This activity is the listener, so each fix arrives in onLocationChanged.
            PendingResult<com.google.android.gms.common.api.Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
            pendingResult.setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                @Override
                public void onResult(com.google.android.gms.common.api.Status status) {

                }
            });
        }
    }

    /**
     * Removes the location updates asked for through the current client and disconnects it.
     */
    private void stopLocationUpdates() {
        if (googleApiClient != null) {
            // Removal needs a connected client, so it is skipped otherwise. The disconnect below
            // runs in both cases.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity goes away.
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the latest fix and overwrites the previous one.
        mCurrentLocation = location;
    }

    public class TradeBalTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Clears any stale message so only errors from this run reach showErrorDialog. Any
            // open progress dialog is replaced by a fresh one.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            Utils.getProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                // Any exception here, including a null Globals.merchantMasterData, is caught below
                // and becomes the error message.
                int merchId = Globals.merchantMasterData.getId();
                String url = FingPayUtils.getTradeBalUrl(merchId);
                if (Utils.isValidString(url)) {
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, "", context);
                    if (httpResponse != null) {
                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        // Only a 200 response is parsed. Other status codes set no message, so no
                        // dialog appears and the label shows the previous tradeBalance.
                        if (statusCode == 200) {
                            TradeBalanceResponse response = Utils.parseResponse(httpResponse, TradeBalanceResponse.class);
                            if (response != null) {
                                Utils.logD(response.toString());
                                if (response.isStatus()) {
                                    // A successful response updates the field. The label itself is
                                    // only rendered on the UI thread in onPostExecute.
                                    tradeBalance=response.getData();
                                } else {
                                    Globals.lastErrMsg = response.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            } catch (Exception e) {
                // Keeps a message set earlier in this run instead of replacing it with the
                // exception text.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The label updates only when no error is pending. Otherwise the error dialog shows
            // instead.
            if (showErrorDialog()) {
                tradeBalTv.setText(getString(R.string.trade_bal) + "\n" + getString(R.string.Rs) + Utils.getFormattedPrice(tradeBalance));
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }

    }

    public class LogoutTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Same setup as TradeBalTask, so only messages produced by this logout reach
            // showErrorDialogSession.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            Utils.getProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                String url = FingPayUtils.getLogoutUrl();
                if (Utils.isValidString(url)) {
                    HttpResponse httpResponse = HttpRequest.getInputStreamFromUrl(url, "", context);
                    if (httpResponse != null) {
                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        // Worked case: a 500 response sets no message, so onPostExecute still
                        // sends the user to the login screen.
                        if (statusCode == 200) {
                            GeneralResponse response = Utils.parseResponse(httpResponse, GeneralResponse.class);
                            if (response != null) {
                                if (response.isStatus()) {

                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            } catch (Exception e) {
                // Keeps a message set earlier in this run instead of replacing it with the
                // exception text.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // With no pending error, LoginScreen becomes the root of a fresh task through
            // makeRestartActivityTask, which clears the existing task, and this screen finishes.
            // On error, the dialog shows and the user stays here.
            if (showErrorDialogSession()) {
                Intent intent = new Intent(context, LoginScreen.class);
                ComponentName cn = intent.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                startActivity(mainIntent);
                finish();
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }

    }
}
