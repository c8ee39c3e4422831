/*
 * Drives BluetoothPrintTask.printList against a fake Activa register, which the static
 * DeviceSockets registry hands out for ADDRESS. After each run the main looper is idled so that
 * toasts posted to the handler are shown. The tests check that items are sold with names and VAT
 * categories, that payment equals the total, that header lines are built from the order's fields,
 * and that the register is reset. Errors from an empty address, from refused commands or from
 * device error codes must end in a toast and sell nothing.
 */
package bluetooth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;
import devices.ActivaRegister;
import devices.DeviceSockets;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTaskTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void clearDevices() {
        // The registry is static, so it is cleared after each test to keep one test's fake from
        // answering in the next.
        DeviceSockets.clear();
    }

    private static InvoiceItem item(String name, String price, String quantity, String vatRate) {
        InvoiceItem item = new InvoiceItem();
        item.setName(name);
        item.setPriceWithVat(price);
        item.setQuantity(quantity);
        item.setVatRate(vatRate);
        return item;
    }

    /** Runs the job as PrinterRouter does, on the register at ADDRESS, and shows its toasts. */
    private ActivaRegister sell(ActivaRegister register, String address, String phone, InvoiceItem... items) {
        // The fake is always registered under ADDRESS, whatever address is passed. So the
        // empty-address test still has a device, and what it checks is that the device is never
        // reached.
        DeviceSockets.register(ADDRESS, () -> register);
        RomanianNumberWords order = new RomanianNumberWords();
        // The order's fields carry the header text. The currency is printed as "Agent : …", the
        // name as "ID: …" and the phone as "CUI: …".
        order.setCurrency("Ion Pop");
        order.setName("F-17");
        order.setPhone(phone);
        new BluetoothPrintTask().printList(context, new Handler(Looper.getMainLooper()), address, 1, order,
                new ArrayList<>(Arrays.asList(items)));
        // This runs the messages posted to the main-looper handler, including any toast.
        ShadowLooper.idleMainLooper();
        return register;
    }

    @Test
    public void saleIsRegisteredPaidAndSigned() {
        ActivaRegister register = sell(new ActivaRegister(), ADDRESS, "RO123",
                item("Paine", "12.50", "2", "19"), item("Lapte", "3.25", "4", "9"));

        // A null latest toast means no error was shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("Paine", register.items.get(0).name);
        // VAT 19 maps to category 1 and VAT 9 maps to category 0.
        assertEquals(1, register.items.get(0).category);
        assertEquals(0, register.items.get(1).category);
        // 12.50 × 2 + 3.25 × 4 = 25 + 13 = 38.
        assertEquals(12.5f * 2 + 3.25f * 4, register.total(), 0.001f);
        assertEquals(register.total(), register.payment, 0.001f);
        assertEquals(Arrays.asList("Agent : Ion Pop", "ID: F-17", "CUI: RO123"),
                Arrays.asList(register.lines.stream().map(String::trim).toArray()));
        assertTrue(register.reset);
    }

    @Test
    public void otherVatRatesMapToTheirCategoriesAndABlankPhonePrintsNoCui() {
        ActivaRegister register = sell(new ActivaRegister(), ADDRESS, " ",
                item("A", "1", "1", "5"), item("B", "1", "1", "0"), item("C", "1", "1", "18.99"));

        // VAT 5 maps to category 2, VAT 0 to category 3, and a rate that matches no category, such
        // as 18.99, to category 9.
        assertEquals(2, register.items.get(0).category);
        assertEquals(3, register.items.get(1).category);
        assertEquals(9, register.items.get(2).category);
        // A phone of only a space counts as blank, so only the agent and ID lines are printed.
        assertEquals(2, register.lines.size());
    }

    @Test
    public void emptyAddressOpensNothing() {
        // The socket is cleared first, so a null afterwards proves no connection was opened.
        BluetoothConnector.socket = null;
        sell(new ActivaRegister(), "", "", item("A", "1", "1", "9"));

        assertEquals("Error:port name empty", ShadowToast.getTextOfLatestToast());
        assertNull(BluetoothConnector.socket);
    }

    @Test
    public void refusedCommandsEndInAToast() {
        ActivaRegister busy = new ActivaRegister();
        // nak makes the fake refuse every command, and the toast must report error 259.
        busy.nak = true;
        sell(busy, ADDRESS, "", item("A", "1", "1", "9"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Error 259"));

        ActivaRegister failing = new ActivaRegister();
        // 0x1A is 26, and the toast shows it in decimal.
        failing.errorCode = 0x1A;
        sell(failing, ADDRESS, "", item("A", "1", "1", "9"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Error 26,"));
        assertTrue(busy.items.isEmpty() && failing.items.isEmpty());
    }
}
