/*
 * Builds the text of a fiscal invoice and of an optional receipt from one RomanianNumberWords
 * object, then sends both to a printer through a PrinterSession. The lines go into the superclass
 * arrays lines and secondLines before any printer call, and the copy loop reads them back in a
 * fixed print order that does not follow their indices. Each copy prints the invoice header,
 * supplier and client blocks, one block per item, the totals and notes, then a signature area;
 * with printReceipt set, the receipt text and its own signature area follow. The session is
 * started, connected, used and freed within this one call, and failures are reported as toasts
 * posted through the handler.
 */
package app.fiscal.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;
import app.toast.ToastTask;
import printer.PrinterException;
import printer.PrinterSession;
import printing.StringUtils;

import java.util.ArrayList;

/**
 * Prints a fiscal invoice and, optionally, the matching receipt.
 */

public abstract class FiscalDocumentPrinter extends InvoiceReceiptPrinter {

    /**
     * items is a raw list whose elements are cast to InvoiceItem, and quantityFormat, priceFormat
     * and vatFormat are spliced into format patterns as decimal counts. For example, a
     * quantityFormat of "3" gives "%.3f", so a quantity of 2.5 prints as 2.500. String.format uses
     * the default locale here, so the decimal separator may be a comma. Any exception after
     * initPrintLib is caught inside, so the caller never sees one.
     */
    void printDocument(
            Context context, Handler handler, String printerSelected, int copies, RomanianNumberWords companyInfo, ArrayList items,
            Bitmap signature1, Bitmap signature2, boolean printReceipt, String quantityFormat, String priceFormat, String vatFormat
    ) {

        // A new session is created on every call and replaces the field, so nothing from an
        // earlier print carries over.
        printer = new PrinterSession();

        // handle is cleared before connecting. If connectPrinter leaves it at 0, the copy loop
        // skips every copy instead of printing on a stale handle.
        this.handle = 0;

        // The field-to-label mapping follows the getters as written. For example, the "Data" line
        // takes getAddress and the "Client" line takes getPostalCode. Keep that pairing when
        // editing, because the CRC lines hash the same getters.
        lines[0] = "     FACTURA FISCALA";
        lines[1] = "Serie factura: " + companyInfo.getName();
        lines[2] = "Data: " + companyInfo.getAddress();
        lines[3] = "Furnizor: " + companyInfo.getCode().toUpperCase();
        lines[4] = "Reg. Com.: " + companyInfo.getReference();
        lines[5] = "C.I.F.   : " + companyInfo.getNote();
        lines[6] = "Sediul   : " + companyInfo.getType();
        lines[7] = "Judet    : " + companyInfo.getCompany();
        lines[8] = "Banca    : " + companyInfo.getVatNumber();
        lines[9] = "Contul   : " + companyInfo.getBankName();
        // Indices 28 and 29 hold two supplier lines that print after index 9. A line's index says
        // nothing about where it lands on paper, because only the send order below decides that.
        lines[28] = "Cap. Soc : " + companyInfo.getAccount();
        lines[29] = companyInfo.getSeries();
        lines[10] = "Client: " + companyInfo.getPostalCode();
        lines[11] = "Reg. Com.: " + companyInfo.getCountry();
        lines[12] = "C.I.F.   : " + companyInfo.getPhone();
        lines[13] = "Sediul   : " + companyInfo.getEmail();
        lines[14] = "Judet    : " + companyInfo.getFax();
        lines[15] = "Banca    : " + companyInfo.getWebsite();
        lines[16] = "Contul   : " + companyInfo.getRegistry();
        lines[17] = "Continut factura:";
        lines[18] = "================================================";
        lines[19] = "| UM |   Cant.|    Pret|TVA|   VALOARE| VAL.TVA|";

        // Each total is formatted to two decimals with a LEI suffix. For example, a gross total of
        // 1234.5 gives "Total val. fara TVA: 1234.50 LEI".
        lines[21] = "          Total val. fara TVA: " + String.format("%.2f", companyInfo.getGrossTotal()) + " LEI";
        lines[22] = "          Total TVA: " + String.format("%.2f", companyInfo.getVatTotal()) + " LEI";
        lines[23] = "          Total de plata: " + String.format("%.2f", companyInfo.getNetTotal()) + " LEI";

        lines[24] = "Mentiuni factura:";
        lines[25] = "Termen de plata: " + companyInfo.getCopies() + " zile de la data facturii." + companyInfo.getFooter();
        // Index 20 is filled here but printed after index 25, between the payment terms and the
        // delivery line.
        lines[20] = "Date livrare:";
        lines[26] = "Livrator: " + companyInfo.getCurrency() + " Auto: " + companyInfo.getSummary();
        // The text passed to md5Uuid joins the series, date and client fields with the two-decimal
        // gross total. Changing any of those getters or that format changes the printed CRC.
        lines[27] = "CRC: " + StringUtils.md5Uuid(companyInfo.getName() + companyInfo.getAddress() + companyInfo.getPostalCode() + String.format("%.2f", companyInfo.getGrossTotal()));

        // receipt
        secondLines[0] = "    CHITANTA";
        secondLines[1] = "Serie chitanta: " + companyInfo.getSymbol();
        secondLines[2] = "Data: " + companyInfo.getAddress();
        secondLines[3] = "Societatea: " + companyInfo.getCode().toUpperCase();
        secondLines[4] = "Reg. Com.: " + companyInfo.getReference();
        secondLines[5] = "C.I.F.   : " + companyInfo.getNote();
        secondLines[6] = "Sediul   : " + companyInfo.getType();
        secondLines[7] = "Judet    : " + companyInfo.getCompany();
        secondLines[10] = "Am primit de la: " + companyInfo.getPostalCode();
        secondLines[11] = "Reg. Com.: " + companyInfo.getCountry();
        secondLines[12] = "C.I.F.   : " + companyInfo.getPhone();
        secondLines[13] = "Sediul   : " + companyInfo.getEmail();
        secondLines[14] = "Judet    : " + companyInfo.getFax();
        secondLines[18] = "------------------------------------------------";
        secondLines[19] = "Suma: " + String.format("%.2f", companyInfo.getAmount()) + " LEI";
        secondLines[20] = "Adica: " + companyInfo.getAmountInWords();
        secondLines[21] = "Reprezentand: " + companyInfo.getRemark();
        secondLines[26] = "A incasat: " + companyInfo.getCurrency();

        // The receipt's CRC input uses the receipt series and the amount, not the invoice series
        // and gross total. The two CRCs therefore differ even for the same client and date.
        secondLines[22] = "CRC: " + StringUtils.md5Uuid(companyInfo.getSymbol() + companyInfo.getAddress() + companyInfo.getPostalCode() + String.format("%.2f", companyInfo.getAmount()));

        try {
            // The print library must be initialised before connectPrinter opens the device. It is
            // released with freePrintLib at the end of the method.
            printer.initPrintLib();
            connectPrinter(context, handler, printerSelected);

            int i = 0;
            // Each pass prints one complete set of documents. A copies value of 0 or less prints
            // nothing, but the session is still connected, closed and freed.
            while (i < copies) {

                if (handle != 0) {
                    // Every copy starts from a reset and restores the base text format and speed
                    // 1. Without this, a copy could inherit the image speed or the formats left by
                    // the previous copy.
                    printer.reset(handle);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.setPrintSpeed(handle, PrinterSession.PrintSpeed._PS_SPEED_1);

                    // The title uses double width, double height and bold whatever the base flags
                    // are. The base format returns for the lines that follow.
                    printer.setTextFormat(handle, true, true, true, underline, fontB);
                    printer.feedLines(handle, 100);
                    printer.sendString(handle, lines[0], charset);
                    printer.feedLines(handle, 180);

                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[1], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[2], charset);
                    printer.feedLines(handle, 100);

                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[3], charset);
                    printer.feedLines(handle, 60);
                    // From here the detail lines pass true in the last position, where fontB goes
                    // elsewhere, while the bold flag falls back to the base value.
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, true);
                    printer.sendString(handle, lines[4], charset);
                    printer.feedLines(handle, 60);

                    printer.sendString(handle, lines[5], charset);
                    printer.feedLines(handle, 60);

                    printer.sendString(handle, lines[6], charset);
                    printer.feedLines(handle, 60);

                    // Optional supplier lines are skipped when the trimmed value is empty or a
                    // single "-". A null getter result throws at trim, which aborts the remaining
                    // copies through the general catch.
                    if (!(companyInfo.getCompany().trim().equalsIgnoreCase("") || companyInfo.getCompany().trim().equalsIgnoreCase("-"))) {
                        printer.sendString(handle, lines[7], charset);
                        printer.feedLines(handle, 60);
                    }

                    if (!(companyInfo.getVatNumber().trim().equalsIgnoreCase("") || companyInfo.getVatNumber().trim().equalsIgnoreCase("-"))) {
                        printer.sendString(handle, lines[8], charset);
                        printer.feedLines(handle, 60);
                    }

                    if (!(companyInfo.getBankName().trim().equalsIgnoreCase("") || companyInfo.getBankName().trim().equalsIgnoreCase("-"))) {
                        printer.sendString(handle, lines[9], charset);
                        printer.feedLines(handle, 60);
                    }

                    if (!(companyInfo.getAccount().trim().equalsIgnoreCase("") || companyInfo.getAccount().trim().equalsIgnoreCase("-"))) {
                        printer.sendString(handle, lines[28], charset);
                        printer.feedLines(handle, 60);
                    }

                    if (!(companyInfo.getSeries().trim().equalsIgnoreCase("") || companyInfo.getSeries().trim().equalsIgnoreCase("-"))) {
                        printer.sendString(handle, lines[29], charset);
                        printer.feedLines(handle, 60);
                    }

                    // The extra feed of 40 before the bold client header separates the client
                    // block from the supplier block.
                    printer.feedLines(handle, 40);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[10], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, true);
                    printer.sendString(handle, lines[11], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[12], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[13], charset);
                    printer.feedLines(handle, 60);

