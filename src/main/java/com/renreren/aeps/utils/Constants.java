/*
 * Collects the app's shared values as static fields of one class: transaction type codes, amount
 * and date patterns, preference and data keys, language codes, biometric device codes with their
 * Android package names, and numeric status codes. Most fields are static final Strings or
 * primitives set to literals, so javac copies their values into every class that reads them, and a
 * changed value takes effect there only after that class is rebuilt. The non-final Strings with no
 * initializer, such as OK or LOADING, start as null and hold text only once some code assigns
 * them.
 */
package com.renreren.aeps.utils;

public class Constants {



    public static final String APAY_TRANSTYPE = "M";
    public static final String BANK_PAYMENTTYPE = "B";
    public static final String LASTUSED_PAYMENTTYPE = "LU";

    /**
     * Patterns in java.text.DecimalFormat syntax: with PRICE_FORMAT 1234.5 becomes 1,234.50 and
     * 0.5 becomes 0.50, since the 0 before the point forces a leading digit and .00 forces two
     * decimals; PRICE_FORMAT2 gives 1234.50, the same digits without grouping.
     */
    public static final String PRICE_FORMAT = "#,##0.00";
    public static final String PRICE_FORMAT2 = "###0.00";
    public static final String LOG_TAG = "Renreren";

    public static final String FINGPAY_EXTRA_MESSAGE = "message";
    public static final String FINGPAY_DISPLAY_MESSAGE_ACTION =
            "com.tapits.finapay.HomeScreen";

    public static final String OTP_ID="OTP_ID";
    public static final String DEVICE_ID_PREF = "DEVICE_ID";
    /**
     * Limit keys come in MIN and MAX pairs, one pair per transaction kind, and each key string
     * equals its constant name, so keys stay distinct as long as the names do.
     */
    public static final String CASHDEPOSIT_MIN_PREF="CASHDEPOSIT_MIN_PREF";
    public static final String CASHDEPOSIT_MAX_PREF="CASHDEPOSIT_MAX_PREF";

    public static final String AEPS_MIN_PREF="AEPS_MIN_PREF";
    public static final String AEPS_MAX_PREF="AEPS_MAX_PREF";

    public static final String CASHWITHDRAWAL_MIN_PREF="CASHWITHDRAWAL_MIN_PREF";
    public static final String CASHWITHDRAWAL_MAX_PREF="CASHWITHDRAWAL_MAX_PREF";


    public static final String FUNDSTRANSFER_MIN_PREF="FUNDSTRANSFER_MIN_PREF";
    public static final String FUNDSTRANSFER_MAX_PREF="FUNDSTRANSFER_MAX_PREF";

    public static final String UPI_MIN_PREF="UPI_MIN_PREF";
    public static final String UPI_MAX_PREF="UPI_MAX_PREF";

    public static final String LANG_PREF = "LANG_PREF";
    public static final String IMEI_PREF = "IMEI";

    /**
     * Two-letter ISO 639-1 language codes for English, Hindi, Gujarati, Kannada, Tamil and Telugu,
     * the form java.util.Locale takes as a language.
     */
    public static final String ENGLISH_LOCALE = "en";
    public static final String HINDI_LOCALE = "hi";
    public static final String GUJARATI_LOCALE = "gu";
    public static final String KANNADA_LOCALE = "kn";
    public static final String TAMIL_LOCALE = "ta";
    public static final String TELUGU_LOCALE = "te";

    /**
     * SimpleDateFormat patterns: single letters print without padding, so the seventh second shows
     * as 7 under H:m:s but as 07 under HH:mm:ss.
     */
    public static final String DATE_FORMAT = "d/M/yyyy H:m:s";
    public static final String DATE_FORMAT_NEW = "dd/MM/yyyy HH:mm:ss";

    public static final String DATE_FORMAT2 = "yyyy-MM-dd";
    public static final String UPI_HISTORY = "UPI_HISTORY";
    public static final String UPI_REFUNDREQ = "refund-request";
    public static final String DATE_PREF = "DATE_PREF";
    public static final String PTYPE_DATE_PREF = "PTYPE_DATE_PREF";

