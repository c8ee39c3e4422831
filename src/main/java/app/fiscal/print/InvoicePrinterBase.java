package app.fiscal.print;

import android.content.Context;
import android.os.Handler;

import app.toast.ToastTask;
import printing.PrintMixedCallback;
import printer.PrinterException;
import printer.PrinterSession;

public abstract class InvoicePrinterBase extends PrintMixedCallback {
    /**
     * True while no device is open. A successful connect clears it, and a close sets it again.
     */
    boolean disconnected = true;
    boolean doubleWidth = false;
    int handle = 0;
    boolean underline = false;
    boolean bold = false;
    boolean doubleHeight = false;
    String charset = "GB2312";
    boolean fontB = false;
    String[] lines = new String[99];
    /**
     * A second block of up to 99 text lines, separate from lines.
     */
    String[] secondLines = new String[99];
    PrinterSession printer = null;

    /**
     * The same open-or-close toggle as in BasePrinter: opens the port while disconnected is true,
     * otherwise closes handle. An empty port name only posts a toast.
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
                    // A zero handle keeps disconnected true, so a later call retries the open.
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
