package printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.ReceiptData;

public abstract class PrintBitmapCallback {
   /**
    * Implementations print the receipt, with its signature bitmap, on the given port.
    */
   public abstract void printBitmap(Context context, Handler handler, String port, int invoiceModel,
		   int copies, final ReceiptData receipt, final Bitmap bitmap);
}
