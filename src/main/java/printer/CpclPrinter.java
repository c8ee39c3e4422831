package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.image.ImageSource;
import app.image.InvertingOutputStream;
import app.image.MonochromeDither;
import bluetooth.Connection;
import bluetooth.ConnectionException;

/**
 * A printer that speaks CPCL. Its status comes from the one-byte reply to ESC h.
 */
class CpclPrinter implements Printer {

    private static final byte ESC = 0x1B;
    private static final int PAPER_OUT = 0x02;
    private static final int LATCH_OPEN = 0x04;

    private final Connection connection;

    CpclPrinter(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void startJob() throws ConnectionException, PrinterException {
        checkStatus();
    }

    @Override
    public void reset() {
        connection.write(new byte[] {ESC, 'N'});
    }

    @Override
    public void checkStatus() throws ConnectionException, PrinterException {
        byte status = connection.readFiltered(new byte[] {ESC, 'h'}, 0, 2, reply -> true)[0];
        if ((status & PAPER_OUT) != 0) {
            throw new PrinterException("Out of paper");
        }
        if ((status & LATCH_OPEN) != 0) {
            throw new PrinterException("Printer head open");
        }
    }

    /**
     * Sends the image as a CG graphic: its width in bytes, its height in dots, x, y, then one bit
     * a dot, a set bit printing black.
     */
    @Override
    public void printImage(ImageSource image, int x, int y, int width, int height, boolean insideFormat)
            throws IOException {
        image.scale(width, height);
        ByteArrayOutputStream dots = new ByteArrayOutputStream();
        OutputStream inverted = new InvertingOutputStream(dots);
        MonochromeDither.writeImage(image, inverted);
        inverted.flush();
        String command = "CG " + (image.getWidth() + 7) / 8 + " " + image.getHeight() + " " + x + " " + y + " ";
        if (!insideFormat) {
            command = "! 0 200 200 " + (y + image.getHeight()) + " 1\r\n" + command;
        }
        connection.write(command.getBytes());
        connection.write(dots.toByteArray());
        connection.write((insideFormat ? "\r\n" : "\r\nPRINT\r\n").getBytes());
    }
}
