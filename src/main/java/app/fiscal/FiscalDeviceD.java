/*
 * Drives a fiscal device through the FiscalBase connection, which is opened during construction.
 * Each receipt method turns its string arguments into a tab-terminated command body and sends it
 * with a fixed code through sendCommand. It then reads the tab-split answer into named Response
 * keys, in order and only as far as the answer reaches. Receipt calls share only the inherited
 * connection and hold no other state.
 */
package app.fiscal;

import app.serial.DeviceException;
import app.serial.FiscalBase;
import app.serial.Response;
import app.serial.SerialConfig;
import java.io.IOException;

public class FiscalDeviceD extends FiscalBase {
    private final int timeout = 3000;
    private final int retryCount = 0;

    public FiscalDeviceD(SerialConfig config) {
        super(config);
        // On any unchecked exception from initialize, close is invoked first and then the
        // exception is rethrown as is. Callers therefore see the original failure.
        try {
            this.initialize(false, true);
        } catch (Exception ex) {
            this.close();
            throw ex;
        }
    }

    /**
     * Code 48 with five fields, each followed by a tab. Operator "1", password "pw", till "3",
     * invoice "" and tax id "" give "1\tpw\t3\t\t\t". A tab inside any value would move all later
     * fields along by one.
     */
    @Override
    public Response openReceipt(String operator,String password,String till,String invoice,String clientTaxId) throws DeviceException, IOException {
        String cmdText = "";
        String response = null;
        cmdText += operator+"\t";
        cmdText += password+"\t";
        cmdText += till+"\t";
        cmdText += invoice+"\t";
        cmdText += clientTaxId+"\t";
        response = this.sendCommand(48, cmdText);
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(4);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        if (arr.length>1) result.put("SlipNumber", arr[1]);
        if (arr.length>2) result.put("nZrep", arr[2]);
        if (arr.length>3) result.put("nFNum", arr[3]);
        return result;
    }

    @Override
    public Response sendSale(String name,String taxGroup,String price,String quantity,String value5,String value6,String value7,String unit) throws DeviceException, IOException {
        String cmdText = "";
        String response = null;
        cmdText += name+"\t";
        cmdText += taxGroup+"\t";
        cmdText += price+"\t";
        cmdText += quantity+"\t";
        cmdText += value5+"\t";
        cmdText += value6+"\t";
        cmdText += value7+"\t";
        cmdText += unit+"\t";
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
    public Response payTotal(String paymentMode,String amount) throws DeviceException, IOException {
        String cmdText = "";
        String response = null;
        cmdText += paymentMode+"\t";
        cmdText += amount+"\t";
        // Code 53 with a body such as "0\t12.50\t" for mode "0" and amount "12.50". The reply keys
        // are ErrorCode, Status and Amount, set in that order.
        response = this.sendCommand(53, cmdText);
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(3);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        if (arr.length>1) result.put("Status", arr[1]);
        if (arr.length>2) result.put("Amount", arr[2]);
        return result;
    }

    @Override
    public Response closeReceipt() throws DeviceException, IOException {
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
    public Response cancelReceipt() throws DeviceException, IOException {
        String response = this.sendCommand(60, "");
        String[] arr = FiscalBase.split(response, new String[]{"\t"});
        Response result = new Response(1);
        if (arr.length>0) result.put("ErrorCode", arr[0]);
        return result;
    }

    /**
     * Forwards only the fast flag to connect, and construction always passes false.
     */
    protected void initialize(boolean fast, boolean factory) {
        this.connect(fast);
    }
}
