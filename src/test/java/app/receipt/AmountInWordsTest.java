/*
 * Checks the Romanian words built for an amount, both through ReceiptData and through a
 * RomanianNumberWords header whose private amount and amountText fields are set by reflection. The
 * words are joined with no spaces, and the lei and bani parts are linked by "si". A non-empty
 * amountText is returned unchanged in place of the words, while an empty one falls back to the
 * generated words.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;

public class AmountInWordsTest {

    private static String receipt(float amount) {
        ReceiptData data = new ReceiptData();
        data.setAmount(amount);
        return data.getAmountInWords();
    }

    // The header arrives from the calling app already filled, so its fields are set directly.
    private static RomanianNumberWords header(float amount, String amountText) throws Exception {
        RomanianNumberWords header = new RomanianNumberWords();
        // The fields are looked up by name, so renaming either one makes this throw
        // NoSuchFieldException and fail the test.
        Field field = RomanianNumberWords.class.getDeclaredField("amount");
        field.setAccessible(true);
        field.set(header, amount);
        field = RomanianNumberWords.class.getDeclaredField("amountText");
        field.setAccessible(true);
        field.set(header, amountText);
        return header;
    }

    @Test
    public void leiWithAndWithoutBani() throws Exception {
        assertEquals("treizecisipatrulei", receipt(34f));
        // Even when there are no whole lei, a "zero lei" part comes before the bani. A whole
        // amount such as 34 gets no bani part at all.
        assertEquals("zeroleisitreizecisipatrubani", receipt(0.34f));
        // The fraction is read as hundredths, so 12.5 gives fifty bani.
        assertEquals("douasprezeceleisicincizecibani", header(12.5f, "").getAmountInWords());
    }

    @Test
    public void oneLeuAndOneBan() throws Exception {
        // An amount of exactly 1 takes the singular words leu and ban.
        assertEquals("unleusiunban", receipt(1.01f));
        assertEquals("unleusiunban", header(1.01f, "").getAmountInWords());
        // Only one itself is singular, not a number that ends in one.
        assertEquals("douazecisiunuleisidouazecisiunubani", receipt(21.21f));
        assertEquals("osutaunuleisidouazecisiunubani", header(101.21f, "").getAmountInWords());
    }

    @Test
    public void thousandsAndMillions() throws Exception {
        assertEquals("omiedouasutetreizecisipatrulei", receipt(1234f));
        // Zero hundreds and zero tens add no words: 2005 is two thousand and five.
        assertEquals("douamiicincilei", receipt(2005f));
        assertEquals("unmilionlei", header(1000000f, "").getAmountInWords());
        // 3,020,000 is three millions and twenty thousands. The empty hundreds part adds nothing.
        assertEquals("treimilioanedouazecimiilei", header(3020000f, "").getAmountInWords());
    }

    @Test
    public void amountTextTakesPrecedence() throws Exception {
        ReceiptData data = new ReceiptData();
        data.setAmount(5f);
        data.setAmountText("cinci lei");
        assertEquals("cinci lei", data.getAmountInWords());
        // An empty string counts as no text, so the words are generated again.
        data.setAmountText("");
        assertEquals("cincilei", data.getAmountInWords());
        assertEquals("zece lei", header(5f, "zece lei").getAmountInWords());
    }
}
