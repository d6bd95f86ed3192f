/*
 * Collects a merchant ID and a 10-digit mobile number, validates them on the button click, and
 * posts them in the background to a forgot-password URL. The background task reports failure only
 * through Globals.lastErrMsg, which it clears before the request and sets on an error.
 * onPostExecute then either shows that message in a dialog or, with no error, toasts the server's
 * message and closes the screen. The progress dialog is opened in onPreExecute and dismissed again
 * in onPostExecute.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.GeneralResponse;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * This class contains the code to work forgot password screen
 *
 */
public class ForgotPasswordScreen extends Activity {

	private EditText mIdEt, mobileEt;
	private Button doneBtn;
	private Context context;
	private CustomDialog errDlg;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_done:
				String mId = mIdEt.getText().toString().trim();
				String mobile = mobileEt.getText().toString().trim();

				// The merchant ID is checked first, so with both fields invalid only the username
				// alert appears. The mobile must be exactly 10 characters after trimming; "98765
				// 43210" keeps its inner space, counts 11 and is rejected.
				if (Utils.isValidString(mId)) {
					if (Utils.isValidString(mobile) && mobile.length() == 10) {
						Utils.dissmissKeyboard(mobileEt);
						// Parameter order matters: doInBackground reads the mobile from params[0]
						// and the merchant ID from params[1].
						new SubmitTask().execute(mobile, mId);
					} else {
						Utils.showSimpleAlert(ForgotPasswordScreen.this,
								getString(R.string.valid_mobile));
					}
				} else {
					Utils.showSimpleAlert(ForgotPasswordScreen.this,
							getString(R.string.valid_username));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pswd_screen);
		this.context = this;

		mIdEt = (EditText) findViewById(R.id.et_merch_id);
		mobileEt = (EditText) findViewById(R.id.et_mob_num);
		doneBtn = (Button) findViewById(R.id.btn_done);
		doneBtn.setOnClickListener(listener);
	}

	/**
	 * Returns true when no error is pending. Otherwise it builds a non-cancelable dialog with the
	 * message, clears Globals.lastErrMsg so the message shows once, dismisses the progress dialog
	 * and returns false. It also returns true while the activity is finishing, even with a message
	 * pending.
	 */
	private boolean showErrorDialog() {
		boolean isNotErr = true;
		try {
			if (!isFinishing() && Globals.lastErrMsg != null
					&& Globals.lastErrMsg.length() > 0) {
				errDlg = new CustomDialog(ForgotPasswordScreen.this,
						Globals.lastErrMsg, false, false);
				errDlg.setTitle(getString(R.string.alert_dialog_title));
				errDlg.setCancelable(false);
				Globals.lastErrMsg = "";
				Utils.dismissProgressDialog();
				isNotErr = false;
				errDlg.show();
			}
		} catch (Exception e) {
			Utils.logE(e.toString());
		}
		return isNotErr;
	}

	class SubmitTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			Utils.dismissProgressDialog();
			// Clearing the shared message first keeps an earlier screen's error from being taken
			// as this request's failure.
			Globals.lastErrMsg = "";
			Utils.getProgressDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String mobile = params[0];
				String mId = params[1];
				String url = FingPayUtils.getForgotPasswordUrl();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("phoneNumber", mobile));
				nameValuePairs.add(new BasicNameValuePair("merchantId", mId));

				// With an empty URL nothing is sent and no error is set, so onPostExecute sees no
				// error and a null result and just closes the screen.
				if (Utils.isValidString(url)) {
					HttpResponse httpResponse = HttpRequest.postData(url,
							nameValuePairs, context, mobile, mId);
					if (httpResponse != null) {
						GeneralResponse genResponse = Utils
								.parseResponse(httpResponse,
										GeneralResponse.class);
						if (genResponse != null) {
							// On success the server message is returned for the toast; an empty
							// message falls through to null, which still closes the screen, only
							// without a toast.
							if (genResponse.isStatus()) {
								String message = genResponse.getMessage();
								if (Utils.isValidString(message)) {
									return message;
								}
							} else {
								if (genResponse.getStatusCode() == Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
									Globals.lastErrMsg = genResponse
											.getMessage();
								}
								Globals.lastErrMsg = genResponse.getMessage();
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					} else {
						Globals.lastErrMsg = getString(R.string.response_null);
					}
				}
			} catch (Exception e) {
				// An exception fills the message only when none was set yet, so a server message
				// already stored is kept.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The screen finishes only when no error is pending; on error the dialog is shown over
			// the still-open screen.
			if (showErrorDialog()) {
				Utils.dismissProgressDialog();
				if (Utils.isValidString(result)) {
					Utils.showToast(context, result);
				}
				finish();
			}
			Utils.dismissProgressDialog();
			super.onPostExecute(result);
		}

	}
}
