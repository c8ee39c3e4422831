/*
 * Runs one print job over Bluetooth. It connects to the device whose address is the port name,
 * registers each invoice item as a sale, pays the total read back from the printer, prints the
 * agent, ID and optional CUI lines, then resets the printer. Every failure is shown as a toast
 * rather than thrown. On every path that gets past the empty-port check, the socket is closed at
 * the end.
 */
package bluetooth2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;
import app.toast.ToastTask;

import printer.bluetooth.BluetoothPrinter;
import printer.bluetooth.PrinterException;

import java.util.ArrayList;

/**
 * Main task that does all the printing jobs
 */
abstract class PrintJobRunner extends BluetoothConnector {

	void printJob(Context context, Handler toasterHandler, String portName, 
											final RomanianNumberWords order, final ArrayList<InvoiceItem> items) {
		if (portName.length() == 0) {
			toasterHandler.post(new ToastTask(context, "Error:port name empty"));
			return;
		} else {
			try {
				connect(context, toasterHandler, portName);
  			// connect only toasts a failure; without a connected socket nothing is sent.
  			if (socket == null || !socket.isConnected()) {
  				disconnect(context, toasterHandler);
  				return;
  			}
  			BluetoothPrinter printer = new BluetoothPrinter(socket);
  			
				printer.setItem(1, "0", false, false);

				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
					
						InvoiceItem invoiceItem = items.get(i);
						
						String description = invoiceItem.getDescription();
						float quantity = invoiceItem.getQuantity();
						float price = invoiceItem.getUnitPrice();
						float vat = invoiceItem.getVatRate();
						// Rates other than 9, 19, 5 or 0 keep category 9. For example, a VAT of 24
						// is sent as category 9 and a VAT of 19 as category 1. The comparisons use
						// exact float equality, so 19.5 also falls through to 9.
						char taxCategory = 9;
						
						// map the VAT rate to the printer's tax category
						if (vat == 9 ) taxCategory = 0;
						else if (vat == 19 ) taxCategory = 1;
						else if (vat == 5 ) taxCategory = 2;
						else if (vat == 0 ) taxCategory = 3;
						Log.i("test", description + " | " + quantity + " | " + price + " | " + taxCategory);

						printer.registerSale(description, taxCategory, price, quantity, 0f);
					}
				}
				// Runs only after every item is sent; its result is passed straight to
				// registerPayment.
				float total = printer.readTotal(false, false, false, 0f, '0');
				printer.registerPayment(total, 0, false);
				printer.printLine("Agent : "+order.getCurrency(), 0);
				printer.printLine("ID: "+order.getName(), 0);
				// The CUI line is printed only when the phone value is not blank after trimming,
				// so a whitespace-only phone prints nothing.
				if (!order.getPhone().trim().equalsIgnoreCase("")) printer.printLine("CUI: "+order.getPhone(), 0);
				printer.reset();
			} catch (PrinterException e) {
				toasterHandler.post(new ToastTask(context, e.toString()));
			} catch (Exception e) {
				toasterHandler.post(new ToastTask(context, e.toString()));
			}
		}
		disconnect(context, toasterHandler);

	}

}
