package bluetooth2;

import android.content.Context;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

public class BluetoothPrintTask extends PrintJobRunner {

	/**
	 * The fourth argument, named printHead here, arrives in the copies slot of printList and is
	 * not passed on.
	 */
	@Override public void printList(Context context, Handler toasterHandler, String portName, int printHead,
										 			 			final RomanianNumberWords order, final ArrayList<InvoiceItem> array) {
		printJob(context, toasterHandler, portName, order, array);
	}
}
