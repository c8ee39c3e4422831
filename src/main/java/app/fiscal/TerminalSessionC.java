/*
 * Drives a slip on a terminal over the session inherited from BaseSession. Each operation joins
 * its arguments into a tab-terminated payload and sends it with a one-byte command code via
 * sendCommand. It then splits the tab-separated reply and puts its fields by position into a
 * SessionResult under fixed keys. Construction sets the session mode and disconnects before
 * rethrowing if that fails.
 */
package app.fiscal;

import app.serial.BaseSession;
import app.serial.SessionConfig;
import app.serial.SessionException;
import app.serial.SessionResult;
import java.io.IOException;

public class TerminalSessionC extends BaseSession {

    private final int timeout = 100000;
    private final int retryLimit = 8;

    public TerminalSessionC(SessionConfig config) {

        super(config);

        // Setup follows super(config). Any exception closes the connection first and then
        // propagates, so a failed construction does not leave a session open.
        try {

            configure(false, true);
        } catch (Exception ex) {

            disconnect();
            throw ex;
        }
    }

    @Override
    public SessionResult openSlip(String operator, String password, String till, String invoice, String clientTaxId) throws SessionException, IOException {

        // Each argument gets a trailing tab, the last one too, so operator "1" with the other four
        // empty gives "1\t\t\t\t\t". Null becomes the text "null", and a tab inside a value shifts
        // all following fields.
        String sendPayload = "";
        
            sendPayload += operator + "\t";
        
            sendPayload += password + "\t";
        
            sendPayload += till + "\t";
        
            sendPayload += invoice + "\t";
        
            sendPayload += clientTaxId + "\t";
        
        byte sendCode = (byte)48;

        String receivePayload = sendCommand(sendCode, sendPayload);
        // Reply fields map by position. Field 0, when present, is ErrorCode, and later keys are
        // set only if the reply has that many fields, so a one-field reply gives ErrorCode alone.
        String[] values = split(receivePayload, new String[] { "\t" });
        SessionResult result = new SessionResult(4);

        if (values.length > 0) {

            result.put("ErrorCode", values[0]);
        }
        if (values.length > 1) {

            result.put("SlipNumber", values[1]);
        }
        if (values.length > 2) {

            result.put("nZrep", values[2]);
        }
        if (values.length > 3) {

            result.put("nFNum", values[3]);
        }

        return result;
    }

    @Override
    public SessionResult sendSlipSale(String name, String taxGroup, String price, String quantity, String value5, String value6, String value7, String unit) throws SessionException, IOException {

        // Eight tab-terminated fields in a fixed order; position is all that separates them, so
        // swapping arguments swaps their meaning.
        String sendPayload = "";
        
            sendPayload += name + "\t";
        
            sendPayload += taxGroup + "\t";
        
            sendPayload += price + "\t";
        
            sendPayload += quantity + "\t";
        
            sendPayload += value5 + "\t";
        
            sendPayload += value6 + "\t";
        
            sendPayload += value7 + "\t";
        
            sendPayload += unit + "\t";
        
        byte sendCode = (byte)49;

        String receivePayload = sendCommand(sendCode, sendPayload);
        String[] values = split(receivePayload, new String[] { "\t" });
        SessionResult result = new SessionResult(4);

        if (values.length > 0) {

            result.put("ErrorCode", values[0]);
        }
        if (values.length > 1) {

            result.put("SlipNumber", values[1]);
        }
        if (values.length > 2) {

            result.put("nZrep", values[2]);
        }
        if (values.length > 3) {

            result.put("nFNum", values[3]);
        }

        return result;
    }

    @Override
    public SessionResult payTotal(String paymentMode, String amount) throws SessionException, IOException {

        String sendPayload = "";
        
            // Payment mode then amount: "P" and "10.00" give "P\t10.00\t".
            sendPayload += paymentMode + "\t";
        
            sendPayload += amount + "\t";
        
        byte sendCode = (byte)53;

        String receivePayload = sendCommand(sendCode, sendPayload);
        String[] values = split(receivePayload, new String[] { "\t" });
        // This reply carries ErrorCode, Status and Amount instead of the slip counters read by
        // open, sale and close.
        SessionResult result = new SessionResult(3);

        if (values.length > 0) {

            result.put("ErrorCode", values[0]);
        }
        if (values.length > 1) {

            result.put("Status", values[1]);
        }
        if (values.length > 2) {

            result.put("Amount", values[2]);
        }

        return result;
    }

    @Override
    public SessionResult closeSlip() throws SessionException, IOException {

        // No arguments for close: the command code is sent with an empty payload.
        String sendPayload = "";
        
        byte sendCode = (byte)56;

        String receivePayload = sendCommand(sendCode, sendPayload);
        String[] values = split(receivePayload, new String[] { "\t" });
        SessionResult result = new SessionResult(4);

        if (values.length > 0) {

            result.put("ErrorCode", values[0]);
        }
        if (values.length > 1) {

            result.put("SlipNumber", values[1]);
        }
        if (values.length > 2) {

            result.put("nZrep", values[2]);
        }
        if (values.length > 3) {

            result.put("nFNum", values[3]);
        }

        return result;
    }

    @Override
    public SessionResult cancelSlip() throws SessionException, IOException {

        String sendPayload = "";
        
        byte sendCode = (byte)60;

        String receivePayload = sendCommand(sendCode, sendPayload);
        String[] values = split(receivePayload, new String[] { "\t" });
        // Only the error code is kept from a cancel reply; further fields are dropped.
        SessionResult result = new SessionResult(1);

        if (values.length > 0) {

            result.put("ErrorCode", values[0]);
        }

        return result;
    }

    // only the first flag is used
    protected void configure(boolean fast, boolean toggleB) {

        setMode(fast);
    }
}
