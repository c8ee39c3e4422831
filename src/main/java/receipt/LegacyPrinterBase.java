/*
 * Base for mixed-content print callbacks. It opens a Bluetooth link to an address, sets the device
 * language variable to CPCL, and builds a CPCL printer on that link.
 */
package receipt;

import bluetooth.BluetoothConnection;
import bluetooth.Connection;
import printer.Printer;
import printer.PrinterFactory;
import printer.PrinterLanguage;
import printer.PrinterRegistry;
import printing.PrintMixedCallback;

/**
 * General purpose interface to CPCL printer
 * 
 *
 */
public abstract class LegacyPrinterBase extends PrintMixedCallback {

	Connection printerConnection;
	Printer printer;
	String[] lines = new String[99];
	String[] extraLines = new String[99];

	Printer createPrinter(String address) {
		try {
			printerConnection = new BluetoothConnection(address);
			printerConnection.connect();
			PrinterRegistry.setVar("device.languages", "cpcl",
					printerConnection);
			PrinterRegistry.getVar("device.languages", printerConnection);
			printer = PrinterFactory.create(PrinterLanguage.CPCL, printerConnection);
		} catch (Exception e) {
			// Any failure, from construction through create, gives null. printerConnection may
			// still hold an opened link, so closeQuietly is still needed.
			printer = null;
		}
		return printer;
	}

	void closeQuietly() {
		if (printerConnection != null)
			printerConnection.close();
	}

}
