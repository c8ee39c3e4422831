package app.fiscal;

import app.serial.DeviceException;
import app.serial.FiscalBase;
import app.serial.Response;
import app.serial.SerialConfig;
import java.io.IOException;

public class FiscalDeviceA extends FiscalBase {
    private final int timeout = 100000;
    private final int retryCount = 8;

    public FiscalDeviceA(SerialConfig config) {
        super(config);
        try {
            this.initialize(false, true);
        } catch (Exception ex) {
            this.close();
            throw ex;
        }
    }

    @Override
    public Response sendPayment(String value1,String value2,String value3,String value4,String value5) throws DeviceException, IOException {
        String cmdText = "";
        String response = null;
        cmdText += value1+"\t";
        cmdText += value2+"\t";
        cmdText += value3+"\t";
        cmdText += value4+"\t";
        // Every field, the last one included, ends in a tab, so "1","2" would give "1\t2\t". A
        // null argument is sent as the text "null".
        cmdText += value5+"\t";
        response = this.sendCommand(48, cmdText);
        // Reply fields are positional. A short reply leaves the later keys absent instead of
        // raising an error.
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(4);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        if (arr.length>1) result.put("SlipNumber", arr[1]);
        if (arr.length>2) result.put("nZrep", arr[2]);
        if (arr.length>3) result.put("nFNum", arr[3]);
        return result;
    }
    @Override
    public Response sendSale(String value1,String value2,String value3,String value4,String value5,String value6,String value7,String value8) throws DeviceException, IOException {
        String cmdText = "";
        String response = null;
        cmdText += value1+"\t";
        cmdText += value2+"\t";
        cmdText += value3+"\t";
        cmdText += value4+"\t";
        cmdText += value5+"\t";
        cmdText += value6+"\t";
        cmdText += value7+"\t";
        // The eight fields are sent tab-terminated, in argument order.
        cmdText += value8+"\t";
        response = this.sendCommand(49, cmdText);
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(4);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        if (arr.length>1) result.put("SlipNumber", arr[1]);
        if (arr.length>2) result.put("nZrep", arr[2]);
        if (arr.length>3) result.put("nFNum", arr[3]);
        return result;
    }
    @Override
    public Response queryStatus(String value1,String value2) throws DeviceException, IOException {
        String cmdText = "";
        String response = null;
        cmdText += value1+"\t";
        // The two fields are sent tab-terminated, so "a","b" gives "a\tb\t".
        cmdText += value2+"\t";
        response = this.sendCommand(53, cmdText);
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(3);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        if (arr.length>1) result.put("Status", arr[1]);
        if (arr.length>2) result.put("Amount", arr[2]);
        return result;
    }
    @Override
    public Response readDailyReport() throws DeviceException, IOException {
        // This command carries no payload, only an empty string.
        String response = this.sendCommand(56, "");
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(4);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        if (arr.length>1) result.put("SlipNumber", arr[1]);
        if (arr.length>2) result.put("nZrep", arr[2]);
        if (arr.length>3) result.put("nFNum", arr[3]);
        return result;
    }
    @Override
    public Response getLastError() throws DeviceException, IOException {
        String response = this.sendCommand(60, "");
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(1);
        // Only the first reply field is kept, and any further fields are dropped.
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        return result;
    }

    /**
     * Only the fast flag reaches connect, and the constructor always passes false.
     */
    protected void initialize(boolean fast, boolean factory) {
        this.connect(fast);
    }
}
