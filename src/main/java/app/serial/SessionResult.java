/*
 * A Response subtype returned by BaseSession's slip methods; it adds nothing.
 */
package app.serial;

public class SessionResult extends Response
{
    public SessionResult(final int size)
    {
        super(size);
    }
}
