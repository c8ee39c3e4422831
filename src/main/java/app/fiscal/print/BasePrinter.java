package app.fiscal.print;

import android.content.Context;
import android.os.Handler;

import app.toast.ToastTask;
import printing.PrintBitmapCallback;
import printer.PrinterException;
import printer.PrinterSession;

public abstract class BasePrinter extends PrintBitmapCallback {
    /**
     * True while no device is open. A successful connect clears it, and a close sets it again.
     */
    boolean disconnected = true;
    boolean doubleWidth = false;
    /**
     * Zero means no open device, and the print loops then skip every copy.
     */
    int handle = 0;
    boolean underline = false;
    boolean bold = false;
    boolean doubleHeight = false;
    String charset = "GB2312";
    boolean fontB = false;
    String[] lines = new String[99];
    PrinterSession printer = null;

    /**
     * Toggles the link: opens the given port when disconnected is true, otherwise closes the
     * current handle. An empty port name only posts a toast and changes nothing.
     */
    void connectPrinter(Context context, Handler handler, String string) {
        if (string.length() == 0) {
            handler.post(new ToastTask(context, "Error:port name empty"));
            return;
        }
        if (this.disconnected) {
            try {
                try {
                    this.handle = this.printer.connectDevice(string);
                    // A zero handle leaves disconnected true, so the next call tries to open again.
                    if (this.handle == 0) {
                        return;
                    }
                } catch (PrinterException printerException) {
                    handler.post(new ToastTask(context, printerException.getErrorMessage()));
                    this.handle = 0;
                    return;
                }
            } catch (Throwable throwable) {
                // an unexpected failure still reports an already open connection
                if (this.handle != 0) {
                    handler.post(new ToastTask(context, "OK. Printing ..."));
                    this.disconnected = false;
                }
                throw throwable;
            }
            handler.post(new ToastTask(context, "OK. Printing ..."));
            this.disconnected = false;
            return;
        }
        try {
            this.printer.closeConnect(this.handle);
            this.handle = 0;
            this.disconnected = true;
            return;
        } catch (PrinterException printerException) {
            printerException.printStackTrace();
            handler.post(new ToastTask(context, printerException.getErrorMessage()));
            return;
        }
    }
}
