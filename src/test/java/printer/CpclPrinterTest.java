/*
 * Drives a CPCL printer over a Bluetooth connection whose socket DeviceSockets routes to an
 * in-memory CpclPrinterDevice. The test then inspects the text lines, graphics and settings that
 * the device recorded. setUp grants the Bluetooth permissions and enables the adapter before
 * connecting. tearDown closes the link and clears the registrations, so later tests start with no
 * device bound to the address.
 */
package printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.BitmapImageSource;
import bluetooth.BluetoothConnection;
import devices.CpclPrinterDevice;
import devices.DeviceSockets;

@RunWith(RobolectricTestRunner.class)
public class CpclPrinterTest {

    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    /**
     * Opaque black and opaque white ARGB pixels, used to spell out the test bitmap row by row.
     */
    private static final int B = 0xFF000000;
    private static final int W = 0xFFFFFFFF;

    private final CpclPrinterDevice device = new CpclPrinterDevice();
    private BluetoothConnection connection;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        // The supplier binds the address to this test's device; it is registered before connect so
        // that the connection reaches it.
        DeviceSockets.register(ADDRESS, () -> device);
        connection = new BluetoothConnection(ADDRESS);
        connection.connect();
    }

    @After
    public void tearDown() {
        connection.close();
        DeviceSockets.clear();
    }

    @Test
    public void printImageSendsALabelWithOneBitPerDotBlackSet() throws Exception {
        // 10 x 2: four black dots then white, then a black row; each row pads to 2 bytes.
        Bitmap bitmap = Bitmap.createBitmap(new int[] {B, B, B, B, W, W, W, W, W, W,
                B, B, B, B, B, B, B, B, B, B}, 10, 2, Bitmap.Config.ARGB_8888);

        // Prints at x 5, y 7. The expected header gives the label height as 9, which is y plus the
        // 2 bitmap rows.
        PrinterFactory.create(PrinterLanguage.CPCL, connection)
                .printImage(new BitmapImageSource(bitmap), 5, 7, -1, -1, false);
        // Closed before the checks, so they read what the device received over the whole session;
        // tearDown closes the link again without failing.
        connection.close();

        assertEquals(Arrays.asList("! 0 200 200 9 1", "PRINT"), device.lines);
        CpclPrinterDevice.Graphic graphic = device.graphics.get(0);
        assertEquals(5, graphic.x);
        assertEquals(7, graphic.y);
        // Width 16 is the 10 dots rounded up to whole bytes, giving two bytes per row.
        assertEquals(16, graphic.width);
        assertEquals(2, graphic.height);
        // Row one has dots 0 to 3 black, giving 0xF0, then 0x00 for white dots 8 and 9 plus
        // padding. Row two has all ten dots black, giving 0xFF, then 0xC0: the top two bits are
        // set and the padding bits stay clear.
        assertArrayEquals(new byte[] {(byte) 0xF0, 0x00, (byte) 0xFF, (byte) 0xC0}, graphic.dots);
    }

    @Test
    public void settingIsSetAndReadBack() throws Exception {
        // Settings travel over the same connection; a name that was never set reads back as an
        // empty string rather than failing.
        PrinterRegistry.setVar("device.languages", "cpcl", connection);

        assertEquals("cpcl", PrinterRegistry.getVar("device.languages", connection));
        assertEquals("", PrinterRegistry.getVar("media.type", connection));
    }
}
