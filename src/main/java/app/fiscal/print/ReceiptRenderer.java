/*
 * Fills the inherited lines array with receipt text from ReceiptData, then opens a fresh
 * PrinterSession and prints n copies through it. Each copy sends the lines with per-block text
 * formats and feeds, then either a drawn signature box or the caller's bitmap, and then restores
 * the default format and speed. It shares printer, handle, disconnected, lines and the format
 * flags with BasePrinter. The calls must run in this order: initPrintLib, connectPrinter, the
 * printing, closeConnect when a link is open, and freePrintLib last.
 */
package app.fiscal.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.ReceiptData;
import app.toast.ToastTask;
import printer.PrinterException;
import printer.PrinterSession;
import printing.StringUtils;

abstract class ReceiptRenderer extends BasePrinter {
    /**
     * string is the port name handed to connectPrinter and n is the copy count. With n at zero or
     * below, nothing prints, but the library is still initialised and freed.
     */
    void buildAndPrintReceipt(Context context, Handler handler, String string, int n, ReceiptData receiptData, Bitmap bitmap) {
        // Each call replaces any earlier session, and clearing handle makes every copy skip unless
        // connectPrinter sets a nonzero handle. connectPrinter only opens a port while
        // disconnected is true on entry.
        super.printer = new PrinterSession();
        super.handle = 0;
        // Only slots 0 to 7, 10 to 14, 18 to 22 and 26 are written here. No other slot is printed
        // by this method.
        super.lines[0] = "    CHITANTA";
        super.lines[1] = "Serie chitanta: " + receiptData.getSeries();
        super.lines[2] = "Data: " + receiptData.getName();
        super.lines[3] = "Societatea: " + receiptData.getCity().toUpperCase();
        super.lines[4] = "Reg. Com.: " + receiptData.getCounty();
        super.lines[5] = "C.I.F.   : " + receiptData.getCountry();
        super.lines[6] = "Sediul   : " + receiptData.getPhone();
        super.lines[7] = "Judet    : " + receiptData.getEmail();
        super.lines[10] = "Am primit de la: " + receiptData.getStreet();
        super.lines[11] = "Reg. Com.: " + receiptData.getCode();
        super.lines[12] = "C.I.F.   : " + receiptData.getZip();
        super.lines[13] = "Sediul   : " + receiptData.getReference();
        super.lines[14] = "Judet    : " + receiptData.getNote();
        super.lines[18] = "------------------------------------------------";
        // Uses two decimals in the default locale, so an amount of 12.5 prints as "Suma: 12.50
        // LEI" where the locale uses a dot.
        super.lines[19] = "Suma: " + String.format("%.2f", Float.valueOf(receiptData.getAmount())) + " LEI";
        super.lines[20] = "Adica: " + receiptData.getAmountInWords();
        super.lines[21] = "Reprezentand: " + receiptData.getIssuer();
        super.lines[26] = "A incasat: " + receiptData.getCurrency();
        // The input repeats the same two-decimal amount text as slot 19, so changing the series,
        // name, street or amount changes the printed CRC value.
        super.lines[22] = "CRC: " + StringUtils.md5Uuid(receiptData.getSeries() + receiptData.getName() + receiptData.getStreet() + String.format("%.2f", Float.valueOf(receiptData.getAmount())));
        try {
            super.printer.initPrintLib();
            // After an empty port name, a failed open or a zero handle, handle stays 0.
            this.connectPrinter(context, handler, string);
            for (int n2 = 0; n2 < n; ++n2) {
                // handle does not change inside the loop, so after a failed connection all n
                // iterations skip rather than stop.
                if (super.handle == 0) continue;
                super.printer.reset(super.handle);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, super.bold, super.underline, super.fontB);
                super.printer.setPrintSpeed(super.handle, PrinterSession.PrintSpeed._PS_SPEED_1);
                // Only the title is printed double width, double height and bold. The next
                // setTextFormat falls back to the field values.
                super.printer.setTextFormat(super.handle, true, true, true, super.underline, super.fontB);
                super.printer.feedLines(super.handle, 100);
                super.printer.sendString(super.handle, super.lines[0], super.charset);
                super.printer.feedLines(super.handle, 180);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, true, super.underline, super.fontB);
                super.printer.sendString(super.handle, super.lines[1], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[2], super.charset);
                super.printer.feedLines(super.handle, 100);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, true, super.underline, super.fontB);
                super.printer.sendString(super.handle, super.lines[3], super.charset);
                super.printer.feedLines(super.handle, 60);
                // fontB switches on for the detail lines and stays on until the setTextFormat
                // before slot 10.
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, super.bold, super.underline, true);
                super.printer.sendString(super.handle, super.lines[4], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[5], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[6], super.charset);
                super.printer.feedLines(super.handle, 60);
                // Slot 7 prints only when the trimmed email is neither empty nor a single dash. A
                // null email throws NullPointerException, which the generic catch reports as e3,
                // and that ends all remaining copies.
                if (!(receiptData.getEmail().trim().equalsIgnoreCase("") || receiptData.getEmail().trim().equalsIgnoreCase("-"))) {
                    super.printer.sendString(super.handle, super.lines[7], super.charset);
                    super.printer.feedLines(super.handle, 60);
                }
                super.printer.feedLines(super.handle, 40);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, true, super.underline, super.fontB);
                super.printer.sendString(super.handle, super.lines[10], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, super.bold, super.underline, true);
                super.printer.sendString(super.handle, super.lines[11], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[12], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[13], super.charset);
                super.printer.feedLines(super.handle, 60);
                // The same empty-or-dash rule applied to getNote decides whether slot 14 prints.
                if (!(receiptData.getNote().trim().equalsIgnoreCase("") || receiptData.getNote().trim().equalsIgnoreCase("-"))) {
                    super.printer.sendString(super.handle, super.lines[14], super.charset);
                    super.printer.feedLines(super.handle, 60);
                }
                super.printer.feedLines(super.handle, 40);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, super.bold, super.underline, super.fontB);
                // The dash rule in slot 18 prints here and again after slot 21, framing the amount
                // block.
                super.printer.sendString(super.handle, super.lines[18], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, true, super.underline, super.fontB);
                super.printer.sendString(super.handle, super.lines[19], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, super.bold, super.underline, super.fontB);
                super.printer.sendString(super.handle, super.lines[20], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[21], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[18], super.charset);
                super.printer.feedLines(super.handle, 60);
                // Slot 26 is sent before slot 22, so the CRC line is the last text on each copy.
                super.printer.sendString(super.handle, super.lines[26], super.charset);
                super.printer.feedLines(super.handle, 60);
                super.printer.sendString(super.handle, super.lines[22], super.charset);
                super.printer.feedLines(super.handle, 60);
                // An InterruptedException from any of these sleeps is caught by the generic catch
                // below and stops the remaining copies.
                Thread.sleep(500L);
                if (bitmap == null) {
                    // The box is drawn only when startPage returns true. Four lines join (0,1),
                    // (575,1), (575,200) and (0,200) on a 576-wide page, with two labels near the
                    // top left.
                    if (super.printer.startPage(super.handle, 576, 400)) {
                        super.printer.drawLine(super.handle, 0, 1, 575, 1, 3);
                        super.printer.drawLine(super.handle, 0, 1, 0, 200, 3);
                        super.printer.drawLine(super.handle, 575, 1, 575, 200, 3);
                        super.printer.drawLine(super.handle, 0, 200, 575, 200, 3);
                        super.printer.drawText(super.handle, 20, 20, "semnatura/stampila", 20);
                        super.printer.drawText(super.handle, 20, 50, "incasator", 20);
                        super.printer.endPage(super.handle, false, false, 0);
                    }
                } else {
                    // Any Exception in this block only posts a Stamp Error toast, and the loop
                    // goes on with the next copy.
                    try {
                        super.printer.reset(super.handle);
                        super.printer.startPage(super.handle, 576, 400);
                        super.printer.setPrintSpeed(super.handle, PrinterSession.PrintSpeed._PS_SPEED_9);
                        super.printer.drawPicture(super.handle, bitmap, 0, 0);
                        super.printer.endPage(super.handle, false, false, 0);
                    } catch (Exception exception) {
                        handler.post(new ToastTask(context, "Stamp Error : Exception - " + exception.getMessage()));
                    }
                }
                Thread.sleep(500L);
                // Each copy ends on the default format and _PS_SPEED_1, so the next copy starts
                // from the same state even after the bitmap path set speed 9.
                super.printer.reset(super.handle);
                super.printer.setTextFormat(super.handle, super.doubleWidth, super.doubleHeight, super.bold, super.underline, super.fontB);
                super.printer.setPrintSpeed(super.handle, PrinterSession.PrintSpeed._PS_SPEED_1);
                super.printer.feedLines(super.handle, 60);
                Thread.sleep(500L);
            }
        } catch (PrinterException printerException) {
            // A PrinterException thrown outside the bitmap block leaves the loop, so later copies
            // are not printed.
            printerException.printStackTrace();
            handler.post(new ToastTask(context, "Unkmown error (e2) ... " + printerException.toString()));
        } catch (Exception exception) {
            exception.printStackTrace();
            handler.post(new ToastTask(context, "Unkmown error (e3) ... " + exception.toString()));
        }
        // Closes only when connectPrinter recorded an open link. A close failure is only logged,
        // so freePrintLib still runs; disconnected and handle are left unchanged.
        if (!super.disconnected) {
            try {
                super.printer.closeConnect(super.handle);
            } catch (PrinterException printerException) {
                printerException.printStackTrace();
            }
        }
        // Reached after either catch, so the library is freed whether the loop ends normally or
        // with an Exception.
        super.printer.freePrintLib();
    }
}
