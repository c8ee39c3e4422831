/*
 * passThrough returns the given connection as is, with no wrapping or checks.
 */
package app.bridge;

import bluetooth.Connection;

public abstract class SourceUtils
{
    public static Connection passThrough( Connection connection )
    {
        return connection;
    }
} // class SourceUtils
