/*
 * Shows a merchant's transaction history in three tabs (Aadhaar, UPI and AEPS) for today,
 * yesterday or a picked date range, with a total of the successful amounts. onCreate empties the
 * shared Globals history lists and runs SessionTask. When the session check passes, SessionTask
 * checks the UPI or Aadhaar tab, and that change drives getUpi, getAadhaar or getAeps. Those
 * validate the range and start UpiHistoryTask or AadhaarHistoryTask, which fetch rows into Globals
 * in the background; back on the UI thread they either show Globals.lastErrMsg in a dialog or copy
 * the rows into the adapters' own lists through the reload methods. The in-progress and pending
 * flags keep one fetch per task class running, and a request made meanwhile is re-run for the
 * current tab and dates when it ends. Tapping a UPI row opens UpiHistoryDetailsScreen, while other
 * rows fill an in-screen details popup that OK or back closes.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreren.aeps.custom.ADRadioGroup;
import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.custom.NonScrollableListView;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.GeneralResponse;
import com.renreren.aeps.data.HistoryResponse;
import com.renreren.aeps.data.TransactionInfoHistory;
import com.renreren.aeps.data.UPITransactionHistoryData;
import com.renreren.aeps.data.UpiHistoryResponse;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;

public class HistoryScreen extends Activity {

	private Context context;
	private DataSource dataSource;
	private TextView screenTv;
	private ADRadioGroup radioGroup, dateRg;
	private NonScrollableListView historyListView, listView;
	private LinearLayout transTypeLayout,historyLayout, selectDateLayout;
	private TextView totalTv, fromTv, toTv, amountTv, transdIdTv, statusTv,
			dateTimeTv, remarksTv, bankRrnTv, transTypeTv;
	private ImageView goIv;
	private RelativeLayout historyDetailsLayout;
	/**
	 * Backing list of MyAdapter for the Aadhaar tab. reloadAadhaarData copies rows into it from
	 * Globals.aadhaarHistory, so a later fetch that replaces the Globals list leaves the shown
	 * rows alone until the next reload.
	 */
	private List<TransactionInfoHistory> aadhaarList = new ArrayList<TransactionInfoHistory>();
	/**
	 * Backing list of UpiAdapter, filled by reloadUpiData from Globals.upiHistory in the same way.
	 */
	private List<UPITransactionHistoryData> upiList = new ArrayList<UPITransactionHistoryData>();
	/**
	 * Backing list of MyAdapter when the AEPS tab is loaded, kept apart from aadhaarList so each
	 * tab has its own rows.
	 */
	private List<TransactionInfoHistory> aepsHistoryList = new ArrayList<TransactionInfoHistory>();
	private View blurView;
	private Button okBtn;
	/**
	 * One MyAdapter field serves both the Aadhaar and AEPS tabs; it wraps whichever backing list
	 * was loaded last.
	 */
	private MyAdapter adapter;
	private UpiAdapter upiAdapter;
	private CustomDialog errDlg, errDlgSession;
	/**
	 * Read from the UPI_HISTORY extra in onCreate. It makes SessionTask open on the UPI tab
	 * instead of Aadhaar, and is reset after that first use.
	 */
	private boolean isUpi = false;
	/**
	 * Each flag is set in its task's onPreExecute and cleared in its onPostExecute.
	 * isAdhInProgress is shared by the Aadhaar and AEPS tabs because both use AadhaarHistoryTask.
	 */
	private boolean isUpiInProgress = false, isAdhInProgress = false;
	// Set when a fetch is asked for while one of the same task runs; that one then starts it.
	private boolean isUpiPending = false, isAdhPending = false;

	/**
	 * Sorts transactions by their timestamp, newest first.
	 */
	static final Comparator<TransactionInfoHistory> aadhaarByDate = new Comparator<TransactionInfoHistory>() {
		// Timestamps must match this pattern, with two-digit day and month and a 24-hour clock.
		// Any other shape, or no timestamp, throws an exception, which is only printed.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		// Worked cases: if ord1 parses and ord2 does not, the null branch gives 0 - 1 = -1, so
		// ord1 sorts first. When both parse, d2.compareTo(d1) is negative when ord1 is later,
		// which puts the later row first.
		@Override
		public int compare(TransactionInfoHistory ord1,
				TransactionInfoHistory ord2) {
			Date d1 = null;
			Date d2 = null;

			try {
				d1 = sdf.parse(ord1.getTransactionTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				d2 = sdf.parse(ord2.getTransactionTimestamp());
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Equal timestamps compare as 0, and rows whose timestamp does not parse come last.
			return d1 == null || d2 == null ? (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0)
					: d2.compareTo(d1); // descending
		}
	};
	static final Comparator<UPITransactionHistoryData> upiByDate = new Comparator<UPITransactionHistoryData>() {
		// UPI rows carry dd/MM/yyyy timestamps, as UpiHistoryDetailsScreen parses them.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		@Override
		public int compare(UPITransactionHistoryData ord1,
				UPITransactionHistoryData ord2) {
			Date d1 = null;
			Date d2 = null;

			try {
				d1 = sdf.parse(ord1.getTransactionTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				d2 = sdf.parse(ord2.getTransactionTimestamp());
			} catch (Exception e) {

				e.printStackTrace();
			}
			// As aadhaarByDate: equal timestamps compare as 0, unparsable ones come last.
			return d1 == null || d2 == null ? (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0)
					: d2.compareTo(d1); // descending
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.history_screen);

		context = this;

		dataSource = new DataSource(context);

		screenTv = (TextView) findViewById(R.id.tv_screen_name);
		screenTv.setText(getString(R.string.transaction_history));

		radioGroup = (ADRadioGroup) findViewById(R.id.rg_history_options);
		radioGroup.setOnCheckedChangeListener(changeListener);
		totalTv = (TextView) findViewById(R.id.tv_total);
		historyListView = (NonScrollableListView) findViewById(R.id.lv_history);
		historyListView.setOnItemClickListener(itemClickListener);
		dateRg = (ADRadioGroup) findViewById(R.id.rg_date_options);
		dateRg.setOnCheckedChangeListener(dateChangeListener);

		selectDateLayout = (LinearLayout) findViewById(R.id.layout_select_date);
		fromTv = (TextView) findViewById(R.id.tv_from);
		fromTv.setOnClickListener(listener);
		toTv = (TextView) findViewById(R.id.tv_to);
		toTv.setOnClickListener(listener);
		goIv = (ImageView) findViewById(R.id.iv_go);
		goIv.setOnClickListener(listener);

		historyLayout = (LinearLayout) findViewById(R.id.layout_history);
		historyDetailsLayout = (RelativeLayout) findViewById(R.id.layout_history_popup);

		amountTv = (TextView) findViewById(R.id.tv_amount_details);
		transdIdTv = (TextView) findViewById(R.id.tv_tr_id_details);
		statusTv = (TextView) findViewById(R.id.tv_status_details);
		dateTimeTv = (TextView) findViewById(R.id.tv_trans_time_details);
		remarksTv = (TextView) findViewById(R.id.tv_remarks_details);
		bankRrnTv = (TextView) findViewById(R.id.tv_bank_rrn);
		transTypeTv = (TextView) findViewById(R.id.tv_trans_type);
		transTypeLayout = (LinearLayout) findViewById(R.id.layout_trans_type);
		blurView = findViewById(R.id.view_blur);
		// Swallow touches behind the details popup
		blurView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		okBtn = (Button) findViewById(R.id.btn_ok_details);
		okBtn.setOnClickListener(listener);

		// Globals lists are static and outlive this screen, so rows from an earlier visit are
		// dropped before any fetch can show them.
		if (Utils.isValidArrayList(Globals.aadhaarHistory)) {
			Globals.aadhaarHistory.clear();
		}
		if (Utils.isValidArrayList(Globals.upiHistory)) {
			Globals.upiHistory.clear();
		}
		if (Utils.isValidArrayList(Globals.aepsHistory)) {
			Globals.aepsHistory.clear();
		}

		Intent intent = getIntent();
		if (intent != null) {
			isUpi = intent.getBooleanExtra("UPI_HISTORY", false);
		}

		// No tab is checked until the session check passes. SessionTask.onPostExecute then checks
		// one, and that starts the first fetch.
		new SessionTask().execute();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok_details:
				historyDetailsLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_from:
				showDatePickerDialog(true);
				break;
			case R.id.tv_to:
				showDatePickerDialog(false);
				break;
			// Same checks as the get methods, which repeat them. The fetch is for whichever tab is
			// checked, and with no tab checked nothing is fetched.
			case R.id.iv_go:

				if (Utils.isValidString(fromDate)) {
					if (Utils.isValidString(toDate)) {
						if (Utils.isBefore(fromDate, toDate)) {
							int rid = radioGroup.getCheckedRadioButtonId();
							if (rid == R.id.rb_aadhaar) {
								getAadhaar();
							} else if (rid == R.id.rb_upi) {
								getUpi();
							} else if (rid == R.id.rb_aeps) {
								getAeps();
							}

						} else {
							Utils.showSimpleAlert(HistoryScreen.this,
									getString(R.string.from_to));
						}
					} else {
						Utils.showSimpleAlert(HistoryScreen.this,
								getString(R.string.valid_to));
					}
				} else {
					Utils.showSimpleAlert(HistoryScreen.this,
							getString(R.string.valid_from));
				}
				break;
			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab change fetches again using the current date option. The radioGroup.check
			// calls in SessionTask also arrive here, and so do the re-runs that AadhaarHistoryTask
			// makes for pending requests.
			switch (checkedId) {
			case R.id.rb_aadhaar:
				getAadhaar();
				break;
			case R.id.rb_upi:
				getUpi();
				break;
			case R.id.rb_aeps:
				getAeps();
				break;
			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener dateChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Today and yesterday hide the range pickers and fetch the current tab again straight
			// away.
			case R.id.rb_today:
				selectDateLayout.setVisibility(View.GONE);
				int rid = radioGroup.getCheckedRadioButtonId();
				if (rid == R.id.rb_aadhaar) {
					getAadhaar();
				} else if (rid == R.id.rb_upi) {
					getUpi();
				} else if (rid == R.id.rb_aeps) {
					getAeps();
				}
				break;
			case R.id.rb_yesterday:
				selectDateLayout.setVisibility(View.GONE);
				int rdid = radioGroup.getCheckedRadioButtonId();
				if (rdid == R.id.rb_aadhaar) {
					getAadhaar();
				} else if (rdid == R.id.rb_upi) {
					getUpi();
				} else if (rdid == R.id.rb_aeps) {
					getAeps();
				}
				break;
			// A custom range only reveals the pickers and hides the old list. Nothing is fetched
			// until the Go icon is tapped.
			case R.id.rb_select_date:

				selectDateLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens on today's date. The from flag decides which text view and which stored date the
	 * picked value fills.
	 */
	private void showDatePickerDialog(final boolean from) {

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // current year
		int mMonth = c.get(Calendar.MONTH); // current month
		int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. No zero padding is added, so
						// day 5 with monthOfYear 2 gives "5-3-" followed by the year.
						String date = dayOfMonth + "-" + (monthOfYear + 1)
								+ "-" + year;
						if (from) {
							fromTv.setText(date);
							fromDate = date;
						} else {
							toTv.setText(date);
							toDate = date;
						}

					}
				}, mYear, mMonth, mDay);
		// Days after today cannot be picked, so a custom range never reaches into the future.
		datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
		datePickerDialog.getDatePicker().setCalendarViewShown(false);
		datePickerDialog.show();
	}

	/**
	 * Written only by the date picker. The get methods read these for validation, and the
	 * background tasks read them when the date option is neither today nor yesterday.
	 */
	private String fromDate = "", toDate = "";

	/**
	 * Validates a custom range before fetching, clears the global list unless a fetch is filling
	 * it, and hides the list until onPostExecute shows it. Today and yesterday always pass
	 * validation.
	 */
	private void getAadhaar() {
		int rid = dateRg.getCheckedRadioButtonId();
		boolean valid = false;
		if (rid == R.id.rb_select_date) {
			if (Utils.isValidString(fromDate)) {
				if (Utils.isValidString(toDate)) {

					if (Utils.isBefore(fromDate, toDate)) {
						valid = true;
					} else {
						Utils.showSimpleAlert(HistoryScreen.this,
								getString(R.string.from_to));
					}
				} else {
					Utils.showSimpleAlert(HistoryScreen.this,
							getString(R.string.valid_to));
				}
			} else {
				Utils.showSimpleAlert(HistoryScreen.this,
						getString(R.string.valid_from));
			}
		} else {
			valid = true;
		}

		if (valid) {
			if (!isAdhInProgress && Utils.isValidArrayList(Globals.aadhaarHistory)) {
				Globals.aadhaarHistory.clear();
			}
			refreshAadhaar();
			// Records whether a fetch was asked for while one runs. In that case no task starts
			// here; the running task's onPostExecute re-runs the change listener for the current
			// tab.
			isAdhPending = isAdhInProgress;
			if (!isAdhInProgress) {
				// Passes the date option and the tab. The tab id comes back as the task's result,
				// so onPostExecute can tell which list it filled.
				new AadhaarHistoryTask().execute(new Integer[] {
						rid,
						radioGroup.getCheckedRadioButtonId() });
			}
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same validation and queuing as getAadhaar, but with UpiHistoryTask and the UPI flags. Only
	 * the date option is passed because UPI has one list.
	 */
	private void getUpi() {
		int rid = dateRg.getCheckedRadioButtonId();
		boolean valid = false;

		if (rid == R.id.rb_select_date) {
			if (Utils.isValidString(fromDate)) {
				if (Utils.isValidString(toDate)) {

					if (Utils.isBefore(fromDate, toDate)) {
						valid = true;
					} else {
						Utils.showSimpleAlert(HistoryScreen.this,
								getString(R.string.from_to));
					}
				} else {
					Utils.showSimpleAlert(HistoryScreen.this,
							getString(R.string.valid_to));
				}
			} else {
				Utils.showSimpleAlert(HistoryScreen.this,
						getString(R.string.valid_from));
			}
		} else {
			valid = true;
		}

		if (valid) {
			if (!isUpiInProgress && Utils.isValidArrayList(Globals.upiHistory)) {
				Globals.upiHistory.clear();
			}

			refreshUpi();
			isUpiPending = isUpiInProgress;
			if (!isUpiInProgress) {
				new UpiHistoryTask().execute(new Integer[] { rid });
			}
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like getAadhaar but clears Globals.aepsHistory. The AEPS tab id passed to the task
	 * makes it call the AEPS history URL.
	 */
	private void getAeps() {
		int rid = dateRg.getCheckedRadioButtonId();
		boolean valid = false;
		if (rid == R.id.rb_select_date) {
			if (Utils.isValidString(fromDate)) {
				if (Utils.isValidString(toDate)) {

					if (Utils.isBefore(fromDate, toDate)) {
						valid = true;
					} else {
						Utils.showSimpleAlert(HistoryScreen.this,
								getString(R.string.from_to));
					}
				} else {
					Utils.showSimpleAlert(HistoryScreen.this,
							getString(R.string.valid_to));
				}
			} else {
				Utils.showSimpleAlert(HistoryScreen.this,
						getString(R.string.valid_from));
			}
		} else {
			valid = true;
		}

		if (valid) {
			if (!isAdhInProgress && Utils.isValidArrayList(Globals.aepsHistory)) {
				Globals.aepsHistory.clear();
			}
			refreshAadhaar();
			// This reuses AadhaarHistoryTask and shares isAdhInProgress with getAadhaar. Switching
			// between the Aadhaar and AEPS tabs while a fetch runs starts no second fetch at once:
			// the running one starts it when it ends.
			isAdhPending = isAdhInProgress;
			if (!isAdhInProgress) {
				new AadhaarHistoryTask().execute(new Integer[] {
						rid,
						radioGroup.getCheckedRadioButtonId() });
			}
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when it showed Globals.lastErrMsg, and true when there was no message or the
	 * activity is finishing. The message is emptied before showing, so it is not shown twice. An
	 * exception is only logged.
	 */
	private boolean showErrorDialogSession() {
		boolean isNotErr = true;
		try {

			if (!isFinishing()) {
				if (Globals.lastErrMsg != null
						&& Globals.lastErrMsg.length() > 0) {
					// The only difference from showErrorDialog is that both CustomDialog flags are
					// true here; the fetch tasks use the other method.
					errDlgSession = new CustomDialog(this, Globals.lastErrMsg,
							true, true);

					errDlgSession.setTitle(getString(R.string.alert_dialog_title));
					errDlgSession.setCancelable(false);
					Globals.lastErrMsg = "";
					Utils.dismissProgressDialog();
					isNotErr = false;
					errDlgSession.show();
				}
			}
		} catch (Exception e) {
			Utils.logE(e.toString());
		}
		return isNotErr;
	}

	private boolean showErrorDialog() {
		boolean isNotErr = true;
		try {
			if (!isFinishing()) {
				if (Globals.lastErrMsg != null
						&& Globals.lastErrMsg.length() > 0) {

					errDlg = new CustomDialog(this, Globals.lastErrMsg, false,
							false);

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
	 * Fetches Aadhaar or AEPS history. params[0] is the date option id and params[1] the tab id.
	 * The result is that tab id, or 0 when an exception came before it was read.
	 */
	public class AadhaarHistoryTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread inside execute, so the flag is already set when
			// the calling get method returns.
			isAdhInProgress = true;
			// Emptied so that only messages from this fetch reach onPostExecute.
			Globals.lastErrMsg = "";
			try {
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e1) {
				Utils.logE(e1.toString());
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int rbId = 0;

			try {
				int rid = params[0];
				String from = "", to = "";
				// Today and yesterday are sent as padded dd-MM-yyyy values with both ends on the
				// same day. A custom range sends the picker strings unchanged, without padding.
				if (rid == R.id.rb_today) {
					from = Utils.getDate(new Date(), "dd-MM-yyyy");
					to = from;
				} else if (rid == R.id.rb_yesterday) {
					// Calendar.add rolls over month and year, so on the 1st it gives the last day
					// of the previous month.
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, -1);
					Date d = cal.getTime();
					from = Utils.getDate(d, "dd-MM-yyyy");
					to = from;
				} else {
					from = fromDate;
					to = toDate;
				}
				boolean isAeps = false;
				rbId = params[1];
				// Any tab id other than rb_aeps fetches the Aadhaar list.
				if (rbId == R.id.rb_aadhaar) {
					isAeps = false;
				} else if (rbId == R.id.rb_aeps) {
					isAeps = true;
				}
				if (isAeps) {
					if (Utils.isValidArrayList(Globals.aepsHistory)) {
						Globals.aepsHistory.clear();
					}
					// A fresh list replaces the global one, so each fetch starts empty even if
					// getAadhaar skipped its clear.
					Globals.aepsHistory = new ArrayList<TransactionInfoHistory>();
				} else {
					if (Utils.isValidArrayList(Globals.aadhaarHistory)) {
						Globals.aadhaarHistory.clear();
					}
					Globals.aadhaarHistory = new ArrayList<TransactionInfoHistory>();
				}
				// The merchant id from shared preferences keys the request. For AEPS the second
				// URL replaces the Aadhaar one.
				String id = dataSource.shardPreferences
						.getValue("MERCHANT_ID");
				String url = FingPayUtils.getHistoryUrl(id, from, to);
				if (isAeps) {
					url = FingPayUtils.getAepsHistoryUrl(id, from, to);
				}

				// When Utils.isValidString rejects the URL, no request is made and no message is
				// set. onPostExecute then shows an empty list with a 0.00 total.
				if (Utils.isValidString(url)) {
					HttpResponse httpResponse = HttpRequest
							.getInputStreamFromUrl(url, "", context);
					if (httpResponse != null) {
						int status = httpResponse.getStatusLine()
								.getStatusCode();
						// For a non-200 status getInputStreamFromUrl has already set the message,
						// which onPostExecute shows.
						if (status == 200) {
							HistoryResponse historyResponse = Utils
									.parseResponse(httpResponse,
											HistoryResponse.class);
							if (historyResponse != null) {
								if (historyResponse.isStatus()) {
									Utils.logD(historyResponse.toString());

									List<TransactionInfoHistory> historyList = historyResponse
											.getData();
									// The casts need the parsed list to be an ArrayList. Any other
									// List type throws ClassCastException, which the catch below
									// turns into the error message.
									if (Utils.isValidArrayList((ArrayList<TransactionInfoHistory>) historyList)) {
										for (TransactionInfoHistory history : historyList) {

											if (isAeps) {
												Globals.aepsHistory
														.add(history);
											} else {
												Globals.aadhaarHistory
														.add(history);
											}
										}
									} else {
										// An empty list is reported as an error, so onPostExecute
										// shows the no_history message and leaves the list hidden.
										Globals.lastErrMsg = getString(R.string.no_history);
									}
								} else {
									Globals.lastErrMsg = historyResponse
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
				// A message already set is kept. Only when none is set does the exception text
				// become the message.
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return rbId;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				Utils.dismissProgressDialog();
			} catch (Exception e1) {
				Utils.logE(e1.toString());
			}
			// showErrorDialog returns true only when there was no message, so rows are reloaded
			// only after a successful fetch.
			if (showErrorDialog()) {
				// Rows are shown only under the tab they were fetched for, and only when no other
				// fetch was asked for meanwhile.
				if (result != 0 && result == radioGroup.getCheckedRadioButtonId() && !isAdhPending) {
					if (result == R.id.rb_aadhaar) {
						reloadAadhaarData(Globals.aadhaarHistory, false);
					} else if (result == R.id.rb_aeps) {
						reloadAadhaarData(Globals.aepsHistory, true);
					}
				}

			}
			// Cleared before the pending check so that the re-run below sees no fetch in progress
			// and starts a new task.
			isAdhInProgress = false;
			// The fetch asked for meanwhile starts now; the UPI tab has its own task.
			if (isAdhPending && radioGroup.getCheckedRadioButtonId() != R.id.rb_upi) {
				changeListener.onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches UPI history for the date option in params[0], following the same flow as
	 * AadhaarHistoryTask. One difference: Globals.upiHistory is set to the parsed list itself
	 * instead of a list filled row by row.
	 */
	public class UpiHistoryTask extends AsyncTask<Integer, Object, Object> {

		@Override
		protected void onPreExecute() {
			Globals.lastErrMsg = "";
			isUpiInProgress = true;
			try {
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e1) {
				Utils.logE(e1.toString());
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {

			try {
				int rid = params[0];
				String from = "", to = "";
				if (rid == R.id.rb_today) {
					from = Utils.getDate(new Date(), "dd-MM-yyyy");
					to = from;
				} else if (rid == R.id.rb_yesterday) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, -1);
					Date d = cal.getTime();
					from = Utils.getDate(d, "dd-MM-yyyy");
					to = from;
				} else {
					from = fromDate;
					to = toDate;
				}

				String id = dataSource.shardPreferences
						.getValue("MERCHANT_ID");
				String url = FingPayUtils.getUpiHistoryUrl(id, from, to);

				if (Utils.isValidString(url)) {
					HttpResponse httpResponse = HttpRequest
							.getInputStreamFromUrl(url, "", context);
					if (httpResponse != null) {
						int status = httpResponse.getStatusLine()
								.getStatusCode();
						if (status == 200) {
							UpiHistoryResponse historyResponse = Utils
									.parseResponse(httpResponse,
											UpiHistoryResponse.class);
							if (historyResponse != null) {
								if (historyResponse.isStatus()) {
									List<UPITransactionHistoryData> historyList = historyResponse
											.getData();
									if (Utils.isValidArrayList((ArrayList<UPITransactionHistoryData>) historyList)) {
										// On an empty or failed response this assignment is
										// skipped, so the global list keeps whatever getUpi left
										// in it.
										Globals.upiHistory = (ArrayList<UPITransactionHistoryData>) historyList;
									} else {
										Globals.lastErrMsg = getString(R.string.no_history);
									}
								} else {
									Globals.lastErrMsg = historyResponse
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
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Cleared first so that getUpi below, for a pending request, starts a new task instead
			// of queuing again.
			isUpiInProgress = false;
			try {
				Utils.dismissProgressDialog();
			} catch (Exception e1) {
				Utils.logE(e1.toString());
			}
			// As in AadhaarHistoryTask: rows only under the UPI tab, and a fetch asked for
			// meanwhile starts now.
			if (showErrorDialog() && radioGroup.getCheckedRadioButtonId() == R.id.rb_upi && !isUpiPending) {
				reloadUpiData(Globals.upiHistory);
			}
			// If a request is pending while another tab is checked, isUpiPending stays set; the
			// next getUpi resets it from isUpiInProgress.
			if (isUpiPending && radioGroup.getCheckedRadioButtonId() == R.id.rb_upi) {
				getUpi();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Empties the tab's backing list in place. ArrayAdapter keeps the list it was given, so if the
	 * current adapter wraps this list, the notify in refreshAadhaar removes its rows from view.
	 */
	private void clearAadhaarList(boolean isAeps) {
		if (isAeps) {
			if (aepsHistoryList != null) {
				aepsHistoryList.clear();
			} else {
				aepsHistoryList = new ArrayList<TransactionInfoHistory>();

			}
		} else {
			if (aadhaarList != null) {
				aadhaarList.clear();
			} else {
				aadhaarList = new ArrayList<TransactionInfoHistory>();

			}
		}
		refreshAadhaar();
	}

	/**
	 * Does nothing before the first load has set an adapter.
	 */
	private void refreshAadhaar() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Null entries are skipped. The total counts only successful rows: amounts of 100 (success),
	 * 50 (failed) and 25 (success) give 125. Rows are sorted newest first, and a new adapter is
	 * set on each load that has rows; with none the list has no adapter.
	 */
	private void reloadAadhaarData(List<TransactionInfoHistory> data,
			boolean isAeps) {
		// Starts from an empty backing list, so rows from the previous load of this tab are not
		// kept.
		clearAadhaarList(isAeps);
		double total = 0;
		if (Utils.isValidArrayList((ArrayList<TransactionInfoHistory>) data)) {

			for (TransactionInfoHistory m : data) {
				if (m != null) {
					double a = m.getAmount();
					if (m.isSuccess()) {
						total += a;
					}
					if (isAeps) {
						aepsHistoryList.add(m);
					} else {
						aadhaarList.add(m);
					}
				}
			}
		}

		if (isAeps) {
			if (Utils.isValidArrayList((ArrayList<TransactionInfoHistory>) aepsHistoryList)) {
				// Collections.sort is stable, so rows with equal timestamps keep the order the
				// server sent.
				Collections.sort(aepsHistoryList, aadhaarByDate);
				adapter = new MyAdapter(context, R.layout.history_child_new,
						aepsHistoryList);
				historyListView.setAdapter(adapter);
				totalTv.setText(getString(R.string.total) + " "
						+ Utils.getFormattedPrice(total));
				refreshAadhaar();
			} else {
				// With no rows, the list is emptied, so no other tab's rows stay on it, and the
				// total reads 0.00.
				historyListView.setAdapter(null);
				totalTv.setText(getString(R.string.total) + " 0.00");
			}
		} else {
			if (Utils.isValidArrayList((ArrayList<TransactionInfoHistory>) aadhaarList)) {
				Collections.sort(aadhaarList, aadhaarByDate);
				adapter = new MyAdapter(context, R.layout.history_child_new,
						aadhaarList);
				historyListView.setAdapter(adapter);
				totalTv.setText(getString(R.string.total) + " "
						+ Utils.getFormattedPrice(total));
				refreshAadhaar();
			} else {
				historyListView.setAdapter(null);
				totalTv.setText(getString(R.string.total) + " 0.00");
			}
		}
		// Shown even when there are no rows, so the 0.00 total is visible.
		historyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as clearAadhaarList for the single UPI backing list.
	 */
	private void clearUpiList() {
		if (upiList != null) {
			upiList.clear();
		} else {
			upiList = new ArrayList<UPITransactionHistoryData>();

		}
		refreshUpi();
	}

	private void refreshUpi() {
		if (upiAdapter != null) {
			upiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mirrors reloadAadhaarData for UPI. Null rows are skipped, only successful amounts are
	 * totaled, rows are sorted by upiByDate, and a new UpiAdapter is set on each load that has
	 * rows. With no rows the list loses its adapter and the total reads 0.00.
	 */
	private void reloadUpiData(List<UPITransactionHistoryData> data) {
		clearUpiList();
		double total = 0;
		if (Utils.isValidArrayList((ArrayList<UPITransactionHistoryData>) data)) {
			for (UPITransactionHistoryData m : data) {
				if (m != null) {
					double a = m.getAmount();
					if (m.isSuccess()) {
						total += a;
					}
					upiList.add(m);
				}
			}
		}

		if (Utils.isValidArrayList((ArrayList<UPITransactionHistoryData>) upiList)) {
			Collections.sort(upiList, upiByDate);

			upiAdapter = new UpiAdapter(context, R.layout.history_child_new,
					upiList);
			historyListView.setAdapter(upiAdapter);
			totalTv.setText(getString(R.string.total) + " "
					+ Utils.getFormattedPrice(total));
			refreshUpi();
		} else {
			historyListView.setAdapter(null);
			totalTv.setText(getString(R.string.total) + " 0.00");
		}
		historyLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Checks the session before any history is fetched. A false status, a null response or an
	 * exception leaves a message in Globals.lastErrMsg.
	 */
	public class SessionTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			Globals.lastErrMsg = "";
			try {
				Utils.dismissProgressDialog();
				Utils.getProgressDialog(context);
			} catch (Exception e1) {
				Utils.logE(e1.toString());
			}
		}

		@Override
		protected Void doInBackground(Object... params) {

			try {
				String url = FingPayUtils.getSessionCheckUrl();
				if (Utils.isValidString(url)) {
					HttpResponse httpResponse = HttpRequest
							.getInputStreamFromUrl(url, "", context);
					if (httpResponse != null) {
						int status = httpResponse.getStatusLine()
								.getStatusCode();
						if (status == 200) {
							GeneralResponse response = Utils
									.parseResponse(httpResponse,
											GeneralResponse.class);
							if (response != null) {
								if (!response.isStatus()) {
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
				if (!Utils.isValidString(Globals.lastErrMsg)) {
					Globals.lastErrMsg = e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// On an error the session dialog is shown and no tab is checked, so no history is
			// fetched.
			if (showErrorDialogSession()) {
				try {
					Utils.dismissProgressDialog();
				} catch (Exception e1) {
					Utils.logE(e1.toString());
				}

				// Checking a tab fires changeListener, which starts the first fetch. isUpi is
				// reset so it applies only this once.
				if (isUpi) {
					radioGroup.check(R.id.rb_upi);
					isUpi = false;
				} else {
					radioGroup.check(R.id.rb_aadhaar);
				}

			}
			super.onPostExecute(result);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The checked tab decides how the row is cast, so this relies on the list holding rows
			// of that tab.
			if (radioGroup.getCheckedRadioButtonId() == R.id.rb_upi) {
				UPITransactionHistoryData historyData = (UPITransactionHistoryData) parent
						.getAdapter().getItem(position);

				if (historyData != null) {
					// The row reaches the details screen through Globals.selectedUpiHistory; the
					// intent carries no extras.
					Globals.selectedUpiHistory = historyData;
					Intent intent = new Intent(context,
							UpiHistoryDetailsScreen.class);
					startActivity(intent);
				}
			} else {
				TransactionInfoHistory historyData = (TransactionInfoHistory) parent
						.getAdapter().getItem(position);
				if (historyData != null) {
					String transId = historyData.getTransactionId();
					double am = historyData.getAmount();
					String st = historyData.getTransactionStatus();
					String da = historyData.getTransactionTimestamp();
					String remarks = historyData.getRemarks();
					// A blank value clears its field, so nothing of the previous item is shown.
					if (Utils.isValidString(transId)) {
						transdIdTv.setText(transId);
					} else {
						transdIdTv.setText("");
					}
					amountTv.setText(Utils.getFormattedPrice(am));
					if (Utils.isValidString(st)) {
						statusTv.setText(st);
					} else {
						statusTv.setText("");
					}
					if (Utils.isValidString(da)) {
						dateTimeTv.setText(da);
					} else {
						dateTimeTv.setText("");
					}
					if (Utils.isValidString(remarks)) {
						remarksTv.setText(remarks);
					} else {
						remarksTv.setText("");
					}

					String rrn = historyData.getBankRrn();
					if (Utils.isValidString(rrn)) {
						bankRrnTv.setText(rrn);
					} else {
						bankRrnTv.setText("");
					}

					// Only AEPS rows of type 1 show the type line, using the cash_withdrawal text.
					// All other rows, and all Aadhaar rows, hide it.
					if (radioGroup.getCheckedRadioButtonId() == R.id.rb_aeps) {
						if (historyData.getTransactionType() == 1) {
							String s = getString(R.string.cash_withdrawal);
							transTypeTv.setText(s);
							transTypeLayout.setVisibility(View.VISIBLE);
						} else {
							transTypeLayout.setVisibility(View.GONE);
						}
					} else {
						transTypeLayout.setVisibility(View.GONE);
					}

					// Stays visible until the OK button or back hides it.
					historyDetailsLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled in onKeyUp
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes the details popup first, and finishes the activity only when the popup is
	 * already hidden. Every key-up returns true without calling super, so none reaches the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (historyDetailsLayout.getVisibility() == View.VISIBLE) {
				historyDetailsLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}

		return true;
	}

	public class ViewHolder {
		public TextView date, amount;
		public ImageView statusIv;
	}

	public class UpiViewHolder {
		public TextView date, amount;
		public ImageView statusIv;
	}

	/**
	 * Builds rows for both the Aadhaar and AEPS lists. The super call passes 0 because getView,
	 * overridden below, inflates layoutId itself.
	 */
	public class MyAdapter extends ArrayAdapter<TransactionInfoHistory> {
		private int layoutId;
		private LayoutInflater inflater;

		public MyAdapter(Context context, int resource,
				List<TransactionInfoHistory> values) {
			super(context, 0, values);
			this.layoutId = resource;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each row
			// starts from the layout's defaults.
			final View view = inflater.inflate(layoutId, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.statusIv = (ImageView) view.findViewById(R.id.iv_status);
			holder.amount = (TextView) view.findViewById(R.id.tv_am);
			view.setTag(holder);

			TransactionInfoHistory data = getItem(position);
			String da = data.getTransactionTimestamp();
			// With no valid timestamp, the date view keeps whatever text the layout gives it.
			if (Utils.isValidString(da)) {
				holder.date.setText(da);
			}
			double am = data.getAmount();
			holder.amount.setText(Utils.getFormattedPrice(am));
			// Successful rows get right_icon and all others get cancle_icon. The total in
			// reloadAadhaarData uses the same isSuccess test.
			if (data.isSuccess()) {
				holder.statusIv.setImageResource(R.drawable.right_icon);
			} else {
				holder.statusIv.setImageResource(R.drawable.cancle_icon);
			}
			return view;
		}

	}

	/**
	 * Builds UPI rows the same way as MyAdapter, from the same row layout.
	 */
	public class UpiAdapter extends ArrayAdapter<UPITransactionHistoryData> {
		private int layoutId;
		private LayoutInflater inflater;

		public UpiAdapter(Context context, int resource,
				List<UPITransactionHistoryData> values) {
			super(context, 0, values);
			this.layoutId = resource;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view = inflater.inflate(layoutId, parent, false);
			UpiViewHolder holder = new UpiViewHolder();
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.amount = (TextView) view.findViewById(R.id.tv_am);
			holder.statusIv = (ImageView) view.findViewById(R.id.iv_status);
			view.setTag(holder);

			UPITransactionHistoryData data = getItem(position);
			double am = data.getAmount();
			String da = data.getTransactionTimestamp();
			holder.amount.setText(Utils.getFormattedPrice(am));
			// Non-success UPI rows get upi_pending rather than MyAdapter's cancle_icon.
			if (data.isSuccess()) {
				holder.statusIv.setImageResource(R.drawable.right_icon);
			} else {
				holder.statusIv.setImageResource(R.drawable.upi_pending);
			}
			if (Utils.isValidString(da)) {
				holder.date.setText(da);
			}
			return view;
		}

	}

}
