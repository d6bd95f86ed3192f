/*
 * Takes the current password and a new one entered twice, checks them on the device, then posts a
 * change request with hashed values in the background and reports the result. onCreate restores
 * Globals.merchantMasterData from the stored "MERCHANT_DATA" JSON when it is missing, because the
 * request needs the merchant id. ChangeTask passes its outcome only through Globals.lastErrMsg and
 * isLogout. onPostExecute then calls showErrorDialog, which shows any error and returns true only
 * when there was none. On success the app restarts at LoginScreen in a fresh task.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renreren.aeps.custom.CustomDialog;
import com.renreren.aeps.data.ChangeMPinModel;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.GeneralResponse;
import com.renreren.aeps.data.MerchantMasterData;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;

public class ChangePassword extends Activity
{
    private Button doneBtn;

    private EditText preEt, newEt, reEt;

    private Context context;

    private DataSource dataSource;

    /**
     * One Gson instance both parses the stored merchant data and serializes the request, the
     * second on the background thread.
     */
    private Gson gson = new Gson();

    /**
     * Set by doInBackground when the server reports an invalid session; showErrorDialog reads and
     * clears it to choose the dialog variant.
     */
    private boolean isLogout;

    private CustomDialog errDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pswd_screen);
        context = this;
        dataSource = new DataSource(context);
        preEt = (EditText) findViewById(R.id.et_pre_pin);
        newEt = (EditText) findViewById(R.id.et_new_pin);
        reEt = (EditText) findViewById(R.id.et_reenter_new_pin);
        doneBtn = (Button) findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(listener);
        // The stored JSON is parsed only when nothing is cached in memory; a missing or empty
        // value leaves the global unchanged.
        if (Globals.merchantMasterData == null)
        {
            String s = dataSource.shardPreferences.getValue("MERCHANT_DATA");
            if (Utils.isValidString(s))
            {
                MerchantMasterData mdata = gson.fromJson(s, MerchantMasterData.class);
                if (mdata != null)
                {
                    Globals.merchantMasterData = mdata;
                }
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.btn_done:
                String pre = preEt.getText().toString().trim();
                String ne = newEt.getText().toString().trim();
                String re = reEt.getText().toString().trim();
                // The checks run in order and stop at the first failure, each with its own alert:
                // current password, new password present, new password format, confirmation
                // present, confirmation matching.
                if (Utils.isValidString(pre))
                {
                    if (Utils.isValidString(ne))
                    {
                        if (Utils.validPassword(ne))
                        {
                            if (Utils.isValidString(re))
                            {
                                // The match ignores letter case, so "Abc1" and "abc1" pass as
                                // equal.
                                if (re.equalsIgnoreCase(ne))
                                {
                                    Utils.dissmissKeyboard(preEt);
                                    ChangeMPinModel changeMPinModel = new ChangeMPinModel();
                                    // All three passwords are sent as Utils.getMDHash values
                                    // rather than the entered text; the confirmation is hashed
                                    // from re, which may differ from ne in case.
                                    changeMPinModel.setConformPassword(Utils.getMDHash(re));
                                    changeMPinModel.setMerchantId(Globals.merchantMasterData.getId());
                                    changeMPinModel.setNewPassword(Utils.getMDHash(ne));
                                    changeMPinModel.setOldPassword(Utils.getMDHash(pre));
                                    // The merchant user id is set only when a username was stored;
                                    // otherwise the model keeps its default for that field.
                                    String user = dataSource.shardPreferences.getValue("USERNAME");
                                    if (Utils.isValidString(user))
                                    {
                                        changeMPinModel.setMerchantUserId(user);
                                    }
                                    new ChangeTask().execute(changeMPinModel);
                                }
                                else
                                {
                                    Utils.showSimpleAlert(ChangePassword.this,
                                            getString(R.string.valid_pswd_conf_pswd));
                                }
                            }
                            else
                            {
                                Utils.showSimpleAlert(ChangePassword.this, getString(R.string.valid_conf_pswd));
                            }
                        }
                        else
                        {
                            Utils.showSimpleAlert(ChangePassword.this, getString(R.string.valid_pswd_format));
                        }
                    }
                    else
                    {
                        Utils.showSimpleAlert(ChangePassword.this, getString(R.string.valid_new_pswd));
                    }
                }
                else
                {
                    Utils.showSimpleAlert(ChangePassword.this, getString(R.string.valid_pre_pswd));
                }
                break;

            }
        }
    };

    class ChangeTask extends AsyncTask<ChangeMPinModel, Object, Object>
    {

        @Override
        protected void onPreExecute()
        {
            // Cleared before the request so a message left over from earlier work is not taken as
            // this request's error.
            Globals.lastErrMsg = "";
            try
            {
                // Dismissing any open progress dialog first keeps at most one on screen; failures
                // here are only logged.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            }
            catch (Exception e)
            {
                Utils.logE(e.toString());
            }

        }

        @Override
        protected Object doInBackground(ChangeMPinModel... params)
        {
            try
            {
                String url = FingPayUtils.getChangePasswordUrl();
                ChangeMPinModel model = params[0];
                if (Utils.isValidString(url) && model != null)
                {
                    String data = gson.toJson(model);
                    if (Utils.isValidString(data))
                    {
                        HttpResponse hResponse = HttpRequest.postData(url, data, context);
                        if (hResponse != null)
                        {
                            GeneralResponse generalResponse = Utils.parseResponse(hResponse,
                                    GeneralResponse.class);
                            // An invalid-session code sets isLogout and the message, a false
                            // status sets only the message, and a true status leaves lastErrMsg
                            // empty, which onPostExecute reads as success.
                            if (generalResponse != null)
                            {
                                // status code that forces the user to log in again
                                if (generalResponse.getStatusCode() == Constants.ERROR_INVAILD_SESSION_STATUS_CODE)
                                {
                                    isLogout = true;
                                    Globals.lastErrMsg = generalResponse.getMessage();
                                }
                                else if (!generalResponse.isStatus())
                                {
                                    Globals.lastErrMsg = generalResponse.getMessage();
                                }
                            }
                            else
                            {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                        else
                        {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    }

                }
            }
            catch (Exception e)
            {
                // An exception fills lastErrMsg only when no server message was recorded, so the
                // server's message takes priority.
                if (!Utils.isValidString(Globals.lastErrMsg))
                {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The success path runs only when showErrorDialog found no message; on error that
            // method has already dismissed the progress dialog.
            if (showErrorDialog())
            {
                try
                {
                    Utils.dismissProgressDialog();
                }
                catch (Exception e)
                {
                    Utils.logE(e.toString());
                }
                Utils.showToast(context, getString(R.string.successful));
                Intent intent = new Intent(context, LoginScreen.class);
                ComponentName cn = intent.getComponent();
                // makeRestartActivityTask starts LoginScreen as the root of a new task and clears
                // the current one, so back cannot return to the screens behind it.
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                startActivity(mainIntent);
                finish();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Shows the stored error in a non-cancelable CustomDialog and clears lastErrMsg so the message
     * appears once. isLogout selects the fourth constructor argument and is reset. Returns false
     * when a dialog was shown, and true when there was no message, the activity is finishing, or
     * showing threw.
     */
    private boolean showErrorDialog()
    {
        boolean isNotErr = true;

        try
        {
            if (!isFinishing() && Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0)
            {

                if (isLogout)
                {
                    isLogout = false;
                    errDlg = new CustomDialog(this, Globals.lastErrMsg, false, true);
                }
                else
                {
                    errDlg = new CustomDialog(this, Globals.lastErrMsg, false, false);
                }
                errDlg.setTitle(getString(R.string.alert_dialog_title));
                errDlg.setCancelable(false);
                Globals.lastErrMsg = "";
                Utils.dismissProgressDialog();
                isNotErr = false;
                errDlg.show();
            }
        }
        catch (Exception e)
        {
            Utils.logE(e.toString());
        }
        return isNotErr;
    }

}
