/*
 * Builds a fiscal invoice, and optionally a cash receipt, from one RomanianNumberWords object and
 * a list of InvoiceItem rows, and sends it to a printer as command text. printInvoice first fills
 * the inherited lines and extraLines buffers from the invoice getters. It then opens one printer
 * for the address and, for each copy, writes the invoice body, a signature area (drawn boxes or a
 * bitmap) and, when withReceipt is set, the receipt. Any exception stops the remaining copies,
 * posts a toast through the handler and still closes the printer.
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
 * Inherits the lines and extraLines buffers, the printer and printerConnection fields,
 * createPrinter and closeQuietly from LegacyPrinterBase. printInvoice overwrites the buffer slots
 * it uses on every call before printing them.
 */
abstract class ReceiptPrinter2 extends LegacyPrinterBase {
   /**
    * The loop below runs once for each of the copies. Zero or a negative value prints nothing.
    * The printer is created once from address, for all copies, and closed once in the finally
    * block.
    */
   void printInvoice(Context context, Handler handler, String address, int copies, RomanianNumberWords invoice, ArrayList<InvoiceItem> items, Bitmap invoiceImage, Bitmap receiptImg, boolean withReceipt, String qtyDec, String priceDec, String taxDec) {
      // The slot numbers are not the print order: the send loop prints 0 to 9, then 28 and 29,
      // then 10 to 18, the item rows, 21 to 23, 24, 25, 20, 26 and 27. These assignments run
      // before the try block, so an exception here, for example from a null invoice or a null
      // getCode(), reaches the caller with no toast and no closeQuietly call.
      this.lines[0] = "        FACTURA FISCALA";
      this.lines[1] = "Serie factura: " + invoice.getName();
      this.lines[2] = "Data: " + invoice.getAddress();
      this.lines[3] = "Furnizor: " + invoice.getCode().toUpperCase();
      this.lines[4] = "Reg. Com.: " + invoice.getReference();
      this.lines[5] = "C.I.F.   : " + invoice.getNote();
      this.lines[6] = "Sediul   : " + invoice.getType();
      this.lines[7] = "Judet    : " + invoice.getCompany();
      this.lines[8] = "Banca    : " + invoice.getVatNumber();
      this.lines[9] = "Contul   : " + invoice.getBankName();
      this.lines[28] = "Cap. Soc : " + invoice.getAccount();
      // Holds the raw getSeries() value with no label, unlike the other supplier lines.
      this.lines[29] = invoice.getSeries();
      this.lines[10] = "Client: " + invoice.getPostalCode();
      this.lines[11] = "Reg. Com.: " + invoice.getCountry();
      this.lines[12] = "C.I.F.   : " + invoice.getPhone();
      this.lines[13] = "Sediul   : " + invoice.getEmail();
      this.lines[14] = "Judet    : " + invoice.getFax();
      this.lines[15] = "Banca    : " + invoice.getWebsite();
      this.lines[16] = "Contul   : " + invoice.getRegistry();
      this.lines[17] = "Continut factura:";
      this.lines[18] = "================================================";
      this.lines[19] = "| UM |   Cant.|    Pret|TVA|   VALOARE| VAL.TVA|";
      // %.2f without a Locale uses the default locale, so a total of 1234.5 prints as 1234.50 or
      // as 1234,50 depending on the device setting.
      this.lines[21] = "          Total val. fara TVA: " + String.format("%.2f", invoice.getGrossTotal()) + " LEI";
      this.lines[22] = "          Total TVA: " + String.format("%.2f", invoice.getVatTotal()) + " LEI";
      this.lines[23] = "          Total de plata: " + String.format("%.2f", invoice.getNetTotal()) + " LEI";
      this.lines[24] = "Mentiuni factura:";
      this.lines[25] = "Termen de plata: " + invoice.getCopies() + " zile de la data facturii.";
      this.lines[20] = "Date livrare:";
      this.lines[26] = "Livrator: " + invoice.getCurrency();
      // The CRC text is StringUtils.md5Uuid applied to getName, getAddress and getPostalCode
      // concatenated with the two-decimal gross total. Changing any of these, or the locale that
      // formats the total, changes the input that md5Uuid receives.
      this.lines[27] = "CRC: " + StringUtils.md5Uuid(invoice.getName() + invoice.getAddress() + invoice.getPostalCode() + String.format("%.2f", invoice.getGrossTotal()));
      // The receipt buffer is filled even when withReceipt is false. Slots 8, 9, 15 to 17 and 23
      // to 25 are not set here, and the receipt block below prints none of them.
      this.extraLines[0] = "    CHITANTA";
      this.extraLines[1] = "Serie chitanta: " + invoice.getSymbol();
      this.extraLines[2] = "Data: " + invoice.getAddress();
      this.extraLines[3] = "Societatea: " + invoice.getCode().toUpperCase();
      this.extraLines[4] = "Reg. Com.: " + invoice.getReference();
      this.extraLines[5] = "C.I.F.   : " + invoice.getNote();
      this.extraLines[6] = "Sediul   : " + invoice.getType();
      this.extraLines[7] = "Judet    : " + invoice.getCompany();
      this.extraLines[10] = "Am primit de la: " + invoice.getPostalCode();
      this.extraLines[11] = "Reg. Com.: " + invoice.getCountry();
      this.extraLines[12] = "C.I.F.   : " + invoice.getPhone();
      this.extraLines[13] = "Sediul   : " + invoice.getEmail();
      this.extraLines[14] = "Judet    : " + invoice.getFax();
      this.extraLines[18] = "------------------------------------------------";
      this.extraLines[19] = "Suma: " + String.format("%.2f", invoice.getAmount()) + " LEI";
      this.extraLines[20] = "Adica: " + invoice.getAmountInWords();
      this.extraLines[21] = "Reprezentand: " + invoice.getRemark();
      this.extraLines[26] = "A incasat: " + invoice.getCurrency();
      // The receipt CRC uses getSymbol instead of getName and the two-decimal getAmount instead of
      // the gross total, so it differs from the invoice CRC for the same invoice.
      this.extraLines[22] = "CRC: " + StringUtils.md5Uuid(invoice.getSymbol() + invoice.getAddress() + invoice.getPostalCode() + String.format("%.2f", invoice.getAmount()));

      try {
         // A single connection serves every copy. If createPrinter returns null, every iteration
         // skips its body, so nothing prints and no error is shown.
         this.printer = this.createPrinter(address);

         // With copies = 2 and withReceipt true, the output order is invoice, receipt, invoice,
         // receipt, because the receipt is sent inside each iteration.
         for(int counter = 0; counter < copies; ++counter) {
            if (this.printer != null) {
               // Each copy builds a fresh message, so nothing from the previous copy is resent.
               // The title goes out under SETLP 5 2 48, and the rest of the text alternates
               // between SETLP 5 0 24 for headings and SETLP 7 0 24 for field lines.
               String message = "! U1 JOURNAL\r\n";
               message = message + "! U1 SETLF 2\r\n";
               message = message + "! U1 SETLP 5 2 48\r\n";
               message = message + this.lines[0] + "\r\n";
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + " \r\n";
               message = message + this.lines[1] + "\r\n";
               message = message + this.lines[2] + "\r\n";
               message = message + " \r\n";
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + "! U1 SETLP 7 0 24\r\n";
               message = message + this.lines[3] + "\r\n";
               message = message + this.lines[4] + "\r\n";
               message = message + this.lines[5] + "\r\n";
               message = message + this.lines[6] + "\r\n";
               // An optional line prints only when its trimmed value is neither empty nor "-". For
               // example, " - " trims to "-" and the line is skipped. A null value throws
               // NullPointerException, which the catch block reports. The same rule guards the
               // next four supplier lines.
               if (!invoice.getCompany().trim().equalsIgnoreCase("") && !invoice.getCompany().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[7] + "\r\n";
               }

               if (!invoice.getVatNumber().trim().equalsIgnoreCase("") && !invoice.getVatNumber().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[8] + "\r\n";
               }

               if (!invoice.getBankName().trim().equalsIgnoreCase("") && !invoice.getBankName().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[9] + "\r\n";
               }

               if (!invoice.getAccount().trim().equalsIgnoreCase("") && !invoice.getAccount().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[28] + "\r\n";
               }

               if (!invoice.getSeries().trim().equalsIgnoreCase("") && !invoice.getSeries().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[29] + "\r\n";
               }

               message = message + " \r\n";
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + this.lines[10] + "\r\n";
               message = message + "! U1 SETLP 7 0 24\r\n";
               message = message + this.lines[11] + "\r\n";
               message = message + this.lines[12] + "\r\n";
               message = message + this.lines[13] + "\r\n";
               if (!invoice.getFax().trim().equalsIgnoreCase("") && !invoice.getFax().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[14] + "\r\n";
               }

               if (!invoice.getWebsite().trim().equalsIgnoreCase("") && !invoice.getWebsite().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[15] + "\r\n";
               }

               if (!invoice.getRegistry().trim().equalsIgnoreCase("") && !invoice.getRegistry().trim().equalsIgnoreCase("-")) {
                  message = message + this.lines[16] + "\r\n";
               }

               message = message + " \r\n";
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + this.lines[17] + "\r\n";
               message = message + "! U1 SETLP 7 0 24\r\n";
               message = message + this.lines[18] + "\r\n";
               // A null items list and an empty list both print no rows. The totals still follow
               // directly after the rule line.
               if (items != null) {
                  int index = 0;
                  while(index < items.size()) {
                     InvoiceItem item = items.get(index);
                     // index is incremented before the number is built, so numbering starts at 1.
                     // The first item's "1." is padded to four characters before its description.
                     ++index;
                     String itemNumber = Integer.toString(index) + ".";
                     String itemDescription = item.getDescription();
                     String itemUnit = item.getUnit();
                     // qtyDec, priceDec and taxDec are spliced into the format pattern, so "3"
                     // gives "%.3f" and a quantity of 2.5 prints as 2.500. A value that is not a
                     // digit string makes String.format throw, which ends the run through the
                     // catch block.
                     String itemCant = String.format("%." + qtyDec + "f", item.getQuantity());
                     String itemPrice = String.format("%." + priceDec + "f", item.getPrice());
                     String itemVat = String.format("%." + taxDec + "f", item.getVatRate());
                     String itemValue = String.format("%.2f", item.getValue());
                     String itemVatValue = String.format("%.2f", item.getVatValue());
                     String.format("%.2f", item.getPriceTotal());
                     String.format("%.2f", item.getQuantityTotal());
                     message = message + StringUtils.padRight(itemNumber, 4, " ") + itemDescription + "\r\n";
                     // The column header is repeated above every item, not printed once for the
                     // table.
                     message = message + this.lines[19] + "\r\n";
                     // The field widths add up to 48 characters (1+4+1+17+1+14+9+1), matching the
                     // 48-character header and "=" rule. The value sits under the header's VALOARE
                     // column.
                     message = message + "|" + StringUtils.padRight(itemUnit, 4, " ") + " " + StringUtils.padLeft(itemPrice, 17, " ") + " " + StringUtils.padLeft(itemValue, 14, " ") + "         |\r\n";
                     // The second row also adds up to 48 (1+13+1+12+1+19+1). It carries quantity,
                     // VAT rate and VAT value under their header columns.
                     message = message + "|" + StringUtils.padLeft(itemCant, 13, " ") + " " + StringUtils.padLeft(itemVat, 12, " ") + " " + StringUtils.padLeft(itemVatValue, 19, " ") + "|\r\n";
                     message = message + this.lines[18] + "\r\n";
                  }
               }

               // The totals print in the heading setting, then a closing rule, the payment term,
               // delivery label, delivery person and CRC, each switching settings before its line.
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + this.lines[21] + "\r\n";
               message = message + this.lines[22] + "\r\n";
               message = message + this.lines[23] + "\r\n";
               message = message + "! U1 SETLP 7 0 24\r\n";
               message = message + this.lines[18] + "\r\n";
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + this.lines[24] + "\r\n";
               message = message + "! U1 SETLP 7 0 24\r\n";
               message = message + this.lines[25] + "\r\n";
               message = message + "! U1 SETLP 5 0 24\r\n";
               message = message + this.lines[20] + "\r\n";
               message = message + "! U1 SETLP 7 0 24\r\n";
               message = message + this.lines[26] + "\r\n";
               message = message + this.lines[27] + "\r\n";
               // Without an image, the whole invoice text and the signature label go out in a
               // single write.
               if (invoiceImage == null) {
                  // no signature image: print empty signature boxes instead
                  message = message + "! 0 200 200 300 1\r\n";
                  // Two side-by-side boxes, x 0 to 270 and x 270 to 565, each 200 high. The
                  // captions sit 20 units in from each box's left edge, for supplier and client.
                  message = message + "BOX 0 0 270 200 1\r\n";
                  message = message + "BOX 270 0 565 200 1\r\n";
                  message = message + "TEXT 7 0 20 20 semnatura/stampila\r\n";
                  message = message + "TEXT 7 0 20 50 furnizor\r\n";
                  message = message + "TEXT 7 0 290 20 semnatura/stampila\r\n";
                  message = message + "TEXT 7 0 290 50 client\r\n";
                  message = message + "PRINT\r\n";
                  message = message + " \r\n";
                  message = message + " \r\n";
                  // checkStatus runs before the write. An exception from either skips the rest of
                  // this copy and all later copies.
                  this.printer.checkStatus();
                  byte[] b = message.getBytes();
                  this.printerConnection.write(b);
               } else {
                  // The text is written before the image, so the signature bitmap prints below the
                  // CRC line.
                  this.printer.checkStatus();
                  byte[] b = message.getBytes();
                  this.printerConnection.write(b);
                  Thread.sleep(500L);
                  // The utilities block is a separate write sent between the text and the image,
                  // ending with its own PRINT.
                  String printingConfig = "! UTILITIES\r\n";
                  printingConfig = printingConfig + "IN-MILLIMETERS\r\n";
                  printingConfig = printingConfig + "SETFF 10 2\r\n";
                  printingConfig = printingConfig + "PRINT\r\n";
                  this.printerConnection.write(printingConfig.getBytes());
                  this.printer.printImage(new BitmapImageSource(invoiceImage), 0, 0, -1, -1, false);
                  Thread.sleep(500L);
                  // After the image, the same three setup commands used at the top of the copy are
                  // sent again, followed by one blank line.
                  message = "! U1 JOURNAL\r\n";
                  message = message + "! U1 SETLF 2\r\n";
                  message = message + "! U1 SETLP 5 2 48\r\n";
                  message = message + " \r\n";
                  this.printer.checkStatus();
                  b = message.getBytes();
                  this.printerConnection.write(b);
               }

               // This pause runs for every copy, whether or not a receipt follows.
               Thread.sleep(500L);
               // The receipt uses the same command sequence as the invoice, with fewer fields and
               // no item table.
               if (withReceipt) {
                  message = "! U1 JOURNAL\r\n";
                  message = message + "! U1 SETLF 2\r\n";
                  message = message + "! U1 SETLP 5 2 48\r\n";
                  message = message + this.extraLines[0] + "\r\n";
                  message = message + "! U1 SETLP 5 0 24\r\n";
                  message = message + " \r\n";
                  message = message + this.extraLines[1] + "\r\n";
                  message = message + this.extraLines[2] + "\r\n";
                  message = message + " \r\n";
                  message = message + "! U1 SETLP 5 0 24\r\n";
                  message = message + this.extraLines[3] + "\r\n";
                  message = message + "! U1 SETLP 7 0 24\r\n";
                  message = message + this.extraLines[4] + "\r\n";
                  message = message + this.extraLines[5] + "\r\n";
                  message = message + this.extraLines[6] + "\r\n";
                  // The optional receipt lines check the same invoice getters as the invoice, so
                  // they are skipped or printed together with their invoice counterparts.
                  if (!invoice.getCompany().trim().equalsIgnoreCase("") && !invoice.getCompany().trim().equalsIgnoreCase("-")) {
                     message = message + this.extraLines[7] + "\r\n";
                  }

                  message = message + " \r\n";
                  message = message + "! U1 SETLP 5 0 24\r\n";
                  message = message + this.extraLines[10] + "\r\n";
                  message = message + "! U1 SETLP 7 0 24\r\n";
                  message = message + this.extraLines[11] + "\r\n";
                  message = message + this.extraLines[12] + "\r\n";
                  message = message + this.extraLines[13] + "\r\n";
                  if (!invoice.getFax().trim().equalsIgnoreCase("") && !invoice.getFax().trim().equalsIgnoreCase("-")) {
                     message = message + this.extraLines[14] + "\r\n";
                  }

                  message = message + " \r\n";
                  message = message + "! U1 SETLP 7 0 24\r\n";
                  // The dash rule from slot 18 frames the amount, the amount in words and the
                  // remark, and is printed twice.
                  message = message + this.extraLines[18] + "\r\n";
                  message = message + "! U1 SETLP 5 0 24\r\n";
                  message = message + this.extraLines[19] + "\r\n";
                  message = message + "! U1 SETLP 7 0 24\r\n";
                  message = message + this.extraLines[20] + "\r\n";
                  message = message + this.extraLines[21] + "\r\n";
                  message = message + this.extraLines[18] + "\r\n";
                  message = message + this.extraLines[26] + "\r\n";
                  message = message + this.extraLines[22] + "\r\n";
                  // Without an image, the receipt gets one box spanning x 0 to 565 with a single
                  // caption for the collector.
                  if (invoiceImage == null) {
                     message = message + "! 0 200 200 300 1\r\n";
                     message = message + "BOX 0 0 565 200 1\r\n";
                     message = message + "TEXT 7 0 20 20 semnatura/stampila\r\n";
                     message = message + "TEXT 7 0 20 50 incasator\r\n";
                     message = message + "PRINT\r\n";
                     message = message + " \r\n";
                     message = message + " \r\n";
                     this.printer.checkStatus();
                     byte[] b = message.getBytes();
                     this.printerConnection.write(b);
                     // Both receipt branches end with a half-second pause before the next copy
                     // starts.
                     Thread.sleep(500L);
                  } else {
                     this.printer.checkStatus();
                     byte[] b = message.getBytes();
                     this.printerConnection.write(b);
                     Thread.sleep(500L);
                     String printingConfig = "! UTILITIES\r\n";
                     printingConfig = printingConfig + "IN-MILLIMETERS\r\n";
                     printingConfig = printingConfig + "SETFF 10 2\r\n";
                     printingConfig = printingConfig + "PRINT\r\n";
                     this.printerConnection.write(printingConfig.getBytes());
                     // This branch is chosen by invoiceImage being non-null, but the image
                     // it prints is receiptImg.
                     this.printer.printImage(new BitmapImageSource(receiptImg), 0, 0, -1, -1, false);
                     Thread.sleep(500L);
                     message = "! U1 JOURNAL\r\n";
                     message = message + "! U1 SETLF 2\r\n";
                     message = message + "! U1 SETLP 5 2 48\r\n";
                     message = message + " \r\n";
                     this.printer.checkStatus();
                     b = message.getBytes();
                     this.printerConnection.write(b);
                     Thread.sleep(500L);
                  }
               }
            }
         }
      } catch (Exception e) {
         // Any exception, including InterruptedException from the sleeps, lands here. The toast is
         // posted to handler rather than shown directly, so it runs on the handler's thread.
         e.printStackTrace();
         handler.post(new ToastTask(context, "Unkmown error (e3) ... " + e.toString()));
      } finally {
         // closeQuietly runs after success, after an exception and when createPrinter returned
         // null.
         this.closeQuietly();
      }

   }
}
