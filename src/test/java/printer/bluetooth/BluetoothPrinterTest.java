/*
 * Tests the framing layer of BluetoothPrinter without a device: Wired subclasses it, takes replies
 * from a byte array and captures everything it writes. Each command goes out after two probes as
 * an STX frame: a length byte offset by 35, a sequence byte, a type byte, the data, two checksum
 * characters and LF. Replies come back in the same frame form and are rejected on a bad checksum
 * or sequence. The tests also pin the number formatting, line padding and range checks that run
 * before anything is sent.
 */
package printer.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class BluetoothPrinterTest {

    /** The echoes of both probes, then an ACK frame with error number "00". */
    private static final byte[] OK = {4, 5, 6, 35, '0', '0', '2', '3', 10};

    /** A printer on byte buffers: it reads the given device bytes and keeps what it sends. */
    private static class Wired extends BluetoothPrinter {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        Wired(byte[] fromDevice) {
            // A null constructor argument suffices here because input is set directly and
            // openStreams is overridden to write into sent.
            super(null);
            input = new ByteArrayInputStream(fromDevice);
        }

        @Override
        protected void openStreams() {
            output = sent;
        }

        /** The data of the first frame sent, after the four probe bytes and the header. */
        String sentData() {
            byte[] bytes = sent.toByteArray();
            // Skips 8 bytes (the four probe bytes, then STX, length, sequence and type) and takes
            // the length byte minus 35 as the data length; a length byte of 37 yields 2 data
            // characters.
            return new String(bytes, 8, bytes[5] - 35);
        }
    }

    /** The echoes, then a data frame with the given sequence and checksum digits. */
    private static byte[] reply(int sequence, String value, boolean goodChecksum) {
        // The frame is STX, the length plus 35, the sequence, type '3', the value, two placeholder
        // '0' checksum characters and LF; for "38.50" the length byte is 40.
        byte[] frame = ("\2" + (char) (value.length() + 35) + (char) sequence + "3" + value + "00\n").getBytes();
        // checksum fills the two checksum characters of the frame in place; the throwaway Wired is
        // used only to reach that instance method.
        new Wired(frame).checksum(frame, frame.length, 0);
        if (!goodChecksum)
            frame[frame.length - 2] ^= 1;
        // Prepends the echoed 4 and 5 of the two probes; copyOf pads the array to full length so
        // the frame can be copied in after them.
        byte[] bytes = Arrays.copyOf(new byte[] {4, 5}, frame.length + 2);
        System.arraycopy(frame, 0, bytes, 2, frame.length);
        return bytes;
    }

    private static void assertCode(String code, Wired printer, String reply) {
        try {
            // The returned total is ignored; only the error number at the start of the message is
            // checked.
            printer.readTotal(false, false, false, 0f, '0');
            fail(reply);
        } catch (PrinterException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error " + code + ","));
        }
    }

    @Test
    public void eachCommandIsProbedAndFramedWithItsChecksum() throws PrinterException {
        Wired printer = new Wired(OK);
        printer.reset();
        // ETX 4, ETX 5, then STX, length 35, sequence 0x21, type '8', XOR 0x3A as '3' ':', LF.
        assertArrayEquals(new byte[] {3, 4, 3, 5, 2, 35, 0x21, '8', '3', ':', 10}, printer.sent.toByteArray());
    }

    @Test
    public void repliesAreCheckedForChecksumAndSequence() throws PrinterException {
        // Sequence 0x21 matches the one the first command was sent with, so only that reply is
        // accepted; 0x30 fails with 267 and a flipped checksum with 260.
        assertEquals(38.5f, new Wired(reply(0x21, "38.50", true)).readTotal(false, false, false, 0f, '0'), 0f);
        assertCode("260", new Wired(reply(0x21, "38.50", false)), "bad checksum");
        assertCode("267", new Wired(reply(0x30, "38.50", true)), "wrong sequence");
    }

    @Test
    public void floatsAreZeroPaddedWithADot() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // A German default locale would give a comma, so the dot shows the formatting does not
            // follow the default locale. 12.5 with 2 decimals is zero-padded to 10 characters.
            assertEquals("0000012.50", BluetoothPrinter.formatFloat(12.5f, 2));
            assertEquals("000002.000", BluetoothPrinter.formatFloat(2f, 3));
            // A value of 2e7 comes out as 20000000, with no dot and no decimals.
            assertEquals("20000000", BluetoothPrinter.formatFloat(2e7f, 2));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void linesArePaddedToTheirAlignment() throws PrinterException {
        // Lines are 34 characters wide. Alignment 0 pads on the right, 1 on the left, and 2 splits
        // the padding evenly as 16 + 2 + 16.
        String[] expected = {
            "AB                                ",
            "                                AB",
            "                AB                ",
        };
        for (int alignment = 0; alignment < 3; alignment++) {
            Wired printer = new Wired(OK);
            printer.printLine("AB", alignment);
            assertEquals(expected[alignment], printer.sentData());
        }
        Wired printer = new Wired(OK);
        // A 40-character line is cut to its first 34 characters, even with alignment 1.
        printer.printLine("0123456789012345678901234567890123456789", 1);
        assertEquals("0123456789012345678901234567890123", printer.sentData());
    }

    private interface Command {
        void run(BluetoothPrinter printer) throws PrinterException;
    }

    @Test
    public void valuesOutOfRangeFailWith257BeforeSending() {
        // Each call breaks one range: setItem with 0 or 10 as its first argument, registerSale
        // with 1e9, a negative value or 1000 in one of its numeric arguments, and registerPayment
        // with 5 as its second argument or a negative amount.
        Command[] commands = {
            printer -> printer.setItem(0, "", false, false),
            printer -> printer.setItem(10, "", false, false),
            printer -> printer.registerSale("", (char) 1, 1e9f, 1f, 0f),
            printer -> printer.registerSale("", (char) 1, 1f, -1f, 0f),
            printer -> printer.registerSale("", (char) 1, 1f, 1f, 1000f),
            printer -> printer.registerPayment(1f, 5, false),
            printer -> printer.registerPayment(-1f, 0, false),
        };
        for (Command command : commands) {
            Wired printer = new Wired(OK);
            try {
                command.run(printer);
                fail("accepted");
            } catch (PrinterException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Error 257,"));
            }
            // Not even the probe bytes were written, so the range check runs before the command is
            // framed.
            assertEquals(0, printer.sent.size());
        }
    }
}
