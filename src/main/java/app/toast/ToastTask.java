/*
 * Wraps a long toast of a fixed message as a Runnable, so it can be posted to a Handler and shown
 * on that handler's thread.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastTask implements Runnable {
    private final Context context;
    String message;
    public ToastTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }
    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
