package printer;

import bluetooth.Connection;

/**
 * Makes the printer for a command language on an open connection.
 */
public abstract class PrinterFactory {

    public static Printer create(PrinterLanguage language, Connection connection) {
        // CPCL is the only language there is.
        return new CpclPrinter(connection);
    }
}
