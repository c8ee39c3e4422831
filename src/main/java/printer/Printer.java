package printer;

import java.io.IOException;

import app.image.ImageSource;
import bluetooth.ConnectionException;

/**
 * A printer reached over a connection; the text of a job is written to the connection itself.
 */
public interface Printer {

    /** Makes sure the printer is ready before a job is sent. */
    void startJob() throws ConnectionException, PrinterException;

    /** Tells the printer that its power-up reset has been seen, clearing the reset flag. */
    void reset();

    /** Asks the printer for its status and throws when it cannot print. */
    void checkStatus() throws ConnectionException, PrinterException;

    /**
     * Prints the image at x, y. A positive width and height scale it first; otherwise it keeps its
     * own size. Inside a format only the graphic command is sent, else a label of its own.
     */
    void printImage(ImageSource image, int x, int y, int width, int height, boolean insideFormat)
            throws IOException;
}
