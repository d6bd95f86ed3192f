/*
 * Screen where a merchant asks for a UPI payment, either as a collect request sent to a payer's
 * virtual address or as a QR payment request. onCreate restores merchant data into Globals and, at
 * most once a day, runs PTypeTask to cache UPI constant data in preferences. A shared click
 * listener checks the form, builds a request model that takes merchant and terminal ids from that
 * cache, and hands it to TransactionTask or TransactionTaskQr. These tasks post JSON off the UI
 * thread and report back only through Globals.lastErrMsg, the Globals response fields and
 * isLogout. Their onPostExecute then shows an error dialog or opens the acknowledgement or QR
 * screen.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.DeviceConstantDataModel;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.data.PTypeResponse;
import com.renreren.aeps.data.UPIConstantData;
import com.renreren.aeps.data.UpiCollectPayDataModel;
import com.renreren.aeps.data.UpiCollectQrPayDataModel;
import com.renreren.aeps.data.UpiCollectQrResponse;
import com.renreren.aeps.data.UpiCollectResponse;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;

/**
 * Each background task clears Globals.lastErrMsg in onPreExecute and reads it in onPostExecute, so
 * two tasks running at once would share one error slot.
 */
public class UPIScreen extends Activity {

	/**
	 * The activity itself; the tasks use it for progress dialogs and HTTP calls.
	 */
	private Context context;
	/**
	 * Gives access to the preferences that hold MERCHANT_DATA, UPI_CONSTANT_DATA and LANG_PREF.
	 */
	private DataSource dataSource;

	private EditText billEt;
	private EditText mobileEt;
	private EditText amountEt;
	private EditText remarksEt;
	private EditText vpaEt;

	private TextView screenTv;
	/**
	 * One Gson instance both parses cached preference JSON and serialises request bodies inside
	 * the background tasks.
	 */
	private Gson gson = new Gson();

	private Button collectBtn;
	private Button genQrBtn;

