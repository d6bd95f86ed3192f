/*
 * Lets the user pick an iris scanner, stores the choice under the "IRIS_SCANNER" preference, then
 * acts on how the screen was opened. The intent extras read in onCreate (IRIS_SCANNER_CHANGE, NEXT
 * and TYPE) decide on the button click whether to confirm a change, go on to FingerPrintScreen
 * with IS_IRIS and TYPE, or only save. For the Biomatiques choice it checks that the service app
 * is installed and opens its store page if not. The Samsung option is visible only on screens of
 * at least seven inches, and the screen finishes after any valid selection.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;

public class IrisScannerScreen extends Activity {

    private RadioGroup radioGroup;
    private Button nextBtn;
    private RadioButton samsungRb;
    private Context context;
    private DataSource dataSource;
    private boolean isScannerChange, next;
    private int type;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    int id = radioGroup.getCheckedRadioButtonId();
                    boolean appInstalled = false;
                    // getCheckedRadioButtonId returns -1 when nothing is checked; the toast leaves
                    // the screen open so the user can still pick.
                    if (id == 0 || id == -1) {
                        Utils.showToast(context, getString(R.string.sel_scanner));
                    } else {
                        if (id == R.id.rb_samsung) {
                            // The choice is saved before any mode check, so it persists even when
                            // only a toast is shown.
                            dataSource.shardPreferences.set("IRIS_SCANNER", Constants.SAMSUNGIRISTAB_CODE);
                            if (isScannerChange) {
                                Utils.showToast(context, getString(R.string.iris_scanner_changed));
                            } else if (next) {
                                Intent intent = new Intent(context, FingerPrintScreen.class);
                                intent.putExtra("IS_IRIS", true);
                                intent.putExtra("TYPE", type);
                                startActivity(intent);
                            }

                        } else if (id == R.id.rb_biomatiques) {
                            dataSource.shardPreferences.set("IRIS_SCANNER", Constants.BIOMATIQUES_CODE);
                            String packageName = "com.biomatiques.rdservice.iris";
                            // The install check runs on every Biomatiques selection; in each mode
                            // a missing app sends the user to the store instead of the fingerprint
                            // screen.
                            appInstalled = Utils.appInstalledOrNot(context, packageName);

                            if (isScannerChange) {
                                Utils.showToast(context, getString(R.string.iris_scanner_changed));
                                if (!appInstalled) {
                                    checkApp(packageName);
                                }

                            } else if (next) {
                                if (!appInstalled) {
                                    checkApp(packageName);
                                } else {
                                    Intent intent = new Intent(context, FingerPrintScreen.class);
                                    intent.putExtra("IS_IRIS", true);
                                    intent.putExtra("TYPE", type);
                                    startActivity(intent);
                                }
                            } else {
                                if (!appInstalled) {
                                    checkApp(packageName);
                                }
                            }

                        }
                        // finish runs after startActivity, so the launched screen takes this one's
                        // place and back navigation skips it.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iris_scanner_screen);
        context = this;
        dataSource = new DataSource(context);
        radioGroup = (RadioGroup) findViewById(R.id.rg_scanner);
        samsungRb = (RadioButton) findViewById(R.id.rb_samsung);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(listener);
        // Globals.screenInches is read right after checkScreenSize is called with this context; a
        // value of exactly 7.0 still shows the Samsung option.
        Utils.checkScreenSize(context);
        if (Globals.screenInches >= 7.0) {
            samsungRb.setVisibility(View.VISIBLE);
        } else {
            samsungRb.setVisibility(View.GONE);
        }

        // Preselects the stored scanner, comparing without regard to case; no stored value, or one
        // matching neither code, leaves the group unchecked.
        String scanner = dataSource.shardPreferences.getValue("IRIS_SCANNER");
        if (Utils.isValidString(scanner)) {
            if (scanner.equalsIgnoreCase(Constants.SAMSUNGIRISTAB_CODE)) {
                radioGroup.check(R.id.rb_samsung);
            } else if (scanner.equalsIgnoreCase(Constants.BIOMATIQUES_CODE)) {
                radioGroup.check(R.id.rb_biomatiques);
            }
        }

        Intent intent = getIntent();
        // Without an intent, isScannerChange and next stay false and type stays 0, so a click only
        // saves the choice and, for Biomatiques, checks the install.
        if (intent != null) {
            isScannerChange = intent.getBooleanExtra("IRIS_SCANNER_CHANGE", false);
            next = intent.getBooleanExtra("NEXT", false);
            // TYPE defaults to 1 and is passed on to FingerPrintScreen.
            type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);
        }
        // The button reads Done whichever mode the screen was opened in.
        nextBtn.setText(getString(R.string.done));
    }

    /**
     * Opens the app's store listing through a market URI; FLAG_ACTIVITY_NEW_TASK starts it in its
     * own task.
     */
    private void checkApp(String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + packageName));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

}
