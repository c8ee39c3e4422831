package printer.bluetooth;

/**
 * Formats one value with a printf-style pattern such as "%-34s" or "%010.2f", in the default
 * locale.
 */
public class PrintfFormatter {
    private final String format;

    public PrintfFormatter(String format) {
        this.format = format;
    }

    public String formatString(String value) {
        return String.format(format, value);
    }

    public String formatNumber(float value) {
        return String.format(format, value);
    }
}