	/**
	 * Set by a background task when the server reports an invalid session; the dialog methods read
	 * it, reset it to false and choose the logout form of CustomDialog.
	 */
	private boolean isLogout;
	/**
	 * Holds the most recently shown error dialog.
	 */
	private CustomDialog errDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upi_screen);
		context = UPIScreen.this;
		// Must exist before the merchant restore and the UPI cache checks below, which both read
		// preferences through it.
		dataSource = new DataSource(context);

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.upi));

		// Edittext
		mobileEt = (EditText) findViewById(R.id.et_mob_num);
		amountEt = (EditText) findViewById(R.id.et_amount);
		remarksEt = (EditText) findViewById(R.id.et_remarks);
		vpaEt = (EditText) findViewById(R.id.et_vpa);
		billEt = (EditText) findViewById(R.id.et_bill_num);

		collectBtn = (Button) findViewById(R.id.btn_collect);
		collectBtn.setOnClickListener(listener);

		genQrBtn = (Button) findViewById(R.id.btn_gen_qr);
		genQrBtn.setOnClickListener(listener);

		// restore merchant data from preferences if it was lost
		if (Globals.merchantMasterData == null) {
			String jsonData = dataSource.shardPreferences
					.getValue("MERCHANT_DATA");
			if (Utils.isValidString(jsonData)) {
				MerchantMasterData merchantMasterData = gson.fromJson(jsonData,
						MerchantMasterData.class);
				// Globals is only overwritten when parsing yields an object, so an earlier
				// in-memory value is never replaced by null.
				if (merchantMasterData != null) {
					Globals.merchantMasterData = merchantMasterData;
				}
			}

		}
		// payment type data is fetched once per day
		if (!Utils.checkIfCalledTodayDatePType(context)) {
			// PTypeTask runs the missing-UPI-data check itself when it finishes, so the else
			// branch repeats that check only for days when no fetch is made.
			new PTypeTask().execute();
		} else {
			String upiJsonData = dataSource.shardPreferences
					.getValue("UPI_CONSTANT_DATA");
			if (!Utils.isValidString(upiJsonData))
				Utils.showUpiAlert(UPIScreen.this,
						getString(R.string.upi_alert));

		}

	}

	/**
	 * Both buttons share this listener; the four common fields are read before the switch, and the
	 * VPA is read only on the collect path.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String mobNum = mobileEt.getText().toString().trim();
			String amount = amountEt.getText().toString().trim();
			String remarks = remarksEt.getText().toString().trim();
			String billNum = billEt.getText().toString().trim();

			switch (v.getId()) {

			case R.id.btn_collect:
				String vpa = vpaEt.getText().toString().trim();

				// Mobile number is optional: empty passes, while a non-empty value must be exactly
				// 10 characters, so "98765" brings up the valid_mobile alert.
				if ((!Utils.isValidString(mobNum))
						|| (Utils.isValidString(mobNum) && mobNum.length() == 10)) {
					// This text comparison only rejects an empty amount or the literal "0"; a
					// value such as "0.00" gets past it and reaches the range check below.
					if (Utils.isValidString(amount)
							&& !amount.equalsIgnoreCase("0")
							&& !amount.equalsIgnoreCase("")) {
						// Utils decides the allowed range using the context; a failure shows the
						// out_of_range alert.
						if (Utils.isUPIAmountValid(context, amount)) {
							// The collect path also requires a VPA and a bill number; the else
							// branches below report failures from the innermost check outward.
							if (Utils.isValidString(vpa)) {
								if (Utils.isValidString(billNum)) {
									collectBtn.setEnabled(true);
									Utils.dissmissKeyboard(vpaEt);
									// Captured once so the collect-by date text comes from a
									// single moment.
									java.util.Date c = new java.util.Date();
									UpiCollectPayDataModel collectPayDataModel = new UpiCollectPayDataModel();

									collectPayDataModel.setAmount(Double
											.valueOf(amount));

									if (Utils.isValidString(remarks)) {
										collectPayDataModel
												.setRequestedRemarks(remarks);
									}

									collectPayDataModel.setPayerVa(vpa);
									collectPayDataModel.setBillNumber(billNum);

									// The pattern gives day/month/year with a 12-hour clock and an
									// am/pm marker; the field is left unset if formatting returns
									// nothing usable.
									String timestamp = Utils.getDate(c,
											"dd/MM/yyyy h:mm aaa");

									if (Utils.isValidString(timestamp)) {
										collectPayDataModel
												.setCollectByDate(timestamp);
									}

									// Needs merchant data restored in onCreate; the name set here
									// is replaced further down if the cached UPI data has its own
									// merchant name.
									collectPayDataModel
											.setMerchantName(Globals.merchantMasterData
													.getMerchantName());

									// The stored language preference is used if present, otherwise
									// "en".
									String lng = dataSource.shardPreferences
											.getValue("LANG_PREF");
									if (Utils.isValidString(lng)) {
										collectPayDataModel
												.setLanguageCode(lng);
									} else {
										collectPayDataModel
												.setLanguageCode("en");
									}
									// Transaction id is the current epoch time in milliseconds as
									// a decimal string, for example 1234567890123 becomes
									// "1234567890123".
									collectPayDataModel
											.setMerchantTranId(String
													.valueOf((new java.util.Date())
															.getTime()));

									if (Utils.isValidString(mobNum)) {
										collectPayDataModel
												.setMobileNumber(mobNum);
									}

									// Cached UPI constant data fills in merchant, sub-merchant,
									// terminal and note fields, each only when present; numeric
									// ids go through Integer.parseInt. With no cache the request
									// is sent without them.
									String upiData = dataSource.shardPreferences
											.getValue("UPI_CONSTANT_DATA");
									if (Utils.isValidString(upiData)) {
										UPIConstantData upiConstData = gson
												.fromJson(upiData,
														UPIConstantData.class);
										if (upiConstData != null) {
											String upiMerchantID = upiConstData
													.getUpiMerchantId();
											if (Utils
													.isValidString(upiMerchantID))
												collectPayDataModel
														.setMerchantId(Integer
																.parseInt(upiMerchantID));

											String upiMerchantName = upiConstData
													.getUpiMerchantName();
											if (Utils
													.isValidString(upiMerchantName))
												collectPayDataModel
														.setMerchantName(upiMerchantName);

											String upiNote = upiConstData
													.getUpiNote();
											if (Utils
													.isValidString(upiNote))
												collectPayDataModel
														.setNote(upiNote);

											String upiSubMerchantID = upiConstData
													.getUpiSubMerchantId();
											if (Utils
													.isValidString(upiSubMerchantID))
												collectPayDataModel
														.setSubMerchantId(Integer
																.parseInt(upiSubMerchantID));

											String upiSubMerchantName = upiConstData
													.getUpiSubMerchantName();
											if (Utils
													.isValidString(upiSubMerchantName))
												collectPayDataModel
														.setSubMerchantName(upiSubMerchantName);

											String upiTID = upiConstData
													.getUpiTerminalId();
											if (Utils
													.isValidString(upiTID))
												collectPayDataModel
														.setTerminalId(Integer
																.parseInt(upiTID));
										}
									}

									// From here the result arrives only through Globals, once the
									// task's onPostExecute runs.
									new TransactionTask()
											.execute(collectPayDataModel);
								} else {
									Utils.showSimpleAlert(UPIScreen.this,
											getString(R.string.bill_no_err));
								}
							} else {
								Utils.showSimpleAlert(UPIScreen.this,
										getString(R.string.vpa_err));
							}

						} else {
							Utils.showSimpleAlert(UPIScreen.this,
									getString(R.string.out_of_range));
						}
					} else {
						Utils.showSimpleAlert(UPIScreen.this,
								getString(R.string.valid_amount));

					}
				} else {
					Utils.showSimpleAlert(UPIScreen.this,
							getString(R.string.valid_mobile));
				}

				break;

			// QR path: same mobile, amount and bill-number checks as the collect path, but no VPA.
			case R.id.btn_gen_qr:

				if ((!Utils.isValidString(mobNum))
						|| (Utils.isValidString(mobNum) && mobNum.length() == 10)) {

					if (Utils.isValidString(amount)
							&& !amount.equalsIgnoreCase("0")
							&& !amount.equalsIgnoreCase("")) {
						if (Utils.isUPIAmountValid(context, amount)) {
							if (Utils.isValidString(billNum)) {

								Utils.dissmissKeyboard(billEt);

								java.util.Date c = new java.util.Date();
								UpiCollectQrPayDataModel upiCollectQrPayDataModel = new UpiCollectQrPayDataModel();

								upiCollectQrPayDataModel.setAmount(Double
										.valueOf(amount));

								if (Utils.isValidString(remarks)) {
									upiCollectQrPayDataModel
											.setRequestedRemarks(remarks);
								}
								upiCollectQrPayDataModel.setBillNumber(billNum);

								// Set from the merchant master id restored in onCreate.
								upiCollectQrPayDataModel
										.setFingpayMerchantId(Globals.merchantMasterData
												.getId());

								String lng = dataSource.shardPreferences
										.getValue("LANG_PREF");

								if (Utils.isValidString(lng)) {
									upiCollectQrPayDataModel
											.setLanguageCode(lng);
								} else {
									upiCollectQrPayDataModel
											.setLanguageCode("en");
								}

								upiCollectQrPayDataModel
										.setMerchantTranId(String
												.valueOf((new java.util.Date())
														.getTime()));

								String timestamp = Utils.getDate(c,
										"dd/MM/yyyy h:mm aaa");

								if (Utils.isValidString(timestamp)) {
									upiCollectQrPayDataModel
											.setRequestedTimestamp(timestamp);
								}

								if (Utils.isValidString(mobNum)) {
									upiCollectQrPayDataModel
											.setMobileNumber(mobNum);
								}

								// Only the merchant id and terminal id are copied from the UPI
								// cache for a QR request.
								String upiData = dataSource.shardPreferences
										.getValue("UPI_CONSTANT_DATA");

								if (Utils.isValidString(upiData)) {

									UPIConstantData upiConstData = gson
											.fromJson(upiData,
													UPIConstantData.class);
									if (upiConstData != null) {
										String upiMerchantID = upiConstData
												.getUpiMerchantId();

										if (Utils.isValidString(upiMerchantID))
											upiCollectQrPayDataModel
													.setMerchantId(Integer
															.parseInt(upiMerchantID));

										String upiTID = upiConstData
												.getUpiTerminalId();
										if (Utils.isValidString(upiTID)) {
											upiCollectQrPayDataModel
													.setTerminalId(Integer
															.parseInt(upiTID));
										}
									}
								}

								new TransactionTaskQr()
										.execute(upiCollectQrPayDataModel);

							} else {
								Utils.showSimpleAlert(UPIScreen.this,
										getString(R.string.bill_no_err));
							}

						} else {
							Utils.showSimpleAlert(UPIScreen.this,
									getString(R.string.out_of_range));
						}
					} else {
						Utils.showSimpleAlert(UPIScreen.this,
								getString(R.string.valid_amount));
					}
				} else {
					Utils.showSimpleAlert(UPIScreen.this,
							getString(R.string.valid_mobile));
				}

				break;
			}

		}
	};

	class TransactionTaskQr extends
			AsyncTask<UpiCollectQrPayDataModel, Object, Object> {

		@Override
		protected void onPreExecute() {

			// Cleared first so that showErrorDialog reacts only to the outcome of this request.
			Globals.lastErrMsg = "";
			try {
				// Any existing progress dialog is dismissed before a new one is shown, so only one
				// is visible.
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e) {
				Utils.logE(e.toString());
			}

		}

		@Override
		protected Object doInBackground(UpiCollectQrPayDataModel... params) {

			UpiCollectQrResponse upiCollectQrResponse = null;

			try {
				String url = FingPayUtils.getQrPayServiceUrl();

				UpiCollectQrPayDataModel collectQrPayDataModel = params[0];

				// If the URL or body is not valid nothing is posted and lastErrMsg stays empty, so
				// onPostExecute goes on to the QR screen.
				if (Utils.isValidString(url) && collectQrPayDataModel != null) {

					String urlInfo = gson.toJson(collectQrPayDataModel);

					if (Utils.isValidString(urlInfo)) {

						upiCollectQrResponse = (UpiCollectQrResponse) HttpRequest
								.postUpiData(url, urlInfo, null, context,
										UpiCollectQrResponse.class);

						if (upiCollectQrResponse != null) {
							// status code 10006 forces a logout
							if (upiCollectQrResponse.getStatusCode() == Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
								isLogout = true;
								Globals.lastErrMsg = upiCollectQrResponse
										.getMessage();
							} else if (upiCollectQrResponse.isStatus()) {

								Globals.upiResponseQr = upiCollectQrResponse;

							} else {
								Globals.lastErrMsg = upiCollectQrResponse
										.getMessage();

							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					}
				}

			} catch (Exception e) {

				// A message already recorded before the exception is kept; the exception text is
				// used only when none was set.
				if (!Utils.isValidString(Globals.lastErrMsg))
					Globals.lastErrMsg = e.toString();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				Utils.dismissProgressDialog();
			} catch (Exception e) {
				Utils.logE(e.toString());
			}

			// showErrorDialog returns true only when no error was recorded, and only then does the
			// QR screen open.
			if (showErrorDialog()) {
				goNextQr();
			}

			super.onPostExecute(result);
		}
	}

	class TransactionTask extends
			AsyncTask<UpiCollectPayDataModel, Object, Object> {

		@Override
		protected void onPreExecute() {

			Globals.lastErrMsg = "";
			try {
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e) {
				Utils.logE(e.toString());
			}

		}

		/**
		 * Unlike the QR task, every response that is not an invalid session is stored in
		 * Globals.upiResponse whatever its status flag, so the acknowledgement screen opens for
		 * it.
		 */
		@Override
		protected Object doInBackground(UpiCollectPayDataModel... params) {
			UpiCollectResponse upiCollectResponse = null;
			try {
				String url = FingPayUtils.getCollectPayUrl();

				UpiCollectPayDataModel collectPayDataModel = params[0];

				if (Utils.isValidString(url) && collectPayDataModel != null) {

					String urlInfo = gson.toJson(collectPayDataModel);

					if (Utils.isValidString(urlInfo)) {

						upiCollectResponse = (UpiCollectResponse) HttpRequest
								.postUpiData(url, urlInfo, null, context,
										UpiCollectResponse.class);

						if (upiCollectResponse != null) {
							// status code 10006 forces a logout
							if (upiCollectResponse.getStatusCode() == Constants.ERROR_INVAILD_SESSION_STATUS_CODE) {
								isLogout = true;
								Globals.lastErrMsg = upiCollectResponse
										.getMessage();
							} else {
								Globals.upiResponse = upiCollectResponse;
							}
						} else {
							Globals.lastErrMsg = getString(R.string.response_null);
						}
					}
				}

			} catch (Exception e) {

				if (!Utils.isValidString(Globals.lastErrMsg))
					Globals.lastErrMsg = e.toString();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				Utils.dismissProgressDialog();
			} catch (Exception e) {
				Utils.logE(e.toString());
			}

			if (showErrorDialog()) {
				goNext();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches payment type data for the current merchant; a 200 reply with a true status has its
	 * UPI constant data saved as JSON under UPI_CONSTANT_DATA.
	 */
	public class PTypeTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			Globals.lastErrMsg = "";
			try {
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e) {
				Utils.logE(e.toString());
			}
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {

				MerchantMasterData merchantData = Globals.merchantMasterData;

				// Reads the id from the merchant data that onCreate restores into Globals.
				int merchantID = merchantData.getId();

				// call for payment type data

				String url = FingPayUtils.getPaymentTypeUrl(merchantID);

				if (Utils.isValidString(url)) {
					HttpResponse httpResponse = HttpRequest
							.getInputStreamFromUrl(url, "", context);
					if (httpResponse != null) {
						// A non-200 status leaves lastErrMsg empty, and onPostExecute treats that
						// as no error.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							PTypeResponse pTypeResponse = Utils.parseResponse(
									httpResponse, PTypeResponse.class);

							if (pTypeResponse != null) {

								if (pTypeResponse.isStatus()) {

									Utils.logD(pTypeResponse.toString());
									// store the UPI constant data

									DeviceConstantDataModel deviceConstantDataModel = pTypeResponse
											.getData();
									if (deviceConstantDataModel != null) {
										UPIConstantData upiConstData = deviceConstantDataModel
												.getUpiConstantData();
										if (upiConstData != null) {
											String upiJson = gson
													.toJson(upiConstData);
											if (Utils.isValidString(upiJson)) {
												dataSource.shardPreferences
														.set("UPI_CONSTANT_DATA",
																upiJson);
											}

										}

									}

								} else {
									Globals.lastErrMsg = pTypeResponse
											.getMessage();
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
				if (!Utils.isValidString(Globals.lastErrMsg))
					Globals.lastErrMsg = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// On success the progress dialog is closed, today's fetch is recorded so onCreate
			// skips the task until the next day, and the alert is shown if no UPI data got cached.
			// On error the dialog method closes the progress dialog and the timestamp is not
			// updated.
			if (showPTyeErrorDialog()) {

				try {
					Utils.dismissProgressDialog();
				} catch (Exception e) {
					Utils.logE(e.toString());
				}

				Utils.updateTimeStampPType(context);

				String upiJsonData = dataSource.shardPreferences
						.getValue("UPI_CONSTANT_DATA");
				if (!Utils.isValidString(upiJsonData))
					Utils.showUpiAlert(UPIScreen.this,
							getString(R.string.upi_alert));

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Returns true when no error is pending. It differs from showErrorDialog only in the third
	 * CustomDialog argument for the non-logout case.
	 */
	private boolean showPTyeErrorDialog() {
		boolean isNotErr = true;
		try {
			// A finishing activity can no longer host a dialog, so nothing is shown then and the
			// method returns true.
			if (!isFinishing()) {
				if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

					if (isLogout) {
						isLogout = false;
						errDlg = new CustomDialog(this, Globals.lastErrMsg,
								false, true);
					} else {
						errDlg = new CustomDialog(this, Globals.lastErrMsg,
								true, false);
					}
					errDlg.setTitle(getString(R.string.alert_dialog_title));
					errDlg.setCancelable(false);
					// Cleared before showing, so a later check does not show the same message
					// again.
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					isNotErr = false;
					errDlg.show();

				}
			}
		} catch (Exception e) {
			Utils.logE(e.toString());
		}
		return isNotErr;
	}

	/**
	 * Used by both transaction tasks: returns false after showing a pending error (the logout form
	 * if isLogout was set), and true when there is nothing to show.
	 */
	private boolean showErrorDialog() {
		boolean isNotErr = true;
		try {
			if (!isFinishing()) {
				if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {

					if (isLogout) {
						isLogout = false;
						errDlg = new CustomDialog(this, Globals.lastErrMsg,
								false, true);
					} else {
						errDlg = new CustomDialog(this, Globals.lastErrMsg,
								false, false);
					}
					errDlg.setTitle(getString(R.string.alert_dialog_title));
					errDlg.setCancelable(false);
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					isNotErr = false;
					errDlg.show();

				}
			}
		} catch (Exception e) {
			Utils.logE(e.toString());
		}
		return isNotErr;
	}

	/**
	 * Opens the acknowledgement screen after a collect request.
	 */
	private void goNext() {
		Intent intent = new Intent(UPIScreen.this, UPIAckScreen.class);
		startActivity(intent);
		overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);

	}

	/**
	 * Reads the amount again from the field, formats it with Utils.getFormattedPrice and passes it
	 * to the QR screen as the AMOUNT extra.
	 */
	private void goNextQr() {

		String amount = amountEt.getText().toString().trim();
		Double d = Double.valueOf(amount);

		Intent intent = new Intent(UPIScreen.this, UpiQrScreen.class);
		intent.putExtra("AMOUNT", Utils.getFormattedPrice(d));
		startActivity(intent);
		overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);

	}

}
