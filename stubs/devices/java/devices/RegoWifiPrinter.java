package devices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jdk.net.ExtendedSocketOptions;

/**
 * Stand-in for the REGO MPT3 receipt printer on Wi-Fi (a device): a TCP server on 127.0.0.1 at
 * the port given (0 takes a free one). It takes the pages that printer2.WifiPrinter sends, as
 * numbered packets (1F 00 11 size index, then the data) closed by a page header (1F 00 13 count),
 * answers each with a 66-byte reply, records the packets and decodes each whole page with
 * RegoPrinter. WifiPrinter's queries carry no bytes, so the answers come in the order that it
 * reads them: after a packet, an acknowledgement with the status and free memory; on a new
 * connection while a page is unfinished, a greeting, then the status, memory, paper and buffer
 * (packets held) answers.
 */
public class RegoWifiPrinter implements Closeable {
    public final RegoPrinter printer = new RegoPrinter();
    /** Each packet as "index/size". */
    public final List<String> packets = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean statusError;
    public volatile boolean paperOut;
    /** Drops the link on receiving this packet of a page, before acknowledging it. */
    public volatile int dropAt = -1;
    /** Answers the buffer query with a garbled header. */
    public volatile boolean garbledBufferAnswer;

    private final ServerSocket server;
    private final Thread thread;
    private volatile Socket link;
    private volatile boolean closed;
    private final ByteArrayOutputStream page = new ByteArrayOutputStream();
    private int held;

    public RegoWifiPrinter(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::accept, "REGO Wi-Fi printer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The printer's address as the code takes it, "127.0.0.1:port". */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        // Set before reading link: a connection accepted meanwhile is either seen here or sees
        // the flag and is closed by the accepting thread.
        closed = true;
        server.close();
        Socket socket = link;
        if (socket != null) {
            socket.close();
        }
        try {
            // The port refuses connections only once the accepting thread has let go of it.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept() {
        while (!closed) {
            try (Socket socket = server.accept()) {
                link = socket;
                if (!closed) {
                    serve(socket, new DataInputStream(socket.getInputStream()), socket.getOutputStream());
                }
            } catch (IOException ignored) {
                // The code closed the link, or the test closed the server.
            }
        }
    }

    private void serve(Socket socket, DataInputStream in, OutputStream out) throws IOException {
        if (held > 0) {
            reply(out, 15, 1, 1);
            reply(out, 15, 1, statusError ? 1 : 0);
            reply(out, 15, 1, 2000 % 256, 2000 / 256);
            reply(out, paperOut ? 0 : 18);
            reply(out, garbledBufferAnswer ? 0 : 15, 1, held % 256, held / 256);
        }
        while (true) {
            // Acknowledges at once, so that the code's small writes are not held back.
            if (socket.supportedOptions().contains(ExtendedSocketOptions.TCP_QUICKACK)) {
                socket.setOption(ExtendedSocketOptions.TCP_QUICKACK, true);
            }
            in.readUnsignedByte();
            in.readUnsignedByte();
            int kind = in.readUnsignedByte();
            int size = in.readUnsignedByte() + in.readUnsignedByte() * 256;
            if (kind == 0x11) {
                int index = in.readUnsignedByte() + in.readUnsignedByte() * 256;
                byte[] data = new byte[size];
                in.readFully(data);
                page.write(data);
                packets.add(index + "/" + size);
                if (++held == dropAt) {
                    dropAt = -1;
                    return;
                }
                reply(out, 15, 1, statusError ? 0 : 1, 2000 % 256, 2000 / 256);
            } else {
                printer.decode(new ByteArrayInputStream(page.toByteArray()));
                page.reset();
                held = 0;
                reply(out, 15, 1, 1);
            }
        }
    }

    private static void reply(OutputStream out, int... head) throws IOException {
        byte[] reply = new byte[66];
        for (int i = 0; i < head.length; i++) {
            reply[i] = (byte) head[i];
        }
        out.write(reply);
        out.flush();
    }
}
