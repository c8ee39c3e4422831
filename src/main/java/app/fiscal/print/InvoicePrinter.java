/*
 * Implements printMixed by choosing one of two inherited print routines from invoiceModel. Every
 * other argument is passed through in the same order.
 */
package app.fiscal.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

public class InvoicePrinter extends FiscalDocumentPrinter {
    /**
     * invoiceModel is used only to pick the branch. Neither routine receives it, so it cannot
     * change the layout inside them.
     */
    @Override
    public void printMixed(Context context, Handler handler, String portName, int invoiceModel, int copies, RomanianNumberWords invoice, ArrayList<InvoiceItem> items, Bitmap bitmap, Bitmap secondBitmap, boolean withReceipt, String qtyDecimals, String priceDecimals, String vatDecimals) {
        // Only invoiceModel 2 selects printDocument. 1 and every other value print through
        // printInvoiceAndReceipt.
        if (invoiceModel == 2) {
            this.printDocument(context, handler, portName, copies, invoice, items, bitmap, secondBitmap, withReceipt, qtyDecimals, priceDecimals, vatDecimals);
        } else {
            this.printInvoiceAndReceipt(context, handler, portName, copies, invoice, items, bitmap, secondBitmap, withReceipt, qtyDecimals, priceDecimals, vatDecimals);
        }
    }
}
