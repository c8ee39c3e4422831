package printer.bluetooth;

/**
 * A failure on the cash register link: a numeric code (the device's error number from an ACK
 * reply, or one of the link's own, such as 257 for a value out of range or 258 for a timeout)
 * with the device status at that time, or a wrapped I/O failure.
 */
public class PrinterException extends Exception {

    public PrinterException(int code, int deviceStatus) {
        super("Error " + code + ", device status " + deviceStatus);
    }

    public PrinterException(Exception cause) {
        super(cause);
    }
}
