/*
 * Adds nothing to SerialConfig; BaseSession takes this type, and it passes the streams and timeout
 * through.
 */
package app.serial;

import java.io.InputStream;
import java.io.OutputStream;

public class SessionConfig extends SerialConfig
{
    public SessionConfig(final InputStream input, final OutputStream output, final int timeout)
    {
        super(input, output, timeout);
    }
}
