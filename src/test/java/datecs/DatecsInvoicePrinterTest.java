/*
 * Runs DatecsInvoicePrinter.printList against a fake Datecs register reached at ADDRESS through
 * DeviceSockets, with Bluetooth enabled and the permission granted. Afterwards it compares the
 * register's text log of the receipt. Items become sales in tax-group letters, followed by
 * per-group totals, a grand total and a close. A sale the register refuses cancels the receipt and
 * shows a toast, and an empty port shows only a toast.
 */
package datecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import app.receipt.InvoiceItem;
import app.receipt.RomanianNumberWords;
import devices.DatecsRegister;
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
public class DatecsInvoicePrinterTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private final DatecsRegister register = new DatecsRegister();

    @Before
    public void plugInRegister() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The default Robolectric adapter is switched on before each test, and the fake is
        // registered under ADDRESS.
        BluetoothAdapter.getDefaultAdapter().enable();
        DeviceSockets.register(ADDRESS, () -> register);
    }

    @After
    public void unplug() {
        // The static registry is cleared so that the fake does not carry over into other tests.
        DeviceSockets.clear();
    }

    private static InvoiceItem item(String name, String priceWithVat, String quantity, String vatRate) {
        InvoiceItem item = new InvoiceItem();
        item.setName(name);
        item.setPriceWithVat(priceWithVat);
        item.setQuantity(quantity);
        item.setVatRate(vatRate);
        item.setUnit("buc");
        return item;
    }

    private void print(String port, InvoiceItem... items) {
        RomanianNumberWords order = new RomanianNumberWords();
        // The order's phone is printed as the CUI in the receipt header.
        order.setPhone("RO 00000000");
        new DatecsInvoicePrinter().printList(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                port, 1, order, new ArrayList<>(Arrays.asList(items)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void itemsBecomeSalesByTaxGroupOnAClosedReceipt() {
        print(ADDRESS, item("Paine", "2.50", "2", "19"), item("Lapte", "4.03", "1", "9"));
        // VAT 19 maps to group A and VAT 9 to group B. 2 × 2.50 = 5.00, and the total is 5.00 +
        // 4.03 = 9.03.
        assertEquals("BON FISCAL 1 CUI RO 00000000\n"
                + "Paine  2.000 buc x 2.50 = 5.00 A\n"
                + "Lapte  1.000 buc x 4.03 = 4.03 B\n"
                + "TOTAL A 19% 5.00\nTOTAL B 9% 4.03\nTOTAL 9.03\nCLOSED\n", register.receipt());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aSaleThatTheRegisterRefusesCancelsTheReceiptWithAToast() {
        // The fake refuses the 24% sale after the first sale has been accepted.
        print(ADDRESS, item("Paine", "2.50", "2", "19"), item("Vin", "30", "1", "24"));
        // The log shows the total of the one accepted sale, 5.00, and then CANCELLED in place of
        // CLOSED.
        assertTrue(register.receipt(), register.receipt().endsWith("TOTAL 5.00\nCANCELLED\n"));
        // The toast is the exception's string form: its class name, then the message carrying the
        // register's BAD_FIELD code.
        assertEquals("app.serial.DeviceException: Eroare casa de marcat: " + DatecsRegister.BAD_FIELD,
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPortOnlyToasts() {
        print("", item("Paine", "2.50", "2", "19"));
        assertEquals("Error:port name empty", ShadowToast.getTextOfLatestToast());
        // The log must end in NONE rather than any receipt line.
        assertTrue(register.receipt().endsWith("NONE\n"));
    }
}
