/*
 * Reads the collect answer from Globals.upiResponse once in onCreate and fills the screen from it.
 * The icon comes from the answer's status and its data's success flag, the message from the
 * answer, and one row from each non-empty field of the data. The history button only opens
 * HistoryScreen, and nothing here changes Globals.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreren.aeps.data.UPITransactionHistoryData;
import com.renreren.aeps.data.UpiCollectResponse;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;

/**
 * Shows the answer to a UPI collect request, which UPIScreen leaves in Globals.upiResponse. The
 * customer approves the collect later, so a sent request shows the pending icon until the
 * transaction is a success.
 */
public class UPIAckScreen extends Activity {

    private Context context;

    private ImageView statusIv;

    private TextView messageTv, idTv, vpaTv, amountTv, statusTv, timeTv;

    private Button historyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_ack_screen);
        context = this;

        statusIv = (ImageView) findViewById(R.id.iv_status);
        messageTv = (TextView) findViewById(R.id.tv_status_msg);
        idTv = (TextView) findViewById(R.id.tv_tr_id);
        vpaTv = (TextView) findViewById(R.id.tv_vpa);
        amountTv = (TextView) findViewById(R.id.tv_amount);
        statusTv = (TextView) findViewById(R.id.tv_status);
        timeTv = (TextView) findViewById(R.id.tv_trans_time);
        historyBtn = (Button) findViewById(R.id.btn_history);
        historyBtn.setOnClickListener(listener);

        UpiCollectResponse response = Globals.upiResponse;
        // data is null whenever response is null, so the checks below that use data need not test
        // response again.
        UPITransactionHistoryData data = response != null ? response.getData() : null;

        // Three outcomes: no answer or status false gives the cancel icon; status true with
        // successful data gives the tick; status true with missing or not yet successful data
        // gives the pending icon.
        if (response == null || !response.isStatus()) {
            statusIv.setImageResource(R.drawable.cancle_icon);
        } else if (data != null && data.isSuccess()) {
            statusIv.setImageResource(R.drawable.right_icon);
        } else {
            statusIv.setImageResource(R.drawable.upi_pending);
        }

        // A response with an empty message keeps the layout's own text; only a missing response
        // puts the response_null text.
        if (response != null && Utils.isValidString(response.getMessage())) {
            messageTv.setText(response.getMessage());
        } else if (response == null) {
            messageTv.setText(getString(R.string.response_null));
        }

        // Without data no row is set, so all five stay hidden.
        if (data != null) {
            showRow(idTv, R.string.ack_trans_id, data.getMerchantTranId());
            showRow(vpaTv, R.string.ack_vpa, data.getPayeeVA());
            showRow(amountTv, R.string.ack_amount, getString(R.string.Rs) + Utils.getFormattedPrice(data.getAmount()));
            showRow(statusTv, R.string.ack_status, data.getTransactionStatus());
            showRow(timeTv, R.string.ack_time, data.getTransactionTimestamp());
        }
    }

    /**
     * Shows "label : value"; rows start hidden in the layout and stay so without a value.
     */
    private void showRow(TextView tv, int labelId, String value) {
        if (Utils.isValidString(value)) {
            tv.setText(getString(labelId) + " : " + value);
            tv.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_history:
                    // HistoryScreen opens on its UPI tab with this extra.
                    Intent intent = new Intent(context, HistoryScreen.class);
                    intent.putExtra(Constants.UPI_HISTORY, true);
                    startActivity(intent);
                    break;
            }
        }
    };
}
