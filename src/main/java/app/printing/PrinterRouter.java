/*
 * Picks a print task class for a printer model name and hands the document to it. Each of the
 * three entry points compares the model string case-insensitively against two supported names. For
 * the literal "NULL" or any other name it posts a toast through the handler and returns. Otherwise
 * it calls the task's one print method with its own arguments unchanged. Exceptions thrown by that
 * print call are caught and shown as a toast, so they do not reach the caller. A null model string
 * throws from equalsIgnoreCase before the try block, so that exception does propagate.
 */
package app.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.fiscal.print.InvoicePrinter;
import app.fiscal.print.ReceiptPrinter;
import app.receipt.InvoiceItem;
import app.receipt.ReceiptData;
import app.receipt.RomanianNumberWords;
import app.toast.ToastTask;
import datecs.DatecsInvoicePrinter;
import bluetooth2.BluetoothPrintTask;
import printing.PrintBitmapCallback;
import printing.PrintListCallback;
import printing.PrintMixedCallback;
import receipt.ReceiptJob;
import receipt.ReceiptPrintJob;

import java.util.ArrayList;

public class PrinterRouter{
    public void printCashRegister(
            Context context,
            Handler handler,
            String printerModel,
            String macAddress,
            int invoiceModel,
            RomanianNumberWords invoice,
            ArrayList<InvoiceItem> invoiceItems
    ) {

        // Typed as the callback interface so that either implementation chosen below is driven
        // through the same printList call.
        PrintListCallback printTask;
        if (printerModel.equalsIgnoreCase("ACTIVA MOBILE EJ (A=9,B=19,C=5,D=0)")) {
            printTask = new BluetoothPrintTask();
        } else if (printerModel.equalsIgnoreCase("DATECS GEN3 (A=19,B=9,C=5,D=0)")) {
            printTask = new DatecsInvoicePrinter();
        } else if (printerModel.equalsIgnoreCase("NULL")) {
            handler.post(new ToastTask(context, "Model casa de marcat NULL."));
            return;
        } else {
            handler.post(new ToastTask(context,
                    "Acest model de casa de marcat nu este implementat."));
            return;
        }

        try {
            // invoiceModel is passed through unchanged. VKprint fills it from the "modelFactura"
            // extra.
            printTask.printList(context, handler, macAddress, invoiceModel, invoice, invoiceItems);
        } catch (Exception e) {
            // The toast is posted to the handler rather than shown here, so it runs on the
            // handler's thread; the caller sees a normal return either way.
            handler.post(new ToastTask(context, e.getMessage()));
        }
    }

    public void printReceipt(
            Context context,
            Handler handler,
            String printerModel,
            String macAddress,
            int invoiceModel,
            int copies,
            ReceiptData receiptData,
            Bitmap bitmapCh
    ) {
        // Bitmap receipt printing uses a different callback interface and different model names
        // from the cash register path.
        PrintBitmapCallback printBitmapTask;
        if (printerModel.equalsIgnoreCase("ZEBRA iMZ320")) {
            printBitmapTask = new ReceiptPrintJob();
        } else if (printerModel.equalsIgnoreCase("REGO MPT3")) {
            printBitmapTask = new ReceiptPrinter();
        } else if (printerModel.equalsIgnoreCase("NULL")) {
            handler.post(new ToastTask(context, "Model imprimanta NULL."));
            return;
        } else {
            handler.post(new ToastTask(context,
                    "Acest model de imprimanta nu este implementat."));
            return;
        }

        try {
            // invoiceModel, copies and the bitmap go through as received; the bitmap may be null,
            // as in the receipt test.
            printBitmapTask.printBitmap(
                    context,
                    handler,
                    macAddress,
                    invoiceModel,
                    copies,
                    receiptData,
                    bitmapCh
            );
        } catch (Exception e) {
            handler.post(new ToastTask(context, e.getMessage()));
        }
    }

    public void printInvoice(
            Context context,
            Handler handler,
            String printerModel,
            String macAddress,
            int invoiceModel,
            int copies,
            RomanianNumberWords invoice,
            ArrayList<InvoiceItem> invoiceItems,
            Bitmap bitmapFactura,
            Bitmap bitmapChitanta,
            boolean withReceipt,
            String precPrag,
            String precPret,
            String precCotaTva
    ) {
        // Accepts the same two model names as printReceipt, but maps them to other task classes
        // that take both the invoice data and two optional bitmaps.
        PrintMixedCallback printMixedTask;
        if (printerModel.equalsIgnoreCase("ZEBRA iMZ320")) {
            printMixedTask = new ReceiptJob();
        } else if (printerModel.equalsIgnoreCase("REGO MPT3")) {
            printMixedTask = new InvoicePrinter();
        } else if (printerModel.equalsIgnoreCase("NULL")) {
            handler.post(new ToastTask(context, "Model imprimanta NULL."));
            return;
        } else {
            handler.post(new ToastTask(context,
                    "Acest model de imprimanta nu este implementat."));
            return;
        }
        try {
            // withReceipt and the three trailing strings are passed through untouched; this class
            // never reads them.
            printMixedTask.printMixed(
                    context,
                    handler,
                    macAddress,
                    invoiceModel,
                    copies,
                    invoice,
                    invoiceItems,
                    bitmapFactura,
                    bitmapChitanta,
                    withReceipt,
                    precPrag,
                    precPret,
                    precCotaTva
            );
        } catch (Exception e) {
            handler.post(new ToastTask(context, e.getMessage()));
        }
    }
}
