package devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/**
 * Stand-in for the fiscal cash register "ACTIVA MOBILE EJ" on its Bluetooth link: the device's side
 * of what printer.bluetooth.BluetoothPrinter sends. It echoes the probe bytes 4 and 5, checks each
 * frame (STX, length = data + 35, sequence, type, data, two checksum bytes, LF) and answers with an
 * ACK frame, or for command '3' with a data frame that carries the running total. A frame that
 * fails a check gets a NAK. It keeps what a sale leaves on the register.
 */
public class ActivaRegister implements DeviceSockets.Device {

    /** One registered sale line. */
    public static class Item {
        public final String name;
        public final int category;
        public final float price;
        public final float quantity;

        Item(String name, int category, float price, float quantity) {
            this.name = name;
            this.category = category;
            this.price = price;
            this.quantity = quantity;
        }
    }

    public final List<Item> items = new ArrayList<>();
    public final List<String> lines = new ArrayList<>();
    /** The amount paid, -1 until a payment comes. */
    public float payment = -1;
    public boolean reset;
    /** Set before a run to refuse every command: with a bare NAK, or with this code in its ACK frame. */
    public boolean nak;
    public int errorCode;

    private static final int STX = 2, ACK = 6, NAK = 21, LF = 10;
    private int expectedSequence = 0x21;

    public float total() {
        float total = 0;
        for (Item item : items)
            total += item.price * item.quantity;
        return total;
    }

    @Override
    public void serve(InputStream fromHost, OutputStream toHost) throws IOException {
        for (int b; (b = next(fromHost)) != -1; ) {
            // The ETX before each probe needs no answer; any other stray byte is dropped.
            if (b == 4 || b == 5) {
                toHost.write(b);
            } else if (b == STX) {
                int length = next(fromHost);
                if (length < 35) {
                    toHost.write(NAK);
                } else {
                    byte[] frame = new byte[length - 28];
                    frame[0] = STX;
                    frame[1] = (byte) length;
                    for (int i = 2; i < frame.length; i++)
                        frame[i] = (byte) next(fromHost);
                    toHost.write(answer(frame));
                }
            }
            toHost.flush();
        }
    }

    /**
     * The next byte as soon as it is there. The code flushes before it writes, not after, so a
     * blocking read of the pipe would wake only on the pipe's own one-second poll. After a second
     * without bytes it blocks after all.
     */
    private static int next(InputStream in) throws IOException {
        for (int idle = 0; in.available() == 0 && idle < 1000; idle++)
            LockSupport.parkNanos(1_000_000);
        return in.read();
    }

    private byte[] answer(byte[] frame) {
        byte[] data = Arrays.copyOfRange(frame, 4, frame.length - 3);
        // Rebuilding the frame from its data checks the checksum and the closing line feed.
        if ((frame[2] & 0xff) != expectedSequence || !Arrays.equals(frame, frame(STX, frame[2], frame[3], data)))
            return new byte[] {NAK};
        expectedSequence = expectedSequence == 255 ? 0x20 : expectedSequence + 1;
        if (nak)
            return new byte[] {NAK};
        if (errorCode != 0)
            return ack(errorCode);

        String text = new String(data);
        switch (frame[3]) {
            case '1':
                // Name padded to 36, ';', the category as a raw byte, ';', price*quantity[,percent%].
                int amounts = text.lastIndexOf(';');
                String[] values = text.substring(amounts + 1).split("[*,]");
                items.add(new Item(text.substring(0, amounts - 2).trim(), text.charAt(amounts - 1),
                        Float.parseFloat(values[0]), Float.parseFloat(values[1])));
                break;
            case '3':
                return frame(STX, frame[2], '3', String.format(Locale.ROOT, "%.2f", total()).getBytes());
            case '5':
                // Register;PLU;amount.
                payment = Float.parseFloat(text.substring(text.lastIndexOf(';') + 1));
                break;
            case '7':
                lines.add(text);
                break;
            case '8':
                reset = true;
                break;
        }
        return ack(0);
    }

    /** An acknowledgement: the error number as two hex digits, "00" for none. */
    private static byte[] ack(int errorCode) {
        String hex = String.format("%02X", errorCode);
        return frame(ACK, hex.charAt(0), hex.charAt(1), new byte[0]);
    }

    /** Builds a frame in the layout that BluetoothPrinter sends and reads. */
    private static byte[] frame(int start, int second, int third, byte[] data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) start;
        frame[1] = (byte) (data.length + 35);
        frame[2] = (byte) second;
        frame[3] = (byte) third;
        System.arraycopy(data, 0, frame, 4, data.length);
        int checksum = 0;
        for (int i = 1; i < frame.length - 3; i++)
            checksum ^= frame[i];
        frame[frame.length - 3] = (byte) (0x30 | ((checksum >> 4) & 0x0f));
        frame[frame.length - 2] = (byte) (0x30 | (checksum & 0x0f));
        frame[frame.length - 1] = LF;
        return frame;
    }
}
