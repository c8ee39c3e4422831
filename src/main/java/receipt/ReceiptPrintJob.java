package receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import app.receipt.ReceiptData;

/**
 * CPCL receipt printer with some hard-coded receipt content
 * @see ReceiptJob
 *
 */
public class ReceiptPrintJob extends ReceiptPrinterBase {

	/**
	 * Prints the receipt; the invoiceModel argument is not used.
	 */
	@Override
	public void printBitmap(Context toastContext, Handler mainUIHandle, String address, int invoiceModel, int copies,
			ReceiptData receipt, Bitmap bitmap) {
		// The invoiceModel argument is dropped, and the other arguments pass through unchanged.
		printReceipt(toastContext, mainUIHandle, address, copies, receipt, bitmap);
	}

}
