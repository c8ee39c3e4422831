/*
 * Wraps an input and output stream for byte-wise exchange with timeouts. The constructor starts a
 * thread that reads up to 1024 bytes at a time and appends each to the received queue, whose
 * monitor also guards the waits in readByte. failure, set by that thread on a read error or end of
 * stream or by close, ends the loop and makes reads on an empty queue fail at once. Writes go
 * straight to the output stream, and both directions are logged as hex through a logger whose
 * level is set to OFF.
 */
package app.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class StreamConnection
{
    // region static fields
    private static final Logger LOG = Logger.getLogger(StreamConnection.class.getName());

    private static void configureLogging()
    {
        //Create a Console Handler:

        ConsoleHandler handler = new ConsoleHandler();
        //Set Log Message Format

        handler.setFormatter(new Formatter()
        {
            // hh is the 12-hour field, and the pattern has no AM/PM marker.
            private final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");

            //Override Format function
            public String format(final LogRecord record)
            {
                // Each record becomes one line: timestamp, a dash, then the formatted message.
                return new StringBuilder(1000)
                    .append(this.dateFormat.format(new Date(record.getMillis())))
                    .append(" - ")
                    .append(formatMessage(record)).append("\n").toString();
            }

            //Override getHead Function
            public String getHead(final Handler h)
            {
                return super.getHead(h);
            }

            //Override getTail function
            public String getTail(final Handler h)
            {
                return super.getTail(h);
            }
        });
                /*
 --------------------------------------------------
 Register your new Handler to the logger
 --------------------------------------------------
 */
        //Should the logger use its parent's handlers as well?

        LOG.setUseParentHandlers(false);
        //Add new handler

        LOG.addHandler(handler);
        //Set Log Level

        LOG.setLevel(Level.OFF);
    }
    // endregion

    static
    {
        // Runs once when the class loads, before any instance logs.
        configureLogging();
    }

    // region Listener
    public interface Listener
    {
    }
    // endregion

    // region fields
    private final OutputStream output;
    private final List received;
    private final InputStream input;

    private IOException failure = null;
    // endregion

    // region constructor
    public StreamConnection(final InputStream input, final OutputStream output)
    {
        this.input = input;
        this.output = output;
        // Queue of Byte objects, appended by the reader thread and removed from the front by
        // readByte, always under its own lock.
        this.received = new LinkedList();

        new Thread(new Runnable()
        {
            public void run()
            {
                final byte[] buffer = new byte[1024];
                try
                {
                    while (failure == null)
                    {
                        final int num = input.read(buffer);
                        // Without the 10 ms pause, a zero-byte read would be retried in a tight
                        // loop.
                        if (num == 0)
                        {
                            // Short sleep
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (InterruptedException ignored) {}
                            continue;
                        }
                        if (num < 0)
                        {
                            // Thrown so the catch below records end of stream as failure and wakes
                            // the waiters.
                            throw new IOException("The end of the stream has been reached");
                        }
                        if (num > 0)
                        {
                            LOG.severe("receive(" + num + "): " + toHex(buffer, 0, num));

                            synchronized (received)
                            {
                                for (int n = 0; n < num; n++)
                                {
                                    received.add(Byte.valueOf(buffer[n]));
                                }
                                // Only one waiting readByte is woken; another returns a byte only
                                // if some remain when its own wait ends.
                                received.notify();
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    // Wakes the waiting readers. Once the queue is empty, readByte reports a
                    // timeout.
                    synchronized (received)
                    {
                        failure = e;
                        received.notifyAll();
                    }
                }
            }
        }).start();
    }
    // endregion

    // region methods
    public void clearReceived()
    {
        synchronized (received)
        {
            // The reader adds a whole chunk in one locked block, so clearing drops whole chunks,
            // never part of one.
            received.clear();
        }
    }

    public void close()
    {
        // Setting this first makes readByte fail at once on an empty queue and ends the reader
        // loop after its current read.
        failure = new IOException("Closed by user");
        try
        {
            input.close();
        }
        catch (IOException ignored) {}
        try
        {
            output.close();
        }
        catch (IOException ignored) {}
    }

    public void flush() throws IOException
    {
        output.flush();
    }

    /**
     * Returns the next byte as 0..255. It waits up to timeout ms only when the queue is empty and
     * the stream has not failed, and a timeout of 0 waits without limit. An interrupt or the
     * stream's end ends the wait early and counts as a timeout if nothing arrived.
     */
    public int readByte(final int timeout) throws IOException
    {
        synchronized (received)
        {
            if (received.isEmpty())
            {
                try
                {
                    if (failure == null)
                    {
                        // There is just one wait: if the queue is still empty when it ends for any
                        // reason, the call fails with Timeout and does not wait again.
                        received.wait(timeout);
                    }
                }
                catch (InterruptedException ignored) {}

                if (received.isEmpty())
                {
                    throw new IOException("Timeout");
                }
            }
            // The mask maps a signed byte to 0..255, so -1 becomes 255.
            return (int) (((Byte) received.remove(0)).byteValue() & 0xFF);
        }
    }

    public void readFully(final byte[] data, final int index, final int num, final int timeout) throws IOException
    {
        // Each byte gets its own timeout, so the call can wait up to num times timeout; on a
        // timeout, bytes already copied stay in data and are gone from the queue.
        for (int i = 0; i < num; i++)
        {
            final int b = readByte(timeout);
            data[index + i] = (byte) b;
        }
    }

    public void write(final byte[] data, final int index, final int num) throws IOException
    {
        output.write(data, index, num);
        // Logged only once the write has returned without error.
        LOG.severe("send(" + num + "): " + toHex(data, index, num));
    }

    private static String toHex(final byte[] data, final int offset, final int length)
    {
        final char[] alphabet = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Three chars per byte: {0x0A, 0xFF} gives "0A FF " with a trailing space, and length 0
        // gives an empty string.
        final char[] chars = new char[3 * length];
        int k = 0;
        for (int n = 0; n < length; n++)
        {
            byte b = data[offset + n];

            // high nibble
            byte h = (byte) (b >> 4);
            chars[k++] = alphabet[0x0F & h];

            // low nibble
            byte l = (byte) (b >> 0);
            chars[k++] = alphabet[0x0F & l];

            // space
            chars[k++] = ' ';
        }
        return new String(chars, 0, k);
    }
    // endregion
}
