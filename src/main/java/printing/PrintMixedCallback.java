package printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

public abstract class PrintMixedCallback {
   /**
    * Implementations print the invoice items with the invoice and receipt images, optionally
    * followed by the receipt; the three strings are decimal counts for quantity, price and VAT.
    */
   public abstract void printMixed(Context context, Handler handler, String port, int invoiceModel,  
   		  int copies, final RomanianNumberWords invoice, final ArrayList<InvoiceItem> items,
   		  final Bitmap invoiceImage, final Bitmap receiptImage, boolean withReceipt,  
 String qtyDecimals, String priceDecimals, String vatDecimals);
}
