/*
 * Sends the app's HTTP requests with Apache DefaultHttpClient, stamping each one with device,
 * session and app headers read from DataSource preferences and Utils. Each method builds a new
 * client and request per call. The JSON POST variants either encrypt the body with a fresh session
 * key, whose public-key-encrypted form travels in the eskey header, or send it as plain text. Most
 * requests also carry a Base64 hash header. Non-200 replies log the error body and set the shared
 * static Globals.lastErrMsg, and most methods turn a 504 into a null result; connection and other
 * failures become a FinapayException. Nothing here ever clears Globals.lastErrMsg, so callers
 * should read it only after a null result, a non-200 status or an exception.
 */
package com.renreren.aeps.utils;

import android.content.Context;

import com.renreren.aeps.R;
import com.renreren.aeps.datacache.DataSource;
import com.renreren.aeps.fileutils.FileUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bouncycastle.util.encoders.Base64;

/**
 * Has only static members and no per-instance state. Each call reads the IMEI, SESSION_ID and
 * TOKEN preferences again, so a value saved just before a call is sent by that call.
 */
public class HttpRequest {

    private static Gson gson = new Gson();
    /**
     * Applied with setHeader by the JSON POST methods only; the form-encoded postData overload
     * leaves the entity's own content type in place.
     */
    private static final String CONTENT_TYPE = "application/json";


    /**
     * Sends a GET with the common headers and returns the raw response. A 200 comes back with its
     * body unread for the caller to consume. A 400, 500 or other error status comes back non-null
     * after its body has been read into the debug log, so callers must check the status code
     * themselves. A 504 returns null with the timeout text in Globals.lastErrMsg.
     */
    public static HttpResponse getInputStreamFromUrl(String urlToBeAppended, String mac, Context context) throws FinapayException {
        HttpResponse httpResponse = null;

        Utils.logD(urlToBeAppended);

        try {

            HttpGet httpGet = new HttpGet(urlToBeAppended);

            DataSource dataSource = new DataSource(context);

            // The stored IMEI wins; Utils.getImei is only a fallback, and when both are invalid
            // the deviceIMEI header is left off rather than sent empty.
            String imei = dataSource.shardPreferences.getValue("IMEI");

            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpGet.addHeader("deviceIMEI", imei);

            // JSESSIONID and token are sent only once they have been stored, so calls made before
            // login go out without them.
            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpGet.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpGet.addHeader("token", token);

            // The timestamp is day first, uses a 24-hour clock and runs to the second, with no
            // time zone in the string.
            httpGet.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpGet.addHeader("apkVersion", apkVersion);

            httpGet.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpGet.addHeader("appName", context.getString(R.string.app_name));

            // A new client per call means no connection or cookie state carries over between
            // requests; the session is carried only by the JSESSIONID header.
            HttpClient httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            Utils.logD("Status Code : " + statusCode);


            // Each non-200 branch reads the entity content into the log before the response is
            // returned. The 504 branch instead discards the response and reports the timeout
            // string from resources.
            if (statusCode != 200) {
                if (statusCode == 400) {
                    Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.BAD_REQUEST;
                } else if (statusCode == 500) {
                    Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                } else if (statusCode == 504) {
                    Globals.lastErrMsg = context.getString(R.string.timeout);
                    // Nulling the response here is what makes a 504 look like "no response" to the
                    // caller rather than an error status.
                    httpResponse = null;
                } else {
                    Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.SERVER_ISSUE;
                }
            }

        } catch (UnknownHostException e) {
            // UnknownHostException and HttpHostConnectException must be caught before the general
            // Exception, or the Java compiler rejects them as unreachable. Both map to the same
            // connectivity message.
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            // This also catches failures while building the request, such as preference or
            // resource lookups, so these are reported as NETWORK_UNAVAILABLE too.
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }

        return httpResponse;
    }


