// Stand-in for the RD biometric service app (a fingerprint or iris device). Tests hand it the capture
// request intent the app starts and give its answer back as the activity result.
package rdservice;

import android.content.Intent;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class RdService {

    public static final String FP_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    public static final String IRIS_CAPTURE = "in.gov.uidai.rdservice.iris.CAPTURE";

    /** Device code of this device, made once per process. */
    private static final String DEVICE_CODE = UUID.randomUUID().toString();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Captures as the request's PID_OPTIONS ask and returns the result intent carrying PID_DATA.
     * A request it cannot serve gets PID_DATA with a non-zero errCode.
     */
    public static Intent answer(Intent captureRequest) {
        String action = captureRequest.getAction();
        if (!FP_CAPTURE.equals(action) && !IRIS_CAPTURE.equals(action)) {
            return result(error("720", "Capture action not supported: " + action));
        }
        Element opts;
        try {
            String options = captureRequest.getStringExtra("PID_OPTIONS");
            opts = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(options.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getElementsByTagName("Opts").item(0);
        } catch (Exception e) {
            return result(error("710", "Missing or invalid PID_OPTIONS"));
        }
        if (opts == null) {
            return result(error("710", "PID_OPTIONS has no Opts"));
        }
        int fCount;
        int iCount;
        try {
            fCount = Integer.parseInt(attr(opts, "fCount", "0"));
            iCount = Integer.parseInt(attr(opts, "iCount", "0"));
        } catch (NumberFormatException e) {
            return result(error("100", "Invalid fCount or iCount"));
        }
        if ((fCount <= 0 && iCount <= 0) || fCount < 0 || iCount < 0) {
            return result(error("100", "Nothing to capture: fCount and iCount are 0"));
        }

        StringBuilder nmPoints = new StringBuilder();
        int qScore = 100;
        for (int i = 0; i < fCount + iCount; i++) {
            nmPoints.append(i == 0 ? "" : ",").append(25 + RANDOM.nextInt(40));
            qScore = Math.min(qScore, 50 + RANDOM.nextInt(46));
        }
        // Data, Skey and Hmac below carry only random bytes and a plain Base64 SHA-256 of those
        // bytes. A certified RD service instead puts the AES-encrypted PID block in Data, the
        // session key encrypted with the UIDAI public key in Skey, and the encrypted SHA-256 of
        // the PID block in Hmac. So this answer holds no real biometric and no usable key.
        byte[] data = random(512 + 128 * (fCount + iCount));
        byte[] hmac;
        try {
            hmac = MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return result(error("730", "Capture failed: " + e.getMessage()));
        }
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        String wadh = attr(opts, "wadh", "");

        String pidData = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\""
                + " fCount=\"" + fCount + "\" fType=\"" + esc(attr(opts, "fType", "0"))
                + "\" iCount=\"" + iCount + "\" pCount=\"" + esc(attr(opts, "pCount", "0"))
                + "\" nmPoints=\"" + nmPoints + "\" qScore=\"" + qScore + "\"/>"
                + "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.RDS.001\" rdsVer=\"1.0.0\""
                + " mi=\"" + (IRIS_CAPTURE.equals(action) ? "STANDIN-IRIS" : "STANDIN-FP")
                + "\" mc=\"" + b64(random(64)) + "\" dc=\"" + DEVICE_CODE + "\">"
                + "<additional_info><Param name=\"env\" value=\"" + esc(attr(opts, "env", "P")) + "\"/>"
                + (wadh.length() > 0 ? "<Param name=\"wadh\" value=\"" + esc(wadh) + "\"/>" : "")
                + "</additional_info></DeviceInfo>"
                + "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(expiry.getTime())
                + "\">" + b64(random(256)) + "</Skey>"
                + "<Hmac>" + b64(hmac) + "</Hmac>"
                + "<Data type=\"" + ("1".equals(attr(opts, "format", "0")) ? "P" : "X") + "\">"
                + b64(data) + "</Data></PidData>";
        return result(pidData);
    }

    private static String error(String code, String info) {
        return "<PidData><Resp errCode=\"" + code + "\" errInfo=\"" + esc(info) + "\"/></PidData>";
    }

    private static Intent result(String pidData) {
        return new Intent().putExtra("PID_DATA", pidData);
    }

    private static String attr(Element e, String name, String absent) {
        return e.hasAttribute(name) ? e.getAttribute(name).trim() : absent;
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
