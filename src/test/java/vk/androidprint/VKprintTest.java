/*
 * Runs the VKprint intent service end to end under Robolectric. Each test registers a device at an
 * address through DeviceSockets, sends an intent naming an action, a printer model and the
 * address, then checks the one "vkprint" broadcast, its result code and text, and what the device
 * received. setUp grants the runtime permissions and turns Bluetooth on before every test, and
 * tearDown clears the registered devices so registrations from one test do not carry into the
 * next.
 */
package vk.androidprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.PowerManager;

import app.receipt.InvoiceItem;
import app.receipt.ReceiptData;
import app.receipt.RomanianNumberWords;
import devices.ActivaRegister;
import devices.CpclPrinterDevice;
import devices.DatecsRegister;
import devices.DeviceSockets;
import devices.RegoPrinter;
import devices.RegoWifiPrinter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VKprintTest {

    /**
     * Model names as the service receives them: the ZEBRA tests use a CpclPrinterDevice, the REGO
     * tests a RegoPrinter or RegoWifiPrinter.
     */
    private static final String ZEBRA = "ZEBRA iMZ320";
    private static final String REGO = "REGO MPT3";
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // missingPermissionCancelsAndPrintsNothing later takes back one of these grants.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @After
    public void tearDown() {
        DeviceSockets.clear();
    }

    /**
     * Builds the three extras every action reads: ACTION, printerModel and macAddress.
     */
    private static Intent intent(String action, String model, String address) {
        return new Intent().putExtra("ACTION", action).putExtra("printerModel", model).putExtra("macAddress", address);
    }

    /** Runs the intent through the service as its host does and returns the vkprint broadcast. */
    private Intent start(Intent intent) {
        IntentServiceController<VKprint> service = Robolectric.buildIntentService(VKprint.class, intent);
        service.create().handleIntent();
        // handleIntent returns before work posted to the main looper has run; idling it runs that
        // work before the service is destroyed and the broadcasts are read.
        ShadowLooper.idleMainLooper();
        service.destroy();
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // Exactly one broadcast per run, so a service that reports twice fails here.
        assertEquals(1, broadcasts.size());
        assertEquals("vkprint", broadcasts.get(0).getAction());
        return broadcasts.get(0);
    }

    /**
     * The default 0 equals Activity.RESULT_CANCELED, so a missing resultCode reads as a cancel,
     * and any failure text in resultValue fails the empty-string check.
     */
    private static void assertOk(Intent broadcast) {
        assertEquals(Activity.RESULT_OK, broadcast.getIntExtra("resultCode", 0));
        assertEquals("", broadcast.getStringExtra("resultValue"));
    }

    /**
     * Builds the "Cap" header. The values come out under other labels: setCode's "Furnizor SRL"
     * prints as "Furnizor: FURNIZOR SRL", and setPhone's "RO 123" becomes the fiscal code in "CUI
     * RO 123" on the cash register.
     */
    private static RomanianNumberWords header() {
        RomanianNumberWords cap = new RomanianNumberWords();
        cap.setName("F-7");
        cap.setCode("Furnizor SRL");
        cap.setPostalCode("Client SA");
        cap.setPhone("RO 123");
        cap.setCurrency("Ion");
        return cap;
    }

    /**
     * One line of 2 buc at 3.5 with 9% VAT, net 6.42 and total 7, all given as strings; the cash
     * register shows the quantity as 2.000 and the prices with two decimals.
     */
    private static ArrayList<InvoiceItem> items() {
        InvoiceItem item = new InvoiceItem();
        item.setName("Paine");
        item.setUnit("buc");
        item.setQuantity("2");
        item.setPrice("3.5");
        item.setPriceWithVat("3.5");
        item.setVatRate("9");
        item.setNetValue("6.42");
        item.setTotal("7");
        ArrayList<InvoiceItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    @Test
    public void invoiceReachesThePrinterFromAForegroundService() {
        CpclPrinterDevice printer = new CpclPrinterDevice();
        DeviceSockets.register(ADDRESS, () -> printer);
        Intent intent = intent("INVOICE", ZEBRA, ADDRESS).putExtra("modelFactura", 1).putExtra("nrExemplare", 1)
                .putExtra("Cap", header()).putExtra("Continut", items())
                .putExtra("precPrag", "2").putExtra("precPret", "2").putExtra("precCotaTva", "0");
        // Built by hand instead of through start() so the foreground notification and the wake
        // lock can be checked between create and handleIntent.
        IntentServiceController<VKprint> service = Robolectric.buildIntentService(VKprint.class, intent);
        service.create();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The same id that ResourcesTest pins for R.drawable.ic_notification.
        assertEquals(0x7f0d0000, notification.getSmallIcon().getResId());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The lock is held from create onward and must be released by destroy, which the check
        // after destroy proves.
        assertTrue(wakeLock.isHeld());
        service.handleIntent();
        service.destroy();
        assertFalse(wakeLock.isHeld());
        // Read directly because this run skips start()'s one-broadcast check.
        assertOk(shadowOf(application).getBroadcastIntents().get(0));
        assertTrue(printer.lines.contains("Furnizor: FURNIZOR SRL"));
        assertTrue(printer.lines.contains("1.  Paine"));
        assertTrue(printer.lines.contains("|buc               3.50           6.42         |"));
    }

    @Test
    public void receipt() throws Exception {
        RegoPrinter printer = new RegoPrinter();
        DeviceSockets.register(ADDRESS, () -> printer);
        ReceiptData chit = new ReceiptData();
        chit.setSeries("C-9");
        chit.setAmount(12.5f);
        assertOk(start(intent("RECEIPT", REGO, ADDRESS).putExtra("modelFactura", 1).putExtra("nrExemplare", 1)
                .putExtra("Chit", chit)));
        // The printed lines are read only after awaitIdle returns.
        printer.awaitIdle();
        assertTrue(printer.printed.contains("[bold] Suma: 12.50 LEI"));
        // The "Adica" line carries the amount 12.50 in words, run together without spaces.
        assertTrue(printer.printed.contains("[] Adica: douasprezeceleisicincizecibani"));
    }

    @Test
    public void cashRegister() {
        DatecsRegister register = new DatecsRegister();
        DeviceSockets.register(ADDRESS, () -> register);
        // The model string carries the VAT letters: with B=9 the 9% item prints with letter B and
        // is totalled under "TOTAL B 9%".
        assertOk(start(intent("CASH_REGISTER", "DATECS GEN3 (A=19,B=9,C=5,D=0)", ADDRESS)
                .putExtra("Cap", header()).putExtra("Continut", items())));
        assertEquals("BON FISCAL 1 CUI RO 123\nPaine  2.000 buc x 3.50 = 7.00 B\nTOTAL B 9% 7.00\nTOTAL 7.00\nCLOSED\n",
                register.receipt());
    }

    @Test
    public void testInvoiceOnWifi() throws Exception {
        // The address comes from the printer itself rather than from DeviceSockets, and
        // try-with-resources closes the printer after the checks.
        try (RegoWifiPrinter printer = new RegoWifiPrinter(0)) {
            assertOk(start(intent("TEST_INVOICE", REGO, printer.address())));
            assertTrue(printer.printer.printed.contains("[bold] Furnizor: S.C. TEST S.R.L."));
            // The intent carries no invoice data, so the 228.00 total comes from the service's own
            // test invoice.
            assertTrue(printer.printer.printed.contains("[bold]           Total de plata: 228.00 LEI"));
        }
    }

    @Test
    public void testReceipt() {
        CpclPrinterDevice printer = new CpclPrinterDevice();
        DeviceSockets.register(ADDRESS, () -> printer);
        assertOk(start(intent("TEST_RECEIPT", ZEBRA, ADDRESS)));
        // TEST_RECEIPT carries no receipt extra, so the 0.34 comes from the service's own test
        // data.
        assertTrue(printer.lines.contains("Suma: 0.34 LEI"));
    }

    @Test
    public void testInvoiceAndReceipt() throws Exception {
        RegoPrinter printer = new RegoPrinter();
        DeviceSockets.register(ADDRESS, () -> printer);
        assertOk(start(intent("TEST_INVOICE_AND_RECEIPT", REGO, ADDRESS)));
        printer.awaitIdle();
        assertTrue(printer.printed.contains("[bold tall wide]      FACTURA FISCALA"));
        assertTrue(printer.printed.contains("[bold tall wide]     CHITANTA"));
    }

    @Test
    public void testCashRegister() {
        ActivaRegister register = new ActivaRegister();
        DeviceSockets.register(ADDRESS, () -> register);
        assertOk(start(intent("TEST_CASH_REGISTER", "ACTIVA MOBILE EJ (A=9,B=19,C=5,D=0)", ADDRESS)));
        assertEquals(1, register.items.size());
        // The test sale pays 0.01, compared within 0.0001 because the value is a float.
        assertEquals(0.01f, register.payment, 0.0001f);
        assertTrue(register.reset);
    }

    @Test
    public void missingPermissionCancelsAndPrintsNothing() {
        // Only the nearby-devices grant is taken back; that alone makes the Zebra run cancel
        // before anything reaches the printer.
        shadowOf(application).denyPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        CpclPrinterDevice printer = new CpclPrinterDevice();
        DeviceSockets.register(ADDRESS, () -> printer);
        Intent broadcast = start(intent("TEST_RECEIPT", ZEBRA, ADDRESS));
        assertEquals(Activity.RESULT_CANCELED, broadcast.getIntExtra("resultCode", 0));
        assertEquals("Acordati permisiunea 'Disp. din apropiere' aplicatiei 'VK android print'",
                broadcast.getStringExtra("resultValue"));
        assertTrue(printer.lines.isEmpty());
        // No toast either: the refusal goes only into the broadcast text.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nullAndUnknownModelsOnlyToast() {
        // A "NULL" or unknown model still reports RESULT_OK; the only sign of trouble is the
        // toast.
        assertOk(start(intent("RECEIPT", "NULL", ADDRESS)));
        assertEquals("Model imprimanta NULL.", ShadowToast.getTextOfLatestToast());
        // Cleared so that start() again finds exactly one broadcast.
        shadowOf(application).clearBroadcastIntents();
        assertOk(start(intent("CASH_REGISTER", "EPSON", ADDRESS)));
        assertEquals("Acest model de casa de marcat nu este implementat.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentWithoutActionFailsAtStepTwo() {
        // An intent without any extras; the failure text starts with the step marker "Err_Step_2.
        // ".
        Intent broadcast = start(new Intent());
        assertEquals(Activity.RESULT_CANCELED, broadcast.getIntExtra("resultCode", 0));
        assertTrue(broadcast.getStringExtra("resultValue").startsWith("Err_Step_2. "));
    }
}
