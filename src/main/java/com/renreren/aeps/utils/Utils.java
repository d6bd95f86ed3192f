/*
 * Static helpers for the screens: checks, logging, dialogs, formatting, digests, device facts and
 * launching other apps. The helpers backed by preferences open a new DataSource on each call and
 * read or write string keys in its one file, so amount limits and date stamps written elsewhere
 * are seen at once. The only shared mutable state is the static progress dialog: getProgressDialog
 * sets it and dismissProgressDialog clears it. Calls therefore come in show-then-dismiss pairs, on
 * the UI thread like any dialog call.
 */
package com.renreren.aeps.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renreren.aeps.R;
import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.fileutils.FileUtils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by every screen. Dates and prices are always written with English symbols,
 * so the text sent to the server and parsed back never depends on the chosen app language.
 */
public class Utils {

    /**
     * Gson holds no per-call state, so one instance serves every call and thread.
     */
    private static final Gson gson = new Gson();

    /**
     * The one progress dialog of the app. A new one replaces the reference, and
     * dismissProgressDialog closes whichever is current.
     */
    private static ProgressDialog progressDialog;

    /**
     * A string is valid when it is not null and not blank.
     */
    public static boolean isValidString(String s) {
        // trim() strips only characters up to U+0020, so "  " is invalid, but a lone no-break
        // space counts as content.
        return s != null && s.trim().length() > 0;
    }

    public static boolean isValidArrayList(ArrayList<?> list) {
        // False for null and for an empty list; the elements are not checked.
        return list != null && list.size() > 0;
    }

