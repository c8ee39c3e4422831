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

    public SerialFiscalDevice(SerialConfig config) {
        super(config);
        // The config must itself be a SerialConnection, or this cast throws ClassCastException.
        this.terminal = (SerialConnection) config;
    }

    @Override
    public Response sendPayment(String value1,String value2,String value3,String value4,String value5) {
        return null;
    }
    @Override
    public Response sendSale(String value1,String value2,String value3,String value4,String value5,String value6,String value7,String value8) {
        return null;
    }
    @Override
    public Response queryStatus(String value1,String value2) {
        return null;
    }
    @Override
    public Response readDailyReport() {
        return null;
    }
    @Override
    public Response getLastError() {
        return null;
    }

    public String readVersion() throws DeviceException, IOException {
        // The payload is a single tab, not an empty string.
        String response = this.sendCommand(90, "\t");
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        // The version is the second tab-separated field. A reply with fewer than two fields throws
        // ArrayIndexOutOfBoundsException here.
        return arr[1];
    }

    public SerialConnection getTerminal() {
        return this.terminal;
    }

    private InputStream input;
    private OutputStream output;

    public SerialFiscalDevice(InputStream input, OutputStream output) {
        // The streams are wrapped in a SerialConnection first, because this(...) must come before
        // the field assignments.
        this(new SerialConnection(input, output, 1250));
        this.input = input;
        this.output = output;
    }
}