    public static final String DATE_FORMAT_HISTORY = "dd-MM-yyyy";
    public static final String DATE_FORMAT_NEW_HISTORY = "dd-MM-yyyy HH:mm:ss";

    /**
     * h is the 1 to 12 clock hour and aaa the AM/PM marker, so 14:05 prints as 2:05 PM under an
     * English locale.
     */
    public static final String DATE_FORMAT_UPI = "dd/MM/yyyy h:mm aaa";


    /**
     * Not final and not initialized, so each of these message strings reads as null, not as empty
     * text, until some code assigns it.
     */
    public static String OK;
    public static String CANCEL;
    public static String INTERNAL_ERROR;
    public static String SERVER_NOT_REACHABLE;
    public static String NETWORK_UNAVAILABLE;
    public static String SERVER_ERROR;
    public static String SERVER_ISSUE;
    public static String pDialogTitle;
    public static String pDialogMsg;
    public static String aDialogTitle;
    public static String DEVICE_CONNECTIVITY;

    public static final String WHATSAPP_URI = "com.whatsapp";
    public static final String WHATSAPP_NUMBER = "+91 9000000000";
    public static final String MAIL = "help@contact.example";
    public static final String DIS_MAIL = "contact@vendor.example";
    public static final String CALL = "+91 9000000000";
    public static final String YOUTUBE_URL = "https://www.youtube.com/watch?v=60w97qU_XEs";
    public static final String TERMS_URL = "http://www.vendor.example/terms.html";
    public static final String FINGPAY_MARKET_URI = "market://details?id=com.finapay.aeps";

    public static String PROBLEM_WITH_NETWORK;
    /**
     * These are upper-case Strings, not booleans; Boolean.parseBoolean ignores case and turns TRUE
     * into true.
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    public static final String NEXT = "NEXT";
    public static final String PENDING = "PENDING";
    public static final String TYPE = "TYPE";
    public static String LOADING;
    public static final String URL = "URL";
    public static final String USERNAME = "USERNAME";
    public static final String MOBILE = "MOBILE";
    public static final String TOKEN = "TOKEN";
    public static final String REG_ID = "REG_ID";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String SCANNER = "SCANNER";
    public static final String SCANNER_CHANGE = "SCANNER_CHANGE";
    public static final String IRIS_SCANNER = "IRIS_SCANNER";
    public static final String IRIS_SCANNER_CHANGE = "IRIS_SCANNER_CHANGE";
    public static final String IS_IRIS = "IS_IRIS";
    public static final String RIGHT_THUMB = "RIGHT_THUMB";
    public static final String BILL_NUMBER = "BILL_NUMBER";
    public static final String REF_NO = "REF_NO";
    public static final String AMOUNT = "AMOUNT";
    public static final String CALCULATED_AMOUNT = "CALCULATED_AMOUNT";
    public static final String REMARKS = "REMARKS";
    public static final String IMAGES = "IMAGES";

    public static final String MERCHANT_ID = "MERCHANT_ID";
    public static final String AUTH_CONSTANT_DATA ="AUTH_CONSTANT_DATA";
    public static final String UPI_CONSTANT_DATA ="UPI_CONSTANT_DATA";
    public static final String MPOS_CONSTANTDATA = "MPOS_CONSTANTDATA";



    public static final String MPOS_ACTIVATED_PKEY = "MPOS_ACTIVATED_PKEY";
    public static final String MPOS_ACTIVATED_MKEY = "MPOS_ACTIVATED_MKEY";

    public static final String SUPER_MERCHANTID = "491";
    public static final String MERCHANT_DATA = "MERCHANT_DATA";
    public static final String MERCHANT_PERMISSION_DATA = "MERCHANT_PERMISSION_DATA";


    /**
     * Unlike its neighbours this key is not final, so javac does not inline it and every read sees
     * the last value assigned.
     */
    public static String ERROR_MSG = "ERROR_MSG";
    public static final String FOLDER_NAME = "Renreren";
    public static final String ZERO_AMOUNT = " 0.00";
    public static String PARSEDETMSG;
    public static String PARSEDISPMSG;

    public static final String ERRORS_INVALID_BANK_DETAILS = "Invalid Bank Details";