    public static void logD(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(Constants.LOG_TAG, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(Constants.LOG_TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(Constants.LOG_TAG, String.valueOf(msg));
    }

    /**
     * Shows the message in the app's alert dialog; OK only closes it.
     */
    public static void showSimpleAlert(Context context, String message) {
        CustomDialog dialog = new CustomDialog(context, message, false, false);
        dialog.setTitle(context.getString(R.string.alert_dialog_title));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Like showSimpleAlert, but OK also closes the calling screen, which cannot work without the
     * UPI data.
     */
    public static void showUpiAlert(Context context, String message) {
        // Differs from showSimpleAlert only in passing true as the third CustomDialog argument.
        CustomDialog dialog = new CustomDialog(context, message, true, false);
        dialog.setTitle(context.getString(R.string.alert_dialog_title));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a new non-cancelable progress dialog. A context that cannot show windows only logs the
     * failure.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        try {
            // The field is assigned before show(), so if show() throws, the failed dialog is still
            // returned and later dismissed; if the constructor throws, the previous dialog is
            // returned instead.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Constants.LOADING);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            logE(e.toString());
        }
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        try {
            // isShowing skips a dialog that never appeared or is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            logE(e.toString());
        }
        // Cleared even when dismiss throws, so a second call does nothing.
        progressDialog = null;
    }

    public static void dissmissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened; any view in the window supplies the
            // token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getDate(Date date, String pattern) {
        // A fresh formatter per call, because SimpleDateFormat keeps internal state and must not
        // be shared between threads; Locale.ENGLISH keeps month names and digits in English.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Uses Constants.PRICE_FORMAT: 1234.5 gives "1,234.50".
     */
    public static String getFormattedPrice(double price) {
        // A new format per call, as in getDate; DecimalFormat rounds half-even, so 2.125 gives
        // "2.12".
        return new DecimalFormat(Constants.PRICE_FORMAT, new DecimalFormatSymbols(Locale.ENGLISH)).format(price);
    }

    /**
     * Uses Constants.PRICE_FORMAT2: 1234.5 gives "1234.50", which Double.valueOf reads back.
     */
    public static String getFormattedPrice2(double price) {
        // Same rounding as getFormattedPrice but without grouping, the form for text that is read
        // back as a number or sent as a text amount.
        return new DecimalFormat(Constants.PRICE_FORMAT2, new DecimalFormatSymbols(Locale.ENGLISH)).format(price);
    }

    /**
     * Reads the whole body and maps the JSON onto classOfT. Read and parse failures are thrown to
     * the caller.
     */
    public static <T> T parseResponse(HttpResponse response, Class<T> classOfT) throws IOException {
        // getEntity().getContent() gives the raw body stream, which the overload reads fully and
        // closes.
        return parseResponse(response.getEntity().getContent(), classOfT);
    }

    public static <T> T parseResponse(InputStream is, Class<T> classOfT) throws IOException {
        // The stream is drained and closed before parsing, so the response cannot be read again.
        String json = FileUtils.inputStreamToString(is);
        // The whole reply body goes to the debug log.
        logD(json);
        // An empty body yields null, and malformed JSON throws Gson's unchecked
        // JsonSyntaxException rather than IOException; keys without a matching field are ignored.
        return gson.fromJson(json, classOfT);
    }

    /**
     * The PIN travels and is stored only as this digest: SHA-256 of its UTF-8 bytes in lowercase
     * hex.
     */
    public static String getMDHash(String pin) {
        try {
            // A null pin throws here and ends in the catch, which gives "".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pin.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff lifts the signed byte to 0..255 so that %02x prints two digits: byte -1
                // becomes "ff" and 10 becomes "0a"; 32 bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            logE(e.toString());
            return "";
        }
    }

    /**
     * A PIN is exactly 4 digits.
     */
    public static boolean validPassword(String pin) {
        // matches() needs the whole string to fit, so "1234" passes while "12345", "123" and
        // "12a4" fail.
        return pin != null && pin.matches("[0-9]{4}");
    }

    /**
     * The telephony device id, or null when the device has none or it may not be read.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission throws SecurityException and a missing service leaves
            // telephonyManager null; both end in the catch.
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            logE(e.toString());
            return null;
        }
    }

    public static String getUniqueDeviceId(Context context) {
        // Needs no permission, unlike getImei.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionName of the installed app, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Looks up this app's own package, so the NameNotFoundException branch is only a
            // fallback.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logE(e.toString());
            return "";
        }
    }

    public static boolean checkForGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; with network-based location on and GPS off the result is
        // still false.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Presence is judged by whether getPackageInfo throws NameNotFoundException; the flag
            // only adds activity data to the lookup.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each wrapper only names a pair of preference keys; those names must match the keys under
     * which the login limits are stored, or every amount reads as invalid.
     */
    public static boolean isAEPSAmountValid(Context context, String amount) {
        return isAmountInRange(context, amount, "AEPS_MIN_PREF", "AEPS_MAX_PREF");
    }

    public static boolean isCwAmountValid(Context context, String amount) {
        return isAmountInRange(context, amount, "CASHWITHDRAWAL_MIN_PREF", "CASHWITHDRAWAL_MAX_PREF");
    }

    public static boolean isCdAmountValid(Context context, String amount) {
        return isAmountInRange(context, amount, "CASHDEPOSIT_MIN_PREF", "CASHDEPOSIT_MAX_PREF");
    }

    public static boolean isFtAmountValid(Context context, String amount) {
        return isAmountInRange(context, amount, "FUNDSTRANSFER_MIN_PREF", "FUNDSTRANSFER_MAX_PREF");
    }

    public static boolean isUPIAmountValid(Context context, String amount) {
        return isAmountInRange(context, amount, "UPI_MIN_PREF", "UPI_MAX_PREF");
    }

    /**
     * True when the amount lies within the limits stored at login, both ends included. Text that
     * is not a number, or missing limits, give false.
     */
    private static boolean isAmountInRange(Context context, String amount, String minKey, String maxKey) {
        try {
            // A new DataSource per call reads the current values; the platform caches the
            // preference file, so this is not a disk read each time.
            DataSource dataSource = new DataSource(context);
            // A missing key gives null and parseDouble(null) throws, so the catch returns false;
            // e.g. limits "100" and "10000" accept "100", "250.50" and "10000" but reject "99.99"
            // and "".
            double min = Double.parseDouble(dataSource.shardPreferences.getValue(minKey));
            double max = Double.parseDouble(dataSource.shardPreferences.getValue(maxKey));
            double value = Double.parseDouble(amount);
            return value >= min && value <= max;
        } catch (Exception e) {
            logE(e.toString());
            return false;
        }
    }

    /**
     * True when the bank list was stored today, as recorded by updateTimeStamp.
     */
    public static boolean checkIfCalledTodayDate(Context context) {
        return isToday(context, "DATE_PREF");
    }

    public static void updateTimeStamp(Context context) {
        // commit() writes synchronously, so checkIfCalledTodayDate sees the new stamp at once.
        new DataSource(context).shardPreferences.set("DATE_PREF", getDate(new Date(), Constants.DATE_FORMAT2));
    }

    /**
     * True when the payment-type data was fetched today, as recorded by updateTimeStampPType.
     */
    public static boolean checkIfCalledTodayDatePType(Context context) {
        return isToday(context, "PTYPE_DATE_PREF");
    }

    public static void updateTimeStampPType(Context context) {
        new DataSource(context).shardPreferences.set("PTYPE_DATE_PREF", getDate(new Date(), Constants.DATE_FORMAT2));
    }

    private static boolean isToday(Context context, String key) {
        String stamp = new DataSource(context).shardPreferences.getValue(key);
        // A plain string comparison of today's formatted date with the stamp; a null stamp never
        // matches, so a key never written reads false.
        return getDate(new Date(), Constants.DATE_FORMAT2).equals(stamp);
    }

    /**
     * Dates are d-M-yyyy as the date picker writes them. True when from is not after to, so a
     * one-day range passes; unreadable dates give false.
     */
    public static boolean isBefore(String from, String to) {
        try {
            // Lenient by default, so an out-of-range day such as 32 rolls into the next month
            // instead of failing; both dates are at the start of their day.
            SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH);
            // Equal dates give true; parse errors or null input end in the catch.
            return !sdf.parse(from).after(sdf.parse(to));
        } catch (Exception e) {
            logE(e.toString());
            return false;
        }
    }

    /**
     * Takes the uid attribute of the first element that has one in the Aadhaar QR XML, e.g.
     * &lt;PrintLetterBarcodeData uid="..." .../&gt;. Returns "" when there is none.
     */
    public static String getAadhaar(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Skips anything before the first '<'; with no '<' at all, indexOf gives -1, substring
            // throws, and the catch returns "".
            parser.setInput(new StringReader(xml.substring(xml.indexOf('<'))));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // The parser is namespace-unaware by default, so a null namespace matches a
                    // plain uid attribute.
                    String uid = parser.getAttributeValue(null, "uid");
                    // A blank uid is passed over and the search continues with later tags.
                    if (isValidString(uid)) {
                        return uid.trim();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            logE(e.toString());
        }
        return "";
    }

    /**
     * Plays the raw sounds one after another; each player is released when its sound ends.
     */
    public static void playAudioList(final Context context, final int... audios) {
        playFrom(context, audios, 0);
    }

    private static void playFrom(final Context context, final int[] audios, final int index) {
        // The recursion stops past the last id; an empty list plays nothing.
        if (index >= audios.length) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, audios[index]);
        // create returns null when a sound cannot be prepared; that sound is skipped so the rest
        // still play.
        if (player == null) {
            playFrom(context, audios, index + 1);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Without an error listener, MediaPlayer also calls onCompletion after a playback
                // error, so the chain moves on and the player is released either way.
                mp.release();
                playFrom(context, audios, index + 1);
            }
        });
        // start returns at once; the next sound begins only from the completion callback, so
        // sounds never overlap.
        player.start();
    }

    /**
     * Opens the share chooser with the title and the app's store link.
     */
    public static void shareUrl(Context context, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body text is the title and the store link on separate lines.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + Constants.FINGPAY_MARKET_URI);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens a WhatsApp chat with the help number, or WhatsApp's store page when it is not
     * installed.
     */
    public static void goToWhatsapp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (appInstalledOrNot(context, Constants.WHATSAPP_URI)) {
            // Strips '+' and spaces so the phone parameter holds digits only.
            String number = Constants.WHATSAPP_NUMBER.replace("+", "").replace(" ", "");
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + number));
            // setPackage sends the intent straight to the WhatsApp package, without a chooser.
            intent.setPackage(Constants.WHATSAPP_URI);
        } else {
            intent.setData(Uri.parse("market://details?id=" + Constants.WHATSAPP_URI));
        }
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fills Globals.screenInches with the diagonal.
     */
    public static void checkScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Inches per side are pixels divided by dots per inch; e.g. 1080 by 1920 at 480 dpi gives
        // 2.25 and 4, and the square root of 2.25 squared plus 4 squared is about 4.59 inches.
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        Globals.screenInches = Math.sqrt(x * x + y * y);
        logD("Screen inches : " + Globals.screenInches);
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline where 1 dp equals 1 px, so at 480 dpi 16 dp gives 48 px; 160f
        // keeps the division in float, so 240 dpi gives 1.5 rather than 1.
        return dp * (dm.densityDpi / 160f);
    }
}
