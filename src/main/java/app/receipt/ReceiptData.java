/*
 * Holds the details printed on a receipt as strings that start empty, plus a numeric amount, and
 * spells that amount out in Romanian words. getAmountInWords returns a preset text if one was set.
 * Otherwise it formats the amount to two decimals and passes it to amountToWords, which splits the
 * integer and fraction parts and hands each to groupsToWords. groupsToWords cuts the digits into
 * groups of three from the right and uses hundredsToWords to spell each group below a thousand.
 * The pieces are joined with padding spaces, and amountToWords strips them at the end, so the
 * spelled result is one run of letters.
 */
package app.receipt;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Every text field starts as an empty string rather than null, so getters return "" until a setter
 * is called; a setter given null stores null.
 */
public class ReceiptData implements Serializable {

    private String series = "";
    private String name = "";
    private String city = "";
    private String county = "";
    private String country = "";
    private String phone = "";
    private String email = "";
    private String street = "";
    private String code = "";
    private String zip = "";
    private String reference = "";
    private String note = "";
    /**
     * Boxed Float starting at zero; getAmount unboxes it, and a new instance spells out as 0.00.
     */
    private Float amount = 0.0f;
    /**
     * When non-empty, getAmountInWords returns this text in place of words computed from amount;
     * the empty default means the words are computed.
     */
    private String amountText = "";
    private String issuer = "";
    private String currency = "";

    // Spells out a whole number in Romanian, three digits at a time from the right.
    private static String groupsToWords(String digits) {
        String words = "";
        // Counts the groups already consumed: 0 is units, 1 thousands, 2 millions, 3 billions; any
        // higher step gets an empty scale word.
        int step = 0;
        int groupLength = 0;
        while (digits.length() > 0) {
            // Takes the last three digits, or all that remain when fewer, so only the leftmost
            // group can be shorter; "12345" yields "345" and then "12".
            if (digits.length() >= 3) {
                groupLength = 3;
            } else if (digits.length() >= 2) {
                groupLength = 2;
            } else if (digits.length() >= 1) {
                groupLength = 1;
            }
            String group = digits.substring(digits.length() - groupLength, digits.length());
            String rest = digits.substring(0, digits.length() - groupLength);
            // A group equal to one above the units uses the singular scale phrase instead of
            // hundredsToWords, since "o mie" stands where "unu mii" would; only "001", "01" and
            // "1" match, so 101 thousand takes the general branch.
            if (step > 0 && (group.equals("001") || group.equals("01") || group.equals("1"))) {
                String scaleWord;
                if (step == 1) {
                    scaleWord = " o mie ";
                } else if (step == 2) {
                    scaleWord = " un milion ";
                } else if (step != 3) {
                    scaleWord = "";
                } else {
                    scaleWord = " un miliard ";
                }
                words = scaleWord + words;
            } else if (step > 0 && (group.equals("002") || group.equals("02") || group.equals("2"))) {
                String scaleWord;
                if (step == 1) {
                    scaleWord = " doua mii ";
                } else if (step == 2) {
                    scaleWord = " doua milioane ";
                } else if (step != 3) {
                    scaleWord = "";
                } else {
                    scaleWord = " doua miliarde ";
                }
                words = scaleWord + words;
            } else {
                String scaleWord;
                if (step == 0) {
                    scaleWord = " ";
                } else if (step == 1) {
                    scaleWord = " mii ";
                } else if (step == 2) {
                    scaleWord = " milioane ";
                } else if (step != 3) {
                    scaleWord = "";
                } else {
                    scaleWord = " miliarde ";
                }
                // A group of all zeros spells to "" and is skipped together with its scale word,
                // so "3000" gives only "trei  mii ".
                if (!hundredsToWords(group).equals("")) {
                    words = hundredsToWords(group) + scaleWord + words;
                }
            }
            step++;
            // Words are prepended, so each higher group lands in front of the lower ones already
            // built.
            digits = rest;
        }
        return words;
    }

