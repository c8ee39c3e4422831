/*
 * Holds one invoice line as text fields that start at "0" or the empty string, so an item that was
 * never set reads as zero or empty. Setters store the text unchanged, and numeric getters parse it
 * with Float.parseFloat on every call. A bad value therefore fails when it is read, not when it is
 * set, and a null set value throws NullPointerException at that read. Several getters are aliases
 * over one field, and the VAT value is derived from two of them.
 */
package app.receipt;

import java.io.Serializable;

/**
 * One invoice line, the element type of the "Continut" extra. Values are set as text, as the
 * calling app sends them, and read as numbers by the printers; a value that is not a number
 * throws when it is read. Getters that name the same value read the same field.
 */
public class InvoiceItem implements Serializable {

    private String name = "";
    private String unit = "";
    private String quantity = "0";
    private String price = "0";
    private String netPrice = "0";
    private String priceWithVat = "0";
    private String basePrice = "0";
    private String vatRate = "0";
    private String netValue = "0";
    private String discount = "0";
    private String total = "0";
    private String comment = "";

    public void setName(String name) {
        this.name = name;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setNetPrice(String netPrice) {
        this.netPrice = netPrice;
    }
    public void setPriceWithVat(String priceWithVat) {
        this.priceWithVat = priceWithVat;
    }
    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }
    public void setVatRate(String vatRate) {
        this.vatRate = vatRate;
    }
    public void setNetValue(String netValue) {
        this.netValue = netValue;
    }
    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Aliases pair up by field: description with name, unit code with unit, quantity total with
     * quantity, value with net value, price total with total, VAT amount with VAT value, discount
     * rate with discount, and VAT label with comment.
     */
    public String getDescription() {
        return name;
    }
    public String getUnit() {
        return unit;
    }
    public String getUnitCode() {
        return unit;
    }
    public float getQuantity() {
        // Parsed anew on each call, so "2.5" gives 2.5f while "2,5" throws NumberFormatException.
        return Float.parseFloat(quantity);
    }
    public float getQuantityTotal() {
        return getQuantity();
    }
    public float getPrice() {
        return Float.parseFloat(price);
    }
    /** The price that the customer pays for one unit, VAT included. */
    public float getUnitPrice() {
        return Float.parseFloat(priceWithVat);
    }
    public float getVatRate() {
        return Float.parseFloat(vatRate);
    }
    /** The value without VAT, e.g. 100 units at net price 1 give 100. */
    public float getNetValue() {
        return Float.parseFloat(netValue);
    }
    public float getValue() {
        return getNetValue();
    }
    /** The value with VAT, e.g. 109 for a net value of 100 at 9%. */
    public float getGrossValue() {
        return Float.parseFloat(total);
    }
    public float getPriceTotal() {
        return getGrossValue();
    }
    /** The VAT of the line: its total less its net value. */
    public float getVatValue() {
        // Computed on every call as the difference of two floats, so it can carry float rounding
        // instead of the exact decimal difference of the two texts.
        return getGrossValue() - getNetValue();
    }
    public float getVatAmount() {
        return getVatValue();
    }
    public float getDiscount() {
        return Float.parseFloat(discount);
    }
    public float getDiscountRate() {
        return getDiscount();
    }
    public String getComment() {
        return comment;
    }
    public String getVatLabel() {
        return comment;
    }
}
