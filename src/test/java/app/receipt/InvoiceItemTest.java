/*
 * Checks the float getters of InvoiceItem, whose setters take text. The sample also shows that a
 * bad value is accepted when set and fails only when it is read back as a number.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InvoiceItemTest {

    // The sample's first line: 100 units at net price 1 with 9% VAT.
    private static InvoiceItem sample() {
        InvoiceItem item = new InvoiceItem();
        item.setName("Produs test 1");
        item.setQuantity("100");
        item.setPrice("1.09");
        item.setNetPrice("1");
        item.setUnit("buc");
        item.setVatRate("9");
        item.setNetValue("100");
        item.setPriceWithVat("1.09");
        item.setBasePrice("1");
        item.setDiscount("0");
        item.setTotal("109");
        return item;
    }

    @Test
    public void printedValuesComeFromTheSample() {
        InvoiceItem item = sample();
        // The value is the net value of 100, which is 100 units at a net price of 1.
        assertEquals(100f, item.getValue(), 0.001f);
        assertEquals(109f, item.getPriceTotal(), 0.001f);
        assertEquals(1.09f, item.getUnitPrice(), 0.001f);
        assertEquals("buc", item.getUnitCode());
    }

    @Test
    public void vatValueIsTotalLessNetValue() {
        InvoiceItem item = sample();
        // The VAT is the total minus the net value: 109 − 100 = 9.
        assertEquals(9f, item.getVatValue(), 0.001f);
        // The delta is zero because the two getters must agree exactly.
        assertEquals(item.getVatValue(), item.getVatAmount(), 0f);
    }

    @Test(expected = NumberFormatException.class)
    public void aValueThatIsNotANumberThrowsWhenRead() {
        InvoiceItem item = sample();
        // The setter takes text that is not a number without complaint, and the
        // NumberFormatException comes only from the getter.
        item.setQuantity("o suta");
        item.getQuantity();
    }
}