    /**
     * Spells a group of one to three digits by recursing on its shorter tail: three digits add a
     * hundreds word and recurse on the last two, a leading 1 maps straight to a teen, and other
     * tens add "si" before a nonzero unit. A non-digit makes Integer.parseInt throw
     * NumberFormatException, which amountToWords catches; any other length returns "".
     */
    private static String hundredsToWords(String str) {
        String str2 = "";
        // Example "021": the hundreds digit 0 adds nothing, then "21" gives "douazeci si " plus
        // "unu ", so "douazeci si unu ".
        if (str.length() == 3) {
            switch (Integer.parseInt("" + str.charAt(0))) {
                case 0:
                    str2 = "" + "";
                    break;
                case 1:
                    str2 = "" + "o suta ";
                    break;
                case 2:
                    str2 = "" + "doua sute ";
                    break;
                case 3:
                    str2 = "" + "trei sute ";
                    break;
                case 4:
                    str2 = "" + "patru sute ";
                    break;
                case 5:
                    str2 = "" + "cinci sute ";
                    break;
                case 6:
                    str2 = "" + "sase sute ";
                    break;
                case 7:
                    str2 = "" + "sapte sute ";
                    break;
                case 8:
                    str2 = "" + "opt sute ";
                    break;
                case 9:
                    str2 = "" + "noua sute ";
                    break;
            }
            return str2 + hundredsToWords(str.substring(1, str.length()));
        } else if (str.length() == 2) {
            // Ten to nineteen are single words, so this branch does not recurse on the unit digit.
            if (str.charAt(0) == '1') {
                switch (Integer.parseInt("" + str.charAt(1))) {
                    case 0:
                        str2 = "" + "zece ";
                        break;
                    case 1:
                        str2 = "" + "unsprezece ";
                        break;
                    case 2:
                        str2 = "" + "douasprezece ";
                        break;
                    case 3:
                        str2 = "" + "treisprezece ";
                        break;
                    case 4:
                        str2 = "" + "patrusprezece ";
                        break;
                    case 5:
                        str2 = "" + "cincisprezece ";
                        break;
                    case 6:
                        str2 = "" + "saisprezece ";
                        break;
                    case 7:
                        str2 = "" + "saptesprezece ";
                        break;
                    case 8:
                        str2 = "" + "optsprezece ";
                        break;
                    case 9:
                        str2 = "" + "nouasprezece ";
                        break;
                }
            } else {
                // A leading 1 never reaches this switch; 0 adds no tens word, so "05" falls
                // through to the units and becomes "cinci ".
                switch (Integer.parseInt("" + str.charAt(0))) {
                    case 0:
                        str2 = "" + "";
                        break;
                    case 2:
                        str2 = "" + "douazeci ";
                        break;
                    case 3:
                        str2 = "" + "treizeci ";
                        break;
                    case 4:
                        str2 = "" + "patruzeci ";
                        break;
                    case 5:
                        str2 = "" + "cincizeci ";
                        break;
                    case 6:
                        str2 = "" + "saizeci ";
                        break;
                    case 7:
                        str2 = "" + "saptezeci ";
                        break;
                    case 8:
                        str2 = "" + "optzeci ";
                        break;
                    case 9:
                        str2 = "" + "nouazeci ";
                        break;
                }
                // With unit digit 0 the tens word alone is returned below, so "20" gives "douazeci
                // " and "00" gives "".
                if (Integer.parseInt("" + str.charAt(1)) > 0) {
                    if (Integer.parseInt("" + str.charAt(0)) > 0) {
                        str2 = str2 + "si ";
                    }
                    return str2 + hundredsToWords(str.substring(1, str.length()));
                }
            }
        } else if (str.length() == 1) {
            // A lone "0" yields "zero ", which is how an integer part of 0 is spelled, while "00"
            // and "000" yield "" through the branches above.
            switch (Integer.parseInt("" + str.charAt(0))) {
                case 0:
                    str2 = "" + "zero ";
                    break;
                case 1:
                    str2 = "" + "unu ";
                    break;
                case 2:
                    str2 = "" + "doi ";
                    break;
                case 3:
                    str2 = "" + "trei ";
                    break;
                case 4:
                    str2 = "" + "patru ";
                    break;
                case 5:
                    str2 = "" + "cinci ";
                    break;
                case 6:
                    str2 = "" + "sase ";
                    break;
                case 7:
                    str2 = "" + "sapte ";
                    break;
                case 8:
                    str2 = "" + "opt ";
                    break;
                case 9:
                    str2 = "" + "noua ";
                    break;
            }
        }
        return str2;
    }

