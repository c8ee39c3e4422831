package printer.escpos;

import java.io.UnsupportedEncodingException;

import printer.PrinterSession;

public class AsciiPrinter {

    public byte[] feedLines(int lines) {
        PrinterSession.logDebug("asciiPrint:FeedLines...");
        return EscPosCommands.buildCommand(1, lines, 0);
    }

    /**
     * Builds text format bytes
     *
     * @param doubleWidth  double width
     * @param doubleHeight double height
     * @param bold         bold
     * @param underline    underline
     * @param fontB        font B
     * @return byte array
     */
    public byte[] formatString(boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean fontB) {
        PrinterSession.logDebug("asciiPrint:FormatString...");
        return EscPosCommands.buildFormat(doubleWidth, doubleHeight, bold, underline, fontB);
    }

    public byte[] reset() {
        PrinterSession.logDebug("asciiPrint:Reset...");
        return EscPosCommands.buildCommand(0, 0, 0);
    }

    public byte[] encodeText(String text, String charsetName) {
        PrinterSession.logDebug("asciiPrint:PrintCRLF...");

        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            PrinterSession.logDebug("asciiPrint:PrintCRLF...");
            return null;
        }

    }
}
