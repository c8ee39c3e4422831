package app.fiscal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.serial.SerialConnection;
import app.serial.SessionConfig;
import devices.DatecsRegister;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import org.junit.Test;

/** The three families of fiscal classes, each on a link of its own to one register. */
public class FiscalSessionsTest {

    private final DatecsRegister register = new DatecsRegister();
    private PipedInputStream fromRegister;
    private PipedOutputStream toRegister;

    private void plugIn() throws IOException {
        toRegister = new PipedOutputStream();
        PipedInputStream registerIn = new PipedInputStream(toRegister);
        PipedOutputStream registerOut = new PipedOutputStream();
        fromRegister = new PipedInputStream(registerOut);
        Thread thread = new Thread(() -> {
            try {
                register.serve(registerIn, registerOut);
            } catch (IOException closed) {
                // The host closed the link.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void versionSlipAndSaleGoThroughTheThreeFamilies() throws IOException {
        plugIn();
        SerialFiscalDevice fiscalDevice = new SerialFiscalDevice(fromRegister, toRegister);
        assertEquals("GEN3 stand-in 1.0", fiscalDevice.readVersion());
        fiscalDevice.close();

        plugIn();
        SessionClient client = new SessionClient(new SerialConnection(fromRegister, toRegister, 1250));
        assertEquals("1", client.openSlip("1", "0000", "1", "", "").get("SlipNumber"));
        client.close();

        plugIn();
        TerminalSessionB terminal = new TerminalSessionB(new SessionConfig(fromRegister, toRegister, 1250));
        assertEquals("0", terminal.sendSlipSale("Paine", "B", "2.50", "2.000", "", "", "", "buc").get("ErrorCode"));
        terminal.disconnect();
        assertTrue(register.receipt(), register.receipt().contains("TOTAL B 9% 5.00\n"));
    }
}
