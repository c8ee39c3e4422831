package receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

/**
 * CPCL receipt printer with some hard-coded receipt content
 * @see ReceiptPrintJob
 *
 */
public class ReceiptJob extends InvoicePrinter {



	/**
	 * Mode 2 prints invoice and receipt, any other mode prints the receipt.
	 */
	@Override
	public void printMixed(Context toastContext, Handler mainUIHandle, String address, int language, int copies,
			RomanianNumberWords invoice, ArrayList lists, Bitmap logo1, Bitmap logo2, boolean isCops, String codeHead, String codeLine, String codeBottom) {
		// Mode 1 and every mode other than 2 make the same printReceipt call. Keep both branches
		// matching if one changes.
		if ( language == 1 ) {
			printReceipt(toastContext, mainUIHandle, address, copies, invoice, lists, logo1, logo2, isCops, codeHead, codeLine, codeBottom);
		} else if ( language == 2 ) {
			printInvoiceAndReceipt(toastContext, mainUIHandle, address, copies, invoice, lists, logo1, logo2, isCops, codeHead, codeLine, codeBottom);
		} else {
			printReceipt(toastContext, mainUIHandle, address, copies, invoice, lists, logo1, logo2, isCops, codeHead, codeLine, codeBottom);
		}
	}

}
