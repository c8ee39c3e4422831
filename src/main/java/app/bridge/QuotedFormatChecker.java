/*
 * Accepts a byte array only when its first and last bytes are both 34, the ASCII double quote.
 */
package app.bridge;

import bluetooth.ByteFilter;

public class QuotedFormatChecker
implements ByteFilter
{
    @Override
    public boolean accept( byte[] input )
    {
        return input[0] == 34 && input[input.length-1] == 34;
    }
} // class QuotedFormatChecker
