/*
 * Extends IOException, so code that catches IOException also catches refused and unchecked frames.
 */
package app.serial;

import java.io.IOException;

/**
 * The device refused a frame or sent one that does not check.
 */
public class DeviceException extends IOException
{
    public DeviceException(final String message)
    {
        super(message);
    }
}
