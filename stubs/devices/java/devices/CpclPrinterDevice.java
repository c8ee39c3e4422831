package devices;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CPCL printer of the model "ZEBRA iMZ320" on the Bluetooth socket. It keeps the
 * settings it is given ("! U1 setvar") and answers a read of one ("! U1 getvar") with its value in
 * quotes, answers the status query ESC h with "ready", and records the text lines it is sent and
 * each CG graphic: its position, its width and height in dots, and its bytes.
 */
public class CpclPrinterDevice implements DeviceSockets.Device {

    public static class Graphic {
        public final int x, y, width, height;
        public final byte[] dots;

        Graphic(int x, int y, int width, int height, byte[] dots) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.dots = dots;
        }
    }

    private static final Pattern SETVAR = Pattern.compile("! U1 setvar \"(.*?)\" \"(.*)\"");
    private static final Pattern GETVAR = Pattern.compile("! U1 getvar \"(.*?)\"");
    private static final Pattern GRAPHIC = Pattern.compile("CG (\\d+) (\\d+) (\\d+) (\\d+) ");

    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final List<Graphic> graphics = new CopyOnWriteArrayList<>();

    @Override
    public void serve(InputStream fromHost, OutputStream toHost) throws IOException {
        DataInputStream in = new DataInputStream(fromHost);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            if (b == 0x1B) {
                if (in.read() == 'h') {
                    // This always answers 0 to ESC h, whatever the paper or head state, where a
                    // real printer reports its state in the bits of this byte.
                    toHost.write(0);
                    toHost.flush();
                }
            } else if (b == '\n') {
                String text = line.toString().replace("\r", "");
                line.reset();
                if (!text.isEmpty()) {
                    lines.add(text);
                }
                Matcher setting = SETVAR.matcher(text);
                Matcher read = GETVAR.matcher(text);
                if (setting.matches()) {
                    settings.put(setting.group(1), setting.group(2));
                } else if (read.matches()) {
                    toHost.write(("\"" + settings.getOrDefault(read.group(1), "") + "\"").getBytes());
                    toHost.flush();
                }
            } else {
                line.write(b);
                Matcher graphic = GRAPHIC.matcher(b == ' ' ? line.toString() : "");
                if (graphic.matches()) {
                    int widthBytes = Integer.parseInt(graphic.group(1));
                    int height = Integer.parseInt(graphic.group(2));
                    byte[] dots = new byte[widthBytes * height];
                    in.readFully(dots);
                    graphics.add(new Graphic(Integer.parseInt(graphic.group(3)),
                            Integer.parseInt(graphic.group(4)), widthBytes * 8, height, dots));
                    line.reset();
                }
            }
        }
    }
}
