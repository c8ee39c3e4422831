/*
 * Adds nothing to SerialConfig; it passes both streams and the timeout straight through.
 */
package app.serial;

import java.io.InputStream;
import java.io.OutputStream;

public class SerialConnection extends SerialConfig
{
    public SerialConnection(final InputStream input, final OutputStream output, final int timeout)
    {
        super(input, output, timeout);
    }
}
