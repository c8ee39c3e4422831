package devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in wiring for the Bluetooth devices (printers and cash registers): a Robolectric shadow of
 * BluetoothSocket that, when the code connects, attaches the device stand-in registered for the
 * remote device's address to the socket's two pipes. An address with no device refuses the
 * connection, as an unreachable device does. Installed for every Robolectric run through
 * robolectric.properties, with the device shadow below that gives each device its own socket.
 */
@Implements(BluetoothSocket.class)
public class DeviceSockets extends ShadowBluetoothSocket {

    /** A device's side of the link: reads what the code sends and writes its answers. */
    public interface Device {
        void serve(InputStream fromHost, OutputStream toHost) throws IOException;
    }

    private static final Map<String, Supplier<? extends Device>> DEVICES = new ConcurrentHashMap<>();

    /** Puts a device at an address (upper-case, as Android reports it); each connection gets a new one. */
    public static void register(String address, Supplier<? extends Device> device) {
        DEVICES.put(address.toUpperCase(), device);
    }

    public static void clear() {
        DEVICES.clear();
    }

    @RealObject
    private BluetoothSocket socket;

    /** Gives each device a socket of its own that knows its address (Robolectric shares one). */
    @Implements(BluetoothDevice.class)
    public static class RemoteDevice extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ReflectionHelpers.setField(socket, "mDevice", device);
            return socket;
        }
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        String address = ReflectionHelpers.<BluetoothDevice>getField(socket, "mDevice").getAddress();
        Supplier<? extends Device> device = DEVICES.get(address.toUpperCase());
        if (device == null) {
            throw new IOException("no device at " + address);
        }
        super.connect();
        Device session = device.get();
        InputStream fromHost = getOutputStreamSink();
        OutputStream toHost = getInputStreamFeeder();
        Thread thread = new Thread(() -> {
            try {
                session.serve(fromHost, toHost);
            } catch (IOException closed) {
                // The code closed the link.
            }
        }, "device " + address);
        thread.setDaemon(true);
        thread.start();
    }
}
