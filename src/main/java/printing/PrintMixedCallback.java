package printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;

import java.util.ArrayList;

public abstract class PrintMixedCallback {
   /**
    * Implementations print items together with bitmaps and three extra text lines, optionally
    * opening the drawer.
    */
   public abstract void printMixed(Context context, Handler handler, String port, int copies,  
   		  int printhead, final RomanianNumberWords order, final ArrayList<InvoiceItem> array,
   		  final Bitmap bitmap, final Bitmap bmLogo, boolean flagOpenDrawer,  
 String line0, String line1, String line2);
}
