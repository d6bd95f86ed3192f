/*
 * Shows the result of an AEPS transaction or balance enquiry, plays a matching sound, and can
 * render a PDF receipt. The data comes from static fields in Globals that are filled elsewhere:
 * balanceEnquiryResponse when type is BALANCE_ENQUIRY, otherwise transactionResponseAeps. A
 * non-empty ERROR_MSG extra overrides both, showing only a failure icon and message with no print
 * button. The print button checks that the chosen global holds data before calling createPDF.
 * createPDF reads that global and merchantMasterData again, then opens the file in a PDF viewer.
 * Back always leads to a fresh HomeScreen task.
 */
package com.renreren.aeps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreren.aeps.data.BalanceInquiryResponseModel;
import com.renreren.aeps.data.TransactionPrintModel;
import com.renreren.aeps.utils.Constants;
import com.renreren.aeps.utils.Globals;
import com.renreren.aeps.utils.Utils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SuccessScreen extends Activity {

    /**
     * Request code matched in onActivityResult; a RESULT_OK reply for it replays the last sound.
     */
    public static final int DND_REQUEST = 1;

    private Context context;

    private ImageView statusIv;

    private TextView statusTv;

    private TextView transIdTv;

    private Button printBtn;

    /**
     * Raw status code of whichever response was shown; compared against
     * Constants.CORRECT_STATUS_CODE.
     */
    private long status;

    /**
     * Starts true, so if the relevant global response is null the screen reports success.
     */
    private boolean isSuccess = true;

    private String message;

    /**
     * Remembers the last sound played by showData so onActivityResult can play it again; it stays
     * 0 on the error-message path.
     */
    private int audioId;

    /**
     * Selects the data source: BALANCE_ENQUIRY reads balanceEnquiryResponse, any other value reads
     * transactionResponseAeps. Defaults to AADHAAR_PAY.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_screen);

        this.context = this;

        Intent intent = getIntent();
        if (intent != null) {
            // A valid message here means an error screen; showData is then skipped entirely, and
            // so is clearing calculatedAmountList.
            message = intent.getStringExtra(Constants.ERROR_MSG);
            type = intent.getIntExtra("TYPE", Constants.AADHAAR_PAY);
        }

        statusIv = (ImageView) findViewById(R.id.iv_status);
        statusTv = (TextView) findViewById(R.id.tv_status_msg);
        transIdTv = (TextView) findViewById(R.id.tv_trans_id);
        printBtn = (Button) findViewById(R.id.btn_print_receipt);
        printBtn.setOnClickListener(listener);

        if (Utils.isValidString(message)) {
            statusIv.setImageResource(R.drawable.cancle_icon);
            statusTv.setText(message);
            transIdTv.setVisibility(View.GONE);
            printBtn.setVisibility(View.GONE);
            // On the error path the sound is played directly, without setting audioId.
            play(R.raw.beep);
        } else {
            printBtn.setVisibility(View.VISIBLE);
            showData();
        }
    }

    private void showData() {
        if (type == Constants.BALANCE_ENQUIRY) {
            if (Globals.balanceEnquiryResponse != null) {
                status = Globals.balanceEnquiryResponse.getStatusCode();
                // Success only when the code equals CORRECT_STATUS_CODE exactly; any other code
                // shows the response's own message and the beep.
                isSuccess = status != Constants.CORRECT_STATUS_CODE ? false : true;
            }

            if (isSuccess) {
                statusTv.setText(getString(R.string.success));
                statusIv.setImageResource(R.drawable.right_icon);
                audioId = R.raw.msgs;
                play(audioId);
            } else {
                statusIv.setImageResource(R.drawable.cancle_icon);
                statusTv.setText(Globals.balanceEnquiryResponse.getMessage());
                audioId = R.raw.beep;
                play(audioId);
            }

            if (Globals.balanceEnquiryResponse != null) {
                if (Globals.balanceEnquiryResponse.getData() != null) {
                    BalanceInquiryResponseModel responseModel = Globals.balanceEnquiryResponse.getData();
                    if (responseModel != null) {
                        double balance = responseModel.getBalanceAmount();
                        // The balance replaces the transaction-id line's text, formatted by
                        // Utils.getFormattedPrice.
                        transIdTv.setText("Balance Amount" + " : " + Utils.getFormattedPrice(balance));
                    }
                }
            }

        } else {
            if (Globals.transactionResponseAeps != null) {
                status = Globals.transactionResponseAeps.getStatusCode();
                isSuccess = status != Constants.CORRECT_STATUS_CODE ? false : true;
            }

            if (isSuccess) {
                statusTv.setText(getString(R.string.success));
                statusIv.setImageResource(R.drawable.right_icon);
                audioId = R.raw.msgs;
                play(audioId);
            } else {
                statusIv.setImageResource(R.drawable.cancle_icon);
                statusTv.setText(Globals.transactionResponseAeps.getMessage());
                audioId = R.raw.beep;
                play(audioId);
            }

            if (Globals.transactionResponseAeps != null) {
                if (Globals.transactionResponseAeps.getData() != null) {
                    String tId = Globals.transactionResponseAeps.getData().getBankRRN();
                    // An empty RRN or the value "0" hides the id line. A real RRN such as
                    // "123456789012" is shown as-is.
                    if (Utils.isValidString(tId) && !tId.equalsIgnoreCase("0")) {
                        transIdTv.setText(tId);
                        transIdTv.setVisibility(View.VISIBLE);
                    } else {
                        transIdTv.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Empties the shared calculatedAmountList once the result is shown, so the next
        // transaction starts from an empty list.
        if (Utils.isValidArrayList((ArrayList) Globals.calculatedAmountList)) {
            Globals.calculatedAmountList.clear();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_print_receipt:
                    // A receipt is only built when the global for this type holds a data object;
                    // otherwise the click does nothing.
                    if (type == Constants.BALANCE_ENQUIRY) {
                        if (Globals.balanceEnquiryResponse != null) {
                            Utils.logD(Globals.balanceEnquiryResponse.toString());
                            BalanceInquiryResponseModel responseModel = Globals.balanceEnquiryResponse.getData();
                            if (responseModel != null) {
                                createPDF();
                            }
                        }
                    } else {
                        if (Globals.transactionResponseAeps != null) {
                            Utils.logD(Globals.transactionResponseAeps.toString());
                            TransactionPrintModel receiptItems = Globals.transactionResponseAeps.getData();
                            if (receiptItems != null) {
                                createPDF();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Any exception from audio playback is logged and swallowed, so a sound failure never blocks
     * the result screen.
     */
    private void play(int audio) {
        try {
            Utils.playAudioList(context, audio);
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DND_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                play(audioId);
            }
        }
        // Super is still called for every request code, after the sound check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes receipt.pdf under the Renreren folder on external storage, replacing any earlier
     * receipt, then opens it through the FileProvider. For type 4 only balanceModel is set,
     * otherwise only receiptItems. Balance receipts therefore leave out the terminal id, time,
     * amount and status rows, and transaction receipts leave out the balance.
     */
    public void createPDF() {
        // Exactly one of these two is filled, chosen by type. Later rows test for null or re-check
        // type to decide which fields to print.
        TransactionPrintModel receiptItems = null;
        BalanceInquiryResponseModel balanceModel = null;
        if (type == Constants.BALANCE_ENQUIRY) {
            balanceModel = Globals.balanceEnquiryResponse.getData();
        } else {
            receiptItems = Globals.transactionResponseAeps.getData();
        }
        // A4 page with 20-point margins on every side.
        Document doc = new Document(PageSize.A4, 20f, 20f, 20f, 20f);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Renreren";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Utils.logD("PDFCreatorPDF Path: " + path);
        File file = new File(dir, "receipt.pdf");
        // An existing receipt is deleted and recreated empty, so each print overwrites the
        // previous receipt.pdf.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Utils.logE(e.toString());
            }
        }
        try {
            FileOutputStream fOut = null;
            try {
                // PdfWriter must be bound to the document before doc.open, or nothing is written
                // to the file.
                fOut = new FileOutputStream(file);
                PdfWriter.getInstance(doc, fOut);
            } catch (FileNotFoundException e) {
                // No receipt can be written, so none is opened.
                Utils.logE(e.toString());
                // Returning here also skips the viewer intent below, so no stale file is opened.
                return;
            }

            doc.open();

            // The logo resource is decoded and re-encoded as a quality-100 JPEG byte array, the
            // form iText's Image.getInstance accepts.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.logo_printing);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            Image myImg = null;

            try {
                myImg = Image.getInstance(stream.toByteArray());
                myImg.setAlignment(Image.MIDDLE);
                doc.add(myImg);
            } catch (IOException e) {
                // If the image cannot be built, the receipt continues without a logo.
                Utils.logE(e.toString());
            }

            // This 24-point bold font is reused for the merchant name, the address and the closing
            // thank-you line.
            Font f = new Font(Font.FontFamily.TIMES_ROMAN, 24f, Font.BOLD);
            Paragraph paragraph = new Paragraph(Globals.merchantMasterData.getMerchantName(), f);
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            doc.add(paragraph);

            String address = "";
            String add1 = Globals.merchantMasterData.getMerchantAddress1();
            if (Utils.isValidString(add1)) {
                address = address + add1;
            }

            if (Utils.isValidString(address)) {
                paragraph = new Paragraph(address, f);
                paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                doc.add(paragraph);
            }

            // Blank paragraphs act as vertical spacers between rows.
            doc.add(new Paragraph(" "));

            if (receiptItems != null) {
                String terminalId = receiptItems.getTerminalId();
                if (!Utils.isValidString(terminalId)) {
                    terminalId = " ";
                }

                // Each receipt row is a full-width three-column table: the label on the left, a
                // centred colon, and the value on the right. A blank value keeps the row's layout
                // intact.
                PdfPTable terminalIdtable = new PdfPTable(3);
                terminalIdtable.setWidthPercentage(100);
                terminalIdtable.addCell(getCell("Terminal Id", PdfPCell.ALIGN_LEFT));
                terminalIdtable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
                terminalIdtable.addCell(getCell(terminalId, PdfPCell.ALIGN_RIGHT));
                doc.add(terminalIdtable);
                doc.add(new Paragraph(" "));
            }

            if (receiptItems != null) {
                String time = receiptItems.getRequestTransactionTime();
                if (!Utils.isValidString(time)) {
                    time = " ";
                }

                PdfPTable transactionTimetable = new PdfPTable(3);
                transactionTimetable.setWidthPercentage(100);
                transactionTimetable.addCell(getCell("Transaction Time", PdfPCell.ALIGN_LEFT));
                transactionTimetable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
                transactionTimetable.addCell(getCell(time, PdfPCell.ALIGN_RIGHT));
                doc.add(transactionTimetable);
                doc.add(new Paragraph(" "));
            }

            if (receiptItems != null) {
                String amount = String.valueOf(receiptItems.getTransactionAmount());
                if (!Utils.isValidString(amount)) {
                    amount = "0.00";
                }

                PdfPTable transactionAmounttable = new PdfPTable(3);
                transactionAmounttable.setWidthPercentage(100);
                transactionAmounttable.addCell(getCell("Transaction Amount", PdfPCell.ALIGN_LEFT));
                transactionAmounttable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
                transactionAmounttable.addCell(getCell(amount, PdfPCell.ALIGN_RIGHT));
                doc.add(transactionAmounttable);
                doc.add(new Paragraph(" "));
            }

            String rrn = null;

            // The RRN row is printed for both types, read from whichever model type selected.
            if (type == Constants.BALANCE_ENQUIRY) {
                rrn = balanceModel.getBankRRN();
            } else {
                rrn = receiptItems.getBankRRN();
            }

            if (!Utils.isValidString(rrn)) {
                rrn = " ";
            }

            PdfPTable rrntable = new PdfPTable(3);
            rrntable.setWidthPercentage(100);
            rrntable.addCell(getCell("RRN", PdfPCell.ALIGN_LEFT));
            rrntable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
            rrntable.addCell(getCell(rrn, PdfPCell.ALIGN_RIGHT));
            doc.add(rrntable);
            doc.add(new Paragraph(" "));

            if (type == Constants.BALANCE_ENQUIRY) {
                String balAmount = String.valueOf(balanceModel.getBalanceAmount());
                if (!Utils.isValidString(balAmount)) {
                    balAmount = "0.00";
                }

                PdfPTable baltable = new PdfPTable(3);
                baltable.setWidthPercentage(100);
                baltable.addCell(getCell("Balance Amount", PdfPCell.ALIGN_LEFT));
                baltable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
                baltable.addCell(getCell(balAmount, PdfPCell.ALIGN_RIGHT));
                doc.add(baltable);
                doc.add(new Paragraph(" "));
            }

            // For transactions, the short type code is matched case-insensitively to a readable
            // string. For example, "cw" becomes the cash-withdrawal text, and "FAA" becomes funds
            // transfer plus the Aadhaar-to-Aadhaar label. Unknown codes are printed unchanged, and
            // an empty code prints a blank.
            String transType = null;
            if (type == Constants.BALANCE_ENQUIRY) {
                transType = getString(R.string.balance_enq);
            } else {
                transType = receiptItems.getTransactionType();
                if (Utils.isValidString(transType)) {
                    if (transType.equalsIgnoreCase("CW")) {
                        transType = getString(R.string.cash_withdrawal);
                    } else if (transType.equalsIgnoreCase("CD")) {
                        transType = getString(R.string.cash_deposit);
                    } else if (transType.equalsIgnoreCase("BE")) {
                        transType = getString(R.string.balance_enq);
                    } else if (transType.equalsIgnoreCase("FAA")) {
                        transType = getString(R.string.funds_transfer) + " " + getString(R.string.adh_to_adh);
                    } else if (transType.equalsIgnoreCase("FAC")) {
                        transType = getString(R.string.funds_transfer) + " " + getString(R.string.adh_to_acc);
                    } else if (transType.equalsIgnoreCase("MS")) {
                        transType = getString(R.string.mini_statement);
                    } else if (transType.equalsIgnoreCase("M")) {
                        transType = getString(R.string.aadhaar_pay);
                    }
                } else {
                    transType = " ";
                }
            }

            PdfPTable transTypetable = new PdfPTable(3);
            transTypetable.setWidthPercentage(100);
            transTypetable.addCell(getCell("Transaction Type", PdfPCell.ALIGN_LEFT));
            transTypetable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
            transTypetable.addCell(getCell(transType, PdfPCell.ALIGN_RIGHT));
            doc.add(transTypetable);
            doc.add(new Paragraph(" "));

            if (receiptItems != null) {
                String status = receiptItems.getTransactionStatus();
                if (!Utils.isValidString(status)) {
                    status = " ";
                }

                PdfPTable transStatustable = new PdfPTable(3);
                transStatustable.setWidthPercentage(100);
                transStatustable.addCell(getCell("Transaction Status", PdfPCell.ALIGN_LEFT));
                transStatustable.addCell(getCell(" : ", PdfPCell.ALIGN_CENTER));
                transStatustable.addCell(getCell(status, PdfPCell.ALIGN_RIGHT));
                doc.add(transStatustable);
            }

            // Three spacers push the thank-you line further down, below the last row.
            doc.add(new Paragraph(" "));
            doc.add(new Paragraph(" "));
            doc.add(new Paragraph(" "));

            paragraph = new Paragraph(getString(R.string.thank_you), f);
            paragraph.setAlignment(Paragraph.ALIGN_RIGHT);
            doc.add(paragraph);
        } catch (DocumentException de) {
            // A document error is only logged. The finally block still closes the document, and
            // the viewer is opened on whatever was written.
            Utils.logE("PDFCreatorDocumentException:" + de);
        } finally {
            doc.close();
        }

        try {
            // The authority must match a FileProvider declared for the app; otherwise
            // getUriForFile throws, and the exception is logged below.
            Uri uri = FileProvider.getUriForFile(this, "com.renreren.aeps.provider", file);

            Utils.logD(uri.toString());

            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(uri, "application/pdf");
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(target);
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    /**
     * Builds a borderless 20-point Times cell with zero padding, so the tables read as plain
     * aligned text lines.
     */
    public PdfPCell getCell(String text, int alignment) {
        PdfPCell cell = new PdfPCell(new Phrase(text, new Font(Font.FontFamily.TIMES_ROMAN, 20f, Font.NORMAL)));
        cell.setPadding(0);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }

    /**
     * makeRestartActivityTask builds an intent that clears the current task and starts HomeScreen
     * as its new root, then this screen finishes.
     */
    private void goHome() {
        Intent intent = new Intent(context, HomeScreen.class);
        final ComponentName cn = intent.getComponent();
        final Intent mainIntent = Intent.makeRestartActivityTask(cn);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goHome();

        super.onBackPressed();
    }
}
