/*
 * A Response subtype that only forwards the initial capacity.
 */
package app.serial;

public class SerialResult extends Response
{
    public SerialResult(final int size)
    {
        super(size);
    }
}
