package app.fiscal.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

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
import devices.DeviceSockets;
import devices.RegoPrinter;
import devices.RegoWifiPrinter;
import printer.PrinterSession;

/** The REGO MPT3 jobs, run through the printer classes on both transports. */
@RunWith(RobolectricTestRunner.class)
public class RegoPrinterJobsTest {
    private static final String MAC = "00:11:22:33:44:55";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RegoPrinter bluetooth;
    private RegoWifiPrinter wifi;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        bluetooth = new RegoPrinter();
        DeviceSockets.register(MAC, () -> bluetooth);
        wifi = new RegoWifiPrinter(0);
    }

    @After
    public void tearDown() throws Exception {
        DeviceSockets.clear();
        wifi.close();
    }

    private static RomanianNumberWords invoice() {
        RomanianNumberWords invoice = new RomanianNumberWords();
        invoice.setName("TST-F-1");
        invoice.setAddress("01.01.2019");
        invoice.setCode("S.C. Test S.R.L.");
        invoice.setPostalCode("S.C. CLIENT S.R.L.");
        invoice.setCompany("-");
        invoice.setGrossTotal(250f);
        invoice.setVatTotal(47.5f);
        invoice.setNetTotal(297.5f);
        return invoice;
    }

    private static ArrayList<InvoiceItem> items() {
        InvoiceItem item = new InvoiceItem();
        item.setName("Produs test");
        item.setUnit("buc");
        item.setQuantity("2.5");
        item.setPrice("119");
        item.setPriceWithVat("119");
        item.setVatRate("19");
        item.setNetValue("250");
        item.setTotal("297.5");
        ArrayList<InvoiceItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    private static Bitmap signature() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    private static ReceiptData receipt() {
        ReceiptData receipt = new ReceiptData();
        receipt.setSeries("TST-C-1");
        receipt.setCity("S.C. Test S.R.L.");
        receipt.setStreet("S.C. CLIENT S.R.L.");
        receipt.setAmount(297.5f);
        return receipt;
    }

    private String lastToast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The invoice's title, item rows, totals and pages, in print order, and the last toast. */
    private void assertInvoice(List<String> printed, String priceRow, String quantityRow,
            boolean receiptPart, String page) {
        assertEquals("[bold tall wide]      FACTURA FISCALA", printed.get(0));
        int rows = printed.indexOf(priceRow);
        assertEquals(quantityRow, printed.get(rows + 1));
        int total = printed.indexOf("[bold]           Total de plata: 297.50 LEI");
        assertTrue(rows > 0 && total > rows && printed.indexOf(page) > total);
        assertEquals(receiptPart, printed.contains("[bold tall wide]     CHITANTA"));
        assertEquals(receiptPart ? 2 : 1, Collections.frequency(printed, page));
        assertEquals("OK. Printing ...", lastToast());
    }

    @Test
    public void invoiceLayout2OnBluetoothWithReceiptPart() throws Exception {
        new InvoicePrinter().printMixed(context, handler, MAC, 2, 1, invoice(), items(),
                null, null, true, "3", "2", "0");
        bluetooth.awaitIdle();
        assertInvoice(bluetooth.printed, "[] |buc             119.00         250.00         |",
                "[] |        2.500           19               47.50|", true, "page 576x408");
    }

    @Test
    public void invoiceLayout2OnWifiWithSignature() throws Exception {
        new InvoicePrinter().printMixed(context, handler, wifi.address(), 2, 1, invoice(), items(),
                signature(), signature(), false, "1", "0", "1");
        assertInvoice(wifi.printer.printed, "[] |buc                119         250.00         |",
                "[] |          2.5         19.0               47.50|", false, "page 576x408");
    }

    @Test
    public void invoiceLayout1OnWifi() throws Exception {
        new InvoicePrinter().printMixed(context, handler, wifi.address(), 1, 1, invoice(), items(),
                null, null, false, "3", "2", "0");
        assertInvoice(wifi.printer.printed, "[] |buc             119.00         250.00         |",
                "[] |        2.500           19               47.50|", false, "page 576x408");
    }

    @Test
    public void invoiceLayout1OnBluetoothWithSignaturesAndReceiptPart() throws Exception {
        new InvoicePrinter().printMixed(context, handler, MAC, 1, 1, invoice(), items(),
                signature(), signature(), true, "1", "0", "1");
        bluetooth.awaitIdle();
        assertInvoice(bluetooth.printed, "[] |buc                119         250.00         |",
                "[] |          2.5         19.0               47.50|", true, "page 576x408");
    }

    private void assertReceipt(List<String> printed) {
        assertEquals(List.of("[bold tall wide]     CHITANTA", "[bold] Serie chitanta: TST-C-1"),
                printed.subList(0, 2));
        int total = printed.indexOf("[bold] Suma: 297.50 LEI");
        assertTrue(total > 0 && printed.indexOf("page 576x408") > total);
        assertEquals(1, Collections.frequency(printed, "page 576x408"));
        assertEquals("OK. Printing ...", lastToast());
    }

    @Test
    public void receiptOnBluetooth() throws Exception {
        new ReceiptPrinter().printBitmap(context, handler, MAC, 0, 1, receipt(), null);
        bluetooth.awaitIdle();
        assertReceipt(bluetooth.printed);
    }

    @Test
    public void receiptOnWifiWithSignature() throws Exception {
        new ReceiptPrinter().printBitmap(context, handler, wifi.address(), 0, 1, receipt(), signature());
        assertReceipt(wifi.printer.printed);
    }

    @Test
    public void connectingAgainClosesTheLinkAndClearsTheHandle() throws Exception {
        ReceiptPrinter receiptJob = new ReceiptPrinter();
        InvoicePrinter invoiceJob = new InvoicePrinter();
        receiptJob.printer = invoiceJob.printer = new PrinterSession();
        receiptJob.printer.initPrintLib();
        receiptJob.connectPrinter(context, handler, MAC);
        assertTrue(receiptJob.handle != 0);
        receiptJob.connectPrinter(context, handler, MAC);
        assertEquals(0, receiptJob.handle);
        invoiceJob.connectPrinter(context, handler, MAC);
        invoiceJob.connectPrinter(context, handler, MAC);
        assertEquals(0, invoiceJob.handle);
    }

    @Test
    public void emptyPortOnlyShowsAToast() {
        new ReceiptPrinter().printBitmap(context, handler, "", 0, 1, receipt(), null);
        assertEquals("Error:port name empty", lastToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wifiStatusErrorEndsInAToast() {
        wifi.statusError = true;
        new ReceiptPrinter().printBitmap(context, handler, wifi.address(), 0, 1, receipt(), null);
        assertEquals("Unkmown error (e2) ... printer.PrinterException", lastToast());
    }

    @Test
    public void hostThatDoesNotAnswerEndsInAToast() throws Exception {
        String address = wifi.address();
        wifi.close();
        new ReceiptPrinter().printBitmap(context, handler, address, 0, 1, receipt(), null);
        assertEquals("No paird devices or device name repeat", lastToast());
    }
}