    // Spells out an amount as lei and bani; only the first two decimals are used.
    private static String amountToWords(String amount) {
        String text;
        try {
            // Replacing the comma accepts amounts written with a decimal comma, as String.format
            // produces under locales that use one.
            String normalized = amount.replace(",", ".");
            StringTokenizer stringTokenizer = new StringTokenizer(normalized, ".");
            String integerPart = normalized;
            // With no separator, the whole string is the integer part and there are no bani.
            if (normalized.contains(".")) {
                integerPart = stringTokenizer.nextToken();
                text = stringTokenizer.nextToken();
            } else {
                text = "";
            }
            if (!text.equals("")) {
                // One fraction digit means tenths, so "5" becomes "50"; longer fractions are cut,
                // not rounded, so "1.239" spells 23 bani.
                if (text.length() == 1) {
                    text = text + "0";
                } else {
                    text = text.substring(0, 2);
                }
                if (text.equals("0") || text.equals("00")) {
                    text = groupsToWords(integerPart) + " lei";
                } else {
                    // Example 12.50: "douasprezece  " + " lei si " + "cincizeci  " + "bani", which
                    // the cleanup below turns into "douasprezeceleisicincizecibani".
                    text = groupsToWords(integerPart) + " lei si " + groupsToWords(text) + "bani";
                }
            } else {
                // Its trailing space is stripped with all the others before returning.
                text = groupsToWords(integerPart) + " lei ";
            }
        } catch (NumberFormatException e) {
            // Reached when a group holds a non-digit, such as the minus sign of a negative amount:
            // "-5.00" makes the group "-5", and Integer.parseInt("-") throws.
            return "EROARE DE CONVERSIE. NUMARUL CONTINE CARACTERE ILEGALE";
        }
        // All spaces are removed before the singular fixes. The patterns "unubani" and "unulei"
        // match only once the spaces are gone, and only a whole "unu" (21 keeps "douazecisiunu").
        // Example: 1.01 goes through "unu lei si unu bani" with padding spaces and ends as
        // "unleusiunban". 0.00 gives "zerolei".
        return text.replace("zero miliarde", "").replace("zero milioane", "").replace("zero mii", "").replaceAll(" ", "").replaceAll("leisiunubani", "leisiunban").replaceAll("^unulei", "unleu");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    /**
     * Only stores the value; the words are computed on each getAmountInWords call.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Formats with two decimals under the default locale and without grouping separators, then
     * spells the result; 2001f becomes " doua mii unu   lei", which ends as "douamiiunulei"
     * because the anchored "^unulei" does not match.
     */
    public String getAmountInWords() {
        // A preset text wins even if the amount changes after it was set.
        if (!this.amountText.equalsIgnoreCase("")) {
            return this.amountText;
        }
        return amountToWords(String.format("%.2f", this.amount));
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getCountry() {
        return this.country;
    }

    public String getZip() {
        return this.zip;
    }

    public String getNote() {
        return this.note;
    }

    public String getCode() {
        return this.code;
    }

    public String getReference() {
        return this.reference;
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }

    public String getStreet() {
        return this.street;
    }

    public String getCity() {
        return this.city;
    }

    public String getCounty() {
        return this.county;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSeries() {
        return this.series;
    }

    /**
     * Unboxes the stored Float.
     */
    public float getAmount() {
        return this.amount;
    }

    /**
     * Setting "" makes getAmountInWords compute the words from amount again.
     */
    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
