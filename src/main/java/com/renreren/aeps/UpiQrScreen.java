/*
 * Fills the screen once in onCreate: the amount text from the intent, then a QR image that ZXing
 * encodes from the text in Globals.upiResponseQr and toBitmap draws. A missing text or a failed
 * encoding leaves the image empty and shows a toast instead.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the amount (the AMOUNT extra, already formatted by UPIScreen) and the QR code of the
 * payment text that the QR request returned in Globals.upiResponseQr, for the customer to scan.
 */
public class UpiQrScreen extends Activity {

    private Context context;

    private TextView amountTv;

    private ImageView qrIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_qr_screen);
        context = this;

        amountTv = (TextView) findViewById(R.id.tv_amount);
        qrIv = (ImageView) findViewById(R.id.iv_qr);

        Intent intent = getIntent();
        if (intent != null) {
            String amount = intent.getStringExtra(Constants.AMOUNT);
            if (Utils.isValidString(amount)) {
                amountTv.setText(getString(R.string.Rs) + amount);
            }
        }

        String qrText = Globals.upiResponseQr != null ? Globals.upiResponseQr.getData() : null;
        if (Utils.isValidString(qrText)) {
            try {
                // 240 dp are converted to pixels so the code has the same physical size on every
                // screen density; the matrix is requested square at that size.
                int size = (int) Utils.convertDpToPixel(240f, context);
                qrIv.setImageBitmap(toBitmap(new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size)));
            } catch (WriterException e) {
                Utils.logE(e.toString());
                Utils.showToast(context, e.toString());
            }
        } else {
            Utils.showToast(context, getString(R.string.response_null));
        }
    }

    private Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 3, the module at x 1, y 2 goes to index
                // 2*3+1 = 7. Set modules are black and the rest white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because pixels holds exactly one row after another.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