    public static final String CD_TRANSTYPE = "CD";
    public static final String CW_TRANSTYPE = "CW";
    public static final String BE_TRANSTYPE = "BE";
    public static final String MINISTATEMENT_TRANSTYPE = "MS";

    public static final String FTADHTOADH_TRANSTYPE = "FAA";
    public static final String FTADHTOACC_TRANSTYPE = "FAC";

    /**
     * The seven operation codes are distinct ints from 1 to 7, so a switch can tell them apart; a
     * new operation needs an unused number such as 8.
     */
    public static final int CASH_DEPOSIT = 3;
    public static final int CASH_WITHDRAWAL = 2;
    public static final int BALANCE_ENQUIRY = 4;
    public static final int AADHAAR_PAY = 1;
    public static final int FUNDS_TRANSFER_ADHTOACC = 6; // Adhar to Account transfers
    public static final int MINI_STATEMENT = 7;
    public static final int FUNDS_TRANSFER_ADHTOADH = 5; // Adhar to Adhar Transfers

    public static final String cardId = "cardId";
    public static final String cardIdCode = "cardIdCode";
    public static final String mAddress = "mAddress";
    public static final String certIden = "certIden";
    public static final String instId = "instId";
    public static final String countryCode = "countryCode";
    public static final String state = "state";
    public static final String cityName = "cityName";
    public static final String merchCatCode = "merchCatCode";
    public static final String merchPassCode = "merchPassCode";
    public static final String uidTransactionAuthenticationInputData = "uidTransactionAuthenticationInputData";

    /**
     * Device codes are Strings and match only by exact text, "1" to "9" plus "101" and "102"; a
     * numeric code must be turned into decimal text before comparing.
     */
    public static final String MORPHO_CODE = "5";
    public static final String STARTEK_CODE = "6";

    public static final String PRECISION_CODE = "3";
    public static final String SECUGEN_CODE = "2";
    public static final String THREEM_CODE = "1";
    public static final String MANTRA_CODE = "4";

    public static final String SAMSUNGIRISTAB_CODE = "101";
    public static final String BIOMATIQUES_CODE = "102";

    public static final String NEXT_BIOMETRICS_CODE = "9";
    public static final String EVOLUTE_CODE = "7";
    public static final String TATVIK_CODE = "8";

    public static final String MPOS_ACTIVATED = "MPOS_ACTIVATED";

    /**
     * Nine package names exist for the eleven device codes above, so two codes have no package
     * constant here.
     */
    public static final String SECUGEN_PKG="com.secugen.rdservice";
    public static final String MANTRA_PKG="com.mantra.rdservice";
    public static final String MORPHO_PKG="com.scl.rdservice";
    public static final String STARTEK_PKG="com.acpl.registersdk";
    public static final String PRECISION_PKG="com.precision.pb510.rdservice";
    public static final String BIOMATIQUES_PKG="com.biomatiques.rdservice.iris";
    public static final String EVOLUTE_PKG="com.evolute.rdservice";
    public static final String TATVIK_PKG="com.tatvik.bio.tmf20";
    public static final String NEXT_BIOMETRICS_PKG="com.nextbiometrics.rdservice";
    public static final int maxProgressRange=100;
    /**
     * As a compile-time constant false, any if block guarded only by this flag can be left out by
     * javac.
     */
    public static final boolean isUsingFileEncryption=false; //File Encryption ON/OFF
    public static final int SOCKET_TIMEOUT=5000;

    /**
     * Status codes are longs running from 10000 to 10006, then jumping to 10016 for the bank
     * details error; an int status widens to long when compared, and the numbers in the gap have
     * no name here.
     */
    public static final long CORRECT_STATUS_CODE=10000;
    public static final long ERROR_TRANSACTION_LIMIT_STATUS_CODE=10001;
    public static final long INVALID_STATUS_CODE=10002;
    public static final long SERVER_TIME_OUT_STATUS_CODE=10003;
    public static final long EXCEPTION_IN_SERVER_STATUS_CODE=10004;
    public static final long ERROR_INCOMPLETE_DATA_STATUS_CODE=10005;
    public static final long ERROR_INVAILD_SESSION_STATUS_CODE=10006;
    public static final long ERRORS_INVALID_BANK_DETAILS_CODE=10016;
    public static String BAD_REQUEST;
}
