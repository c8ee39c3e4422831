/*
 * Gives a serial terminal a FiscalBase front end whose one working command is readVersion, while
 * its receipt methods return null without contacting the device. It is built either from a
 * SerialConfig that must itself be a SerialConnection, or from a pair of streams wrapped in a new
 * SerialConnection.
 */
package app.fiscal;

import app.serial.DeviceException;
import app.serial.FiscalBase;
import app.serial.Response;
import app.serial.SerialConfig;
import app.serial.SerialConnection;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialFiscalDevice extends FiscalBase {
    SerialConnection terminal;

    /**
     * The cast throws ClassCastException when config is not a SerialConnection.
     */
    public SerialFiscalDevice(SerialConfig config) {
        super(config);
        this.terminal = (SerialConnection) config;
    }

    @Override
    public Response openReceipt(String operator,String password,String till,String invoice,String clientTaxId) {
        return null;
    }
    @Override
    public Response sendSale(String name,String taxGroup,String price,String quantity,String value5,String value6,String value7,String unit) {
        return null;
    }
    @Override
    public Response payTotal(String paymentMode,String amount) {
        return null;
    }
    @Override
    public Response closeReceipt() {
        return null;
    }
    @Override
    public Response cancelReceipt() {
        return null;
    }

    /**
     * Sends code 90 with a lone tab and returns the second reply field. A reply with fewer than
     * two fields throws ArrayIndexOutOfBoundsException.
     */
    public String readVersion() throws DeviceException, IOException {
        String response = this.sendCommand(90, "\t");
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        return arr[1];
    }

    public SerialConnection getTerminal() {
        return this.terminal;
    }

    private InputStream input;
    private OutputStream output;

    public SerialFiscalDevice(InputStream input, OutputStream output) {
        this(new SerialConnection(input, output, 1250));
        this.input = input;
        this.output = output;
    }
}
