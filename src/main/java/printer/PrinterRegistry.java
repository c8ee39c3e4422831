package printer;

import app.bridge.QuotedFormatChecker;
import bluetooth.Connection;
import bluetooth.ConnectionException;

/**
 * Sets and reads the printer's named settings over a connection.
 */
public abstract class PrinterRegistry {

    public static void setVar(String name, String value, Connection connection) {
        connection.write(("! U1 setvar \"" + name + "\" \"" + value + "\"\r\n").getBytes());
    }

    /**
     * Reads a setting back; the printer answers with the value in double quotes.
     */
    public static String getVar(String name, Connection connection) throws ConnectionException {
        byte[] request = ("! U1 getvar \"" + name + "\"\r\n").getBytes();
        String reply = new String(connection.readFiltered(request, 0, request.length,
                new QuotedFormatChecker()));
        return reply.substring(1, reply.length() - 1);
    }
}
