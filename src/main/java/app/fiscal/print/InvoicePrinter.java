package app.fiscal.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import app.receipt.RomanianNumberWords;

public class InvoicePrinter extends FiscalDocumentPrinter {
    @Override
    public void printMixed(Context context, Handler handler, String portName, int documentType, int copies, RomanianNumberWords invoice, ArrayList items, Bitmap bitmap, Bitmap secondBitmap, boolean flag, String firstText, String secondText, String thirdText) {
        // Only documentType 2 selects printDocument. 1 and every other value print the invoice
        // together with its receipt.
        if (documentType != 1 && documentType == 2) {
            this.printDocument(context, handler, portName, copies, invoice, items, bitmap, secondBitmap, flag, firstText, secondText, thirdText);
        } else {
            this.printInvoiceAndReceipt(context, handler, portName, copies, invoice, items, bitmap, secondBitmap, flag, firstText, secondText, thirdText);
        }
    }
}
