/*
 * A DeviceException subtype with only a message and no extra state.
 */
package app.serial;

public class SerialException extends DeviceException
{
    public SerialException(final String message)
    {
        super(message);
    }
}
