/*
 * Registers this device with the server when both an FCM token and a merchant id are stored in
 * shared preferences. onHandleIntent reads both and hands them to RegDevice. RegDevice builds a
 * DeviceRegistrationData from the token, Utils.getUniqueDeviceId, the build's make and model, and
 * an identifier from TelephonyManager or ANDROID_ID. The identifier used and the device id the
 * server returns are saved to preferences as "IMEI" and "DEVICE_ID".
 */
package com.renreren.aeps;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renreren.aeps.data.DevRegResponse;
import com.renreren.aeps.data.DeviceRegistrationData;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.HttpRequest;
import com.renreren.aeps.utils.Utils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;

public class DevRegService extends IntentService
{
	private DataSource dataSource;

	private Gson gson = new Gson();

	public DevRegService()
	{
		super("DevRegService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		dataSource= new DataSource(getApplicationContext());
		// Nothing is sent unless both values are non-empty, so a missing token or merchant id
		// skips registration silently.
		String id=dataSource.shardPreferences.getValue("FCM_TOKEN");
		if(Utils.isValidString(id)){
			
		    String mId=dataSource.shardPreferences.getValue("MERCHANT_ID");
		    if(Utils.isValidString(mId)){
                regDevice(id,mId);
            }
		}
	}
	
	private void regDevice(String id,String mId){
		new RegDevice().execute(id,mId);
	}
	
	class RegDevice extends AsyncTask<String, String, Object>{

		@Override
		protected void onPreExecute()
		{
			Globals.lastErrMsg="";
		}

		@Override
		protected Object doInBackground(String... params)
		{
			try{
				// Order matters: regDevice passes the token first and the merchant id second.
				String regId=params[0];
				String mId=params[1];
				DeviceRegistrationData model=new DeviceRegistrationData();
				model.setFcmToken(regId);
				model.setMacAddr(Utils.getUniqueDeviceId(getApplicationContext()));
				model.setMake(Build.MANUFACTURER);
				model.setModel(Build.MODEL);
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				// Falls back to ANDROID_ID when getDeviceId gives no usable value, so the model
				// and the stored "IMEI" get an identifier whenever one is available.
				if(!Utils.isValidString(imei)){
					imei=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
				}
				if(Utils.isValidString(imei)){
					model.setImei(imei);
					dataSource.shardPreferences.set("IMEI", imei);
				}
				// parseInt throws for a non-numeric merchant id; the catch below logs it, and
				// nothing is posted.
				model.setMerchantId(Integer.parseInt(mId));
				String data=gson.toJson(model);
				if(Utils.isValidString(data)){
					HttpResponse response=HttpRequest.postData(FingPayUtils.getDeviceRegUrl(), data, getApplicationContext());
					 if (response != null) {
	                     DevRegResponse deviceRegistrationResponse = Utils.parseResponse(response, DevRegResponse.class);

	                     if (deviceRegistrationResponse != null && deviceRegistrationResponse.isStatus()) {
	                         Integer deviceRegistrationData = deviceRegistrationResponse.getData();
	                         if (deviceRegistrationData != null) {
	                        	 int deviceId=deviceRegistrationData.intValue();
	                        	 // A returned id of 0 is not stored, so any earlier DEVICE_ID
	                        	 // stays in place.
	                        	 if(deviceId != 0){
	                        		 dataSource.shardPreferences.set("DEVICE_ID", String.valueOf(deviceId));
	                        	 }
	                         }
	                     } else if (deviceRegistrationResponse != null) {
	                        String msg= deviceRegistrationResponse.getMessage();
	                        Utils.logD(msg);
	                     }
	                 }
				}
			}
			catch(Exception e){
				// Network and parsing failures are only logged; nothing reaches the user or
				// Globals.lastErrMsg.
				Utils.logE(e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
		}
		
	}

}
