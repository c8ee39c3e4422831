/*
 * Implements the list printing callback by handing the invoice header and items to the shared
 * Bluetooth print job, with the port name used as the device address.
 */
package bluetooth2;

import android.content.Context;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

public class BluetoothPrintTask extends PrintJobRunner {

	/**
	 * The invoice model is not passed on.
	 */
	@Override public void printList(Context context, Handler toasterHandler, String portName, int invoiceModel,
										 			 			final RomanianNumberWords order, final ArrayList<InvoiceItem> items) {
		printJob(context, toasterHandler, portName, order, items);
	}
}
