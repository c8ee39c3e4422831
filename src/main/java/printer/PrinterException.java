package printer;

/**
 * Carries either a numeric code, whose message comes from a fixed table, or a custom text with
 * code -1.
 */
public class PrinterException extends Exception {

  private String[] messages = null;
  private String customMessage;
  private int errorCode;

  /**
   *
   * @param custom custom error message
   */
  public PrinterException(String custom) {

    super();
    customMessage = custom;
    errorCode = -1;
  }

  /**
   *
   * @param error error code. error message associated with specified error code.
   */
  public PrinterException(int error) {

    super();
    // The table covers codes 0 to 10. Callers in PrinterSession pass these indexes directly.
    messages = new String[11];
    messages[0] = "Assign local Bluetooth adapter not found";
    messages[1] = "Assign local WIFI adapter not found";
    messages[2] = "Local device adapter is no enabled";
    messages[3] = "No paird devices or device name repeat";
    messages[4] = "Connect device failed";
    messages[5] = "Send data failed";
    messages[6] = "Recv data failed";

    messages[7] = "Parameters error";

    messages[8] = "Printer not connected or printer status error";

    messages[9] = "No support";

    messages[10] = "Not in page mode";

    errorCode = error;
  }

  /**
   *
   * @return if PrinterException(int error) was used then an
   * error message associated with the error code, if it was PrinterException(String custom) 
   * then the custom message specified, otherwise null.
   */
  public String getErrorMessage() {

    // The errorCode >= 0 test runs first. For the String constructor the code is -1, so the null
    // messages array is never touched. A numeric code outside 0 to 10 returns customMessage, which
    // is null in that case.
    if ((errorCode >= 0) && (errorCode < messages.length)) {
      return messages[errorCode];
    }

    return customMessage;
  }
}
