/*
 * A DeviceException subtype carrying only a message, declared by BaseSession's slip methods.
 */
package app.serial;

public class SessionException extends DeviceException
{
    public SessionException(final String message)
    {
        super(message);
    }
}
