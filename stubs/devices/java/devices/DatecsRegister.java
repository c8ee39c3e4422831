package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the fiscal cash register "DATECS GEN3 (A=19,B=9,C=5,D=0)" on its Bluetooth serial
 * link. It reads the host's frames (01 LEN SEQ CMD DATA 05 BCC 03), answers 15 to one that does not
 * check and 16 before each reply, repeats its last reply for a frame with the connection's last SEQ,
 * and answers 01 LEN SEQ CMD DATA 04 STATUS 05 BCC 03. It keeps one receipt: open (48), sales (49),
 * payment (53), close (56) or cancel (60); 90 gives its version. A command out of order gets ORDER,
 * a sale or payment with a bad field BAD_FIELD, an unknown command UNKNOWN. It numbers the slips,
 * sums the sales by tax group and prints the receipt when it is closed or cancelled.
 */
public class DatecsRegister implements DeviceSockets.Device {

    public static final String ORDER = "-1";
    public static final String BAD_FIELD = "-2";
    public static final String UNKNOWN = "-3";
    private static final Charset CHARSET = Charset.forName("windows-1250");
    private static final Map<String, String> RATES = Map.of("A", "19%", "B", "9%", "C", "5%", "D", "0%");

    private int slip;
    private String state = "none";
    private String client = "";
    private final StringBuilder lines = new StringBuilder();
    private final Map<String, BigDecimal> groups = new TreeMap<>();
    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal paid = BigDecimal.ZERO;
    private int lastSeq = -1;
    private byte[] lastReply;

    @Override
    public void serve(InputStream fromHost, OutputStream toHost) throws IOException {
        lastSeq = -1;
        int b;
        while ((b = fromHost.read()) >= 0) {
            if (b != 1) continue;
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            while ((b = fromHost.read()) != 3 && b >= 0) received.write(b);
            byte[] f = received.toByteArray();
            int end = f.length - 5;
            if (end < 9 || f[end] != 5 || number(f, 0) != 0x20 + end + 1 || number(f, end + 1) != sum(f, end + 1)) {
                toHost.write(0x15);
            } else {
                toHost.write(0x16);
                if ((f[4] & 0xFF) != lastSeq) {
                    lastSeq = f[4] & 0xFF;
                    String data;
                    try {
                        data = answer(number(f, 5), new String(f, 9, end - 9, CHARSET).split("\t", -1));
                    } catch (RuntimeException e) {
                        data = BAD_FIELD + "\t";
                    }
                    lastReply = reply(lastSeq, number(f, 5), data);
                }
                toHost.write(lastReply);
            }
            toHost.flush();
        }
        toHost.close();
    }

    /** The receipt as the register prints it. */
    public synchronized String receipt() {
        StringBuilder text = new StringBuilder("BON FISCAL " + slip + (client.isEmpty() ? "" : " CUI " + client) + "\n").append(lines);
        groups.forEach((group, sum) -> text.append("TOTAL ").append(group).append(" ").append(RATES.get(group)).append(" ").append(sum).append("\n"));
        return text.append("TOTAL ").append(total).append("\n").append(state.toUpperCase()).append("\n").toString();
    }

    private synchronized String answer(int command, String[] field) {
        switch (command) {
            case 48:
                if (state.equals("open") || state.equals("paid")) return ORDER + "\t";
                slip++;
                state = "open";
                client = field.length > 4 ? field[4] : "";
                lines.setLength(0);
                groups.clear();
                total = paid = BigDecimal.ZERO;
                return "0\t" + slip + "\t";
            case 49:
                if (!state.equals("open")) return ORDER + "\t";
                if (field.length < 8 || field[0].isEmpty() || !RATES.containsKey(field[1])) return BAD_FIELD + "\t";
                BigDecimal amount = new BigDecimal(field[2]).multiply(new BigDecimal(field[3])).setScale(2, RoundingMode.HALF_UP);
                if (amount.signum() <= 0) return BAD_FIELD + "\t";
                lines.append(field[0]).append("  ").append(field[3]).append(" ").append(field[7]).append(" x ")
                        .append(field[2]).append(" = ").append(amount).append(" ").append(field[1]).append("\n");
                groups.merge(field[1], amount, BigDecimal::add);
                total = total.add(amount);
                return "0\t";
            case 53:
                if (!state.equals("open") || total.signum() == 0) return ORDER + "\t";
                paid = paid.add(field[1].isEmpty() ? total.subtract(paid) : new BigDecimal(field[1]));
                if (paid.compareTo(total) < 0) return "0\tR\t" + total.subtract(paid) + "\t";
                state = "paid";
                return "0\tD\t" + paid.subtract(total) + "\t";
            case 56:
            case 60:
                if (!state.equals(command == 56 ? "paid" : "open")) return ORDER + "\t";
                state = command == 56 ? "closed" : "cancelled";
                System.out.print(receipt());
                return command == 56 ? "0\t" + slip + "\t" : "0\t";
            case 90:
                // The version text is fixed here, where a real register answers with its own model
                // and firmware.
                return "0\tGEN3 stand-in 1.0\t";
            default:
                return UNKNOWN + "\t";
        }
    }

    /** A reply frame as the register sends it, with a status of eight 0x80 bytes. */
    public static byte[] reply(int seq, int command, String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = data.getBytes(CHARSET);
        nibbles(out, 0x20 + 19 + bytes.length);
        out.write(seq);
        nibbles(out, command);
        out.write(bytes, 0, bytes.length);
        out.write(4);
        // The eight status bytes are always 0x80 here, with no bit set, whether or not a receipt
        // is open or a command failed; a real register sets bits in them to report errors and its
        // fiscal state.
        for (int n = 0; n < 8; n++) out.write(0x80);
        out.write(5);
        nibbles(out, sum(out.toByteArray(), out.size()));
        out.write(3);
        byte[] body = out.toByteArray();
        byte[] frame = new byte[body.length + 1];
        frame[0] = 1;
        System.arraycopy(body, 0, frame, 1, body.length);
        return frame;
    }

    private static void nibbles(ByteArrayOutputStream out, int value) {
        for (int shift = 12; shift >= 0; shift -= 4) out.write(0x30 + (value >> shift & 0xF));
    }

    private static int number(byte[] bytes, int at) {
        int value = 0;
        for (int n = at; n < at + 4; n++) value = value * 16 + (bytes[n] & 0xFF) - 0x30;
        return value;
    }

    private static int sum(byte[] bytes, int to) {
        int sum = 0;
        for (int n = 0; n < to; n++) sum += bytes[n] & 0xFF;
        return sum & 0xFFFF;
    }
}
