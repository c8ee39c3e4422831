/*
 * Maps reply field names to text values; size is only the map's initial capacity.
 */
package app.serial;

import java.util.HashMap;

/**
 * A device reply's fields by name.
 */
public class Response extends HashMap<String, String>
{
    public Response(final int size)
    {
        super(size);
    }
}
