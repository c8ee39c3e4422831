/*
 * Checks that md5Uuid gives different results for two texts containing a non-ASCII letter that
 * differ only in their last character.
 */
package printing;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void theCrcCoversEveryByteOfTextWithDiacritics() {
        assertNotEquals(StringUtils.md5Uuid("Brașov A"), StringUtils.md5Uuid("Brașov B"));
    }
}
