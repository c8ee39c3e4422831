/*
 * Abstract callback for printing an invoice header and its item list to a printer port; the
 * Bluetooth print task implements it.
 */
package printing;

import android.content.Context;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

public abstract class PrintListCallback {
   public abstract void printList(Context context, Handler handler, String port, int invoiceModel,
							final RomanianNumberWords invoice, final ArrayList<InvoiceItem> items);	
}
