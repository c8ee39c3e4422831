/*
 * Frames commands for a fiscal device, writes them to a SerialConfig link, validates the reply and
 * returns the reply's data text. sendCommand builds one frame and sends it unchanged up to RETRIES
 * times. readReply waits for the start byte, collects bytes up to the end byte, and checks length,
 * checksum, sequence and command. seq is instance state advanced by every sendCommand, and a reply
 * is accepted only with the SEQ of the latest frame.
 */
package app.serial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * A fiscal device on its serial link. A command goes out as the frame 01 LEN SEQ CMD DATA 05 BCC 03
 * and comes back as 01 LEN SEQ CMD DATA 04 STATUS(8 bytes) 05 BCC 03. LEN, CMD and BCC are four
 * nibbles, each offset by 0x30; LEN counts the bytes after 01 up to 05 plus 0x20, BCC is their sum
 * and SEQ numbers the frames from 0x20 to 0xFF. The device sends 16 while it is busy and 15 for a
 * frame that it refused. A refused, broken or late reply sends the same frame again under the same
 * SEQ, which the device answers by repeating its reply instead of running the command twice.
 */
public abstract class FiscalBase
{
    /**
     * Data is encoded with this charset and replies are decoded with it, so LEN counts encoded
     * bytes, not chars.
     */
    private static final Charset CHARSET = Charset.forName("windows-1250");
    private static final int RETRIES = 8;

    private final SerialConfig link;
    /** The SEQ of the last frame sent; the first frame gets 0x20. */
    private int seq = 0xFF;

    public FiscalBase(final SerialConfig config)
    {
        this.link = config;
    }

    public abstract Response openReceipt(String operator, String password, String till, String invoice, String clientTaxId) throws DeviceException, IOException;

    public abstract Response sendSale(String name, String taxGroup, String price, String quantity, String value5, String value6, String value7, String unit) throws DeviceException, IOException;

    public abstract Response payTotal(String paymentMode, String amount) throws DeviceException, IOException;

    public abstract Response closeReceipt() throws DeviceException, IOException;

    public abstract Response cancelReceipt() throws DeviceException, IOException;

    /**
     * Starts a session by dropping whatever the link received before it. The fast flag changes
     * nothing on this link.
     */
    protected void connect(final boolean fast)
    {
        link.clearReceived();
    }

    public void close()
    {
        link.close();
    }

    /**
     * Sends one command with its data and returns the data of the device's reply. After RETRIES
     * sends without a good reply, the last failure is thrown.
     */
    protected String sendCommand(final int command, final String data) throws DeviceException, IOException
    {
        // SEQ advances once per command, not per retry, so every resend below carries the same
        // SEQ; after 0xFF it wraps to 0x20.
        seq = seq == 0xFF ? 0x20 : seq + 1;
        final byte[] bytes = data.getBytes(CHARSET);
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(1);
        // The 10 counts LEN's 4 bytes, SEQ, CMD's 4 bytes and the 05 marker; for example, 3 data
        // bytes give 0x20 + 13 = 0x2D, written as 30 30 32 3D.
        writeNibbles(frame, 0x20 + 10 + bytes.length);
        frame.write(seq);
        writeNibbles(frame, command);
        frame.write(bytes, 0, bytes.length);
        frame.write(5);
        // The checksum runs from LEN through the 05 just written, skipping the leading 01.
        writeNibbles(frame, sum(frame.toByteArray(), 1, frame.size()));
        frame.write(3);
        IOException failure = null;
        // A failure from readReply is kept and the same bytes are sent again, with the last one
        // thrown after the final try; a write failure is outside the try and ends the loop at
        // once.
        for (int n = 0; n < RETRIES; n++)
        {
            link.write(frame.toByteArray(), 0, frame.size());
            link.flush();
            try
            {
                return readReply(command);
            }
            catch (IOException e)
            {
                failure = e;
            }
        }
        throw failure;
    }

    /**
     * Reads up to the reply's 03 and checks it. Each busy byte gives the device the whole timeout
     * again.
     */
    private String readReply(final int command) throws IOException
    {
        Stopwatch clock = new Stopwatch();
        int b;
        // Bytes before 01 are skipped, except 15, which fails this try, and 16, which restarts the
        // clock.
        while ((b = link.readByte(timeLeft(clock))) != 1)
        {
            if (b == 0x15)
            {
                throw new DeviceException("Frame refused");
            }
            if (b == 0x16)
            {
                clock = new Stopwatch();
            }
        }
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        while ((b = link.readByte(timeLeft(clock))) != 3)
        {
            received.write(b);
        }
        final byte[] reply = received.toByteArray();
        // LEN(4) SEQ CMD(4) DATA 04 STATUS(8) 05 BCC(4): end is where 05 stands.
        final int end = reply.length - 5;
        // end must be at least 18 so that the data length, end - 18, is not negative. LEN is
        // checked against the end + 1 bytes from LEN through 05, and BCC against their sum.
        if (end < 18 || reply[end] != 5 || reply[end - 9] != 4 || readNibbles(reply, 0) != 0x20 + end + 1
            || readNibbles(reply, end + 1) != sum(reply, 0, end + 1))
        {
            throw new DeviceException("Bad reply frame");
        }
        if ((reply[4] & 0xFF) != seq || readNibbles(reply, 5) != command)
        {
            throw new DeviceException("Reply out of sequence");
        }
        // The data sits after LEN, SEQ and CMD (9 bytes) and before the 04 and the 8 status bytes;
        // the status bytes are checked only by position and are not returned.
        return new String(reply, 9, end - 18, CHARSET);
    }

    private int timeLeft(final Stopwatch clock)
    {
        return Math.max(1, link.timeout - (int) clock.elapsed());
    }

    private static int sum(final byte[] bytes, final int from, final int to)
    {
        int sum = 0;
        for (int n = from; n < to; n++)
        {
            sum += bytes[n] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    private static void writeNibbles(final ByteArrayOutputStream out, final int value)
    {
        for (int shift = 12; shift >= 0; shift -= 4)
        {
            // Writes the value's 16 bits high nibble first, each as 0x30 plus the nibble; for
            // example, 0x12A gives 30 31 32 3A.
            out.write(0x30 + (value >> shift & 0x0F));
        }
    }

    private static int readNibbles(final byte[] bytes, final int index)
    {
        int value = 0;
        for (int n = index; n < index + 4; n++)
        {
            value = value * 16 + (bytes[n] & 0xFF) - 0x30;
        }
        return value;
    }

    /**
     * Splits the reply's data at any of the separators. The fields are separator-terminated, so
     * the empty text after the last one is dropped.
     */
    public static String[] split(final String text, final String[] separators)
    {
        final StringBuilder pattern = new StringBuilder();
        for (final String separator : separators)
        {
            pattern.append(pattern.length() == 0 ? "" : "|").append(Pattern.quote(separator));
        }
        // For example, "a;b;" split on ";" gives a and b. With no separators the pattern is empty,
        // and the text splits between every character.
        return text.split(pattern.toString());
    }
}
