/*
 * Shows the UPI transaction held in Globals.selectedUpiHistory and lets the user check its status
 * or ask for a refund. onCreate fills the text views from that shared record and shows the refund
 * button only for a PENDING transaction whose timestamp is at least six hours old; the status
 * button starts hidden. A button click copies fields of the same record into a request object and
 * starts a background task that posts it as JSON. Each task clears Globals.lastErrMsg before it
 * runs and sets it on failure, and showErrorDialog reads and clears it afterwards, so that shared
 * field carries the error from the worker thread to the UI thread.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.UpiRefundRequestData;
import com.renreren.aeps.data.UpiRefundResponse;
import com.renreren.aeps.data.UpiStatusCheckResponse;
import com.renreren.aeps.data.UpiTransactionStatusCheckModel;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;

/**
 * The Class UpiHistoryDetailsScreen.
 */
public class UpiHistoryDetailsScreen extends Activity {

    private TextView screenTv, vpaTv, amountTv, statusTv, timeTv, idTv;

    private Button statusBtn, refundBtn;

    private Context context;

    private Gson gson = new Gson();

    private CustomDialog errDlg;

    /**
     * Both buttons share this listener, which switches on the clicked view's id. The status check
     * parses the merchant, terminal and sub-merchant ids with Integer.parseInt, so they must be
     * numeric strings here; the refund request keeps them as strings.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_check_status:
                    UpiTransactionStatusCheckModel statusCheckModel = new UpiTransactionStatusCheckModel();
                    statusCheckModel.setMerchantId(Integer.parseInt(Globals.selectedUpiHistory.getMerchantId()));
                    statusCheckModel.setMerchantTranId(Globals.selectedUpiHistory.getMerchantTranId());
                    statusCheckModel.setTerminalId(Integer.parseInt(Globals.selectedUpiHistory.getTerminalId()));
                    statusCheckModel.setSubMerchantId(Integer.parseInt(Globals.selectedUpiHistory.getSubMerchantId()));
                  new StatusTask().execute(statusCheckModel);
                    break;
                case R.id.btn_refund:
                    UpiRefundRequestData requestData = new UpiRefundRequestData();
                        requestData.setMerchantId(Globals.selectedUpiHistory.getMerchantId());
                        requestData.setSubMerchantId(Globals.selectedUpiHistory.getSubMerchantId());
                        requestData.setTerminalId(Globals.selectedUpiHistory.getTerminalId());
                        requestData.setOriginalBankRRN(Globals.selectedUpiHistory.getBankRRN());
                        requestData.setOriginalmerchantTranId(Globals.selectedUpiHistory.getMerchantTranId());
                        requestData.setPayeeVA(Globals.selectedUpiHistory.getPayeeVA());
                        // The refund asks for the whole transaction amount; for example, an amount
                        // of 150.0 is sent as "150.0".
                        requestData.setRefundAmount(String.valueOf(Globals.selectedUpiHistory.getAmount()));
                        requestData.setNote("refund-request");
                        requestData.setOnlineRefund(Globals.selectedUpiHistory.getOnlineRefund());
                        // A new merchant transaction id is made from the current epoch
                        // milliseconds, so each refund request gets its own id, while the paid
                        // transaction's id is sent as originalmerchantTranId.
                        requestData.setMerchantTranId(String.valueOf(new Date().getTime()));
                              new RefundTask().execute(requestData);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_history_details_screen);
        context = this;
        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        screenTv.setText(getString(R.string.transaction_history));

        vpaTv = (TextView) findViewById(R.id.tv_vpa);
        idTv = (TextView) findViewById(R.id.tv_tr_id);
        amountTv = (TextView) findViewById(R.id.tv_amount);
        statusTv = (TextView) findViewById(R.id.tv_status);
        timeTv = (TextView) findViewById(R.id.tv_trans_time);
        statusBtn = (Button) findViewById(R.id.btn_check_status);
        // The status button is hidden from the start, though its listener is still attached below.
        statusBtn.setVisibility(View.GONE);
        statusBtn.setOnClickListener(listener);
        refundBtn  = (Button) findViewById(R.id.btn_refund);
        refundBtn.setOnClickListener(listener);
        // With no selected record, every view keeps its layout default.
        if (Globals.selectedUpiHistory != null) {
            String time = Globals.selectedUpiHistory.getTransactionTimestamp();
            if (Utils.isValidString(time)) {
                timeTv.setText(time);
            }

            String status = Globals.selectedUpiHistory.getTransactionStatus();
            if (Utils.isValidString(status)) {
                statusTv.setText(status);
                if(status.equalsIgnoreCase("PENDING")){
                    if (Utils.isValidString(time)) {
                        // The timestamp must follow the day/month/year 24-hour pattern given here.
                        // If parsing fails, d1 stays null and the check below leaves the refund
                        // button's visibility unchanged.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Date d1 = null;
                        try {
                            d1 = simpleDateFormat.parse(time);
                        } catch (Exception e) {
                        }
                        Date d2 = new Date();
                        if (!(d1 == null || d2 == null)) {
                            // Elapsed time is in milliseconds. For example, 7 h 30 min is
                            // 27,000,000 ms, which divides to 7 whole hours.
                            long diff = d2.getTime() - d1.getTime();

                            // Refund is offered once a pending transaction is older than 6 hours
                            long diffHours = diff / (60 * 60 * 1000);
                            // diffHours counts whole hours, so 6 h 0 min onwards shows it.
                            if (diffHours >= 6) {
                                refundBtn.setVisibility(View.VISIBLE);
                            }else{
                                refundBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    // Any status other than PENDING, in any letter case, hides the refund button.
                    refundBtn.setVisibility(View.GONE);
                }
            }else{
                refundBtn.setVisibility(View.GONE);
            }

            String tId = Globals.selectedUpiHistory.getMerchantTranId();
            if (Utils.isValidString(tId)) {
                idTv.setText(tId);
            }

            String vpa = Globals.selectedUpiHistory.getPayeeVA();
            if (Utils.isValidString(vpa)) {
                vpaTv.setText(vpa);
            }

            double amount = Globals.selectedUpiHistory.getAmount();
          // The amount is shown even when it is zero, using Utils.getFormattedPrice.
          amountTv.setText(Utils.getFormattedPrice(amount));
        }
    }

    /**
     * Returns true when no error message is waiting. Otherwise it shows the message in a dialog
     * that cannot be cancelled, closes the progress dialog and returns false, so the caller keeps
     * the screen open.
     */
    private boolean showErrorDialog(){
        boolean goBack = true;
        if(Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            errDlg = new CustomDialog(this, Globals.lastErrMsg, false, false);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            // The message is cleared as soon as it is taken, so the same error is shown only once,
            // even if a later task checks again.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            goBack = false;
            errDlg.show();
        }
        return goBack;
    }
    /**
     * Posts the refund request. A refused refund shows its message in a dialog; an accepted one
     * shows the service's message as a toast and closes the screen, so the refund is not offered
     * again.
     */
    class RefundTask extends AsyncTask<UpiRefundRequestData, Object, Object> {
        @Override
        protected void onPreExecute() {
            // Any earlier progress dialog is closed before a new one opens. Clearing lastErrMsg
            // stops an error left by a previous task from being shown for this one.
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected Object doInBackground(UpiRefundRequestData... params) {
            try {
                String url = FingPayUtils.getRefundUrl();
                UpiRefundRequestData requestData = params[0];
                if (Utils.isValidString(url) && requestData != null) {
                    String jsonTranxData = gson.toJson(requestData);
                    if (Utils.isValidString(jsonTranxData)) {
                        HttpResponse response = HttpRequest.postData(url, jsonTranxData, context);
                        if (response != null) {
                            // The response body is parsed into UpiRefundResponse. A null response
                            // or a body that cannot be parsed both give the same response_null
                            // message.
                            UpiRefundResponse refundResponse = Utils.parseResponse(response, UpiRefundResponse.class);
                            if (refundResponse != null) {
                                // A false status stores the service's message as the error. A true
                                // status returns the message as this task's result for
                                // onPostExecute.
                                if (!refundResponse.isStatus()) {
                                    Globals.lastErrMsg = refundResponse.getMessage();
                                } else {
                                    return refundResponse.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    }
                }
            } catch (Exception e) {
                // An error message already set above is kept; the exception text is used only when
                // no message exists yet.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // When an error dialog is shown, the screen stays open behind it. Otherwise a
            // non-empty result is shown as a toast and the activity finishes.
            if(showErrorDialog()) {
                if (Utils.isValidString((String) result)) {
                    Utils.showToast(context, (String) result);
                }
                finish();
            }
            // The progress dialog is dismissed on both paths.
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the status check the same way RefundTask posts a refund. The response is used only to
     * set an error when its status is false, so a successful check leaves the screen as it was and
     * only closes the progress dialog.
     */
    class StatusTask extends AsyncTask<UpiTransactionStatusCheckModel, Object, Object> {
        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected Object doInBackground(UpiTransactionStatusCheckModel... params) {
            try {
                String url = FingPayUtils.getStatusCheckUrl();
                UpiTransactionStatusCheckModel statusCheckModel = params[0];
                if (Utils.isValidString(url) && statusCheckModel != null) {
                    String jsonTranxData = gson.toJson(statusCheckModel);
                    if (Utils.isValidString(jsonTranxData)) {
                        HttpResponse response = HttpRequest.postData(url, jsonTranxData, context);
                        if (response != null) {
                            // The response body is parsed into UpiStatusCheckResponse. A missing
                            // response and a body that cannot be parsed both give the
                            // response_null message.
                            UpiStatusCheckResponse statusCheckResponse = Utils.parseResponse(response, UpiStatusCheckResponse.class);
                            if (statusCheckResponse != null) {
                                if (!statusCheckResponse.isStatus()) {
                                    Globals.lastErrMsg = statusCheckResponse.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    }
                }
            } catch (Exception e) {
                // As in RefundTask, an earlier message wins over the exception text.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            // This task always returns null, so onPostExecute gets no result to show.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // showErrorDialog is called here only for its side effect of showing and clearing any
            // pending error.
            if(showErrorDialog()) {
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }
    }

}
