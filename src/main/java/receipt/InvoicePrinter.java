/*
 * Formats a Romanian fiscal invoice and, optionally, a receipt for the same sale as CPCL text and
 * sends them to a printer, once per requested copy. printInvoiceAndReceipt first fills the
 * inherited lines and extraLines arrays with labelled header, party, total and CRC strings read
 * from the invoice object. It then opens a printer for the address and, for each copy, builds one
 * CPCL string for the invoice, sends it, and adds either drawn signature boxes or a supplied
 * signature bitmap. It repeats that for the receipt when printReceipt is set. Any failure inside
 * the printing block is reported through a toast posted on the handler, and closeQuietly runs
 * afterwards in every case.
 */
package receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import app.image.BitmapImageSource;
import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;
import app.toast.ToastTask;
import printing.StringUtils;

import java.util.ArrayList;

/**
 * Declares no fields of its own; lines, extraLines, printer, printerConnection, createPrinter and
 * closeQuietly come from ReceiptPrinter2 or its supertypes. This method overwrites the shared
 * lines and extraLines arrays, so after a call they hold the strings of the last invoice
 * formatted.
 */
public abstract class InvoicePrinter extends ReceiptPrinter2 {
    /**
     * The three decimals strings are spliced into format patterns, so each must be a digit count:
     * qtyDecimals "3" gives the pattern "%.3f", and a quantity of 2.5 prints as "2.500". Anything
     * else makes String.format throw inside the try and ends in the error toast. The totals and
     * VAT amounts ignore these and use two decimals.
     */
    void printInvoiceAndReceipt(Context context,
                                Handler handler,
                                String address,
                                int copies,
                                RomanianNumberWords invoice,
                                ArrayList<InvoiceItem> invoiceItems,
                                Bitmap furnisherImage,
                                Bitmap receveirImage,
                                boolean printReceipt,
                                String qtyDecimals,
                                String priceDecimals,
                                String tvaDecimals){

        // Scratch variable reused to move each prepared string into the CPCL buffer.
        String line;
        // The lines array must hold at least 30 entries and extraLines at least 27, since indices
        // up to 29 and 26 are written. These assignments sit before the try, so a too-short array
        // or a null getter result here (for example getCode before toUpperCase) propagates to the
        // caller instead of producing the toast.
        lines[0] = "        FACTURA FISCALA";
        lines[1] = "Serie factura: " + invoice.getName();
        lines[2] = "Data: " + invoice.getAddress();
        lines[3] = "Furnizor: " + invoice.getCode().toUpperCase();
        lines[4] = "Reg. Com.: " + invoice.getReference();
        lines[5] = "C.I.F.   : " + invoice.getNote();
        lines[6] = "Sediul   : " + invoice.getType();
        lines[7] = "Judet    : " + invoice.getCompany();
        lines[8] = "Banca    : " + invoice.getVatNumber();
        lines[9] = "Contul   : " + invoice.getBankName();
        // Indices 28 and 29 hold two extra supplier rows; they are filled here but printed right
        // after lines[9], so the array index does not follow the printed order.
        lines[28] = "Cap. Soc : " + invoice.getAccount();
        lines[29] = invoice.getSeries();
        lines[10] = "Client: " + invoice.getPostalCode();
        lines[11] = "Reg. Com.: " + invoice.getCountry();
        lines[12] = "C.I.F.   : " + invoice.getPhone();
        lines[13] = "Sediul   : " + invoice.getEmail();
        lines[14] = "Judet    : " + invoice.getFax();
        lines[15] = "Banca    : " + invoice.getWebsite();
        lines[16] = "Contul   : " + invoice.getRegistry();
        lines[17] = "Continut factura:";
        lines[18] = "================================================";
        lines[19] = "| UM |   Cant.|    Pret|TVA|   VALOARE| VAL.TVA|";
        // String.format without a Locale uses the default locale, so on a device set to a
        // comma-decimal locale a total of 12.5 prints as "12,50" rather than "12.50".
        lines[21] = "          Total val. fara TVA: " + String.format("%.2f", invoice.getGrossTotal()) + " LEI";
        lines[22] = "          Total TVA: " + String.format("%.2f", invoice.getVatTotal()) + " LEI";
        lines[23] = "          Total de plata: " + String.format("%.2f", invoice.getNetTotal()) + " LEI";
        lines[24] = "Mentiuni factura:";
        lines[25] = "Termen de plata: " + invoice.getCopies() + " zile de la data facturii." + invoice.getFooter();
        // lines[20] is printed after lines[25], below the payment terms, not between the item list
        // and the totals.
        lines[20] = "Date livrare:";
        // The invoice CRC input joins the series name, the getAddress value, the client field from
        // getPostalCode and the two-decimal gross total; because that total is locale-formatted,
        // the same invoice gives a different input text under a different default locale.
        String invoiceCrcInput = invoice.getName() + invoice.getAddress() + invoice.getPostalCode() + String.format("%.2f", invoice.getGrossTotal());
        lines[26] = "Livrator: " + invoice.getCurrency() + " Auto: " + invoice.getSummary();
        lines[27] = "CRC: " + StringUtils.md5Uuid(invoiceCrcInput);

        // The receipt reuses the invoice's supplier and client getters but takes its series from
        // getSymbol and its amount from getAmount. Indices 8, 9, 15 to 17 and 23 to 25 of
        // extraLines are not written here and are never printed by this method.
        extraLines[0] = "    CHITANTA";
        extraLines[1] = "Serie chitanta: " + invoice.getSymbol();
        extraLines[2] = "Data: " + invoice.getAddress();
        extraLines[3] = "Societatea: " + invoice.getCode().toUpperCase();
        extraLines[4] = "Reg. Com.: " + invoice.getReference();
        extraLines[5] = "C.I.F.   : " + invoice.getNote();
        extraLines[6] = "Sediul   : " + invoice.getType();
        extraLines[7] = "Judet    : " + invoice.getCompany();
        extraLines[10] = "Am primit de la: " + invoice.getPostalCode();
        extraLines[11] = "Reg. Com.: " + invoice.getCountry();
        extraLines[12] = "C.I.F.   : " + invoice.getPhone();
        extraLines[13] = "Sediul   : " + invoice.getEmail();
        extraLines[14] = "Judet    : " + invoice.getFax();
        extraLines[18] = "------------------------------------------------";
        extraLines[19] = "Suma: " + String.format("%.2f", invoice.getAmount()) + " LEI";
        extraLines[20] = "Adica: " + invoice.getAmountInWords();
        extraLines[21] = "Reprezentand: " + invoice.getRemark();
        extraLines[26] = "A incasat: " + invoice.getCurrency();
        // Same CRC scheme as the invoice, built from the receipt series instead of the invoice
        // series and from the receipt amount instead of the gross total.
        String receiptCrcInput = invoice.getSymbol() + invoice.getAddress() + invoice.getPostalCode() + String.format("%.2f", invoice.getAmount());
        extraLines[22] = "CRC: " + StringUtils.md5Uuid(receiptCrcInput);

        // createPrinter is called once, before the copy loop, and every copy goes through the same
        // connection. If it returns null, the loop runs without printing anything and no error is
        // shown.
        try {
            // create printer instance
            printer = createPrinter(address);
            // print invoice
            for (int i = 0; i < copies; i++) {
                if (printer != null) {
                    // Each copy rebuilds the invoice text from scratch, starting with the U1
                    // JOURNAL and SETLF commands. Each later SETLP line changes the font settings
                    // for the lines after it, so a text line takes the settings of the nearest
                    // SETLP above it.
                    String cpcl = "! U1 JOURNAL\r\n" + "! U1 SETLF 2\r\n";
                    // The title uses the larger SETLP setting; section headings then use the 5 0
                    // 24 setting and field rows the 7 0 24 setting throughout both documents.
                    cpcl += "! U1 SETLP 5 2 48\r\n";
                    line = lines[0];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    cpcl += " " + "\r\n";
                    line = lines[1];
                    cpcl += line + "\r\n";
                    line = lines[2];
                    cpcl += line + "\r\n";
                    cpcl += " " + "\r\n";
                    // supplier ============================================
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    line = lines[3];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 7 0 24\r\n";
                    line = lines[4];
                    cpcl += line + "\r\n";
                    line = lines[5];
                    cpcl += line + "\r\n";
                    line = lines[6];
                    cpcl += line + "\r\n";
                    // Optional supplier rows are printed only when the trimmed value is neither
                    // empty nor a single "-", so "" or " - " suppresses the row while the array
                    // entry stays filled. A null getter result throws here and ends the job with
                    // the error toast.
                    if(!invoice.getCompany().trim().equalsIgnoreCase("") && !invoice.getCompany().trim().equalsIgnoreCase("-")) {
                        line = lines[7];
                        cpcl += line + "\r\n";
                    }
                    if(!invoice.getVatNumber().trim().equalsIgnoreCase("") && !invoice.getVatNumber().trim().equalsIgnoreCase("-")) {
                        line = lines[8];
                        cpcl += line + "\r\n";
                    }
                    if(!invoice.getBankName().trim().equalsIgnoreCase("") && !invoice.getBankName().trim().equalsIgnoreCase("-")) {
                        line = lines[9];
                        cpcl += line + "\r\n";
                    }
                    if(!invoice.getAccount().trim().equalsIgnoreCase("") && !invoice.getAccount().trim().equalsIgnoreCase("-")) {
                        line = lines[28];
                        cpcl += line + "\r\n";
                    }
                    if(!invoice.getSeries().trim().equalsIgnoreCase("") && !invoice.getSeries().trim().equalsIgnoreCase("-")) {
                        line = lines[29];
                        cpcl += line + "\r\n";
                    }
                    // customer data =======================================
                    cpcl += " " + "\r\n";
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    line = lines[10];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 7 0 24\r\n";
                    line = lines[11];
                    cpcl += line + "\r\n";
                    line = lines[12];
                    cpcl += line + "\r\n";
                    line = lines[13];
                    cpcl += line + "\r\n";
                    // Same suppression rule for the optional client rows; the rows at lines[10] to
                    // lines[13] are always printed.
                    if(!invoice.getFax().trim().equalsIgnoreCase("") && !invoice.getFax().trim().equalsIgnoreCase("-")) {
                        line = lines[14];
                        cpcl += line + "\r\n";
                    }
                    if(!invoice.getWebsite().trim().equalsIgnoreCase("") && !invoice.getWebsite().trim().equalsIgnoreCase("-")) {
                        line = lines[15];
                        cpcl += line + "\r\n";
                    }
                    if(!invoice.getRegistry().trim().equalsIgnoreCase("") && !invoice.getRegistry().trim().equalsIgnoreCase("-")) {
                        line = lines[16];
                        cpcl += line + "\r\n";
                    }
                    cpcl += " " + "\r\n";
                    // invoice content =====================================
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    line = lines[17];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 7 0 24\r\n";
                    line = lines[18];
                    cpcl += line + "\r\n";
                    // A null item list and an empty list both print only the opening separator
                    // before the totals.
                    if(invoiceItems != null) {
                        for (int j = 0; j < invoiceItems.size(); j++) {
                            InvoiceItem item = invoiceItems.get(j);
                            // Items are numbered from 1, and the number is padded on the right to
                            // four characters, e.g. "1." becomes "1.  ", so descriptions start in
                            // the same column.
                            String itemNumber = Integer.toString(j+1) + ".";
                            String description = item.getDescription();
                            String unitOfMeasure = item.getUnit();
                            String qty = String.format("%." + qtyDecimals + "f", item.getQuantity());
                            String price = String.format("%." + priceDecimals + "f", item.getUnitPrice());
                            String vatRate = String.format("%." + tvaDecimals + "f", item.getVatRate());
                            String total = String.format("%.2f", item.getValue());
                            String tva = String.format("%.2f", item.getVatAmount());
                            String discountRate = String.format("%.2f", item.getDiscount());
                            String vatValue = String.format("%.2f", item.getDiscountRate());
                            // Each item takes five printed rows, followed by the separator: number
                            // and description, the column header from lines[19], a row with unit,
                            // price and value, a row with quantity, VAT rate and VAT amount, and
                            // the comment in parentheses.
                            cpcl += StringUtils.padRight(itemNumber, 4, " ") + description + "\r\n";
                            cpcl += lines[19] + "\r\n";
                            // With every value within its pad width, this row is 1+4+1+17+1+14+9+1
                            // = 48 characters, matching the 48-character header and separator; a
                            // longer value pushes the closing bar past that width.
                            line = "|" + StringUtils.padRight(unitOfMeasure, 4, " ") + " ";
                            line += StringUtils.padLeft(price, 17, " ") + " " +
                                    StringUtils.padLeft(total, 14, " ") + "         |";
                            cpcl += line + "\r\n";
                            // The second row also totals 48 characters: 1+13+1+12+1+19+1.
                            line = "|" + StringUtils.padLeft(qty, 13, " ") + " ";
                            line += StringUtils.padLeft(vatRate, 12, " ") + " ";
                            line += StringUtils.padLeft(tva, 19, " ") + "|";
                            cpcl += line + "\r\n";
                            // The parentheses are always printed, so an item without a comment
                            // shows "()" for an empty string, or "(null)" through string
                            // concatenation when getComment returns null.
                            cpcl += " (" + item.getComment() + ")" + "\r\n";
                            cpcl += lines[18] + "\r\n";
                        }
                    }
                    // invoice totals ============================================
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    line = lines[21];
                    cpcl += line + "\r\n";
                    line = lines[22];
                    cpcl += line + "\r\n";
                    line = lines[23];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 7 0 24\r\n";
                    line = lines[18];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    line = lines[24];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 7 0 24\r\n";
                    line = lines[25];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 5 0 24\r\n";
                    line = lines[20];
                    cpcl += line + "\r\n";
                    cpcl += "! U1 SETLP 7 0 24\r\n";
                    line = lines[26];
                    cpcl += line + "\r\n";
                    line = lines[27];
                    cpcl += line + "\r\n";
                    // Without a supplier bitmap, a CPCL label is appended after the journal text.
                    // It draws two adjacent boxes spanning 0 to 270 and 270 to 565, labelled for
                    // the supplier's and the client's signature and stamp, and everything goes out
                    // in a single write.
                    if (furnisherImage == null) {
                        cpcl += "! 0 200 200 300 1\r\n";
                        cpcl += "BOX 0 0 270 200 1\r\n";
                        cpcl += "BOX 270 0 565 200 1\r\n";
                        cpcl += "TEXT 7 0 20 20 semnatura/stampila\r\n";
                        cpcl += "TEXT 7 0 20 50 furnizor\r\n";
                        cpcl += "TEXT 7 0 290 20 semnatura/stampila\r\n";
                        cpcl += "TEXT 7 0 290 50 client\r\n";
                        cpcl += "PRINT\r\n";
                        cpcl += " " + "\r\n";
                        cpcl += " " + "\r\n";
                        printer.reset();
                        // getBytes() with no charset uses the platform default, which on Android
                        // is UTF-8, so any non-ASCII character in the invoice data is sent as more
                        // than one byte.
                        byte[] cpclBytes = cpcl.getBytes();
                        printerConnection.write(cpclBytes);
                    }else{ // send CPCL data
                        // With a supplier bitmap, three writes follow in order, separated by 500
                        // ms pauses. First the text, then a utilities block with the image, then a
                        // short journal block whose one large blank line follows the image.
                        printer.reset();
                        byte[] cpclBytes = cpcl.getBytes();
                        printerConnection.write(cpclBytes);
                        Thread.sleep(500);
                        // send image
                        String cmd = "! UTILITIES\r\n" + "IN-MILLIMETERS\r\n" + "SETFF 10 2\r\n" + "PRINT\r\n";
                        printerConnection.write(cmd.getBytes());
                        printer.printImage(new BitmapImageSource(furnisherImage), 0, 0, 561, 200, false);
                        Thread.sleep(500);
                        cpcl = "! U1 JOURNAL\r\n" + "! U1 SETLF 2\r\n";
                        // empty line
                        cpcl += "! U1 SETLP 5 2 48\r\n";
                        line = " ";
                        cpcl += line + "\r\n";
                        printer.reset();
                        cpclBytes = cpcl.getBytes();
                        printerConnection.write(cpclBytes);
                    }
                    // This pause separates the end of the invoice from what follows on every copy,
                    // and it also applies when no receipt is printed.
                    Thread.sleep(500);
                    // The receipt is printed within the same copy iteration, so with copies = 2
                    // and printReceipt set the output order is invoice, receipt, invoice, receipt.
                    if (printReceipt) {
                        // print receipt
                        String dpcl = "! U1 JOURNAL\r\n" + "! U1 SETLF 2\r\n";
                        dpcl += "! U1 SETLP 5 2 48\r\n";
                        line = extraLines[0];
                        dpcl += line + "\r\n";
                        dpcl += "! U1 SETLP 5 0 24\r\n";
                        dpcl += " " + "\r\n";
                        line = extraLines[1];
                        dpcl += line + "\r\n";
                        line = extraLines[2];
                        dpcl += line + "\r\n";
                        dpcl += " " + "\r\n";
                        dpcl += "! U1 SETLP 5 0 24\r\n";
                        line = extraLines[3];
                        dpcl += line + "\r\n";
                        dpcl += "! U1 SETLP 7 0 24\r\n";
                        line = extraLines[4];
                        dpcl += line + "\r\n";
                        line = extraLines[5];
                        dpcl += line + "\r\n";
                        line = extraLines[6];
                        dpcl += line + "\r\n";
                        // Only the company and fax rows are optional on the receipt, with the same
                        // empty-or-dash rule as the invoice.
                        if(!invoice.getCompany().trim().equalsIgnoreCase("") && !invoice.getCompany().trim().equalsIgnoreCase("-")) {
                            line = extraLines[7];
                            dpcl += line + "\r\n";
                        }
                        // customer data =======================================
                        dpcl += " "  + "\r\n";
                        dpcl += "! U1 SETLP 5 0 24\r\n";
                        line = extraLines[10];
                        dpcl += line + "\r\n";
                        dpcl += "! U1 SETLP 7 0 24\r\n";
                        line = extraLines[11];
                        dpcl += line + "\r\n";
                        line = extraLines[12];
                        dpcl += line + "\r\n";
                        line = extraLines[13];
                        dpcl += line + "\r\n";
                        if(!invoice.getFax().trim().equalsIgnoreCase("") && !invoice.getFax().trim().equalsIgnoreCase("-")) {
                            line = extraLines[14];
                            dpcl += line + "\r\n";
                        }
                        dpcl += " " + "\r\n";
                        dpcl += "! U1 SETLP 7 0 24\r\n";
                        // extraLines[18] is printed twice, before and after the amount, its words
                        // and the purpose line.
                        line = extraLines[18];
                        dpcl += line + "\r\n";
                        dpcl += "! U1 SETLP 5 0 24\r\n";
                        line = extraLines[19];
                        dpcl += line + "\r\n";
                        dpcl += "! U1 SETLP 7 0 24\r\n";
                        line = extraLines[20];
                        dpcl += line + "\r\n";
                        line = extraLines[21];
                        dpcl += line + "\r\n";
                        line = extraLines[18];
                        dpcl += line + "\r\n";
                        line = extraLines[26];
                        dpcl += line + "\r\n";
                        line = extraLines[22];
                        dpcl += line + "\r\n";
                        // the receipt image decides whether the collector box or that image is printed
                        if (receveirImage == null) {
                            dpcl += "! 0 200 200 300 1\r\n";
                            dpcl += "BOX 0 0 565 200 1\r\n";
                            dpcl += "TEXT 7 0 20 20 semnatura/stampila\r\n";
                            dpcl += "TEXT 7 0 20 50 incasator\r\n";
                            dpcl += "PRINT\r\n";
                            dpcl += " " + "\r\n";
                            dpcl += " " + "\r\n";
                            printer.reset();
                            byte[] cpclBytes = dpcl.getBytes();
                            printerConnection.write(cpclBytes);
                            Thread.sleep(500);
                        }else{ // send CPCL data
                            printer.reset();
                            byte[] cpclBytes = dpcl.getBytes();
                            printerConnection.write(cpclBytes);
                            Thread.sleep(500);
                            // send image
                            String cmd = "! UTILITIES\r\n" + "IN-MILLIMETERS\r\n" + "SETFF 10 2\r\n" + "PRINT\r\n";
                            printerConnection.write(cmd.getBytes());
                            printer.printImage(new BitmapImageSource(receveirImage), 0, 0, 561, 200, false);
                            Thread.sleep(500);

                            dpcl = "! U1 JOURNAL\r\n" + "! U1 SETLF 2\r\n";
                            // empty line
                            dpcl += "! U1 SETLP 5 2 48\r\n";
                            line = " ";
                            dpcl += line + "\r\n";
                            printer.reset();
                            cpclBytes = dpcl.getBytes();
                            printerConnection.write(cpclBytes);
                            Thread.sleep(500);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Every exception from the block is caught here, including InterruptedException from
            // the pauses and format errors from the decimals patterns. The stack trace is printed,
            // and a ToastTask is posted to the handler, so the message runs on the handler's
            // thread rather than the printing thread.
            e.printStackTrace();
            handler.post(new ToastTask(context, "Unkmown error (e3) ... " + e.toString()));
        } finally {
            // Runs on every exit from the try, whether printing succeeded, failed or never started
            // because the printer was null.
            closeQuietly();
        }
    }

}
