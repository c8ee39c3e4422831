/*
 * Holds the text fields and totals of a receipt through plain getters and setters, and spells the
 * amount out in Romanian as lei and bani. getAmountInWords either returns a preset text or formats
 * amount to two decimals and passes it to formatCurrencyWords. formatCurrencyWords splits the
 * whole and fractional parts, and thousandsToWords reads each part in three-digit groups with
 * scale words. belowThousandToWords reads each group. The joined words are then squeezed into one
 * string with no spaces, and a non-digit character yields a fixed error message instead.
 */
package app.receipt;

import java.io.Serializable;
import java.util.StringTokenizer;

public class RomanianNumberWords implements Serializable {

    /**
     * Every text field starts as the empty string, so its getter returns "" rather than null until
     * a setter stores something else.
     */
    private String name="";
    private String address="";
    private String code="";
    private String reference="";
    private String point="";
    private String ctype="";
    private String company="";
    private String vatNumber="";
    private String bankName="";
    private String account="";
    private String series="";
    private String postalCode="";
    private String country="";
    private String phone="";
    private String email="";
    private String fax="";
    private String website="";
    private String registry="";
    /**
     * The totals are boxed Float fields but are written only through setters taking a primitive
     * float, so they hold 0.00 until set and their unboxing getters never meet null.
     */
    private Float grossTotal = 0.00f;
    private Float vatTotal = 0.00f;
    private Float netTotal = 0.00f;
    private int copies = 0;
    private String currency="";
    private String symbol="";
    /**
     * This is the value getAmountInWords spells out whenever amountText is empty.
     */
    private Float amount = 0.00f;
    /**
     * When this holds any text, getAmountInWords returns it unchanged instead of computing words
     * from amount.
     */
    private String amountText="";
    private String remark="";
    private String footer="";
    private String extra="";
    private String summary="";

    public float getNetTotal() {
        return netTotal;
    }
    public float getVatTotal() {
        return vatTotal;
    }
    public float getGrossTotal() {
        return grossTotal;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setSeries(String series) {
        this.series = series;
    }
    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }
    /**
     * The note is kept in the field named point, which getNote returns.
     */
    public void setNote(String point) {
        this.point = point;
    }

