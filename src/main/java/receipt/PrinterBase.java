package receipt;

import bluetooth.BluetoothConnection;
import bluetooth.Connection;
import printer.Printer;
import printer.PrinterFactory;
import printer.PrinterLanguage;
import printer.PrinterRegistry;
import printing.PrintBitmapCallback;

/**
 * General purpose interface to CPCL printer
 * @see ReceiptPrintJob
 * 
 *
 */
public abstract class PrinterBase extends PrintBitmapCallback {

	Connection printerConnection;
	Printer printer;
	String[] lines = new String[99];

	/**
	 * Any failure in connect, setVar, getVar or create returns null. printerConnection may still
	 * hold an opened link, so callers must still call closeQuietly.
	 */
	Printer createPrinter(String address) {
		try {
			printerConnection = new BluetoothConnection(address);
			printerConnection.connect();
			PrinterRegistry.setVar("device.languages", "cpcl",
					printerConnection);
			PrinterRegistry.getVar("device.languages", printerConnection);
			printer = PrinterFactory.create(PrinterLanguage.CPCL, printerConnection);
		} catch (Exception e) {
			printer = null;
		}
		return printer;
	}

	/**
	 * Safe when createPrinter never ran, and it also closes a link left open by a failed setup.
	 */
	void closeQuietly() {
		if (printerConnection != null)
			printerConnection.close();
	}

}
