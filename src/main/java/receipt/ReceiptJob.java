package receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

/**
 * CPCL invoice job, with the receipt after each invoice copy when asked for
 * @see ReceiptPrintJob
 *
 */
public class ReceiptJob extends InvoicePrinter {



	/**
	 * Invoice model 2 prints the invoice in InvoicePrinter's layout, any other model prints it in
	 * ReceiptPrinter2's layout; either one adds the receipt when withReceipt is set.
	 */
	@Override
	public void printMixed(Context toastContext, Handler mainUIHandle, String address, int invoiceModel, int copies,
			RomanianNumberWords invoice, ArrayList<InvoiceItem> items, Bitmap invoiceImage, Bitmap receiptImage, boolean withReceipt, String qtyDecimals, String priceDecimals, String vatDecimals) {
		// Model 1 and every model other than 2 make the same printInvoice call. Keep both branches
		// matching if one changes.
		if ( invoiceModel == 1 ) {
			printInvoice(toastContext, mainUIHandle, address, copies, invoice, items, invoiceImage, receiptImage, withReceipt, qtyDecimals, priceDecimals, vatDecimals);
		} else if ( invoiceModel == 2 ) {
			printInvoiceAndReceipt(toastContext, mainUIHandle, address, copies, invoice, items, invoiceImage, receiptImage, withReceipt, qtyDecimals, priceDecimals, vatDecimals);
		} else {
			printInvoice(toastContext, mainUIHandle, address, copies, invoice, items, invoiceImage, receiptImage, withReceipt, qtyDecimals, priceDecimals, vatDecimals);
		}
	}

}
