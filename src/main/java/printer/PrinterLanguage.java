package printer;

/**
 * The command languages a printer may speak.
 */
public enum PrinterLanguage {
    CPCL
}