                    // The client's optional lines use the same rule: empty or "-" after trimming
                    // means nothing is printed.
                    if (!(companyInfo.getFax().trim().equalsIgnoreCase("") || companyInfo.getFax().trim().equalsIgnoreCase("-")))
                    {
                        printer.sendString(handle, lines[14], charset);
                        printer.feedLines(handle, 60);
                    }

                    if (!(companyInfo.getWebsite().trim().equalsIgnoreCase("") || companyInfo.getWebsite().trim().equalsIgnoreCase("-")))
                    {
                        printer.sendString(handle, lines[15], charset);
                        printer.feedLines(handle, 60);
                    }

                    if (!(companyInfo.getRegistry().trim().equalsIgnoreCase("") || companyInfo.getRegistry().trim().equalsIgnoreCase("-")))
                    {
                        printer.sendString(handle, lines[16], charset);
                        printer.feedLines(handle, 60);
                    }

                    printer.feedLines(handle, 40);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[17], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.sendString(handle, lines[18], charset);
                    printer.feedLines(handle, 60);

                    // A null items list prints the table header with no rows and goes straight to
                    // the totals. A list element that is not an InvoiceItem throws
                    // ClassCastException, which the general catch reports.
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++)
                        {
                            InvoiceItem item = (InvoiceItem) items.get(j);
                            // Rows are numbered from 1. For example, the first item prints as "1."
                            // padded to four characters, followed by the description.
                            String index = Integer.toString((j + 1)) + ".";
                            String what = item.getDescription();
                            String uom = item.getUnitCode();
                            String qty = String.format("%." + quantityFormat + "f", item.getQuantity());
                            String price = String.format("%." + priceFormat + "f", item.getUnitPrice());
                            String vatr = String.format("%." + vatFormat + "f", item.getVatRate());
                            String value = String.format("%.2f", item.getNetValue());
                            String vatv = String.format("%.2f", item.getVatAmount());
                            // These two formatted strings are not assigned, so gross value and
                            // discount never reach the page.
                            String.format("%.2f", item.getGrossValue());
                            String.format("%.2f", item.getDiscount());

                            printer.sendString(handle, StringUtils.padRight(index, 4, " ") + what, charset);
                            printer.feedLines(handle, 60);

                            // The column header is printed again above every item, not once per
                            // table.
                            printer.sendString(handle, lines[19], charset);
                            printer.feedLines(handle, 20);
                            // The widths add up to the 48-character table. 1 + 4 + 1 + 17 + 1 +
                            // 14, plus nine trailing spaces and a closing bar, gives 48, the same
                            // as the separator and header. The unit, price and value share this
                            // first row.
                            printer.sendString(handle, "|" + StringUtils.padRight(uom, 4, " ") + " " + StringUtils.padLeft(price, 17, " ") + " " + StringUtils.padLeft(value, 14, " ") + "         |", charset);
                            printer.feedLines(handle, 20);
                            // The second row holds quantity, VAT rate and VAT amount. Its widths
                            // are 1 + 13 + 1 + 12 + 1 + 19 + 1, which is also 48.
                            printer.sendString(handle, "|" + StringUtils.padLeft(qty, 13, " ") + " " + StringUtils.padLeft(vatr, 12, " ") + " " + StringUtils.padLeft(vatv, 19, " ") + "|", charset);
                            printer.feedLines(handle, 20);
                            printer.feedLines(handle, 5);

                            printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, true);
                            // The VAT label is sent in the alternate font setting and is then
                            // switched back before the closing separator.
                            printer.sendString(handle, " (" + item.getVatLabel() + ")", charset);

                            printer.feedLines(handle, 20);
                            printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                            printer.sendString(handle, lines[18], charset);
                            printer.feedLines(handle, 60);
                        }
                    }
                    // The totals section begins after the last item's separator. The three totals
                    // come from companyInfo, not from adding up the items.
                    printer.feedLines(handle, 5);

                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[21], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[22], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[23], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.sendString(handle, lines[18], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[24], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.sendString(handle, lines[25], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    printer.sendString(handle, lines[20], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.sendString(handle, lines[26], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[27], charset);
                    printer.feedLines(handle, 80);

                    // Thread.sleep throws InterruptedException on interruption, and the general
                    // catch handles it like any other failure, ending all remaining copies.
                    Thread.sleep(500);

                    // With no first signature image, a page is drawn instead, but only if
                    // startPage succeeds. On that page, a box from x 0 to 575 and y 1 to 200 is
                    // split at x 285 into supplier and client halves.
                    if (signature1 == null) {
                        // empty signature boxes for supplier and client
                        if (printer.startPage(handle, 576, 400)) {
                            printer.drawLine(handle, 0, 1, 575, 1, 3);
                            printer.drawLine(handle, 0, 1, 0, 200, 3);
                            printer.drawLine(handle, 575, 1, 575, 200, 3);
                            printer.drawLine(handle, 0, 200, 575, 200, 3);
                            printer.drawLine(handle, 285, 1, 285, 200, 3);
                            // Labels sit 20 pixels in from each half's left edge: at x 20 for the
                            // left half and at x 300 for the right, just past the divider at 285.
                            printer.drawText(handle, 20, 20, "semnatura/stampila", 20);
                            printer.drawText(handle, 20, 50, "furnizor", 20);
                            printer.drawText(handle, 300, 20, "semnatura/stampila", 20);
                            printer.drawText(handle, 300, 50, "client", 20);
                            printer.endPage(handle, false, false, 0);
                        }
                    } else {
                        // Image failures are caught here, so a bad signature posts a toast and the
                        // rest of the copy, including the receipt, still prints.
                        try {
                            printer.reset(handle);
                            // The session is reset before the image page, and speed 9 is used only
                            // for the picture. Speed 1 is restored after the receipt section.
                            printer.startPage(handle, 576, 400);
                            printer.setPrintSpeed(handle, PrinterSession.PrintSpeed._PS_SPEED_9);
                            printer.drawPicture(handle, signature1, 0, 0);
                            printer.endPage(handle, false, false, 0);
                        } catch (Exception ex1) {
                            handler.post(new ToastTask(context, "Stamp Error : Exception - " + ex1.getMessage()));
                        }
                    }

                    Thread.sleep(500);

                    // The receipt follows the invoice in the same copy. Its layout mirrors the
                    // invoice header, but without the bank, capital and extra supplier lines.
                    if (printReceipt) {

                        printer.setTextFormat(handle, true, true, true, underline, fontB);
                        printer.feedLines(handle, 100);
                        printer.sendString(handle, secondLines[0], charset);
                        printer.feedLines(handle, 180);

                        printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                        printer.sendString(handle, secondLines[1], charset);
                        printer.feedLines(handle, 60);
                        printer.sendString(handle, secondLines[2], charset);
                        printer.feedLines(handle, 100);

                        printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                        printer.sendString(handle, secondLines[3], charset);
                        printer.feedLines(handle, 60);
                        printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, true);
                        printer.sendString(handle, secondLines[4], charset);
                        printer.feedLines(handle, 60);

                        printer.sendString(handle, secondLines[5], charset);
                        printer.feedLines(handle, 60);

                        printer.sendString(handle, secondLines[6], charset);
                        printer.feedLines(handle, 60);

                        // The receipt checks getCompany and getFax with the same empty-or-dash
                        // rule as the invoice, so both documents show or hide those lines
                        // together.
                        if (!(companyInfo.getCompany().trim().equalsIgnoreCase("") || companyInfo.getCompany().trim().equalsIgnoreCase("-"))) {
                            printer.sendString(handle, secondLines[7], charset);
                            printer.feedLines(handle, 60);
                        }

                        printer.feedLines(handle, 40);
                        printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                        printer.sendString(handle, secondLines[10], charset);
                        printer.feedLines(handle, 60);
                        printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, true);
                        printer.sendString(handle, secondLines[11], charset);
                        printer.feedLines(handle, 60);
                        printer.sendString(handle, secondLines[12], charset);
                        printer.feedLines(handle, 60);
                        printer.sendString(handle, secondLines[13], charset);
                        printer.feedLines(handle, 60);

                        if (!(companyInfo.getFax().trim().equalsIgnoreCase("") || companyInfo.getFax().trim().equalsIgnoreCase("-"))) {
                            printer.sendString(handle, secondLines[14], charset);
                            printer.feedLines(handle, 60);
                        }

                        printer.feedLines(handle, 40);
                        printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                        // secondLines[18] is the dashed separator. It is printed before the amount
                        // and again after the description, framing the amount block.
                        printer.sendString(handle, secondLines[18], charset);
                        printer.feedLines(handle, 60);

                        printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                        // Only the amount line is bold. The amount in words and the description
                        // return to the base bold flag.
                        printer.sendString(handle, secondLines[19], charset);
                        printer.feedLines(handle, 60);

                        printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                        printer.sendString(handle, secondLines[20], charset);
                        printer.feedLines(handle, 60);

                        printer.sendString(handle, secondLines[21], charset);
                        printer.feedLines(handle, 60);

                        printer.sendString(handle, secondLines[18], charset);
                        printer.feedLines(handle, 60);

                        printer.sendString(handle, secondLines[26], charset);
                        printer.feedLines(handle, 60);

                        printer.sendString(handle, secondLines[22], charset);
                        printer.feedLines(handle, 60);

                        Thread.sleep(500);

                        // Without a second image, a single undivided box labelled for the cashier
                        // is drawn. The box uses the same 576 by 400 page and the same outer
                        // rectangle as the invoice box.
                        if (signature2 == null) {
                            // empty signature box for the cashier
                            if (printer.startPage(handle, 576, 400)) {
                                printer.drawLine(handle, 0, 1, 575, 1, 3);
                                printer.drawLine(handle, 0, 1, 0, 200, 3);
                                printer.drawLine(handle, 575, 1, 575, 200, 3);
                                printer.drawLine(handle, 0, 200, 575, 200, 3);
                                printer.drawText(handle, 20, 20, "semnatura/stampila", 20);
                                printer.drawText(handle, 20, 50, "incasator", 20);
                                printer.endPage(handle, false, false, 0);
                            }
                        } else {
                            // This has the same isolation as the first image, so a failure here
                            // only posts a toast and the copy loop goes on.
                            try {
                                printer.reset(handle);
                                printer.startPage(handle, 576, 400);
                                printer.setPrintSpeed(handle, PrinterSession.PrintSpeed._PS_SPEED_9);
                                printer.drawPicture(handle, signature2, 0, 0);
                                printer.endPage(handle, false, false, 0);
                            } catch (Exception ex2) {
                                handler.post(new ToastTask(context, "Stamp Error : Exception - " + ex2.getMessage()));
                            }
                        }

                        Thread.sleep(500);
                    }

                    // The reset and the return to speed 1 leave the printer in its text state
                    // after any image page, before the next copy or before closing.
                    printer.reset(handle);

                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.setPrintSpeed(handle, PrinterSession.PrintSpeed._PS_SPEED_1);
                    printer.feedLines(handle, 60);

                    Thread.sleep(500);
                }

                i++;
            }

        } catch (PrinterException e2) {
            e2.printStackTrace();
            // Printer-library errors stop all remaining copies. The message is posted through the
            // handler so the toast is shown on that handler's thread.
            handler.post(new ToastTask(context, "Unkmown error (e2) ... " + e2.toString()));
        } catch (Exception e3) {
            e3.printStackTrace();
            // Any other exception, such as a null field, a bad cast, an invalid format pattern or
            // an interrupted sleep, ends the print the same way.
            handler.post(new ToastTask(context, "Unkmown error (e3) ... " + e3.toString()));
        }

        // The connection is closed only while disconnected is false. A failure to close is only
        // logged, so freePrintLib still runs.
        if (!disconnected) {
            try {
                printer.closeConnect(handle);
            } catch (PrinterException e2) {
                e2.printStackTrace();
            }
        }
        // The library is freed on every path that reaches this point, including after caught
        // exceptions and when no copy was printed.
        printer.freePrintLib();
    }
}
