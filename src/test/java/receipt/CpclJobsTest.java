/*
 * Runs the receipt and invoice print jobs end to end against an in-memory CPCL device bound to a
 * Bluetooth address. Each test then counts how often each expected line, box and graphic reached
 * the device. ReceiptPrintJob prints one receipt per copy with its signature.
 * ReceiptJob.printMixed prints an invoice and a receipt, choosing boxes or scaled signature
 * graphics by layout and by which signatures are given. CRC lines are checked by recomputing
 * md5Uuid over the concatenated field values.
 */
package receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.receipt.InvoiceItem;
import app.receipt.ReceiptData;
import app.receipt.RomanianNumberWords;
import devices.CpclPrinterDevice;
import devices.DeviceSockets;
import printing.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class CpclJobsTest {

    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    private static final String WORDS = "Adica: douasprezeceleisicincizecibani";
    /**
     * The item as it reaches the device: its number and name, then two framed rows of its values
     * formatted to two decimals.
     */
    private static final String[] ITEM_ROWS = {
            "1.  Paine",
            "|buc               3.50           7.00         |",
            "|         2.00           19                1.33|"};

    private final CpclPrinterDevice device = new CpclPrinterDevice();
    /**
     * The handler given to the jobs runs on the main looper; tests that count toasts idle that
     * looper first so anything posted has run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        DeviceSockets.register(ADDRESS, () -> device);
    }

    @After
    public void tearDown() {
        DeviceSockets.clear();
    }

    private static Bitmap signature(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    // The calling app sends the header already filled; the receipt amount has no setter.
    private static RomanianNumberWords invoice() throws Exception {
        RomanianNumberWords invoice = new RomanianNumberWords();
        invoice.setName("FX 101");
        invoice.setAddress("01.02.2026");
        invoice.setCode("Furnizor SRL");
        invoice.setPostalCode("Client SA");
        invoice.setGrossTotal(7f);
        invoice.setVatTotal(1.33f);
        invoice.setNetTotal(8.33f);
        // The 12.5 set here reappears as 12.50 in the receipt-section CRC that assertInvoice
        // checks.
        Field amount = RomanianNumberWords.class.getDeclaredField("amount");
        amount.setAccessible(true);
        amount.set(invoice, 12.5f);
        return invoice;
    }

    private static ArrayList<InvoiceItem> items() {
        InvoiceItem item = new InvoiceItem();
        item.setName("Paine");
        item.setUnit("buc");
        item.setQuantity("2");
        item.setPrice("3.5");
        item.setPriceWithVat("3.5");
        item.setVatRate("19");
        item.setNetValue("7");
        item.setTotal("8.33");
        return new ArrayList<>(Collections.singletonList(item));
    }

    private int count(String line) {
        // Counts exact matches, so each expected line must arrive whole, and a line printed twice
        // shows up as a count of 2.
        return Collections.frequency(device.lines, line);
    }

    private void assertInvoice() {
        for (String row : ITEM_ROWS) {
            assertEquals(row, 1, count(row));
        }
        assertEquals(1, count("          Total de plata: 8.33 LEI"));
        // The invoice CRC hashes name, address, postal code and the gross total with two decimals,
        // concatenated with no separators. The receipt CRC below drops the name and uses the
        // amount instead.
        assertEquals(1, count("CRC: " + StringUtils.md5Uuid("FX 10101.02.2026Client SA7.00")));
        assertEquals(1, count(WORDS));
        assertEquals(1, count("CRC: " + StringUtils.md5Uuid("01.02.2026Client SA12.50")));
    }

    @Test
    public void receiptPrintsItsLinesAndSignatureOncePerCopy() {
        ReceiptData receipt = new ReceiptData();
        receipt.setSeries("CH 7");
        receipt.setName("01.02.2026");
        receipt.setStreet("Client SA");
        receipt.setAmount(12.5f);

        // The address is passed in lower case for 2 copies; the device registered under the
        // upper-case form still receives the job.
        new ReceiptPrintJob().printBitmap(RuntimeEnvironment.getApplication(), handler,
                ADDRESS.toLowerCase(), 0, 2, receipt, signature(16, 8));

        // The job also sets device.languages on the printer to cpcl.
        assertEquals("cpcl", device.settings.get("device.languages"));
        // Each line, CRC and signature appears twice, once per copy; this CRC covers series, name,
        // street and the amount with two decimals.
        assertEquals(2, count("Suma: 12.50 LEI"));
        assertEquals(2, count(WORDS));
        assertEquals(2, count("CRC: " + StringUtils.md5Uuid("CH 701.02.2026Client SA12.50")));
        // This job sends the 16 × 8 signature at its own size.
        assertEquals(2, device.graphics.size());
        for (CpclPrinterDevice.Graphic graphic : device.graphics) {
            assertEquals(16, graphic.width);
            assertEquals(8, graphic.height);
        }
    }

    @Test
    public void invoiceLayoutTwoPrintsInvoiceAndReceiptWithSignatures() throws Exception {
        new ReceiptJob().printMixed(RuntimeEnvironment.getApplication(), handler, ADDRESS, 2, 1,
                invoice(), items(), signature(16, 8), signature(24, 8), true, "2", "2", "0");

        assertInvoice();
        assertEquals(1, count(" ()"));
        assertEquals(0, count("BOX 0 0 565 200 1"));
        // Both signatures are scaled to 561 x 200 dots, padded to whole bytes.
        assertEquals(2, device.graphics.size());
        // The scaled width of 561 rounds up to 568, the next multiple of 8.
        assertEquals(568, device.graphics.get(1).width);
        assertEquals(200, device.graphics.get(1).height);
    }

    @Test
    public void invoiceLayoutTwoWithSupplierSignatureOnlyPrintsReceiptCollectorBox() throws Exception {
        new ReceiptJob().printMixed(RuntimeEnvironment.getApplication(), handler, ADDRESS, 2, 1,
                invoice(), items(), signature(16, 8), null, true, "2", "2", "0");

        // Idles the main looper so that any toast the job posted would be counted.
        ShadowLooper.idleMainLooper();
        assertInvoice();
        // Only the missing receipt signature is replaced by a box; the supplier signature still
        // prints as the single graphic.
        assertEquals(1, count("BOX 0 0 565 200 1"));
        assertEquals(1, device.graphics.size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void invoiceLayoutOneWithoutSignaturesPrintsEmptyBoxes() throws Exception {
        new ReceiptJob().printMixed(RuntimeEnvironment.getApplication(), handler, ADDRESS, 1, 1,
                invoice(), items(), null, null, true, "2", "2", "0");

        assertInvoice();
        // In layout 1 with no signatures both boxes print, the first at x 270, and no graphic is
        // sent.
        assertEquals(1, count("BOX 270 0 565 200 1"));
        assertEquals(1, count("BOX 0 0 565 200 1"));
        assertTrue(device.graphics.isEmpty());
    }

    @Test
    public void unreachablePrinterPrintsNothingAndShowsNoToast() {
        // Clearing the registrations leaves the address with no device, so connecting fails.
        DeviceSockets.clear();

        new ReceiptPrintJob().printBitmap(RuntimeEnvironment.getApplication(), handler, ADDRESS, 0, 1,
                new ReceiptData(), null);

        // Nothing reaches the device, and the failure is not reported by toast.
        ShadowLooper.idleMainLooper();
        assertTrue(device.lines.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
