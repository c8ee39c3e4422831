/*
 * Exercises PrinterSession against two in-memory printers: a RegoPrinter bound to a Bluetooth
 * address through DeviceSockets, and a RegoWifiPrinter reached through the address string it
 * reports. Each test connects, builds pages with startPage, sendString and endPage, and compares
 * what the printers recorded. The Wi-Fi printer has switches (dropAt, garbledBufferAnswer,
 * statusError, paperOut) that make it fail in set ways, so error codes and resumes can be checked.
 * Failures surface as PrinterException.
 */
package printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.net.Socket;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import devices.DeviceSockets;
import devices.RegoPrinter;
import devices.RegoWifiPrinter;
import printer.PrinterSession.PrintSpeed;

/** The rules that the REGO MPT3 jobs rest on, on the Bluetooth and Wi-Fi stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSessionTest {
    private static final String MAC = "00:11:22:33:44:55";

    /**
     * A single session serves every step of a test; setUp initializes it with initPrintLib before
     * any test connects.
     */
    private final PrinterSession session = new PrinterSession();
    private final RegoPrinter bluetooth = new RegoPrinter();
    private RegoWifiPrinter wifi;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        DeviceSockets.register(MAC, () -> bluetooth);
        // Created for each test, so every test gets a fresh printer whose failure switches start
        // off; tearDown closes it.
        wifi = new RegoWifiPrinter(0);
        session.initPrintLib();
    }

    @After
    public void tearDown() throws Exception {
        DeviceSockets.clear();
        wifi.close();
    }

    /**
     * Codes are compared through the message each one maps to, so two codes that share a message
     * would not be told apart here.
     */
    private static void assertCode(int code, ThrowingRunnable call) {
        PrinterException e = assertThrows(PrinterException.class, call);
        assertEquals(new PrinterException(code).getErrorMessage(), e.getErrorMessage());
    }

    @Test
    public void addressFormPicksTheTransport() throws Exception {
        RegoPrinter named = new RegoPrinter();
        DeviceSockets.register("66:77:88:99:AA:BB", () -> named);
        // A bonded device under this name lets connectDevice resolve a plain name to the address
        // registered above.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(device).setName("MPT3");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));

        // connectDevice picks the transport from the form of its argument: a Bluetooth address, a
        // bonded device name, or the Wi-Fi printer's address. A string matching none of these
        // gives code 2.
        session.sendString(session.connectDevice(MAC), "by address\n", "GB2312");
        session.sendString(session.connectDevice("MPT3"), "by name\n", "GB2312");
        int id = session.connectDevice(wifi.address());
        session.sendString(id, "by host and port", "GB2312");
        // On the Wi-Fi link the text reaches the printer with the page, so it is wrapped in
        // startPage and endPage.
        session.startPage(id, 0, 0);
        session.endPage(id, false, false, 0);
        assertCode(2, () -> session.connectDevice("nobody"));

        // The Bluetooth printers are waited on until idle before their records are read; the Wi-Fi
        // printer's records are read directly.
        bluetooth.awaitIdle();
        named.awaitIdle();
        assertEquals(List.of("[] by address"), bluetooth.printed);
        assertEquals(List.of("[] by name"), named.printed);
        assertEquals(List.of("[] by host and port"), wifi.printer.printed);
    }

    @Test
    public void endPageSendsFormFeedOffsetFeedsAndCut() throws Exception {
        int id = session.connectDevice(MAC);
        session.startPage(id, 0, 0);
        session.endPage(id, true, true, 600);
        session.startPage(id, 0, 0);
        session.endPage(id, false, true, 1);
        bluetooth.awaitIdle();
        // Page one starts with form feed 12, then ESC J feeds of at most 255 dots each, then the
        // GS V cut. Page two has no form feed: it cuts first and then feeds 1.
        assertArrayEquals(new byte[] {12, 27, 74, -1, 27, 74, -1, 27, 74, 88, 29, 86, 1, 0,
                29, 86, 1, 0, 27, 74, 1}, bluetooth.received.toByteArray());

        // On Wi-Fi each page starts with a reset and is sent on its own.
        int wifiId = session.connectDevice(wifi.address());
        session.startPage(wifiId, 0, 0);
        session.endPage(wifiId, true, false, 256);
        session.startPage(wifiId, 0, 0);
        session.endPage(wifiId, true, true, 0);
        // Each Wi-Fi page starts with ESC @ and a form feed. The 256 offset comes out as one ESC J
        // 255, and the cut is ESC i rather than the GS V used over Bluetooth.
        assertArrayEquals(new byte[] {27, 64, 12, 27, 74, -1, 27, 64, 12, 27, 105},
                wifi.printer.received.toByteArray());
    }

    @Test
    public void sendPageSplitsIntoPacketsAndResumesAfterALostLink() throws Exception {
        // dropAt makes the printer lose the link at the second packet; the single 2/500 entry
        // below shows that the resume does not resend what already arrived.
        wifi.dropAt = 2;
        int id = session.connectDevice(wifi.address());
        session.startPage(id, 0, 0);
        // 1199 characters plus the 2-byte reset that starts each Wi-Fi page make 1201 bytes, split
        // into 500-byte packets as 500 + 500 + 201.
        String text = String.join("", Collections.nCopies(1199, "x"));
        session.sendString(id, text, "GB2312");

        // The first endPage fails with code 6 when the link drops; calling it again resumes the
        // same page and returns true.
        assertCode(6, () -> session.endPage(id, false, false, 0));
        assertTrue(session.endPage(id, false, false, 0));
        assertEquals(List.of("1/500", "2/500", "3/201"), wifi.packets);
        assertEquals(List.of("[] " + text), wifi.printer.printed);
    }

    @Test
    public void aResumeWithAGarbledBufferAnswerSendsNothingAgain() throws Exception {
        // With a garbled buffer answer the resume cannot tell how much arrived, so it fails with
        // code 6 again and sends no further packet.
        wifi.dropAt = 2;
        wifi.garbledBufferAnswer = true;
        int id = session.connectDevice(wifi.address());
        session.startPage(id, 0, 0);
        session.sendString(id, String.join("", Collections.nCopies(1199, "x")), "GB2312");

        assertCode(6, () -> session.endPage(id, false, false, 0));
        assertCode(6, () -> session.endPage(id, false, false, 0));
        assertEquals(List.of("1/500", "2/500"), wifi.packets);
    }

    @Test
    public void freePrintLibClosesEveryConnection() throws Exception {
        int id = session.connectDevice(MAC);
        int wifiId = session.connectDevice(wifi.address());
        // The Bluetooth link is held in its own field, and the Wi-Fi device is the first entry of
        // deviceList; both are captured so their sockets can be checked after freePrintLib.
        Object link = ReflectionHelpers.getField(session, "localConnection");
        Socket wifiSocket = ReflectionHelpers.getField(
                ReflectionHelpers.<List<?>>getField(session, "deviceList").get(0), "socket");

        session.freePrintLib();
        assertFalse(ReflectionHelpers.<BluetoothSocket>getField(link, "socket").isConnected());
        assertTrue(wifiSocket.isClosed());
        // After freePrintLib the Bluetooth id fails with code 7 and the Wi-Fi id with code 6, so
        // the two transports report a closed link differently.
        assertCode(7, () -> session.sendString(id, "x", "GB2312"));
        assertCode(6, () -> session.sendString(wifiId, "x", "GB2312"));
    }

    @Test
    public void printSpeedSetsTheBluetoothSendDelay() throws Exception {
        int id = session.connectDevice(MAC);
        Object link = ReflectionHelpers.getField(session, "localConnection");
        // Expected sendDelay values for the enum constants after the first one, in declaration
        // order, falling from 1060 to 10.
        int[] delays = {1060, 860, 660, 460, 260, 160, 60, 40, 20, 10};
        for (int i = 0; i < delays.length; i++) {
            assertTrue(session.setPrintSpeed(id, PrintSpeed.values()[i + 1]));
            assertEquals(delays[i], (int) ReflectionHelpers.<Integer>getField(link, "sendDelay"));
        }
        session.setPrintSpeed(id, PrintSpeed._PS_SPEED_DEFAULT);
        // Setting the default speed clears clientSpeedSet. On a Wi-Fi id, setPrintSpeed returns
        // false.
        assertFalse(ReflectionHelpers.<Boolean>getField(link, "clientSpeedSet"));
        assertFalse(session.setPrintSpeed(session.connectDevice(wifi.address()), PrintSpeed._PS_SPEED_1));
    }

    @Test
    public void errorCodes() throws Exception {
        // A new session hands out 0 as its first id.
        assertEquals(0, new PrinterSession().connectDevice(MAC));
        // An unregistered address in Bluetooth form gives code 3, unlike the unmatched name above,
        // which gives 2; an unknown id gives 6.
        assertCode(3, () -> session.connectDevice("AA:AA:AA:AA:AA:AA"));
        assertCode(6, () -> session.feedLines(12345, 1));
        // A port that was never opened has nothing to close.
        assertEquals(0, new printer2.BluetoothPrinter().closePort());

        int wifiId = session.connectDevice(wifi.address());
        // drawLine on a Wi-Fi id fails with code 10; a status error found at endPage gives code 8.
        assertCode(10, () -> session.drawLine(wifiId, 0, 0, 1, 1, 1));
        wifi.statusError = true;
        session.startPage(wifiId, 0, 0);
        assertCode(8, () -> session.endPage(wifiId, false, false, 0));
        // The retry checks the printer again, and finds it out of paper.
        wifi.statusError = false;
        wifi.paperOut = true;
        assertCode(8, () -> session.endPage(wifiId, false, false, 0));
    }
}
