/*
 * Builds a receipt as CPCL text and sends it to a Bluetooth printer once per copy. printReceipt
 * first fills fixed slots of the inherited lines array, then opens the printer through
 * createPrinter. For each copy it writes either the text plus an empty signature box, or the text,
 * a form-feed setup and the given bitmap. Caught exceptions are logged and shown as a toast, and
 * closeQuietly runs in the finally block.
 */
package receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import app.image.BitmapImageSource;
import app.receipt.ReceiptData;
import app.toast.ToastTask;
import printing.StringUtils;

/**
 * CPCL receipt printer with some hard-coded receipt content
 * @see ReceiptPrintJob
 * 
 *
 */
abstract class ReceiptPrinterBase extends PrinterBase {

	/**
	 * Prints the receipt the given number of times.
	 * @param toastContext
	 * @param mainUIHandle
	 * @param address
	 * @param copies
	 * @param receipt
	 * @param bitmap
	 */
	void printReceipt(Context toastContext, Handler mainUIHandle, String address, int copies,
					  ReceiptData receipt, Bitmap bitmap) {

		// The slots used are 0-7, 10-14, 18-22 and 26; the other slots are never printed here.
		lines[0] = "       CHITANTA";

		lines[1] = "Serie chitanta: " + receipt.getSeries();
		lines[2] = "Data: " + receipt.getName();
		// A null city throws here, before the try block, so the exception leaves the method with
		// no toast and no link opened.
		lines[3] = "Societatea: " + receipt.getCity().toUpperCase();
		lines[4] = "Reg. Com.: " + receipt.getCounty();
		lines[5] = "C.I.F.   : " + receipt.getCountry();
		lines[6] = "Sediul   : " + receipt.getPhone();
		lines[7] = "Judet    : " + receipt.getEmail();

		lines[10] = "Am primit de la: " + receipt.getStreet();
		lines[11] = "Reg. Com.: " + receipt.getCode();
		lines[12] = "C.I.F.   : " + receipt.getZip();
		lines[13] = "Sediul   : " + receipt.getReference();
		lines[14] = "Judet    : " + receipt.getNote();

		lines[18] = "------------------------------------------------";
		// The %.2f format gives two decimals in the default locale, so 12.5 becomes 12.50, or
		// 12,50 where the locale uses a comma.
		lines[19] = "Suma: " + String.format("%.2f", receipt.getAmount()) + " LEI";
		lines[20] = "Adica: " + receipt.getAmountInWords();

		lines[21] = "Reprezentand: " + receipt.getIssuer();
		// Slot 26 is printed after the second separator, just before the CRC line in slot 22.
		lines[26] = "A incasat: " + receipt.getCurrency();
		// Series, name, street and the formatted amount are joined with no separator before
		// hashing.
		lines[22] = "CRC: " + StringUtils.md5Uuid(receipt.getSeries()
						+ receipt.getName() + receipt.getStreet() + String.format("%.2f", receipt.getAmount()));

		try {
			// On a null printer the loop runs without printing, and the finally block still closes
			// any link that was opened.
			printer = createPrinter(address);			
			// A copies value of zero or less prints nothing.
			for (int i = 0; i < copies; i++) {			
				if (printer != null) {
					// Turn JOURNAL mode on and set inter-line-feed to 2
					String messageToPrint = "! U1 JOURNAL" + "\r\n" + "! U1 SETLF 2" + "\r\n";
					// Larger font for the title
					messageToPrint += "! U1 SETLP 5 2 48" + "\r\n";
					messageToPrint += lines[0] + "\r\n";
					messageToPrint += "! U1 SETLP 5 0 24" + "\r\n";
					messageToPrint += " \r\n"; // blank line
					messageToPrint += lines[1] + "\r\n";
					messageToPrint += lines[2] + "\r\n";
					messageToPrint += " \r\n"; // blank line
					// Font 5 0 24 is used for block headings and the amount, and font 7 0 24 for
					// detail rows.
					messageToPrint += "! U1 SETLP 5 0 24" + "\r\n";
					messageToPrint += lines[3] + "\r\n";
					messageToPrint += "! U1 SETLP 7 0 24" + "\r\n";

					messageToPrint += lines[4] + "\r\n";
					messageToPrint += lines[5] + "\r\n";
					messageToPrint += lines[6] + "\r\n";
					// Slot 7 is skipped when the email trims to empty or to "-". A null email
					// throws here, and the catch below turns it into a toast.
					if (! receipt.getEmail().trim().equalsIgnoreCase("")
							&& ! receipt.getEmail().trim().equalsIgnoreCase("-"))
							messageToPrint += lines[7] + "\r\n";

					messageToPrint += " \r\n"; // blank line
					messageToPrint += "! U1 SETLP 5 0 24" + "\r\n";
					messageToPrint += lines[10] + "\r\n";
					messageToPrint += "! U1 SETLP 7 0 24" + "\r\n";

					messageToPrint += lines[11] + "\r\n";
					messageToPrint += lines[12] + "\r\n";
					messageToPrint += lines[13] + "\r\n";
					// The same rule applies to the note, and it decides whether slot 14 is
					// printed.
					if (! receipt.getNote().trim().equalsIgnoreCase("")
							&& ! receipt.getNote().trim().equalsIgnoreCase("-"))
							messageToPrint += lines[14] + "\r\n";
					messageToPrint += " \r\n"; // blank line

					messageToPrint += "! U1 SETLP 7 0 24" + "\r\n";
					// Slot 18, the dashed separator, is printed before the amount and again before
					// the collector line.
					messageToPrint += lines[18] + "\r\n";
					messageToPrint += "! U1 SETLP 5 0 24" + "\r\n";

					messageToPrint += lines[19] + "\r\n";
					messageToPrint += "! U1 SETLP 7 0 24" + "\r\n";

					messageToPrint += lines[20] + "\r\n";
					messageToPrint += lines[21] + "\r\n";
					messageToPrint += lines[18] + "\r\n";
					messageToPrint += lines[26] + "\r\n";

					messageToPrint += lines[22] + "\r\n";
					// Without a bitmap, the text and an empty box go out in one write. With a
					// bitmap, three writes are separated by half-second pauses.
					if ( bitmap == null ) {

						// Without an image, print an empty signature/stamp box
						messageToPrint += "! 0 200 200 300 1\r\n";
						// The label is 300 dots tall at 200 dpi with one copy. The box spans x
						// 0-565 and y 0-200, and its captions sit at y 20 and y 50.
						messageToPrint += "BOX 0 0 565 200 1\r\n";
						messageToPrint += "TEXT 7 0 20 20 semnatura/stampila\r\n";
						messageToPrint += "TEXT 7 0 20 50 incasator\r\n";
						messageToPrint += "PRINT\r\n";
						messageToPrint += " \r\n";
						messageToPrint += " \r\n"; // trailing empty rows
						printer.startJob();
						// getBytes uses the platform default charset.
						byte[] byteArray = messageToPrint.getBytes();
						printerConnection.write(byteArray);
						
					} else {

						printer.startJob();
						byte[] byteArray = messageToPrint.getBytes();
						printerConnection.write(byteArray);
						Thread.sleep(500); // 1/2 sec

						messageToPrint = "! UTILITIES" + "\r\n";
						messageToPrint += "IN-MILLIMETERS" + "\r\n";
						// IN-MILLIMETERS makes the SETFF values millimetres.
						messageToPrint += "SETFF 10 2" + "\r\n";
						messageToPrint += "PRINT" + "\r\n";
						byteArray = messageToPrint.getBytes();
						printerConnection.write(byteArray);

						printer.printImage(new BitmapImageSource(bitmap), 0, 0, -1, -1, false);
						
						Thread.sleep(500);
		
						// After the image, JOURNAL mode and the title font are set again, and a
						// blank row is sent.
						messageToPrint = "! U1 JOURNAL" + "\r\n" + "! U1 SETLF 2" + "\r\n";
						messageToPrint += "! U1 SETLP 5 2 48" + "\r\n";
						messageToPrint += " \r\n"; // trailing empty row
						printer.startJob();
						byteArray = messageToPrint.getBytes();
						printerConnection.write(byteArray);
					}
					// Pause after each copy before the next one starts.
					Thread.sleep(500);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The toast is posted through mainUIHandle, and its text includes the exception's
			// class and message.
			mainUIHandle.post(new ToastTask(toastContext, "Unkmown error (e3) ... " + e.toString()));
		} finally {
			// The link is a BluetoothConnection, so closing it waits five seconds if the link is
			// still connected.
			closeQuietly();
		}
	   
	}
}
