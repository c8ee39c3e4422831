/*
 * Drives a printer over an already opened Bluetooth socket using a framed byte protocol. Each
 * public command builds a semicolon-separated parameter string, calls openStreams to fetch the
 * socket's streams and hands the bytes to sendPacket. sendPacket runs two echo handshakes, frames
 * the data with a rolling sequence number and a checksum, writes it, and then blocks in
 * readResponse until a reply frame arrives or 200 ms pass. The reply is left in the shared buffer
 * and receivedLength, which readTotal reads afterwards. The socket is a static field, so every
 * instance talks to whichever socket was passed to the most recent constructor.
 */
package printer.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothPrinter {
    /**
     * Static, so constructing another printer redirects all existing instances to the new socket.
     */
    public static BluetoothSocket socket;
    protected OutputStream output;
    protected InputStream input;
    /**
     * Rolling frame counter; readResponse checks every non-acknowledgement reply against its
     * current value.
     */
    protected int sequence;
    /**
     * Holds the most recent reply frame, from its start byte through the closing line feed; its
     * 256 bytes cap the reply size.
     */
    protected byte[] buffer;
    protected int receivedLength;
    /**
     * Only ever set to 0 by initFields; every PrinterException built here carries it.
     */
    protected int deviceStatus;
    /**
     * Limit in milliseconds for each echo attempt and for a whole reply.
     */
    protected final long timeoutMillis = 200;

    public BluetoothPrinter(BluetoothSocket openedSocket) {
        socket = openedSocket;

        initFields();
    }

    public void reset() throws PrinterException {
        openStreams();

        try {
            sendPacket((byte) '8', null);
        } finally {
            // Runs in finally so output is flushed even when the send or reply fails; an exception
            // thrown by this flush replaces the one already in flight.
            flushOutput();
        }
    }

    public void setItem(int index, String text, boolean useLargeFont, boolean center) throws PrinterException {
        // An index outside 1..9 fails before anything is sent.
        if (1 > index || 9 < index)
            throw new PrinterException(257, deviceStatus);

        StringBuilder params = new StringBuilder(Integer.toString(index));

        params.append(";");
        // The text is cut to four characters before formatting, so a longer name never widens the
        // field.
        params.append((new PrintfFormatter("%-4s")).formatString(truncate(text, 4)));
        params.append(useLargeFont ? ";1" : ";0");
        // The parameters end up as index;text;font;center;0, e.g. item 3, large and not centered,
        // yields 3;<text>;1;0;0.
        params.append(center ? ";1;0" : ";0;0");

        openStreams();
        try {
            sendPacket((byte) '0', params.toString().getBytes());
        } finally {
            flushOutput();
        }
    }

    public float readTotal(boolean usePLU, boolean hideTareButton, boolean percentage, float fixedPrice, char restoreButton) throws PrinterException {
        StringBuilder params = new StringBuilder();

        params.append(usePLU ? '1' : '0');
        params.append(";");
        params.append(hideTareButton ? '1' : '0');

        // A fixed price of zero sends only the two flags, with no price suffix.
        if (0.0f != fixedPrice) {
            // Insert a fixed price, either given as a percentage or a full amount.
            if (percentage) {
                // Price is specified as a percentage.
                params.append(",");
                params.append((new PrintfFormatter("%6.2f")).formatNumber(fixedPrice));
                params.append("%");
            } else {
                // Price is specified as a full amount.
                params.append(":");
                params.append(formatFloat( fixedPrice, 2));
            }
        }

        openStreams();
        try {
            sendPacket((byte) '3', params.toString().getBytes());
        } finally {
            flushOutput();
        }

        // The value is the reply's data part: the four header bytes are skipped and seven framing
        // bytes are dropped in total, so a 15-byte reply gives the 8 characters at offsets 4 to
        // 11.
        String value = (new String(buffer, 4, receivedLength - 7)).trim();

        // Float.parseFloat throws NumberFormatException if the trimmed data is not a number.
        return Float.parseFloat(value);
    }

    public void printLine(String originalMessage, int alignment) throws PrinterException {
        // Messages of 34 or more characters cannot be padded, so they go to the left-aligned
        // branch, which also keeps the centering start from going negative.
        if (originalMessage.length() >= 34) {
            alignment = 0;
        }
        String message = "";
        switch (alignment) {
            default:
                // Any alignment other than 1 or 2 falls here.
                message = (new PrintfFormatter("%-34s")).formatString(truncate(originalMessage, 34));
                break;

            case 1:
                message = (new PrintfFormatter("%34s")).formatString(truncate(originalMessage, 34));
                break;

            case 2:
                StringBuilder line = new StringBuilder("                                  ");
                // Integer halving puts odd leftover space on the right: an 11-character message
                // starts at 11 and ends before 22, leaving 11 spaces on the left and 12 on the
                // right.
                int start = (34 - originalMessage.length()) / 2;

                // The replaced run has the same length as the message, so the line keeps its fixed
                // width.
                line.replace(start, start + originalMessage.length(), originalMessage);
                message = line.toString();

                break;
        }

        openStreams();
        try {
            sendPacket((byte) '7', message.getBytes());
        } finally {
            flushOutput();
        }
    }

    public void registerSale(String text, char taxCategory, float price, float quantity, float percent) throws PrinterException {
        // A price, quantity or percent out of range fails with 257. A percent of zero leaves out
        // the ",nnn.nn%" suffix.
        if (-100000000.0f > price || 100000000.0f < price || 0.0f > quantity || 1000000.0f < quantity || -999.0f > percent || 999.0f < percent)
            throw new PrinterException(257, deviceStatus);

        // The name is cut to 36 characters; the parameters become name;tax;price*quantity with an
        // optional ,percent% suffix.
        StringBuilder params = new StringBuilder((new PrintfFormatter("%-36s")).formatString(truncate(text, 36)));
        params.append(";");
        params.append(taxCategory);
        params.append(";");
        params.append(formatFloat(price, 2));
        params.append("*");
        // Quantity is formatted with three decimals, price with two.
        params.append(formatFloat(quantity, 3));

        if (0.0f != percent) {
            params.append(",");
            params.append((new PrintfFormatter("%6.2f")).formatNumber(percent));
            params.append("%");
        }

        openStreams();
        try {
            sendPacket((byte) '1', params.toString().getBytes());
        } finally {
            flushOutput();
        }
    }

    public void registerPayment(float amount, int registerNumber, boolean usePLU) throws PrinterException {
        // The register must be 0..4 and the amount 0..1e10, otherwise this fails with 257.
        if (0 > registerNumber || 4 < registerNumber || 0.0f > amount || 1e10f < amount)
            throw new PrinterException(257, deviceStatus);

        // The parameters are register;PLU flag;amount.
        String params = Integer.toString(registerNumber);

        params += usePLU ? ";1;" : ";0;";
        params += formatFloat(amount, 2);

        openStreams();
        try {
            sendPacket((byte) '5', params.getBytes());
        } finally {
            flushOutput();
        }
    }

    protected boolean isReadyA() throws PrinterException {
        // sendPacket ignores the return value; a failed handshake surfaces only as the exception
        // from sendAndWaitEcho.
        return sendAndWaitEcho((byte) 4, 10);
    }

    protected boolean isReadyB() throws PrinterException {
        return sendAndWaitEcho((byte) 5, 10);
    }

    protected void initFields() {
        // Starting at 0x20 means the first frame carries 0x21, because sendPacket increments
        // before use.
        sequence = 0x20;
        buffer = new byte[256];
        deviceStatus = 0;
    }

    protected void openStreams() throws PrinterException {
        try {
            // Streams are fetched again before every command from the shared static socket.
            output = socket.getOutputStream();
            input = socket.getInputStream();
        } catch (Exception e) {
            throw new PrinterException(e);
        }
    }

    protected void sendPacket(byte packetType, byte[] data) throws PrinterException {
        // Both echo handshakes must succeed before the frame is written; either throws after ten
        // unanswered attempts.
        isReadyA();
        isReadyB();

        int length;
        if (data != null)
            length = data.length;
        else
            length = 0;

        // Frame: STX, length, sequence, type, data, two checksum bytes, line feed.
        int packetLength = length + 4 + 3;
        // A whole frame is the data plus 7 bytes: four header bytes, two checksum bytes and the
        // line feed. readTotal() relies on this same layout when it cuts the value out of a reply.
        byte[] packet = new byte[packetLength];
        packet[0] = STX;
        // The length byte is offset by 35, so 10 data bytes give 45 and an empty frame gives 35.
        packet[1] = (byte) (length + 32 + 3);

        // The increment comes before use; after 255 the counter returns to 0x20, so the frame
        // after 255 carries 0x20.
        if (255 < ++sequence)
            sequence = 0x20;

        packet[2] = (byte) sequence;
        packet[3] = packetType;

        if (data != null)
            System.arraycopy(data, 0, packet, 4, length);

        // Fills the two bytes before the line feed; it must run after the header and data are in
        // place because it reads them.
        checksum(packet, packetLength, 0);
        packet[packetLength - 1] = 10;

        try {
            output.flush();
            output.write(packet);
        } catch (Exception e) {
            throw new PrinterException(e);
        }

        // Blocks until a reply frame arrives; the reply stays in buffer for callers such as
        // readTotal.
        readResponse();
    }

    protected boolean sendAndWaitEcho(byte byteToSend, int maxCount) throws PrinterException {
        byte oneByte[] = new byte[1];
        // Each attempt sends ETX followed by the probe byte and waits up to timeoutMillis for the
        // probe to come back.
        for(int counter = 0; counter < maxCount; counter++) {
            try {
                oneByte[0] = ETX;
                output.flush();

                output.write(oneByte);

                oneByte[0] = byteToSend;

                output.flush();
                output.write(oneByte);

                long startTicks = System.currentTimeMillis();
                oneByte[0] = (byte) 0;
                while(true) {
                    if(input.available() > 0) {
                        oneByte[0] = 0x00;
                        input.read(oneByte);
                        // An ETX reply aborts at once with 270; any other unexpected byte is
                        // ignored and the wait continues.
                        if(ETX == oneByte[0]) {
                            throw new PrinterException(270, deviceStatus);
                        } else if (oneByte[0] == byteToSend) {
                            return true;
                        }

                        try {
                            wait(20);
                        } catch (Exception e1) {

                        }
                    }
                    if(timeoutMillis > System.currentTimeMillis() - startTicks) {
                        continue;
                    } else {
                        break;
                    }
                }
            } catch (PrinterException e) {
                throw e;
            } catch (Exception e) {
                throw new PrinterException(e);
            }
        }
        // All attempts timed out; 0x0102 equals 258, the same code readResponse uses for its
        // timeout.
        throw new PrinterException(0x0102, deviceStatus);
    }

    public static String formatFloat(float f, int precision) {
        String format;

        // Above 1e7 with two decimals, or 1e6 otherwise, the fraction is dropped; smaller values
        // use a zero-padded width of ten.
        if ((2 == precision ? 1e7f : 1e6f) < f)
            format = "%.0f";
        else
            format = "%010." + Integer.toString(precision) + "f";

        // Commas become dots so that a locale's decimal comma still yields a dot.
        String value = (new PrintfFormatter(format)).formatNumber(f).replace(',', '.');

        // If the tenth character is the decimal point, only the nine integer digits are kept, e.g.
        // a value rendered as 123456789.00 becomes 123456789.
        if (value.length() > 9 && '.' == value.charAt(9))
            value = value.substring(0, 9);

        return value;
    }

    /**
     * Null text throws NullPointerException; text at or under maxLen is returned as given.
     */
    public static String truncate(String text, int maxLen) {
        if (text.length() <= maxLen)
            return text;

        return text.substring(0, maxLen);
    }

    protected void flushOutput() throws PrinterException {
        try {
            output.flush();
        } catch (Exception e) {
            throw new PrinterException(e);
        }
    }

    protected boolean checksum(byte [] buffer, int length, int checksumMode)
    {
        byte checksum = 0;

        // The XOR runs from the length byte up to the last data byte, skipping the start byte and
        // the three trailing bytes.
        for (int i = 1; i < length - 3; i++)
            checksum ^= buffer[i];

        // Any mode other than 0 or 1 computes the sum but returns true without writing or
        // comparing.
        switch (checksumMode) {
            case 0:
                // Generate the checksum.
                buffer[length - 3] = (byte) (0x30 | ((checksum >> 4) & 0x0f));
                buffer[length - 2] = (byte) (0x30 | (checksum & 0x0f));
                break;

            case 1:
                // Compare the checksum bytes with those of the received frame.
                if (buffer[length - 3] != (byte) (0x30 | ((checksum >> 4) & 0x0f)))
                    return false;

                if (buffer[length - 2] != (byte) (0x30 | (checksum & 0x0f)))
                    return false;

                break;
        }

        return true;
    }

    protected void readResponse() throws PrinterException {
        long startTicks = System.currentTimeMillis();

        while (true)
        {
            boolean frameStarted = false;
            try {
                if ((input.available() > 0) && (input.read(buffer, 0, 1) > 0)) {
                    // ACK, STX or byte 14 begins a frame, NAK throws 259 and ETX throws 270; any
                    // other byte is discarded.
                    if ((ACK == buffer[0]) || (STX == buffer[0]) || (14 == buffer[0])) {
                        frameStarted = true;
                    } else if (NAK == buffer[0]) {
                        throw new PrinterException(259, deviceStatus);
                    } else if (ETX == buffer[0]) {
                        throw new PrinterException(270, deviceStatus);
                    }
                }
            } catch (PrinterException e) {
                throw e;
            } catch (Exception e) {
                throw new PrinterException(e);
            }

            if (frameStarted) {
                // The start byte already sits in buffer[0], so storing continues at index 1.
                receivedLength = 1;

                do {
                    int available;
                    try {
                        available = input.available();
                    } catch (Exception e) {
                        throw new PrinterException(e);
                    }

                    if (available > 0) {
                        // Filling all 256 bytes without a line feed fails with 260.
                        if (receivedLength >= buffer.length)
                            throw new PrinterException(260, deviceStatus);

                        int read;
                        try {
                            read = input.read(buffer, receivedLength, 1);
                        } catch (Exception e) {
                            throw new PrinterException(e);
                        }

                        if (read > 0) {
                            byte received = buffer[receivedLength];
                            receivedLength += read;

                            if (10 == received)
                            {
                                // The entire sequence was received.
                                if (receivedLength < 4 || !checksum(buffer, receivedLength, 1))
                                    throw new PrinterException(260, deviceStatus);

                                // For acknowledgement telegrams, a non-zero error number is used as reply.
                                if (ACK == buffer[0]) {
                                    // Check whether the whole error number sequence is '0'.
                                    if ((!(('0' == buffer[2]) && ('0' == buffer[3])))) {
                                        // The error number was supplied.
                                        int errorCode = Integer.parseInt(new String(buffer, 2, 2), 16); // base-16, hexadecimal
                                        // Bytes 2 and 3 of an ACK frame are read as a two-digit
                                        // hex error code, e.g. '1' and 'A' give 26; "00" means
                                        // success.
                                        throw new PrinterException(errorCode, deviceStatus);
                                    }
                                } else {
                                    // Each packet has to contain the sequence number (lower byte) sent with the command packet.
                                    if (buffer[2] != (byte) sequence)
                                        throw new PrinterException(267, deviceStatus);
                                }
                                // The frame stays in buffer, with receivedLength counting the line
                                // feed.
                                return;
                            }
                        }
                    }

                    // Check if the timeout has elapsed and exit if so.
                    if ((timeoutMillis < (System.currentTimeMillis() - startTicks)))
                        throw new PrinterException(258, deviceStatus);

                    try {
                        this.wait(20);
                    } catch (Exception e) {
                    }

                } while (true);
            }

            // Check if the timeout has elapsed and exit if so.
            if ((timeoutMillis < (System.currentTimeMillis() - startTicks))) {
                // The 200 ms budget counts from entry, so it covers both waiting for the start
                // byte and reading the rest of the frame.
                throw new PrinterException(258, deviceStatus);
            }

            try {
                if (input.available() == 0) {
                    this.wait(20);
                }
            } catch (Exception e) {
            }
        }
    }

    private static final byte ACK = (byte) 6;
    private static final byte NAK = (byte) 21;
    protected static final byte STX = (byte) 2;
    private static final byte ETX = (byte) 3;
}
