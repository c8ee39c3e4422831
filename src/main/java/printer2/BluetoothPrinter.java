/*
 * Connects to a bonded Bluetooth printer over an RFCOMM socket and streams bytes to it in paced
 * blocks. Callers run initAdapter first, because findBondedAddress and openPort use the adapter it
 * stores. findBondedAddress can turn a device name into the address that openPort takes. openPort
 * fills the inherited input and output streams and sets status 2, sendBuffer writes through that
 * output stream, and closePort closes the socket. A delay given to setSendSpeed is used by the
 * next sendBuffer call only.
 */
package printer2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import printer.PrinterSession;

public class BluetoothPrinter extends PrinterConnection {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord; it is assigned once in the
     * static block at the end of the class.
     */
    private static final UUID serialPortUuid;
    /**
     * Null until initAdapter runs; findBondedAddress checks for null, but openPort calls it
     * directly.
     */
    private BluetoothAdapter adapter;
    /**
     * Remote device for the last address passed to openPort.
     */
    private BluetoothDevice device;
    public String deviceName;
    public boolean busy;
    /**
     * Stays null until openPort gets past socket creation; closePort returns 0 while it is null.
     */
    private BluetoothSocket socket;
    /**
     * True when setSendSpeed stored a nonzero delay that no sendBuffer call has used yet;
     * sendBuffer clears it, so a custom delay covers one send only.
     */
    private boolean clientSpeedSet;
    /**
     * Pause in milliseconds after each full 512-byte block while clientSpeedSet is true; the
     * default of 100 equals the system pace for buffers over 70000 bytes.
     */
    private int sendDelay;

    public BluetoothPrinter() {
        super();
        this.adapter = null;
        this.deviceName = null;
        this.busy = false;
        this.sendDelay = 100;
        this.clientSpeedSet = false;
    }

    /**
     * Returns the address of the one bonded device whose name equals the argument, or null. Every
     * bonded device is checked, so two devices with the same name give matches 2 and null rather
     * than the first hit. A null name throws NullPointerException at the first comparison when any
     * device is bonded.
     */
    public String findBondedAddress(String name) {
        String message;
        PrinterSession.logDebug("btOperation:GetBTDevicesMAC...");
        if (this.adapter != null) {
            // Preset so that a SecurityException from the lookup, which the empty catch swallows,
            // still logs this message before null is returned.
            message = "btOperation:GetBTDevicesMAC(SecurityException)";

            try {
                final Set<BluetoothDevice> bondedDevices = this.adapter.getBondedDevices();
                if (bondedDevices.size() > 0) {
                    final Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
                    String address = null;
                    int matches = 0;
                    while (iterator.hasNext()) {
                        final BluetoothDevice bluetoothDevice = iterator.next();
                        // Comparing from name means a device whose getName returns null never
                        // matches.
                        if (name.equals(bluetoothDevice.getName())) {
                            ++matches;
                            address = bluetoothDevice.getAddress();
                        }
                    }
                    if (matches == 1) {
                        PrinterSession.logDebug("btOperation:GetBTDevicesMAC(Find OK, find the only one bonded device)");
                        return address;
                    }
                    // Zero matches and more than one match both end here without a log message.
                    return null;
                }
                else {
                    PrinterSession.logDebug("btOperation:GetBTDevicesMAC(No bonded bluetooth device)");
                    return null;
                }
            }
            catch (SecurityException ex) {}
        }
        else {
            message = "btOperation:GetBTDevicesMAC(can't find bluetooth adapter)";
        }
        PrinterSession.logDebug(message);
        return null;
    }
    
    /**
     * A zero argument leaves sendDelay as it was but clears clientSpeedSet, so the next sendBuffer
     * uses the system pace.
     */
    public void setSendSpeed(final int sendDelay) {
        boolean b = false;
        if (sendDelay != 0) {
            this.sendDelay = sendDelay;
            b = true;
        }
        this.clientSpeedSet = b;
    }
    
    /**
     * Accepts any string without checking it.
     */
    public boolean verifyPort(final String s) {
        return true;
    }
    
    /**
     * On success the status goes back to 1, the same value initAdapter sets for a ready adapter.
     * Without a socket (no open yet, or one that failed before making it) it returns 0.
     */
    public int closePort() {
        PrinterSession.logDebug("btOperation:closeport...");
        if (this.socket == null) {
            return 0;
        }
        try {
            this.socket.close();
            this.status = 1;
            return 1;
        }
        catch (IOException ex) {
            PrinterSession.logDebug("btOperation:closeport..." + ex.getMessage());
            return 0;
        }
    }
    
