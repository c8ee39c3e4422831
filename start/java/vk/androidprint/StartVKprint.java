/*
 * Turns key=value lines into intent extras by prefix. Cap.<name> and Chit.<name> fill one header
 * object and one receipt object through set, and Continut.<n>.<name> fills numbered invoice items
 * that are sent in number order. The known keys get their int, boolean or bitmap type, and all
 * other keys go as strings. attach runs before the service starts so the device is already
 * waiting, and report reads the device only after the service is destroyed.
 */
package vk.androidprint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import app.receipt.InvoiceItem;
import app.receipt.ReceiptData;
import app.receipt.RomanianNumberWords;
import devices.ActivaRegister;
import devices.CpclPrinterDevice;
import devices.DatecsRegister;
import devices.DeviceSockets;
import devices.RegoPrinter;
import devices.RegoWifiPrinter;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs VKprint in its host, Robolectric, on one intent as a calling app sends it, read
 * from the input file named by -Dinput (see the README). The permissions are granted as a user
 * grants them unless -Dpermissions=none, Bluetooth is on, and the device stand-in of the model
 * waits at the given address. It prints the vkprint broadcast, every toast and what the device
 * received. Not a test: `mvn test` runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartVKprint {

    @Test
    public void start() throws Exception {
        Properties input = new Properties();
        // The path comes from the input system property; without it FileReader receives null and
        // throws NullPointerException before anything runs.
        try (Reader reader = new FileReader(System.getProperty("input"))) {
            input.load(reader);
        }
        Application application = RuntimeEnvironment.getApplication();
        // Any value other than exactly "none", including a missing property, grants all four
        // permissions.
        if (!"none".equals(System.getProperty("permissions"))) {
            shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN);
        }
        BluetoothAdapter.getDefaultAdapter().enable();
        // A missing model or address becomes an empty string, so attach registers nothing and the
        // service finds no device.
        String model = input.getProperty("printerModel", "");
        String address = input.getProperty("macAddress", "");
        Object device = attach(model, address);

        Intent intent = new Intent(application, VKprint.class);
        Bundle extras = new Bundle();
        RomanianNumberWords cap = new RomanianNumberWords();
        ReceiptData chit = new ReceiptData();
        // Keyed by the n in Continut.<n>.<name>, so items are sent in ascending number order
        // whatever order the file lists them, and gaps in the numbering are simply closed up.
        TreeMap<Integer, InvoiceItem> items = new TreeMap<>();
        for (String key : input.stringPropertyNames()) {
            String value = input.getProperty(key);
            // "Continut.2.setName" splits into Continut, 2 and setName; a Cap, Chit or Continut
            // key with too few dots throws ArrayIndexOutOfBoundsException.
            String[] part = key.split("\\.");
            if (part[0].equals("Cap")) {
                set(cap, part[1], value);
                // Putting the same object again after each field is harmless, and the extra exists
                // only when the file names at least one field.
                extras.putSerializable("Cap", cap);
            } else if (part[0].equals("Chit")) {
                set(chit, part[1], value);
                extras.putSerializable("Chit", chit);
            } else if (part[0].equals("Continut")) {
                set(items.computeIfAbsent(Integer.valueOf(part[1]), n -> new InvoiceItem()), part[2], value);
            } else if (key.equals("modelFactura") || key.equals("nrExemplare")) {
                // parseInt throws on text that is not a number, ending the run before the service
                // starts.
                extras.putInt(key, Integer.parseInt(value));
            } else if (key.equals("cuChitanta")) {
                // parseBoolean gives false for anything but "true" in any letter case.
                extras.putBoolean(key, Boolean.parseBoolean(value));
            } else if (key.equals("myBitmap") || key.equals("myBitmapCh")) {
                // A value such as "384x200" gives a 384 by 200 bitmap, filled black so every pixel
                // is dark.
                String[] size = value.split("x");
                Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                extras.putParcelable(key, bitmap);
            } else {
                // Everything else, including ACTION, printerModel and macAddress, goes in as a
                // string extra.
                extras.putString(key, value);
            }
        }
        // The file lists no items: no Continut extra at all, rather than an empty list.
        if (!items.isEmpty()) {
            extras.putSerializable("Continut", new ArrayList<>(items.values()));
        }
        intent.putExtras(extras);

        IntentServiceController<VKprint> service = Robolectric.buildIntentService(VKprint.class, intent);
        service.create().handleIntent();
        // As in VKprintTest's start, the main looper is idled so posted work finishes before
        // destroy.
        ShadowLooper.idleMainLooper();
        service.destroy();

        // Every broadcast is printed rather than just the first, so a second report is visible.
        for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
            System.out.println("broadcast " + broadcast.getAction() + ": resultCode "
                    + broadcast.getIntExtra("resultCode", 0) + ", resultValue \""
                    + broadcast.getStringExtra("resultValue") + "\"");
        }
        for (Toast toast : shadowOf(application).getShownToasts()) {
            // The toast text is read by reflection from the "text" field of the toast's
            // Robolectric shadow.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        report(device);
    }

    /** Puts the stand-in of the model at the address. */
    private static Object attach(String model, String address) throws Exception {
        // An unknown model leaves device null; the service still runs, and report then prints
        // nothing for a device.
        Object device = null;
        // Models compare without regard to letter case, and the whole name, including any
        // bracketed part, must match.
        if (model.equalsIgnoreCase("ZEBRA iMZ320")) {
            device = register(address, new CpclPrinterDevice());
        } else if (model.equalsIgnoreCase("REGO MPT3") && address.matches("[^:]+:\\d+")) {
            device = new RegoWifiPrinter(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        } else if (model.equalsIgnoreCase("REGO MPT3")) {
            device = register(address, new RegoPrinter());
        } else if (model.equalsIgnoreCase("ACTIVA MOBILE EJ (A=9,B=19,C=5,D=0)")) {
            device = register(address, new ActivaRegister());
        } else if (model.equalsIgnoreCase("DATECS GEN3 (A=19,B=9,C=5,D=0)")) {
            device = register(address, new DatecsRegister());
        }
        return device;
    }

    private static DeviceSockets.Device register(String address, DeviceSockets.Device device) {
        // An empty address registers nothing but still returns the device, so report then prints
        // an empty record.
        if (!address.isEmpty()) {
            DeviceSockets.register(address, () -> device);
        }
        return device;
    }

    private static void report(Object device) throws Exception {
        if (device instanceof RegoWifiPrinter) {
            ((RegoWifiPrinter) device).close();
            ((RegoWifiPrinter) device).printer.printed.forEach(line -> System.out.println("printer: " + line));
        } else if (device instanceof RegoPrinter) {
            ((RegoPrinter) device).awaitIdle();
            ((RegoPrinter) device).printed.forEach(line -> System.out.println("printer: " + line));
        } else if (device instanceof CpclPrinterDevice) {
            CpclPrinterDevice printer = (CpclPrinterDevice) device;
            printer.lines.forEach(line -> System.out.println("printer: " + line));
            // Graphics report their position and size in printer dots.
            printer.graphics.forEach(g -> System.out.println("printer graphic at " + g.x + "," + g.y
                    + ": " + g.width + "x" + g.height + " dots"));
        } else if (device instanceof ActivaRegister) {
            ActivaRegister register = (ActivaRegister) device;
            register.items.forEach(item -> System.out.println("register item: " + item.name + ", category "
                    + item.category + ", " + item.quantity + " x " + item.price));
            // total() sums price times quantity over the items, and payment stays -1 when no
            // payment command arrived.
            System.out.println("register total " + register.total() + ", payment " + register.payment);
            register.lines.forEach(line -> System.out.println("register line: " + line));
        }
        // The Datecs stand-in prints its fiscal receipt itself when the receipt closes.
    }

    /**
     * Calls the named setter with the value in the type it takes. A name that is no setter names a
     * field, which is set as the calling app's own object carries it (the header's amount has no
     * setter here).
     */
    private static void set(Object target, String name, String value) throws Exception {
        // getMethods includes inherited public methods; the first one-argument method with exactly
        // this name is called, so the input key names the setter itself, such as setName.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                method.invoke(target, convert(method.getParameterTypes()[0], value));
                return;
            }
        }
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, convert(field.getType(), value));
    }

    private static Object convert(Class<?> type, String value) {
        // Only float, Float and int are converted, so "12.5" for a float setter becomes 12.5f; a
        // parameter of any other non-String type gets the String and the call throws
        // IllegalArgumentException.
        return type == float.class || type == Float.class ? Float.valueOf(value)
                : type == int.class ? Integer.valueOf(value) : value;
    }
}
