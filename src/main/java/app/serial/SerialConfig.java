/*
 * Adds a reply timeout to a StreamConnection; the field is package-private so that FiscalBase can
 * read it when it computes each wait.
 */
package app.serial;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The link that a fiscal device talks over: its two streams, and how long, in milliseconds, it
 * waits for a whole reply. Each busy byte from the device starts that wait again.
 */
public class SerialConfig extends StreamConnection
{
    final int timeout;

    public SerialConfig(final InputStream input, final OutputStream output, final int timeout)
    {
        super(input, output);
        this.timeout = timeout;
    }
}
