package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the REGO MPT3 receipt printer on Bluetooth (a device, ESC/POS). It records every
 * byte the code sends and decodes it: each text line with the text modes in force, as
 * "[bold tall wide] text", and each raster page (ESC * 33 bands ended by ESC 2) as "page WxH".
 * The Wi-Fi stand-in decodes its pages with it too.
 */
public class RegoPrinter implements DeviceSockets.Device {
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public final List<String> printed = Collections.synchronizedList(new ArrayList<>());

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private int escModes;
    private int gsModes;
    private int pageWidth;
    private int pageBands;
    private volatile InputStream link;
    private volatile boolean waiting;

    @Override
    public void serve(InputStream fromHost, OutputStream toHost) throws IOException {
        link = fromHost;
        decode(fromHost);
    }

    /** Waits (10 s at most) until the device has read and decoded all that the code has sent. */
    public void awaitIdle() throws Exception {
        for (int quiet = 0, tries = 0; quiet < 2 && tries < 1000; tries++) {
            Thread.sleep(10);
            quiet = link != null && waiting && link.available() == 0 ? quiet + 1 : 0;
        }
    }

    void decode(InputStream in) throws IOException {
        int b;
        while ((b = read(in)) != -1) {
            if (b == 0x1B) {
                escape(in, read(in));
            } else if (b == 0x1D) {
                int c = read(in);
                if (c == '!') {
                    endLine();
                    gsModes = read(in);
                }
            } else if (b == 0x0A || b == 0x0C) {
                endLine();
            } else if (b != 0) {
                line.write(b);
            }
        }
        endLine();
    }

    private void escape(InputStream in, int c) throws IOException {
        endLine();
        if (c == '@') {
            escModes = 0;
            gsModes = 0;
        } else if (c == '!') {
            escModes = read(in);
        } else if (c == 'J' || c == '3') {
            read(in);
        } else if (c == '*') {
            int mode = read(in);
            int width = read(in) + read(in) * 256;
            for (int i = (mode >= 32 ? 3 : 1) * width; i > 0; i--) {
                read(in);
            }
            pageWidth = Math.max(pageWidth, width);
            pageBands++;
        } else if (c == '2') {
            printed.add("page " + pageWidth + "x" + pageBands * 24);
            pageWidth = 0;
            pageBands = 0;
        }
    }

    private void endLine() {
        if (line.size() == 0) {
            return;
        }
        List<String> modes = new ArrayList<>();
        if ((escModes & 0x01) != 0) modes.add("fontB");
        if ((escModes & 0x08) != 0) modes.add("bold");
        if ((escModes & 0x10) != 0 || (gsModes & 0x0F) != 0) modes.add("tall");
        if ((escModes & 0x20) != 0 || (gsModes & 0xF0) != 0) modes.add("wide");
        if ((escModes & 0x80) != 0) modes.add("underline");
        printed.add("[" + String.join(" ", modes) + "] " + new String(line.toByteArray(), Charset.forName("GB2312")));
        line.reset();
    }

    private int read(InputStream in) throws IOException {
        waiting = true;
        int b = in.read();
        waiting = false;
        if (b != -1) {
            synchronized (received) {
                received.write(b);
            }
        }
        return b;
    }
}