    public void setAccount(String account) {
        this.account = account;
    }
    public void setWebsite(String website) {
        this.website = website;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setRegistry(String registry) {
        this.registry = registry;
    }
    public void setFax(String fax) {
        this.fax = fax;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setReference(String reference) {
        this.reference = reference;
    }
    /**
     * The type is kept in the field ctype, which getType returns.
     */
    public void setType(String ctype) {
        this.ctype = ctype;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setCopies(int copies) { this.copies = copies; }

    /**
     * The case-insensitive comparison with "" is just an emptiness test. Otherwise amount is
     * formatted with two decimals under the default locale, which may write a comma;
     * formatCurrencyWords accepts either separator. Example: 21.5 gives "21.50" and then
     * "douazecisiunuleisicincizecibani".
     */
    public String getAmountInWords() {
        if (!amountText.equalsIgnoreCase(""))
            return amountText;
        else
            return formatCurrencyWords(String.format("%.2f", amount));
    }

    public void setNetTotal(float netTotal) {
        this.netTotal = netTotal;
    }
    public String getCurrency() {
        return currency;
    }
    public void setVatTotal(float vatTotal) {
        this.vatTotal = vatTotal;
    }
    public String getSeries() {
        return series;
    }

    public void setGrossTotal(float grossTotal) {
        this.grossTotal = grossTotal;
    }
    public String getSummary() {
        return summary;
    }
    public String getVatNumber() {

        return vatNumber;
    }
    public String getNote() {
        return point;
    }
    public String getAccount() {
        return account;
    }
    public String getWebsite() { return website; }
    public String getPhone() {
        return phone;
    }
    public String getRegistry() {
        return registry;
    }
    public String getFax() {
        return fax;
    }
    public String getCountry() {
        return country;
    }
    public String getEmail() {
        return email;
    }
    public String getBankName() {
        return bankName;
    }
    public String getAddress() {
        return address;
    }
    public String getFooter() {
        return footer;
    }
    public String getCompany() {
        return company;
    }
    public String getPostalCode() {
        return postalCode;
    }
    public String getCode() { return code; }
    public String getReference() { return reference; }

    public String getRemark() {
        return remark;
    }
    public String getType() {
        return ctype;
    }
    public String getSymbol() {
        return symbol;
    }
    public String getName() {
        return name;
    }
    public int getCopies() {
        return copies;
    }
    public float getAmount() {
        return amount;
    }

    /**
     * Splits the digits from the right into groups of three. groupIndex counts them: 0 for
     * units, 1 for thousands, 2 for millions, 3 for billions. Example: "1002003" gives the groups
     * "003", "002" and "1", read as " un milion  doua mii trei ".
     */
    private String thousandsToWords(String numberString) { //format numar 999999999999 (pana la miliarde)
        String read = "";
        int groupIndex = 0;
        // Each pass cuts the rightmost group of up to three digits off numberString, so the loop
        // ends once it is empty; "12345" gives "345" at groupIndex 0, then "12" at groupIndex 1.
        while (numberString.length() > 0) {
            int groupLength;
            if (numberString.length() >= 3) {
                groupLength = 3;
            } else {
                if (numberString.length() >= 2) {
                    groupLength = 2;
                } else {
                    if (numberString.length() >= 1) {
                        groupLength = 1;
                    } else {
                        groupLength = 0;
                    }
                }
            }
            // The group is read before numberString is shortened; both lines use the same
            // groupLength, so no digit is skipped or read twice.
            String number = numberString.substring(numberString.length() - groupLength, numberString.length());
            numberString = numberString.substring(0, numberString.length() - groupLength);
            // Inside a scale group, one and two need the forms "o mie" and "doua mii" rather than
            // "unu" and "doi". In the units group (groupIndex 0) they fall through to
            // belowThousandToWords.
            if (groupIndex > 0 && (number.equals("001") || number.equals("01") || number.equals("1"))) {
                // The special forms exist only for groupIndex 1 to 3, which with three digits per
                // group covers up to twelve digits.
                switch (groupIndex) {
                    case 1:
                        read = " o mie " + read;
                        break;
                    case 2:
                        read = " un milion " + read;
                        break;
                    case 3:
                        read = " un miliard " + read;
                        break;
                }
            } else if (groupIndex > 0 && (number.equals("002") || number.equals("02") || number.equals("2"))) {
                switch (groupIndex) {
                    case 1:
                        read = " doua mii " + read;
                        break;
                    case 2:
                        read = " doua milioane " + read;
                        break;
                    case 3:
                        read = " doua miliarde " + read;
                        break;
                }
            } else {
                String endsWith;
                // The scale word follows the group's position. The units group gets only a space,
                // so "5" reads "cinci" with no suffix.
                switch (groupIndex) {
                    case 0:
                        endsWith = " ";
                        break;
                    case 1:
                        endsWith = " mii ";
                        break;
                    case 2:
                        endsWith = " milioane ";
                        break;
                    case 3:
                        endsWith = " miliarde ";
                        break;
                    default:
                        endsWith = "";
                        break;
                }
                // A group made only of zeros, such as "000" or "00", reads as "", and this test
                // drops it so no bare scale word appears. For example, "1000000" yields only " un
                // milion ".
                if (!belowThousandToWords(number).equals("")) {
                    read = belowThousandToWords(number) + endsWith + read;
                }
            }
            groupIndex++;
        }
        return read;
    }

    /**
     * Reads a string of one to three digits. Three digits give the hundreds word, then a recursive
     * call reads the last two. Two digits give a tens word, a teens word or just the units. "zero"
     * appears only for the single-digit string "0", so "00" and "000" return "". Example: "105"
     * gives "o suta " plus "cinci ".
     */
    private String belowThousandToWords(String numberString) { //format numar 999
        String w = "";

        if (numberString.length() == 3) { // sute
            // Integer.parseInt throws NumberFormatException on a non-digit character such as '-',
            // and formatCurrencyWords catches it.
            switch (Integer.parseInt("" + numberString.charAt(0))) {
            case 0:
                w += "";
                break;
            case 1:
                w += "o suta ";
                break;
            case 2:
                w += "doua sute ";
                break;
            case 3:
                w += "trei sute ";
                break;
            case 4:
                w += "patru sute ";
                break;
            case 5:
                w += "cinci sute ";
                break;
            case 6:
                w += "sase sute ";
                break;
            case 7:
                w += "sapte sute ";
                break;
            case 8:
                w += "opt sute ";
                break;
            case 9:
                w += "noua sute ";
                break;
            }
            w = w + belowThousandToWords(numberString.substring(1, numberString.length()));
        } else if (numberString.length() == 2) { // zeci
            String endsWith = "";

            // A leading '1' means 10 to 19, which uses the teens table below instead of a tens
            // word plus units.
            if (numberString.charAt(0) != '1') {
                switch (Integer.parseInt("" + numberString.charAt(0))) {
                case 0:
                    endsWith = "";
                    break;
                case 2:
                    endsWith = "douazeci ";
                    break;
                case 3:
                    endsWith = "treizeci ";
                    break;
                case 4:
                    endsWith = "patruzeci ";
                    break;
                case 5:
                    endsWith = "cincizeci ";
                    break;
                case 6:
                    endsWith = "saizeci ";
                    break;
                case 7:
                    endsWith = "saptezeci ";
                    break;
                case 8:
                    endsWith = "optzeci ";
                    break;
                case 9:
                    endsWith = "nouazeci ";
                    break;
                }

                int unitsDigit = Integer.parseInt("" + numberString.charAt(1));

                // "si" is added only when both the tens and the units are non-zero. "21" gives
                // "douazeci si unu ", "20" stops at "douazeci ", and "05" has an empty tens word
                // with no "si", so it reads "cinci ".
                if (unitsDigit > 0) {
                    if (Integer.parseInt("" + numberString.charAt(0)) > 0) {
                        endsWith += "si ";
                    }
                    w = endsWith
                            + belowThousandToWords(numberString.substring(1, numberString.length()));
                } else {
                    w = endsWith;
                }

            } else {
                // The second digit picks the teens word: "17" gives "saptesprezece " and "10"
                // gives "zece ".
                switch (Integer.parseInt("" + numberString.charAt(1))) {
                case 0:
                    endsWith = "zece ";
                    break;
                case 1:
                    endsWith = "unsprezece ";
                    break;
                case 2:
                    endsWith = "douasprezece ";
                    break;
                case 3:
                    endsWith = "treisprezece ";
                    break;
                case 4:
                    endsWith = "patrusprezece ";
                    break;
                case 5:
                    endsWith = "cincisprezece ";
                    break;
                case 6:
                    endsWith = "saisprezece ";
                    break;
                case 7:
                    endsWith = "saptesprezece ";
                    break;
                case 8:
                    endsWith = "optsprezece ";
                    break;
                case 9:
                    endsWith = "nouasprezece ";
                    break;
                default:
                    break;
                }
                w = endsWith;
            }
        } else if (numberString.length() == 1) { // de la 0 pana la 9
            // The units digit is read on its own here. In scale groups thousandsToWords catches 1
            // and 2 first, so these "unu" and "doi" forms reach the output only in the units group
            // or inside a longer group.
            switch (Integer.parseInt("" + numberString.charAt(0))) {
            case 0:
                w += "zero ";
                break;
            case 1:
                w += "unu ";
                break;
            case 2:
                w += "doi ";
                break;
            case 3:
                w += "trei ";
                break;
            case 4:
                w += "patru ";
                break;
            case 5:
                w += "cinci ";
                break;
            case 6:
                w += "sase ";
                break;
            case 7:
                w += "sapte ";
                break;
            case 8:
                w += "opt ";
                break;
            case 9:
                w += "noua ";
                break;
            default:
                break;
            }
        }

        return w;
    }

    private String formatCurrencyWords(String string) { //format numar 999999999,99
        String endsWith = "";
        String beforeComma = "";
        String read;

        try {
            // Commas become points, so "12,50" and "12.50" split the same way; this matters
            // because String.format may write a comma under the default locale.
            String newNumberString = string.replace(",", ".");

            StringTokenizer st = new StringTokenizer(newNumberString, ".");
            String afterComma = "";
            // With a separator present, the first token is the lei part and the second is the bani
            // part; without one, the whole string is lei.
            if (newNumberString.contains(".")) {
                beforeComma = st.nextToken();
                afterComma = st.nextToken();
            } else {
                beforeComma = newNumberString;
            }
            if (!afterComma.equals("")) {
                // The bani part is forced to two digits: "5" becomes "50", and "125" is cut to
                // "12", which truncates rather than rounds.
                if (afterComma.length() == 1) {
                    afterComma += "0";
                } else {
                    afterComma = afterComma.substring(0, 2);
                }
                // Zero bani adds only " lei", so "7.00" ends as "saptelei". Any other value is
                // read like a number and followed by "bani".
                if (afterComma.equals("0") || afterComma.equals("00")) {
                    endsWith = " lei";
                } else {
                    endsWith = " lei si " + thousandsToWords(afterComma)
                            + "bani";
                }
            } else {
                // With no separator at all, only " lei " follows the whole part.
                endsWith = " lei ";
            }
            // For 1.01 the assembled text is "unu   lei si unu  bani", which the replacements
            // below turn into "unleusiunban". For 0.00 the units "zero" is kept, giving "zerolei".
            read = thousandsToWords(beforeComma) + endsWith;
        } catch (NumberFormatException ex) {
            // Reached when belowThousandToWords meets a non-digit. For example, an amount of -5
            // formats as "-5.00", the group "-5" makes parseInt read "-", and this fixed message
            // is returned instead of words.
            return "EROARE DE CONVERSIE. NUMARUL CONTINE CARACTERE ILEGALE";
        }
        // The "zero ..." replacements must run before spaces are removed, because they match with
        // a single space. The "unubani" and "unulei" replacements match only after the spaces are
        // gone, so this order is required. They match only a whole "unu" before "lei" or after
        // "lei si", so 21 keeps "douazecisiunu".
        return read.replace("zero miliarde", "").replace("zero milioane", "").replace("zero mii", "").replaceAll(" ", "").replaceAll("leisiunubani", "leisiunban").replaceAll("^unulei", "unleu");
    }

}