    /**
     * Keeps the default adapter even when it is switched off; status and the result show
     * readiness, 1 only when an adapter exists and is enabled.
     */
    public boolean initAdapter() {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        int n = 0;
        if (this.adapter != null) {
            if (this.adapter.isEnabled()) {
                n = 1;
            }
        }
        this.status = n;
        return n != 0;
    }
    
    // Returns 0 when connected, 3 on I/O failure, 6 on a bad address, 9 on a security failure.
    public int openPort(final String address) {
        PrinterSession.logDebug("btOperation:openport...");
        int result = 0;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which gives
            // 6. createRfcommSocketToServiceRecord can throw IOException, which gives 3. In both
            // cases no new socket is made and the connect step is skipped.
            this.device = this.adapter.getRemoteDevice(address);
            try {
                this.socket = this.device.createRfcommSocketToServiceRecord(BluetoothPrinter.serialPortUuid);
            }
            catch (SecurityException ex) {
                PrinterSession.logDebug("btOperation:openport --> SecurityException " + ex.getMessage());
                result = 9;
            }
        }
        catch (IllegalArgumentException ex) {
            PrinterSession.logDebug("btOperation:openport --> IllegalArgumentException " + ex.getMessage());
            result = 6;
        }
        catch (IOException ex) {
            PrinterSession.logDebug("btOperation:openport --> IOException " + ex.getMessage());
            result = 3;
        }
        finally {
            // Discovery is cancelled on every path, before any connect attempt; a
            // SecurityException here also gives 9 and skips the connect.
            try {
                this.adapter.cancelDiscovery();
            }
            catch (SecurityException ex) {
                PrinterSession.logDebug("btOperation:openport --> SecurityException " + ex.getMessage());
                result = 9;
            }
            // Only a socket created without error is connected; its streams fill the inherited
            // input and output fields that sendBuffer writes to.
            if (result == 0) {
                try {
                    this.socket.connect();
                    this.input = this.socket.getInputStream();
                    this.output = this.socket.getOutputStream();
                    PrinterSession.logDebug("btOperation:openport --> verify printer success");
                    this.status = 2;
                }
                catch (IOException ex) {
                    PrinterSession.logDebug("btOperation:openport --> connect IOException  " + ex.getMessage());
                    // Closing after a failed connect also sets status back to 1 if the close
                    // succeeds.
                    closePort();
                    result = 3;
                }
                catch (SecurityException ex) {
                    PrinterSession.logDebug("btOperation:openport --> SecurityException " + ex.getMessage());
                    result = 9;
                }
            }
        }
        return result;
    }
    
    /**
     * Data goes out in 512-byte blocks with a pause after each full block. For example, 1200 bytes
     * are sent as 512, pause, 512, pause, 176, and 1200 is returned. An I/O failure returns 0,
     * even if some blocks were already written; an interrupt in a pause returns the bytes sent.
     */
    public int sendBuffer(final byte[] array) {
        PrinterSession.logDebug("btOperation:sendbuffer Num{" + array.length + "}");
        int n;
        StringBuilder append;
        String s;
        // A client delay applies to this call only, because the flag is cleared here. Otherwise a
        // buffer over 70000 bytes pauses 100 ms per block and a smaller one pauses 60 ms.
        if (this.clientSpeedSet) {
            n = this.sendDelay;
            this.clientSpeedSet = false;
            append = new StringBuilder();
            s = "btOperation:sendbuffer send speed is Clint value ";
        }
        else {
            n = ((array.length > 70000) ? 100 : 60);
            append = new StringBuilder();
            s = "btOperation:sendbuffer send speed is System value ";
        }
        PrinterSession.logDebug(append.append(s).append(String.valueOf(n)).toString());
        int n2 = array.length;
        int n3 = 0;
        int n4 = 0;
        try {
            // The test is strictly greater than 512, so a final block of exactly 512 is written
            // after the loop with no pause; 1024 bytes go out as 512, pause, 512.
            while (n2 > 512) {
                this.output.write(array, n3, 512);
                n4 += 512;
                n3 += 512;
                n2 -= 512;
                try {
                    Thread.sleep(n);
                }
                catch (InterruptedException ex) {
                    // Keeps the interrupt for the caller and sends no more blocks.
                    Thread.currentThread().interrupt();
                    return n4;
                }
            }
            // An empty array skips the loop, writes zero bytes and returns 0.
            this.output.write(array, n3, n2);
            return n4 + n2;
        }
        catch (IOException ex2) {
            PrinterSession.logDebug("btOperation:sendbuffer error " + ex2.getMessage());
            return 0;
        }
    }
    
    static {
        // Runs once when the class loads, before any instance can create a socket.
        serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }
}
