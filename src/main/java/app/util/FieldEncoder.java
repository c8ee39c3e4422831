/*
 * Rewrites marked-up text into one-byte separators: '^' becomes the field separator, '~' the
 * record separator, and each comma a replacement byte. Null input gives null in every method.
 */
package app.util;

public abstract class FieldEncoder
{
    public static final String fieldSeparator = new String( new byte[]{036} );
    public static final String recordSeparator = new String( new byte[]{020} );
    public static final String commaReplacement = new String( new byte[]{037} );

    /**
     * These fixed byte sequences each begin with the same leading byte as recordSeparator or
     * fieldSeparator.
     */
    public static final String encodedTokenD = new String( new byte[]{020,'H','I'} );
    public static final String encodedTokenE = new String( new byte[]{020,'H','S'} );
    public static final String encodedTokenF = new String( new byte[]{020,'W','C'} );
    public static final String encodedTokenG = new String( new byte[]{036,'X','A',036,'W','D','*',':','*','.','*',036,'X','Z'} );
    public static final String encodedTokenH = new String( new byte[]{020,'W','L'} );
    public static final String encodedTokenI = new String( new byte[]{020,'J','C'} );
    public static final String encodedTokenJ = new String( new byte[]{020,'J','R'} );
    public static final String encodedTokenK = new String( new byte[]{020,'W','R'} );
    public static final String encodedTokenL = new String( new byte[]{036,'X','A',036,'J','U','F',036,'X','Z'} );
    public static final String encodedTokenM = new String( new byte[]{036,'X','A',036,'H','Z','A',036,'X','Z'} );
    public static final String encodedTokenN = new String( new byte[]{036,'X','A',036,'H','W','*',':','X','X','X','X','.','Q','Q','Q',036,'X','Z'} );

    public static String encodeField( String input )
    {
        if ( input == null ) { return null; }
        // When any '^' is present, every '^' becomes char 036 and nothing is prefixed, so "a^b"
        // gives a, separator, b. Without one, "ab" gains a single leading fieldSeparator.
        return input.indexOf("^") != -1 ? input.replace('^',(char)036) : fieldSeparator + input;
    } // encodeField(String)

    public static String encodeRecord( String input )
    {
        if ( input == null ) { return null; }
        // Commas are escaped first, then '^' and '~' are replaced, so "a,b^c~d" becomes a,
        // commaReplacement, b, fieldSeparator, c, recordSeparator, d.
        return escapeCommas(input).replace("^",fieldSeparator).replace("~",recordSeparator);
    } // encodeRecord()

    public static String escapeCommas( String input )
    {
        return input == null ? null : input.replaceAll(",",commaReplacement);
    } // escapeCommas()
} // class FieldEncoder