    /**
     * This overload takes four arguments rather than three, adds deviceMac and a hash of the
     * mobile number and OTP, and returns only the body stream. The status code is never checked,
     * so an error page is returned as if it were a normal response. The caller owns the stream and
     * must close it.
     */
    public static InputStream getInputStreamFromUrl(String urlToBeAppended, String otp, String mobile, Context context) throws FinapayException {
        InputStream inputStream = null;
        HttpResponse httpResponse;

        Utils.logD(urlToBeAppended);

        try {

            HttpGet httpGet = new HttpGet(urlToBeAppended);

            DataSource dataSource = new DataSource(context);

            String imei = dataSource.shardPreferences.getValue("IMEI");

            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpGet.addHeader("deviceIMEI", imei);

            // The deviceMac header gets whatever Utils.getUniqueDeviceId returns, with no validity
            // check like the one applied to the IMEI.
            String macAddress = Utils.getUniqueDeviceId(context);

            httpGet.addHeader("deviceMac", macAddress);

            httpGet.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            // The order matters: mobile comes first. For mobile "9000000000" and OTP "1234" the
            // hashed text is "90000000001234". Swapping them changes the digest.
            String trxText = mobile + otp;
            HashGenerator hashGenerator = new HashGenerator();

            // If generateSha256Hash returns a 32-byte digest, the Base64 text is 44 characters: 11
            // groups of four, ending in one '=' pad.
            String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(trxText.getBytes())));

            httpGet.addHeader("hash", hash);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpGet.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpGet.addHeader("token", token);


            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpGet.addHeader("apkVersion", apkVersion);

            httpGet.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpGet.addHeader("appName", context.getString(R.string.app_name));

