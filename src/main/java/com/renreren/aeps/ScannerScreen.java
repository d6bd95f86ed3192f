/*
 * Lets the user pick a fingerprint scanner and stores the choice under the "SCANNER" preference
 * key. It also makes sure the matching RD service app is installed. onCreate preselects the stored
 * choice and reads three intent extras. The Done button's listener saves the new choice and maps
 * it to a package name. Depending on those extras, it then continues to FingerPrintScreen, opens
 * the package's store page, or just closes. The activity finishes after any accepted selection, so
 * the user returns to whichever screen launched it.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Utils;

public class ScannerScreen extends Activity {

    private Context context;

    private RadioGroup radioGroup;

    private Button nextBtn;

    private DataSource dataSource;

    /**
     * Comes from the "SCANNER_CHANGE" extra; when true, the Done handler only confirms the change
     * and offers the install, and never moves on to FingerPrintScreen.
     */
    private boolean isScannerChange;

    /**
     * Comes from the "NEXT" extra; only consulted when isScannerChange is false, and then it
     * decides whether an installed service leads on to FingerPrintScreen.
     */
    private boolean next;

    /**
     * Transaction type forwarded unchanged as the "TYPE" extra to FingerPrintScreen; defaults to
     * Constants.AADHAAR_PAY when the extra is absent.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_screen);

        context = this;
        dataSource = new DataSource(context);

        radioGroup = (RadioGroup) findViewById(R.id.rg_scanner);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(listener);

        // The stored code is matched case-insensitively against each scanner constant in turn. A
        // missing, invalid or unmatched value leaves the radio group as the layout sets it.
        String scans = dataSource.shardPreferences.getValue("SCANNER");
        if (Utils.isValidString(scans)) {
            if (scans.equalsIgnoreCase(Constants.THREEM_CODE)) {
                radioGroup.check(R.id.rb_three_m);
            } else if (scans.equalsIgnoreCase(Constants.SECUGEN_CODE)) {
                radioGroup.check(R.id.rb_secugen);
            } else if (scans.equalsIgnoreCase(Constants.PRECISION_CODE)) {
                radioGroup.check(R.id.rb_precision);
            } else if (scans.equalsIgnoreCase(Constants.MANTRA_CODE)) {
                radioGroup.check(R.id.rb_mantra);
            } else if (scans.equalsIgnoreCase(Constants.MORPHO_CODE)) {
                radioGroup.check(R.id.rb_morpho);
            } else if (scans.equalsIgnoreCase(Constants.STARTEK_CODE)) {
                radioGroup.check(R.id.rb_startek);
            } else if (scans.equalsIgnoreCase(Constants.EVOLUTE_CODE)) {
                radioGroup.check(R.id.rb_evolute);
            } else if (scans.equalsIgnoreCase(Constants.TATVIK_CODE)) {
                radioGroup.check(R.id.rb_tatvik);
            } else if (scans.equalsIgnoreCase(Constants.NEXT_BIOMETRICS_CODE)) {
                radioGroup.check(R.id.rb_next);
            }
        }

        // With no extras, both flags default to false and type to AADHAAR_PAY, so a plain launch
        // takes the save-and-offer-install path in the Done handler.
        Intent intent = getIntent();
        if (intent != null) {
            isScannerChange = intent.getBooleanExtra("SCANNER_CHANGE", false);
            next = intent.getBooleanExtra("NEXT", false);
            type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);
        }

        // The button reads "done" in every mode, including when NEXT is true and it actually leads
        // on to FingerPrintScreen.
        nextBtn.setText(getString(R.string.done));
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_next:
                    int id = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked; 0 is rejected as
                    // well, and both fall through to the "select a scanner" toast without
                    // finishing.
                    if (id != 0 && id != -1) {
                        // Stays null if the checked button has no branch below, and is then passed
                        // as-is to the install check and store link.
                        String packageName = null;
                        if (id == R.id.rb_secugen) {
                            dataSource.shardPreferences.set("SCANNER", Constants.SECUGEN_CODE);
                            packageName = "com.secugen.rdservice";
                        } else if (id == R.id.rb_precision) {
                            dataSource.shardPreferences.set("SCANNER", Constants.PRECISION_CODE);
                            packageName = "com.precision.pb510.rdservice";
                        } else if (id == R.id.rb_mantra) {
                            dataSource.shardPreferences.set("SCANNER", Constants.MANTRA_CODE);
                            packageName = "com.mantra.rdservice";
                        } else if (id == R.id.rb_morpho) {
                            dataSource.shardPreferences.set("SCANNER", Constants.MORPHO_CODE);
                            packageName = "com.scl.rdservice";
                        } else if (id == R.id.rb_startek) {
                            dataSource.shardPreferences.set("SCANNER", Constants.STARTEK_CODE);
                            packageName = "com.acpl.registersdk";
                        } else if (id == R.id.rb_evolute) {
                            dataSource.shardPreferences.set("SCANNER", Constants.EVOLUTE_CODE);
                            packageName = "com.evolute.rdservice";
                        } else if (id == R.id.rb_tatvik) {
                            dataSource.shardPreferences.set("SCANNER", Constants.TATVIK_CODE);
                            packageName = "com.tatvik.bio.tmf20";
                        } else if (id == R.id.rb_next) {
                            dataSource.shardPreferences.set("SCANNER", Constants.NEXT_BIOMETRICS_CODE);
                            packageName = "com.nextbiometrics.rdservice";
                        }

                        // Picks one of three outcomes. For example, with SCANNER_CHANGE false,
                        // NEXT true and the service installed, it starts FingerPrintScreen with
                        // TYPE. The same flags with the service missing open the store page
                        // instead.
                        if (isScannerChange) {
                            Utils.showToast(context, getString(R.string.scanner_changed));

                            if (!Utils.appInstalledOrNot(context, packageName)) {
                                // Open the RD service's store page so it can be installed
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + packageName));
                                // NEW_TASK lets the store activity run in its own task, separate
                                // from this screen, which finishes right after.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            if (next) {
                                if (Utils.appInstalledOrNot(context, packageName)) {
                                    Intent intent = new Intent(context, FingerPrintScreen.class);
                                    intent.putExtra("TYPE", type);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                if (!Utils.appInstalledOrNot(context, packageName)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }

                        // Runs after every branch above, so the screen closes even when the store
                        // page was opened instead of FingerPrintScreen.
                        finish();
                    } else {
                        Utils.showToast(context, getString(R.string.sel_scanner));
                    }
                    break;
            }
        }
    };

}
