// Stands in for the books of the app's payment server (see PaymentServer): merchants, banks,
// customers' Aadhaar-linked accounts and the transactions done through the app, in memory,
// seeded from payservice/seed.json.
package payservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renreren.aeps.data.AuthConstantData;
import com.renreren.aeps.data.BalanceInquiryResponseModel;
import com.renreren.aeps.data.BankDetailsMasterDataModel;
import com.renreren.aeps.data.MerchantPermissionData;
import com.renreren.aeps.data.TransactionInfoHistory;
import com.renreren.aeps.data.TransactionPrintModel;
import com.renreren.aeps.data.UPIConstantData;
import com.renreren.aeps.data.UPITransactionHistoryData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Ledger {

    static final long OK = 10000L, LIMIT = 10001L, INVALID = 10002L, INCOMPLETE = 10005L, LOGGED_OUT = 10006L, BAD_BANK = 10016L;

    /** AEPS transaction codes; the index is the transactionType of a history row (1 = cash withdrawal). */
    static final List<String> AEPS = Arrays.asList("M", "CW", "CD", "BE", "FAA", "FAC", "MS");
    private static final String[] NAMES = {"Aadhaar Pay", "Cash withdrawal", "Cash deposit", "Balance enquiry",
            "Fund transfer to Aadhaar", "Fund transfer to account", "Mini statement"};
    private static final Pattern PID_ERR = Pattern.compile("<Resp\\b[^>]*\\berrCode=\"([^\"]*)\"");
    private static final Pattern VPA = Pattern.compile("[\\w.\\-]+@[\\w.\\-]+");

    /** The envelope every JSON answer shares. */
    static class Answer {
        boolean status;
        String message;
        long statusCode;
        Object data;
    }

    static class Merchant {
        int id;
        String merchantName, merchantAddress1, pin, mobile, vpa;
        double tradeBalance;
        MerchantPermissionData permissions;
        UPIConstantData upi;
    }

    static class Account {
        String aadhaar, name, iin, accountNumber;
        double balance;
        boolean lastUsed;
    }

    static class Tx {
        String id, type, status, rrn, remarks, merchantTranId, payerVa, billNumber, refundTranId;
        int merchantId;
        double amount;
        long time;
        // seed only: when the transaction happened, relative to start-up
        double hoursAgo;
        int daysAgo;
        String at;
    }

    List<Merchant> merchants;
    List<BankDetailsMasterDataModel> banks;
    List<Account> accounts;
    AuthConstantData authConstants;
    List<Tx> transactions;
    private transient List<JsonObject> devices = new ArrayList<JsonObject>();
    private transient int txSeq = 1000, rrnSeq;

    static Ledger load(String seedJson) throws ParseException {
        Ledger l = new Gson().fromJson(seedJson, Ledger.class);
        for (Tx t : l.transactions) {
            Calendar c = Calendar.getInstance();
            if (t.at != null) {
                c.add(Calendar.DATE, -t.daysAgo);
                c.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(fmt(c.getTime(), "dd-MM-yyyy ") + t.at));
            } else {
                c.add(Calendar.MINUTE, (int) Math.round(-t.hoursAgo * 60));
            }
            t.time = c.getTimeInMillis();
            t.id = "TX" + (++l.txSeq);
        }
        return l;
    }

    static Answer ok(String message, Object data) {
        Answer a = no(OK, message);
        a.status = true;
        a.data = data;
        return a;
    }

    static Answer no(long code, String message) {
        Answer a = new Answer();
        a.statusCode = code;
        a.message = message;
        return a;
    }

    synchronized Merchant merchant(String idOrMobile) {
        for (Merchant m : merchants) {
            if (String.valueOf(m.id).equals(idOrMobile) || m.mobile.equals(idOrMobile)) {
                return m;
            }
        }
        return null;
    }

    synchronized Answer changePin(Merchant m, JsonObject req) {
        String old = str(req, "oldPassword"), pin = str(req, "newPassword");
        if (num(req, "merchantId") != m.id) {
            return no(INVALID, "The merchant id does not match the session");
        }
        if (old == null || !old.equalsIgnoreCase(m.pin)) {
            return no(INVALID, "The current PIN is incorrect");
        }
        if (pin == null || pin.isEmpty()) {
            return no(INCOMPLETE, "The new PIN is missing");
        }
        if (!pin.equals(str(req, "conformPassword"))) {
            return no(INVALID, "The new PIN and its confirmation do not match");
        }
        m.pin = pin.toLowerCase(Locale.US);
        return ok("PIN changed successfully", null);
    }

    synchronized Answer registerDevice(Merchant m, JsonObject req) {
        if (num(req, "merchantId") != m.id) {
            return no(INVALID, "The merchant id does not match the session");
        }
        devices.add(req);
        return ok("Device registered", devices.size());
    }

    /** One AEPS transaction of the given code (see AEPS) for merchant m. */
    synchronized Answer aeps(Merchant m, String type, JsonObject req) {
        int code = AEPS.indexOf(type);
        String name = NAMES[code];
        Matcher pid = PID_ERR.matcher(String.valueOf(str(req, "pidData")));
        if (!pid.find()) {
            return no(INCOMPLETE, "Biometric (PID) data is missing from the request");
        }
        if (!"0".equals(pid.group(1))) {
            return no(INVALID, "Biometric capture failed (error " + pid.group(1) + ")");
        }
        MerchantPermissionData p = m.permissions;
        int[] enabled = {p.getAepsEnable(), p.getCashWithdrawEnable(), p.getCashDepositEnable(), p.getBalanceEnquiryEnable(),
                p.getFundTransferEnable(), p.getFundTransferEnable(), p.getBalanceEnquiryEnable()};
        if (enabled[code] != 1) {
            return no(INVALID, name + " is not enabled for this merchant");
        }
        JsonObject card = req.has("cardnumberORUID") && req.get("cardnumberORUID").isJsonObject()
                ? req.getAsJsonObject("cardnumberORUID") : new JsonObject();
        String aadhaar = str(card, "adhaarNumber");
        if (aadhaar == null || aadhaar.isEmpty()) {
            return no(INCOMPLETE, "The customer's Aadhaar number is missing");
        }
        boolean moves = !type.equals("BE") && !type.equals("MS");
        double amount = moves ? num(req, "transactionAmount") : 0;
        if (moves) {
            double[][] limits = {{p.getAepsMinimumAmount(), p.getAepsMaximumAmount()},
                    {p.getCashWithdrawalMinimumAmount(), p.getCashWithdrawalMaximumAmount()},
                    {p.getCashDepositMinimumAmount(), p.getCashDepositMaximumAmount()}, null,
                    {p.getFundTransferMinimumAmount(), p.getFundTransferMaximumAmount()},
                    {p.getFundTransferMinimumAmount(), p.getFundTransferMaximumAmount()}};
            double[] lim = limits[code];
            if (amount < lim[0] || amount > lim[1]) {
                return no(LIMIT, String.format(Locale.US, "%s amount must be between Rs %.2f and Rs %.2f", name, lim[0], lim[1]));
            }
        }
        Tx tx = new Tx();
        tx.merchantId = m.id;
        tx.type = type;
        tx.amount = amount;
        tx.time = System.currentTimeMillis();
        String iin = "LU".equals(str(req, "paymentType")) ? "" : str(card, "nationalBankIdentificationNumber");
        Account from = account(aadhaar, iin);
        if (from == null) {
            return fail(tx, BAD_BANK, "Invalid bank details: no account is linked to this Aadhaar number"
                    + (iin == null || iin.isEmpty() ? "" : " at the chosen bank"));
        }
        Account to = null;
        if (type.equals("FAA")) {
            to = account(str(req, "toAdhaarNumber"), "");
            if (to == null) {
                return fail(tx, BAD_BANK, "Invalid bank details: the receiving Aadhaar number has no linked account");
            }
        } else if (type.equals("FAC")) {
            for (Account a : accounts) {
                if (a.accountNumber.equals(str(req, "toAccountNumber"))) {
                    to = a;
                }
            }
            if (to == null) {
                return fail(tx, BAD_BANK, "Invalid bank details: account number " + str(req, "toAccountNumber") + " is not known");
            }
        }
        if (type.equals("CD") ? m.tradeBalance < amount : from.balance < amount) {
            return fail(tx, LIMIT, type.equals("CD") ? "Insufficient trade balance for this deposit"
                    : "Insufficient balance in the customer's account");
        }
        if (type.equals("CD")) {
            m.tradeBalance = round(m.tradeBalance - amount);
            from.balance = round(from.balance + amount);
        } else if (moves) {
            from.balance = round(from.balance - amount);
            if (to != null) {
                to.balance = round(to.balance + amount);
            } else {
                m.tradeBalance = round(m.tradeBalance + amount);
            }
        }
        for (Account a : accounts) {
            if (a.aadhaar.equals(aadhaar)) {
                a.lastUsed = a == from;
            }
        }
        tx.status = "SUCCESS";
        tx.rrn = rrn();
        tx.remarks = str(req, "requestRemarks");
        transactions.add(tx);
        tx.id = "TX" + (++txSeq);
        if (type.equals("BE")) {
            BalanceInquiryResponseModel b = new BalanceInquiryResponseModel();
            b.setBalanceAmount(from.balance);
            b.setBankRRN(tx.rrn);
            return ok(name + " successful", b);
        }
        TransactionPrintModel r = new TransactionPrintModel();
        r.setTerminalId(m.upi.getUpiTerminalId());
        r.setRequestTransactionTime(fmt(new Date(tx.time), "dd/MM/yyyy HH:mm:ss"));
        r.setTransactionAmount(amount);
        r.setBankRRN(tx.rrn);
        r.setTransactionType(type);
        r.setTransactionStatus(tx.status);
        String balance = String.format(Locale.US, "Rs %.2f", from.balance);
        return ok(name + " successful. Available balance " + balance, r);
    }

    /** A UPI collect request (payer VPA) or QR request of merchant m, recorded PENDING. */
    synchronized Answer upiRequest(Merchant m, JsonObject req, boolean qr) {
        MerchantPermissionData p = m.permissions;
        double amount = num(req, "amount");
        String tranId = str(req, "merchantTranId"), vpa = str(req, "payerVa"), bill = str(req, "billNumber");
        if (p.getUpiEnable() != 1) {
            return no(INVALID, "UPI is not enabled for this merchant");
        }
        if (amount < p.getUpiMinimumAmount() || amount > p.getUpiMaximumAmount()) {
            return no(LIMIT, String.format(Locale.US, "UPI amount must be between Rs %.2f and Rs %.2f",
                    p.getUpiMinimumAmount(), p.getUpiMaximumAmount()));
        }
        if (tranId == null || tranId.isEmpty() || bill == null || bill.isEmpty()) {
            return no(INCOMPLETE, "The transaction id or bill number is missing");
        }
        if (upiTx(m, tranId) != null) {
            return no(INVALID, "Transaction id " + tranId + " was already used");
        }
        if (!qr && (vpa == null || !VPA.matcher(vpa).matches())) {
            return no(INVALID, "Invalid payer VPA: " + vpa);
        }
        Tx tx = new Tx();
        tx.merchantId = m.id;
        tx.type = qr ? "UPIQR" : "UPI";
        tx.status = "PENDING";
        tx.amount = amount;
        tx.time = System.currentTimeMillis();
        tx.rrn = rrn();
        tx.merchantTranId = tranId;
        tx.payerVa = vpa;
        tx.billNumber = bill;
        tx.remarks = str(req, "requestedRemarks");
        tx.id = "TX" + (++txSeq);
        transactions.add(tx);
        String rs = String.format(Locale.US, "%.2f", amount);
        if (!qr) {
            return ok("Collect request of Rs " + rs + " sent to " + vpa, upiRow(m, tx));
        }
        try {
            String name = m.upi.getUpiMerchantName() != null ? m.upi.getUpiMerchantName() : m.merchantName;
            return ok("Scan the QR code to pay Rs " + rs, "upi://pay?pa=" + m.vpa + "&pn=" + enc(name)
                    + "&am=" + rs + "&tr=" + enc(tranId) + "&cu=INR");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Answer refund(Merchant m, JsonObject req) {
        String orig = str(req, "originalmerchantTranId");
        Tx tx = upiTx(m, orig);
        if (tx == null) {
            return no(INVALID, "No UPI transaction " + orig + " was found");
        }
        if (tx.refundTranId != null) {
            return no(INVALID, "Transaction " + orig + " has already been refunded");
        }
        if (!"PENDING".equals(tx.status)) {
            return no(INVALID, "Only a pending transaction can be refunded; " + orig + " is " + tx.status);
        }
        double amount;
        try {
            amount = Double.parseDouble(str(req, "refundAmount"));
        } catch (RuntimeException e) {
            return no(INCOMPLETE, "The refund amount is missing");
        }
        if (amount <= 0 || amount > tx.amount) {
            return no(LIMIT, String.format(Locale.US, "The refund amount must be between Rs 0.01 and Rs %.2f", tx.amount));
        }
        tx.status = "REFUNDED";
        tx.refundTranId = str(req, "merchantTranId");
        UPITransactionHistoryData row = upiRow(m, tx);
        row.setMerchantTranId(tx.refundTranId);
        row.setBankRRN(rrn());
        row.setAmount(amount);
        return ok(String.format(Locale.US, "Refund of Rs %.2f for transaction %s done", amount, orig), row);
    }

    /**
     * What merchant m did from one day to another (d-M-yyyy, both included), as recorded. kind is
     * the history tag: Aadhaar Pay, UPI, or the other AEPS transactions.
     */
    synchronized Answer history(Merchant m, String kind, String from, String to) {
        SimpleDateFormat day = new SimpleDateFormat("d-M-yyyy");
        day.setLenient(false);
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        try {
            start.setTime(day.parse(from));
            end.setTime(day.parse(to));
        } catch (ParseException e) {
            return no(INVALID, "Dates must be given as dd-MM-yyyy");
        }
        end.add(Calendar.DATE, 1);
        List<Tx> found = new ArrayList<Tx>();
        for (Tx t : transactions) {
            boolean upi = t.type.startsWith("UPI");
            boolean wanted = kind.contains("UPI") ? upi : kind.contains("aadhaarPay") ? t.type.equals("M") : !upi && !t.type.equals("M");
            if (t.merchantId == m.id && wanted && t.time >= start.getTimeInMillis() && t.time < end.getTimeInMillis()) {
                found.add(t);
            }
        }
        // In the order recorded (the seed's first); the app sorts rows newest first by their
        // timestamps: Aadhaar/AEPS rows dd-MM-yyyy, UPI rows dd/MM/yyyy, as its screens parse them.
        List<Object> rows = new ArrayList<Object>();
        for (Tx t : found) {
            if (kind.contains("UPI")) {
                rows.add(upiRow(m, t));
            } else {
                TransactionInfoHistory h = new TransactionInfoHistory();
                h.setTransactionId(t.id);
                h.setTransactionType(AEPS.indexOf(t.type));
                h.setAmount(t.amount);
                h.setTransactionStatus(t.status);
                h.setSuccess("SUCCESS".equals(t.status));
                h.setTransactionTimestamp(fmt(new Date(t.time), "dd-MM-yyyy HH:mm:ss"));
                h.setBankRrn(t.rrn);
                h.setRemarks(t.remarks);
                rows.add(h);
            }
        }
        return ok(rows.size() + " transactions", rows);
    }

    private UPITransactionHistoryData upiRow(Merchant m, Tx t) {
        UPITransactionHistoryData u = new UPITransactionHistoryData();
        u.setMerchantId(m.upi.getUpiMerchantId());
        u.setSubMerchantId(m.upi.getUpiSubMerchantId());
        u.setTerminalId(m.upi.getUpiTerminalId());
        u.setMerchantTranId(t.merchantTranId);
        u.setBankRRN(t.rrn);
        u.setPayeeVA(t.payerVa);
        u.setAmount(t.amount);
        u.setTransactionStatus(t.status);
        u.setSuccess("SUCCESS".equals(t.status));
        u.setTransactionTimestamp(fmt(new Date(t.time), "dd/MM/yyyy HH:mm:ss"));
        // an online refund is possible while the request is still pending
        u.setOnlineRefund("PENDING".equals(t.status) ? "Y" : "N");
        return u;
    }

    private Answer fail(Tx tx, long code, String message) {
        tx.status = "FAILED";
        tx.remarks = message;
        tx.id = "TX" + (++txSeq);
        transactions.add(tx);
        return no(code, message);
    }

    /** The account of this Aadhaar number at the bank of iin, or the one used last when iin is empty. */
    private Account account(String aadhaar, String iin) {
        Account any = null;
        for (Account a : accounts) {
            if (a.aadhaar.equals(aadhaar)) {
                if (iin == null || iin.isEmpty() ? a.lastUsed : a.iin.equals(iin)) {
                    return a;
                }
                any = any == null ? a : any;
            }
        }
        return iin == null || iin.isEmpty() ? any : null;
    }

    private Tx upiTx(Merchant m, String merchantTranId) {
        for (Tx t : transactions) {
            if (t.merchantId == m.id && t.type.startsWith("UPI") && t.merchantTranId.equals(merchantTranId)) {
                return t;
            }
        }
        return null;
    }

    /** A 12-digit retrieval reference number: last digit of the year, day of year, hour, sequence. */
    private String rrn() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, "%d%03d%02d%06d", c.get(Calendar.YEAR) % 10, c.get(Calendar.DAY_OF_YEAR),
                c.get(Calendar.HOUR_OF_DAY), ++rrnSeq % 1000000);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String fmt(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