            HttpClient httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(httpGet);
            // The stream is taken straight from the entity whatever the status is.
            inputStream = httpResponse.getEntity().getContent();

        } catch (UnknownHostException e) {
            // Unlike the connect-failure branch, this branch and the general one leave
            // Globals.lastErrMsg unchanged, so only the exception carries the reason.
            Utils.logE(e.toString());
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            Utils.logE(e.toString());
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }
        return inputStream;
    }


    /**
     * Encrypts the JSON request before sending it and returns the raw response. A 504 yields null;
     * every other status returns the response, with Globals.lastErrMsg set when it is not 200.
     */
    public static HttpResponse postData(String restApiPath, String requestData, Context context) throws FinapayException {
        Utils.logD(restApiPath);
        Utils.logD(requestData);

        HttpResponse responseEntity = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost(restApiPath);

            // A new session key per request. The same bytes must be used both to encrypt the body
            // and to build eskey, or the pair will not match.
            byte[] skey = EncrptionMethodV2.generateSessionKey();

            // getBytes() uses the platform default charset, which is UTF-8 on Android. The hash
            // below encodes the same way.
            String skeyEncrypted = EncrptionMethodV2.encryptUsingSessionKey(skey, requestData.getBytes());

            // The entity holds the encrypted text, not the JSON, even though Content-type is later
            // declared as application/json.
            httpRequest.setEntity(new StringEntity(skeyEncrypted, "UTF8"));

            DataSource dataSource = new DataSource(context);

            HashGenerator hashGenerator = new HashGenerator();

            // The hash is taken over the plaintext requestData, not over the encrypted body that
            // is actually sent.
            String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(requestData.getBytes())));

            httpRequest.addHeader("hash", hash);

            String trxText = requestData + "\nHash : " + hash;

            // The session key itself is only sent in this public-key-encrypted form.
            String eskey = EncrptionMethodV2.encryptUsingPublicKey(skey, context);

            httpRequest.addHeader("eskey", eskey);

            httpRequest.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            httpRequest.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

            String imei = dataSource.shardPreferences.getValue("IMEI");

            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpRequest.addHeader("deviceIMEI", imei);

            // setHeader replaces any existing Content-type header, while the other headers use
            // addHeader, which appends.
            httpRequest.setHeader("Content-type", CONTENT_TYPE);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpRequest.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpRequest.addHeader("token", token);

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpRequest.addHeader("apkVersion", apkVersion);

            httpRequest.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpRequest.addHeader("appName", context.getString(R.string.app_name));

            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // Status handling is skipped if execute ever returns null, and that null is passed
            // through to the caller.
            if (httpResponse != null) {

                int statusCode = httpResponse.getStatusLine().getStatusCode();

                Utils.logD("Status Code " + statusCode);

                if (statusCode != 200) {
                    if (statusCode == 400) {
                        Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.BAD_REQUEST;
                    } else if (statusCode == 500) {
                        Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                    } else if (statusCode == 504) {
                        Globals.lastErrMsg = context.getString(R.string.timeout);
                        httpResponse = null;
                    } else {
                        Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.SERVER_ISSUE;
                    }
                }
            }

            // At this point responseEntity is the raw response, or null for a 504.
            responseEntity = httpResponse;

        } catch (UnknownHostException e) {
            Utils.logE(e.toString());
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }

        return responseEntity;
    }

    /**
     * Sends the data as a plain JSON body, with no session key or eskey. The hash, headers and
     * status handling are the same as in the encrypting postData.
     */
    public static HttpResponse postEkycData(String restApiPath, String data, Context context) throws FinapayException {
        Utils.logD(restApiPath);
        Utils.logD(data);

        try {
            HashGenerator hashGenerator = new HashGenerator();

            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpRequest = new HttpPost(restApiPath);

            // Unlike postData, the body is sent unencrypted, so the hash here covers exactly the
            // bytes on the wire.
            httpRequest.setEntity(new StringEntity(data, "UTF8"));

            DataSource dataSource = new DataSource(context);

            // The hash is computed from the same string that forms the body.
            String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(data.getBytes())));

            httpRequest.addHeader("hash", hash);

            String trxText = data + "\nHash : " + hash;

            httpRequest.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            httpRequest.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

            String imei = dataSource.shardPreferences.getValue("IMEI");
            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpRequest.addHeader("deviceIMEI", imei);

            httpRequest.setHeader("Content-type", CONTENT_TYPE);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpRequest.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpRequest.addHeader("token", token);

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpRequest.addHeader("apkVersion", apkVersion);

            httpRequest.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpRequest.addHeader("appName", context.getString(R.string.app_name));

            HttpResponse response = httpClient.execute(httpRequest);

            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                Utils.logD("Status Code " + statusCode);
                if (statusCode != 200) {
                    if (statusCode == 400) {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.BAD_REQUEST;
                    } else if (statusCode == 500) {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                    } else if (statusCode == 504) {
                        Globals.lastErrMsg = context.getString(R.string.timeout);
                        response = null;
                    } else {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.SERVER_ISSUE;
                    }
                }
            }

            // Returning inside the try lets any failure while logging the error body fall into the
            // general catch, which reports NETWORK_UNAVAILABLE.
            return response;

        } catch (UnknownHostException e) {
            Utils.logE(e.toString());
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }
    }

    /**
     * Sends a POST with no body: the data travels only in the ekycRegistrationId header, along
     * with its hash. The status handling matches the other JSON POSTs, including null for a 504.
     */
    public static HttpResponse postOtpData(String restApiPath, String data, Context context) throws FinapayException {
        Utils.logD(restApiPath);
        Utils.logD(data);

        try {
            HashGenerator hashGenerator = new HashGenerator();

            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpRequest = new HttpPost(restApiPath);

            DataSource dataSource = new DataSource(context);

            // A null or invalid data value leaves out both ekycRegistrationId and hash, and the
            // request is still sent.
            if (Utils.isValidString(data)) {
                httpRequest.addHeader("ekycRegistrationId", data);
                String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(data.getBytes())));
                httpRequest.addHeader("hash", hash);
            }

            // This method sends no trnTimestamp header, unlike the other POSTs.
            httpRequest.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

            String imei = dataSource.shardPreferences.getValue("IMEI");
            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpRequest.addHeader("deviceIMEI", imei);

            httpRequest.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            // Content-type is declared even though no entity is set.
            httpRequest.setHeader("Content-type", CONTENT_TYPE);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpRequest.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpRequest.addHeader("token", token);

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpRequest.addHeader("apkVersion", apkVersion);



            httpRequest.addHeader("appName", context.getString(R.string.app_name));

            HttpResponse response = httpClient.execute(httpRequest);

            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                Utils.logD("Status Code " + statusCode);
                if (statusCode != 200) {
                    if (statusCode == 400) {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.BAD_REQUEST;
                    } else if (statusCode == 500) {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                    } else if (statusCode == 504) {
                        Globals.lastErrMsg = context.getString(R.string.timeout);
                        response = null;
                    } else {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.SERVER_ISSUE;
                    }
                }
            }

            return response;

        } catch (UnknownHostException e) {
            // This branch throws without setting Globals.lastErrMsg or logging, so an earlier
            // message may still be there.
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }
    }

    /**
     * Returns an Object whose type depends on the status. On a 200 it is the classOfT instance
     * built by Utils.parseResponse. On a 504 it is null. On any other status it is the raw
     * HttpResponse. Callers must test with instanceof before casting.
     */
    public static Object postTransactionData(String restApiPath, String requestData, String mac, Context context,
                                             @SuppressWarnings("rawtypes") Class classOfT) throws FinapayException {
        Utils.logD(restApiPath);
        Utils.logD(requestData);

        Object responseEntity = null;

        try {
            Utils.logD(restApiPath);
            Utils.logD(requestData);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost(restApiPath);

            // This builds the same encrypted body, eskey and hash as postData, in a different
            // header order; header order does not change the result.
            byte[] skey = EncrptionMethodV2.generateSessionKey();

            String skeyEncrypted = EncrptionMethodV2.encryptUsingSessionKey(skey, requestData.getBytes());

            httpRequest.setEntity(new StringEntity(skeyEncrypted, "UTF8"));

            String eskey = EncrptionMethodV2.encryptUsingPublicKey(skey, context);

            httpRequest.addHeader("eskey", eskey);

            HashGenerator hashGenerator = new HashGenerator();

            String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(requestData.getBytes())));

            httpRequest.addHeader("hash", hash);

            String trxText = requestData + "\nHash : " + hash;

            httpRequest.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            httpRequest.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

            DataSource dataSource = new DataSource(context);

            String imei = dataSource.shardPreferences.getValue("IMEI");

            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpRequest.addHeader("deviceIMEI", imei);

            httpRequest.setHeader("Content-type", CONTENT_TYPE);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpRequest.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpRequest.addHeader("token", token);

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpRequest.addHeader("apkVersion", apkVersion);

            httpRequest.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpRequest.addHeader("appName", context.getString(R.string.app_name));
            Utils.logD("Before execute");
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // on error statuses other than 504 the raw response is returned
            responseEntity = httpResponse;
            Utils.logD("After execute");

            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Utils.logD("Status Code " + statusCode);
                // Parsing happens only on a 200; the parsed object replaces the raw response held
                // in responseEntity.
                if (statusCode == 200) {
                    responseEntity = Utils.parseResponse(httpResponse, classOfT);
                } else if (statusCode == 400) {
                    Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.BAD_REQUEST;
                } else if (statusCode == 500) {
                    Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                } else if (statusCode == 504) {
                    Globals.lastErrMsg = context.getString(R.string.timeout);
                    // Overwrites the raw response set earlier, so a 504 returns null.
                    responseEntity = null;
                } else {
                    Utils.logD(FileUtils.inputStreamToString(httpResponse.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.SERVER_ISSUE;
                }
            }

        } catch (UnknownHostException e) {
            Utils.logE(e.toString());
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            // An exception thrown inside Utils.parseResponse ends up here too, and is reported as
            // NETWORK_UNAVAILABLE rather than as a parse error.
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }

        return responseEntity;
    }


    /**
     * Builds the request the same way as postTransactionData. A 200 returns the parsed classOfT
     * and a 504 returns null. Any other status returns the raw HttpResponse, with its message in
     * Globals.lastErrMsg; the request is sent only once.
     */
    public static Object postUpiData(String restApiPath, String requestData, String mac, Context context,
                                     @SuppressWarnings("rawtypes") Class classOfT) throws FinapayException {
        Utils.logD(restApiPath);
        Utils.logD(requestData);

        HttpResponse httpResponse = null;

        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost(restApiPath);

            byte[] skey = EncrptionMethodV2.generateSessionKey();

            String skeyEncrypted = EncrptionMethodV2.encryptUsingSessionKey(skey, requestData.getBytes());

            httpRequest.setEntity(new StringEntity(skeyEncrypted, "UTF8"));

            String eskey = EncrptionMethodV2.encryptUsingPublicKey(skey, context);

            httpRequest.addHeader("eskey", eskey);

            HashGenerator hashGenerator = new HashGenerator();

            String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(requestData.getBytes())));

            httpRequest.addHeader("hash", hash);

            String trxText = requestData + "\nHash : " + hash;

            httpRequest.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            httpRequest.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

            DataSource dataSource = new DataSource(context);

            String imei = dataSource.shardPreferences.getValue("IMEI");

            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpRequest.addHeader("deviceIMEI", imei);

            httpRequest.setHeader("Content-type", CONTENT_TYPE);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpRequest.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpRequest.addHeader("token", token);

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpRequest.addHeader("apkVersion", apkVersion);

            httpRequest.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpRequest.addHeader("appName", context.getString(R.string.app_name));

            HttpResponse response = httpClient.execute(httpRequest);

            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Returning here skips the assignment below, so the method returns the parsed
                    // object and never the raw response.
                    return Utils.parseResponse(response, classOfT);
                } else if (statusCode == 400) {
                    Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.BAD_REQUEST;
                } else if (statusCode == 500) {
                    Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                } else if (statusCode == 504) {
                    Globals.lastErrMsg = context.getString(R.string.timeout);
                    // The early return means the caller gets null, as in the other methods' 504
                    // handling.
                    return null;
                } else {
                    Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                    Globals.lastErrMsg = Constants.SERVER_ISSUE;
                }
            }

            // hands back the raw response of the one request sent
            httpResponse = response;


        } catch (UnknownHostException e) {
            // No message is logged or stored here, unlike the HttpHostConnectException branch.
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (HttpHostConnectException e) {
            Utils.logE(e.toString());
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }

        return httpResponse;
    }

    /**
     * Sends form-encoded parameters without encryption. The hash covers the mobile argument
     * followed by the superMerchantId argument, not the form body.
     */
    public static HttpResponse postData(String restApiPath, List<NameValuePair> requestData, Context context, String mobile, String superMerchantId) throws FinapayException {
        Utils.logD(restApiPath);
        Utils.logD("" + requestData);

        HttpResponse httpResponse = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost(restApiPath);

            // With no Content-type set on the request, the form entity's own
            // application/x-www-form-urlencoded type is used.
            httpRequest.setEntity(new UrlEncodedFormEntity(requestData));

            // For mobile "9000000000" and superMerchantId "SM1" the hashed text is
            // "9000000000SM1". A null argument becomes the text "null" in the concatenation.
            String trxText = mobile + superMerchantId;
            HashGenerator hashGenerator = new HashGenerator();

            String hash = new String(Base64.encode(hashGenerator.generateSha256Hash(trxText.getBytes())));

            httpRequest.addHeader("hash", hash);

            httpRequest.addHeader("trnTimestamp", Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

            httpRequest.addHeader("deviceMac", Utils.getUniqueDeviceId(context));

            DataSource dataSource = new DataSource(context);

            String imei = dataSource.shardPreferences.getValue("IMEI");

            if (!Utils.isValidString(imei))
                imei = Utils.getImei(context);

            if (Utils.isValidString(imei))
                httpRequest.addHeader("deviceIMEI", imei);

            String sessionId = dataSource.shardPreferences.getValue("SESSION_ID");
            if (Utils.isValidString(sessionId))
                httpRequest.addHeader("JSESSIONID", sessionId);

            String token = dataSource.shardPreferences.getValue("TOKEN");
            if (Utils.isValidString(token))
                httpRequest.addHeader("token", token);

            String apkVersion = Utils.getVersion(context);
            if (Utils.isValidString(apkVersion))
                httpRequest.addHeader("apkVersion", apkVersion);

            // The header is filled from Constants.SUPER_MERCHANTID, not from the superMerchantId
            // parameter, so the two can differ.
            httpRequest.addHeader("superMerchantId", Constants.SUPER_MERCHANTID);

            httpRequest.addHeader("appName", context.getString(R.string.app_name));

            HttpResponse response = httpClient.execute(httpRequest);
            Utils.logD("After execute");

            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                Utils.logD("Status Code " + statusCode);
                // There is no 504 branch here: a 504 falls to the last else, gets SERVER_ISSUE and
                // is returned as a non-null response.
                if (statusCode != 200) {
                    if (statusCode == 400) {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.BAD_REQUEST;
                    } else if (statusCode == 500) {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.INTERNAL_ERROR;
                    } else {
                        Utils.logD(FileUtils.inputStreamToString(response.getEntity().getContent()));
                        Globals.lastErrMsg = Constants.SERVER_ISSUE;
                    }
                }
            }

            httpResponse = response;


        } catch (UnknownHostException e) {
            // This method has no HttpHostConnectException branch, so a refused connection reaches
            // the general catch and is reported as NETWORK_UNAVAILABLE.
            Globals.lastErrMsg = Constants.DEVICE_CONNECTIVITY;
            throw new FinapayException(Constants.DEVICE_CONNECTIVITY, "");
        } catch (Exception e) {
            // This also covers failures in building the form entity or the hash before the request
            // is sent.
            Globals.lastErrMsg = Constants.NETWORK_UNAVAILABLE;
            throw new FinapayException(Constants.NETWORK_UNAVAILABLE, "");
        }

        return httpResponse;
    }
}
