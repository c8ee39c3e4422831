/*
 * Checks that AddressParser upper-cases a six-byte address given with colons, dashes or no
 * separators, trims it and writes it in colon form, while other text passes through unchanged.
 */
package transport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddressParserTest {

    @Test
    public void acceptsColonsDashesAndBareDigitsInEitherCase() {
        assertEquals("00:11:22:AA:BB:CC", AddressParser.parse("00:11:22:aa:bb:cc"));
        assertEquals("00:11:22:AA:BB:CC", AddressParser.parse("00-11-22-AA-BB-CC"));
        assertEquals("00:11:22:AA:BB:CC", AddressParser.parse(" 001122aabbcc "));
    }

    @Test
    public void leavesAnythingElseForTheAdapterToReject() {
        // Five bytes and a plain name come back as given instead of being rejected here.
        assertEquals("00:11:22:AA:BB", AddressParser.parse("00:11:22:AA:BB"));
        assertEquals("printer", AddressParser.parse("printer"));
    }
}
