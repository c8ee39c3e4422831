package app.serial;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import app.fiscal.FiscalDeviceA;
import app.fiscal.SerialFiscalDevice;
import devices.DatecsRegister;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import org.junit.Test;

/** The framing, played against replies that the test writes as the device. */
public class FiscalBaseTest {

    // Command 90 with the data "\t": LEN 0x2B, SEQ 0x20, CMD 0x5A, BCC 0x01CA.
    private static final byte[] VERSION_FRAME = "\u0001002; 005:\t\u000501<:\u0003".getBytes(ISO_8859_1);

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final PipedOutputStream device = new PipedOutputStream();
    private final PipedInputStream received = new PipedInputStream(4096);

    public FiscalBaseTest() throws IOException {
        received.connect(device);
    }

    private void deviceSends(byte[]... replies) throws IOException {
        for (byte[] reply : replies) {
            device.write(reply);
        }
    }

    private byte[] sentFrames(int count) {
        byte[] frames = new byte[VERSION_FRAME.length * count];
        for (int n = 0; n < count; n++) {
            System.arraycopy(VERSION_FRAME, 0, frames, n * VERSION_FRAME.length, VERSION_FRAME.length);
        }
        return frames;
    }

    @Test
    public void framesCarryLengthSequenceAndChecksum() throws IOException {
        SerialFiscalDevice fiscalDevice = new SerialFiscalDevice(received, sent);
        deviceSends("\u00010038 005:0\tV1\t\u0004\u0080\u0080\u0080\u0080\u0080\u0080\u0080\u0080\u0005068<\u0003".getBytes(ISO_8859_1),
                DatecsRegister.reply(0x21, 90, "0\tV2\t"));
        assertEquals("V1", fiscalDevice.readVersion());
        assertEquals("V2", fiscalDevice.readVersion());
        byte[] frames = sent.toByteArray();
        assertArrayEquals(VERSION_FRAME, Arrays.copyOf(frames, VERSION_FRAME.length));
        assertEquals(2 * VERSION_FRAME.length, frames.length);
        assertEquals(0x21, frames[VERSION_FRAME.length + 5]);
    }

    @Test
    public void busyWaitsAndARefusedBrokenOrStaleReplySendsTheSameFrameAgain() throws IOException {
        SerialFiscalDevice fiscalDevice = new SerialFiscalDevice(received, sent);
        byte[] broken = DatecsRegister.reply(0x20, 90, "0\tV0\t");
        broken[broken.length - 2]++;
        deviceSends(new byte[] {0x16, 0x16}, broken, new byte[] {0x15}, DatecsRegister.reply(0x7F, 90, "0\tV0\t"),
                new byte[] {0x16}, DatecsRegister.reply(0x20, 90, "0\tV1\t"));
        assertEquals("V1", fiscalDevice.readVersion());
        assertArrayEquals(sentFrames(4), sent.toByteArray());
    }

    @Test
    public void aDeviceThatRefusesEveryFrameFailsAfterEightSends() throws IOException {
        SerialFiscalDevice fiscalDevice = new SerialFiscalDevice(received, sent);
        deviceSends(new byte[] {0x15, 0x15, 0x15, 0x15, 0x15, 0x15, 0x15, 0x15});
        try {
            fiscalDevice.readVersion();
            fail();
        } catch (DeviceException expected) {
            assertArrayEquals(sentFrames(8), sent.toByteArray());
        }
    }

    @Test
    public void replyDataIsSplitIntoNamedFieldsAndAShortReplyLeavesTheRestOut() throws IOException {
        FiscalDeviceA fiscalDevice = new FiscalDeviceA(new SerialConnection(received, sent, 1250));
        deviceSends(DatecsRegister.reply(0x20, 48, "0\t7\t"));
        Response reply = fiscalDevice.openReceipt("1", "0000", "1", "", "");
        assertEquals("0", reply.get("ErrorCode"));
        assertEquals("7", reply.get("SlipNumber"));
        assertFalse(reply.containsKey("nZrep"));
        assertEquals(1 + 4 + 1 + 4 + 11 + 1 + 4 + 1, sent.size());
    }

    @Test(timeout = 10000)
    public void aReaderWaitingWithoutLimitEndsWhenTheDeviceCloses() throws IOException {
        StreamConnection link = new StreamConnection(received, sent);
        deviceSends(new byte[] {7});
        assertEquals(7, link.readByte(0));
        device.close();
        assertThrows(IOException.class, () -> link.readByte(0));
    }
}
