package printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.ReceiptData;

public abstract class PrintBitmapCallback {
   /**
    * Implementations print one bitmap using the given port, copy count and print head.
    */
   public abstract void printBitmap(Context context, Handler handler, String port, int copies,
		   int printhead, final ReceiptData inputData, final Bitmap bitmap);
}
