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

import java.net.ServerSocket;
import java.util.ArrayList;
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

    private static Bitmap signature(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    private String lastToast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void invoiceLayout2OnBluetoothWithReceiptPartAndSignatureBoxes() throws Exception {
        new InvoicePrinter().printMixed(context, handler, MAC, 2, 1, invoice(), items(),
                null, null, true, "3", "2", "0");
        bluetooth.awaitIdle();

        List<String> printed = bluetooth.printed;
        System.out.println(printed);
        assertEquals("OK. Printing ...", lastToast());
    }

    @Test
    public void invoiceLayout1OnWifiWithSignatures() throws Exception {
        long t0 = System.currentTimeMillis();
        new InvoicePrinter().printMixed(context, handler, wifi.address(), 1, 1, invoice(), items(),
                signature(200, 100), signature(300, 50), true, "3", "2", "0");

        System.out.println("TIME " + (System.currentTimeMillis() - t0));
        List<String> printed = wifi.printer.printed;
        System.out.println(printed);
        System.out.println(wifi.packets);
        assertEquals("OK. Printing ...", lastToast());
    }
}
