/*
 * Builds the text of a Romanian fiscal invoice and an optional receipt from one
 * RomanianNumberWords object and a list of items, then prints them through a PrinterSession. The
 * single method first fills the inherited lines and secondLines arrays with formatted strings. It
 * then initializes the print library, connects, and prints the requested number of copies. Each
 * copy is the invoice text, a stamp picture or signature boxes, and optionally the receipt with
 * its own stamp or box. The printer, the handle and the format flags are shared inherited state.
 * Any failure is shown to the user as a toast posted through the given Handler.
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
import printer.PrinterSession.PrintSpeed;
import printing.StringUtils;

import java.util.ArrayList;

/**
 * Adds combined invoice-and-receipt printing on top of InvoicePrinterBase. It reads and writes
 * that class's printer, handle, lines, secondLines, format flags, charset and disconnected fields,
 * since none of them are declared here.
 */
abstract class InvoiceReceiptPrinter extends InvoicePrinterBase {
    /**
     * Prints the invoice, and the receipt when printSecondPage is true, copies times over one
     * connection. The three decimals strings are placed directly into format patterns, so they
     * must be digit strings. A null bitmap means the matching page gets empty signature boxes
     * instead of a picture.
     */
    void printInvoiceAndReceipt(Context context, Handler handler, String printerAddress, int copies,
                                RomanianNumberWords romanianNumberWords,
                                ArrayList<InvoiceItem> invoiceItems,
                                Bitmap stampBitmap, Bitmap secondaryStampBitmap,
                                boolean printSecondPage, String quantityDecimals,
                                String unitPriceDecimals, String vatPercentageDecimals) {
        ToastTask toastTask;
        // Each call makes a new session and sets handle back to 0. The copy loop prints only when
        // handle is nonzero, so connectPrinter must set a nonzero handle for anything to come out.
        printer = new PrinterSession();
        handle = 0;

        // Array slots do not follow print order. lines[28] and lines[29] are printed right after
        // lines[9], and lines[20] is printed after lines[25]. Keep the index used here matched to
        // the index used in the print sequence below.
        lines[0] = "     FACTURA FISCALA";
        lines[1] = "Serie factura: " + romanianNumberWords.getName();
        lines[2] = "Data: " + romanianNumberWords.getAddress();
        lines[3] = "Furnizor: " + romanianNumberWords.getCode().toUpperCase();
        lines[4] = "Reg. Com.: " + romanianNumberWords.getReference();
        lines[5] = "C.I.F.   : " + romanianNumberWords.getNote();
        lines[6] = "Sediul   : " + romanianNumberWords.getType();
        lines[7] = "Judet    : " + romanianNumberWords.getCompany();
        lines[8] = "Banca    : " + romanianNumberWords.getVatNumber();
        lines[9] = "Contul   : " + romanianNumberWords.getBankName();
        lines[28] = "Cap. Soc : " + romanianNumberWords.getAccount();
        lines[29] = romanianNumberWords.getSeries();
        lines[10] = "Client: " + romanianNumberWords.getPostalCode();
        lines[11] = "Reg. Com.: " + romanianNumberWords.getCountry();
        lines[12] = "C.I.F.   : " + romanianNumberWords.getPhone();
        lines[13] = "Sediul   : " + romanianNumberWords.getEmail();
        lines[14] = "Judet    : " + romanianNumberWords.getFax();
        lines[15] = "Banca    : " + romanianNumberWords.getWebsite();
        lines[16] = "Contul   : " + romanianNumberWords.getRegistry();
        lines[17] = "Continut factura:";
        lines[18] = "================================================";
        lines[19] = "| UM |   Cant.|    Pret|TVA|   VALOARE| VAL.TVA|";
        lines[20] = "Date livrare:";
        // String.format without a Locale uses the device's default format locale, so a gross total
        // of 1234.5 comes out as "1234.50" or "1234,50" depending on that setting.
        lines[21] = "          Total val. fara TVA: " + String.format("%.2f", romanianNumberWords.getGrossTotal()) + " LEI";
        lines[22] = "          Total TVA: " + String.format("%.2f", romanianNumberWords.getVatTotal()) + " LEI";
        lines[23] = "          Total de plata: " + String.format("%.2f", romanianNumberWords.getNetTotal()) + " LEI";
        lines[24] = "Mentiuni factura:";
        lines[25] = "Termen de plata: " + romanianNumberWords.getCopies() + " zile de la data facturii." + romanianNumberWords.getFooter();
        lines[26] = "Livrator: " + romanianNumberWords.getCurrency() + " Auto: " + romanianNumberWords.getSummary();
        // The check line is StringUtils.md5Uuid of the invoice series, the getAddress value, the
        // getPostalCode value and the gross total formatted to two decimals. Changing any of those
        // four values, or their order, changes the printed CRC.
        lines[27] = "CRC: " + StringUtils.md5Uuid(romanianNumberWords.getName() + romanianNumberWords.getAddress() + romanianNumberWords.getPostalCode() + String.format("%.2f", romanianNumberWords.getGrossTotal()));

        // The receipt uses its own array. Slots 8, 9, 15 to 17 and 23 to 25 are not assigned in
        // this method and are never sent to the printer by it.
        secondLines[0] = "    CHITANTA";
        secondLines[1] = "Serie chitanta: " + romanianNumberWords.getSymbol();
        secondLines[2] = "Data: " + romanianNumberWords.getAddress();
        secondLines[3] = "Societatea: " + romanianNumberWords.getCode().toUpperCase();
        secondLines[4] = "Reg. Com.: " + romanianNumberWords.getReference();
        secondLines[5] = "C.I.F.   : " + romanianNumberWords.getNote();
        secondLines[6] = "Sediul   : " + romanianNumberWords.getType();
        secondLines[7] = "Judet    : " + romanianNumberWords.getCompany();
        secondLines[10] = "Am primit de la: " + romanianNumberWords.getPostalCode();
        secondLines[11] = "Reg. Com.: " + romanianNumberWords.getCountry();
        secondLines[12] = "C.I.F.   : " + romanianNumberWords.getPhone();
        secondLines[13] = "Sediul   : " + romanianNumberWords.getEmail();
        secondLines[14] = "Judet    : " + romanianNumberWords.getFax();
        secondLines[18] = "------------------------------------------------";
        secondLines[19] = "Suma: " + String.format("%.2f", romanianNumberWords.getAmount()) + " LEI";
        secondLines[20] = "Adica: " + romanianNumberWords.getAmountInWords();
        secondLines[21] = "Reprezentand: " + romanianNumberWords.getRemark();
        secondLines[26] = "A incasat: " + romanianNumberWords.getCurrency();
        // The receipt check is built like the invoice one, but from getSymbol and the amount
        // instead of getName and the gross total.
        secondLines[22] = "CRC: " + StringUtils.md5Uuid(romanianNumberWords.getSymbol() + romanianNumberWords.getAddress() + romanianNumberWords.getPostalCode() + String.format("%.2f", romanianNumberWords.getAmount()));

        try {
            // The print library must be initialized before connecting. A PrinterException here or
            // in connectPrinter skips all printing, and the method goes straight to the catch
            // blocks and cleanup.
            printer.initPrintLib();
            connectPrinter(context, handler, printerAddress);

            // With copies of 0 or less the loop body never runs, but the connection is still
            // opened, closed and the library freed.
            for (int i = 0; i < copies; i++) {
                if (handle != 0) {
                    // Each copy starts from a printer reset, then reapplies the stored format
                    // flags and speed constant 1 before any text is sent.
                    printer.reset(handle);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.setPrintSpeed(handle, PrintSpeed._PS_SPEED_1);
                    // Passing true in the first three format slots, where doubleWidth,
                    // doubleHeight and bold go elsewhere, prints the title in the enlarged bold
                    // style. The next call goes back to the stored width and height.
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
                    // true in the slot that elsewhere receives fontB switches the supplier details
                    // to that font until the next setTextFormat call.
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, true);
                    printer.sendString(handle, lines[4], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[5], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[6], charset);
                    printer.feedLines(handle, 60);
                    // Optional supplier fields are printed only when the trimmed value is neither
                    // empty nor "-". A null value makes trim throw a NullPointerException, which
                    // the outer Exception handler turns into a toast and which ends the job.
                    if (!romanianNumberWords.getCompany().trim().equalsIgnoreCase("") && !romanianNumberWords.getCompany().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[7], charset);
                        printer.feedLines(handle, 60);
                    }
                    if (!romanianNumberWords.getVatNumber().trim().equalsIgnoreCase("") && !romanianNumberWords.getVatNumber().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[8], charset);
                        printer.feedLines(handle, 60);
                    }
                    if (!romanianNumberWords.getBankName().trim().equalsIgnoreCase("") && !romanianNumberWords.getBankName().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[9], charset);
                        printer.feedLines(handle, 60);
                    }
                    if (!romanianNumberWords.getAccount().trim().equalsIgnoreCase("") && !romanianNumberWords.getAccount().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[28], charset);
                        printer.feedLines(handle, 60);
                    }
                    if (!romanianNumberWords.getSeries().trim().equalsIgnoreCase("") && !romanianNumberWords.getSeries().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[29], charset);
                        printer.feedLines(handle, 60);
                    }
                    // The extra 40-unit feed separates the supplier block from the client block.
                    // The client name line is then set in bold.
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
                    // The client's getFax, getWebsite and getRegistry lines follow the same
                    // empty-or-dash rule. The first three client lines are always printed.
                    if (!romanianNumberWords.getFax().trim().equalsIgnoreCase("") && !romanianNumberWords.getFax().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[14], charset);
                        printer.feedLines(handle, 60);
                    }
                    if (!romanianNumberWords.getWebsite().trim().equalsIgnoreCase("") && !romanianNumberWords.getWebsite().trim().equalsIgnoreCase("-")) {
                        printer.sendString(handle, lines[15], charset);
                        printer.feedLines(handle, 60);
                    }
                    if (!romanianNumberWords.getRegistry().trim().equalsIgnoreCase("") && !romanianNumberWords.getRegistry().trim().equalsIgnoreCase("-")) {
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

                    // A null item list is skipped and an empty one prints no rows. In both cases
                    // the totals follow directly after the separator line.
                    if (invoiceItems != null) {
                        for (int j = 0; j < invoiceItems.size(); j++) {
                            InvoiceItem invoiceItem = invoiceItems.get(j);
                            // The row number counts from 1, so the first item (j = 0) is labelled
                            // "1." and is followed by its description on the same line.
                            String linNr = Integer.toString(j + 1) + ".";
                            String linDes = invoiceItem.getDescription();
                            String linUm = invoiceItem.getUnit();
                            // The pattern is built at run time, so quantityDecimals "3" gives
                            // "%.3f" and a quantity of 2.5 prints as "2.500". A non-numeric value
                            // makes String.format throw, and that is reported through the e3
                            // toast.
                            String linCant = String.format("%." + quantityDecimals + "f", invoiceItem.getQuantity());
                            String linPret = String.format("%." + unitPriceDecimals + "f", invoiceItem.getPrice());
                            String linTva = String.format("%." + vatPercentageDecimals + "f", invoiceItem.getVatRate());
                            String linVal = String.format("%.2f", invoiceItem.getValue());
                            String linValTva = String.format("%.2f", invoiceItem.getVatValue());
                            String linValFtva = String.format("%.2f", invoiceItem.getNetValue());
                            String linValTvat = String.format("%.2f", invoiceItem.getVatAmount());
                            String line = StringUtils.padRight(linNr, 4, " ") + linDes + "";
                            printer.sendString(handle, line, charset);
                            printer.feedLines(handle, 60);
                            // The column header is repeated for every item, followed by two value
                            // rows and a closing "=" line. Each item therefore takes five printed
                            // lines.
                            printer.sendString(handle, lines[19], charset);
                            printer.feedLines(handle, 20);
                            // The first value row holds UM, unit price and value. When each padded
                            // field reaches its width, the row is 1+4+1+17+1+14+9+1 = 48
                            // characters, the same width as the 48-character header and separator.
                            line = "|" + StringUtils.padRight(linUm, 4, " ") + " " + StringUtils.padLeft(linPret, 17, " ") + " " + StringUtils.padLeft(linVal, 14, " ") + "         |";
                            printer.sendString(handle, line, charset);
                            printer.feedLines(handle, 20);
                            // The second row holds quantity, VAT rate and VAT value. Its widths
                            // 1+13+1+12+1+19+1 also add up to 48 characters, so the row lines up
                            // under the header.
                            line = "|" + StringUtils.padLeft(linCant, 13, " ") + " " + StringUtils.padLeft(linTva, 12, " ") + " " + StringUtils.padLeft(linValTva, 19, " ") + "|";
                            printer.sendString(handle, line, charset);
                            printer.feedLines(handle, 20);
                            printer.sendString(handle, lines[18], charset);
                            printer.feedLines(handle, 60);
                        }
                    }
                    printer.feedLines(handle, 5);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
                    // The three totals are printed in bold. Then bold is turned back to the stored
                    // flag for the closing separator.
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
                    // The "Date livrare:" heading is printed after the payment terms, just before
                    // the delivery line built from getCurrency and getSummary.
                    printer.sendString(handle, lines[20], charset);
                    printer.feedLines(handle, 60);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.sendString(handle, lines[26], charset);
                    printer.feedLines(handle, 60);
                    printer.sendString(handle, lines[27], charset);
                    printer.feedLines(handle, 80);
                    // Pauses half a second after the CRC line, before switching from line text to
                    // page drawing.
                    Thread.sleep(500);

                    // Without a stamp image, print empty signature boxes instead
                    if (stampBitmap == null) {
                        // Draws a 576 by 400 page with a 200-high frame across x 0 to 575, split
                        // by a vertical line at x 285. This gives a left box for the supplier and
                        // a right box for the client. If startPage returns false, the boxes are
                        // skipped without any error.
                        if (printer.startPage(handle, 576, 400) == true) {
                            printer.drawLine(handle, 0, 1, 575, 1, 3);
                            printer.drawLine(handle, 0, 1, 0, 200, 3);
                            printer.drawLine(handle, 575, 1, 575, 200, 3);
                            printer.drawLine(handle, 0, 200, 575, 200, 3);
                            printer.drawLine(handle, 285, 1, 285, 200, 3);

                            printer.drawText(handle, 20, 20, "semnatura/stampila", 20);
                            printer.drawText(handle, 20, 50, "furnizor", 20);

                            printer.drawText(handle, 300, 20, "semnatura/stampila", 20);
                            printer.drawText(handle, 300, 50, "client", 20);

                            printer.endPage(handle, false, false, 0);
                        }
                    } else {
                        // A stamp failure is caught here and shown as a toast, so the rest of the
                        // copy still prints. The reset clears the text format, which is why the
                        // receipt sets its format again before printing text.
                        try {
                            printer.reset(handle);
                            printer.startPage(handle, 576, 400);
                            printer.setPrintSpeed(handle, PrintSpeed._PS_SPEED_9);

                            printer.drawPicture(handle, stampBitmap, 0, 0);

                            printer.endPage(handle, false, false, 0);
                        } catch (Exception e1) {
                            handler.post(new ToastTask(context, "Stamp Error : Exception - " + e1.getMessage()));
                        }
                    }

                    Thread.sleep(500);

                    // The receipt repeats the invoice layout: an enlarged title, bold series and
                    // date, then supplier and payer blocks. After those come the amount, the
                    // amount in words, the purpose, the collector and the CRC.
                    if (printSecondPage == true) {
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
                        // As on the invoice, the receipt prints the getCompany and getFax lines
                        // only when the trimmed value is not empty or "-".
                        if (!romanianNumberWords.getCompany().trim().equalsIgnoreCase("") && !romanianNumberWords.getCompany().trim().equalsIgnoreCase("-")) {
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
                        if (!romanianNumberWords.getFax().trim().equalsIgnoreCase("") && !romanianNumberWords.getFax().trim().equalsIgnoreCase("-")) {
                            printer.sendString(handle, secondLines[14], charset);
                            printer.feedLines(handle, 60);
                        }
                        printer.feedLines(handle, 40);
                        printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                        printer.sendString(handle, secondLines[18], charset);
                        printer.feedLines(handle, 60);
                        printer.setTextFormat(handle, doubleWidth, doubleHeight, true, underline, fontB);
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

                        // The receipt's fallback is a single full-width box with no divider,
                        // labelled for the collector ("incasator").
                        if (secondaryStampBitmap == null) {
                            if (printer.startPage(handle, 576, 400) == true) {
                                printer.drawLine(handle, 0, 1, 575, 1, 3);
                                printer.drawLine(handle, 0, 1, 0, 200, 3);
                                printer.drawLine(handle, 575, 1, 575, 200, 3);
                                printer.drawLine(handle, 0, 200, 575, 200, 3);

                                printer.drawText(handle, 20, 20, "semnatura/stampila", 20);
                                printer.drawText(handle, 20, 50, "incasator", 20);

                                printer.endPage(handle, false, false, 0);
                            }
                        } else {
                            try {
                                printer.reset(handle);
                                printer.startPage(handle, 576, 400);
                                printer.setPrintSpeed(handle, PrintSpeed._PS_SPEED_9);

                                printer.drawPicture(handle, secondaryStampBitmap, 0, 0);

                                printer.endPage(handle, false, false, 0);
                            } catch (Exception e1) {
                                handler.post(new ToastTask(context, "Stamp Error : Exception - " + e1.getMessage()));
                            }
                        }

                        Thread.sleep(500);
                    }

                    // Each copy ends with a reset, the stored format, speed constant 1 and a feed.
                    // This leaves the printer in the same state that the next copy's opening steps
                    // expect.
                    printer.reset(handle);
                    printer.setTextFormat(handle, doubleWidth, doubleHeight, bold, underline, fontB);
                    printer.setPrintSpeed(handle, PrintSpeed._PS_SPEED_1);
                    printer.feedLines(handle, 60);
                    Thread.sleep(500);
                }
            }
        } catch (PrinterException e2) {
            // A PrinterException from any step ends all remaining copies. Its text is posted as a
            // toast through the Handler, which runs it on that Handler's thread.
            e2.printStackTrace();
            toastTask = new ToastTask(context, "Unkmown error (e2) ... " + e2.toString());
            handler.post(toastTask);
        } catch (Exception e3) {
            // Any other exception, such as a NullPointerException from a null field or a bad
            // format pattern, is handled the same way but labelled e3.
            e3.printStackTrace();
            toastTask = new ToastTask(context, "Unkmown error (e3) ... " + e3.toString());
            handler.post(toastTask);
        }

        // The connection is closed unless the inherited disconnected flag is set. closeConnect
        // receives whatever handle holds, which is 0 if no connection was made. A failure here is
        // only logged.
        if (!disconnected) {
            try {
                printer.closeConnect(handle);
            } catch (PrinterException e4) {
                e4.printStackTrace();
            }
        }

        // The library is freed on every path that reaches this point, including after caught
        // errors. The next call starts again with initPrintLib.
        printer.freePrintLib();
    }
}
