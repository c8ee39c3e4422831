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
	 * Prints the receipt; the language argument is not used.
	 */
	@Override
	public void printBitmap(Context toastContext, Handler mainUIHandle, String address, int language, int copies,
			ReceiptData receipt, Bitmap bitmap) {
		// The language argument is dropped, and the other arguments pass through unchanged.
		printReceipt(toastContext, mainUIHandle, address, copies, receipt, bitmap);
	}

}
