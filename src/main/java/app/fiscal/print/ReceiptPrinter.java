package app.fiscal.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.ReceiptData;

public class ReceiptPrinter extends ReceiptRenderer {
    @Override
    public void printBitmap(Context context, Handler handler, String portName, int invoiceModel, int copies, ReceiptData receiptData, Bitmap bitmap) {
        // invoiceModel is ignored here; every call prints the same receipt layout, copies times.
        this.buildAndPrintReceipt(context, handler, portName, copies, receiptData, bitmap);
    }
}
