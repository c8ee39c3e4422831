/*
 * Routes printer commands either to one local link held in localConnection or to socket devices
 * kept in deviceList. It chooses the target by comparing the caller's integer id with each
 * connection object's hashCode. initPrintLib must succeed before connectDevice hands out ids, and
 * the returned id is then passed to every text, page and drawing call. Text commands built by
 * AsciiPrinter go straight out on the local link but are queued into a socket device's page.
 * startPage creates the one shared BitmapPrinter, draw calls render into it, and endPage turns it
 * into bytes, adds feed and cut commands and sends them.
 */
package printer;

import android.graphics.Bitmap;
import android.util.Log;

import printer.escpos.BitmapPrinter;
import printer.escpos.AsciiPrinter;
import printer2.BluetoothPrinter;
import printer2.WifiPrinter;

import java.util.ArrayList;
import java.util.Iterator;

public class PrinterSession {
    /**
     * Socket devices opened by connectDevice; an entry leaves only through closeConnect or
     * freePrintLib, after which its id no longer resolves.
     */
    private ArrayList<WifiPrinter> deviceList;
    private AsciiPrinter commandEncoder;
    /**
     * Set only by initPrintLib; while false, connectDevice returns 0 instead of connecting.
     */
    private boolean ready;
    /**
     * Passed as the last argument to every rasterizer draw call; each assignment in this class
     * sets it to false.
     */
    private boolean drawOnRtLayer;
    /**
     * One local connection reused for every local connect; its status field must equal 2 for local
     * commands, and its busy flag marks an open page between startPage and endPage.
     */
    private BluetoothPrinter localConnection;
    /**
     * One rasterizer per session, shared by whichever device last called startPage with a nonzero
     * width; null when no raster is active.
     */
    private BitmapPrinter rasterizer;

    /**
     * Starts with no socket devices and ready false, so initPrintLib has to run before
     * connectDevice returns a nonzero id.
     */
    public PrinterSession() {
        logDebug("regoPrinter");
        this.localConnection = new BluetoothPrinter();
        this.deviceList = new ArrayList<WifiPrinter>();
        this.commandEncoder = new AsciiPrinter();
        this.ready = false;
        this.drawOnRtLayer = false;
    }

    /**
     * Returns 2 for "a.b.c.d:port", 1 for a MAC address, 0 for anything else (device name).
     */
    private int detectDeviceKind(String target) {
        int dotCount = 0;
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) == '.') {
                dotCount++;
            }
        }
        int colonCount = 0;
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) == ':') {
                colonCount++;
            }
        }
        // Three dots and exactly one colon, as in an address of the form a.b.c.d:port, select the
        // socket path.
        if ((dotCount == 3) && (colonCount == 1)) {
            return 2;
        }
        int macColonCount = 0;
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) == ':') {
                macColonCount++;
            }
        }

        // Five colons, as in six pairs joined by colons, select the local address path; any other
        // string, including an empty one, is treated as a device name.
        if (macColonCount == 5) {
            return 1;
        }
        return 0;
    }

    /**
     * Linear search of deviceList for the device whose hashCode equals id; returns null for an
     * empty list or no match, which callers turn into code 6.
     */
    private WifiPrinter findDevice(int id) {
        if ((this.deviceList == null) || (this.deviceList.size() <= 0)) {
            return null;
        }

        for (Iterator<WifiPrinter> iterator = this.deviceList.iterator(); iterator.hasNext(); ) {
            WifiPrinter device = iterator.next();
            if (device.hashCode() == id) {
                return device;
            }
        }
        return null;
    }

    public static void logDebug(String message) {
        Log.d("REGOLIB", message);
    }

    /**
     * Each text command uses the same dispatch: an id equal to the local link's hashCode sends the
     * encoded bytes at once, but only in state 2, otherwise code 7; any other id is looked up in
     * deviceList, unknown ids raise code 6, and the bytes are appended to that device's page.
     * Returns true whenever nothing is thrown.
     */
    public boolean feedLines(int id, int numOfLines) throws PrinterException {
        logDebug("ASCII_FeedLines...");
        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }

            this.localConnection.sendBuffer(this.commandEncoder.feedLines(numOfLines));
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            // Text is queued into the list device's page and goes out with the next endPage.
            wfd.addPageData(this.commandEncoder.feedLines(numOfLines));
        }

        return true;
    }

    /**
     * Sends or queues the bytes that formatString builds from the five style flags, with the same
     * dispatch as feedLines.
     */
    public boolean setTextFormat(int id, boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean fontB) throws PrinterException {
        logDebug("ASCII_AlignType...");
        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }

            this.localConnection.sendBuffer(this.commandEncoder.formatString(doubleWidth, doubleHeight, bold, underline, fontB));
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            wfd.addPageData(this.commandEncoder.formatString(doubleWidth, doubleHeight, bold, underline, fontB));
        }

        return true;
    }

    /**
     * Emits the encoder's reset bytes; startPage also queues these at the start of every socket
     * page.
     */
    public boolean reset(int id) throws PrinterException {
        logDebug("ASCII_Reset...");
        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }

            this.localConnection.sendBuffer(this.commandEncoder.reset());
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            wfd.addPageData(this.commandEncoder.reset());
        }
        return true;
    }

    /**
     * Encodes data with the encoding named by enc through encodeText before sending or queuing it.
     */
    public boolean sendString(int id, String data, String enc) throws PrinterException {
        logDebug("ASCII_SendString...");
        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }

            this.localConnection.sendBuffer(this.commandEncoder.encodeText(data, enc));
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            wfd.addPageData(this.commandEncoder.encodeText(data, enc));
        }

        return true;
    }

    /**
     * For the local link, returns true only if it was in state 2 and closePort returned 1. A
     * socket device is closed, removed from deviceList and reported as true, so its id raises code
     * 6 afterwards.
     */
    public boolean closeConnect(int id) throws PrinterException {
        logDebug("CON_CloseConnect...");
        boolean isClose = true;
        if (this.localConnection.hashCode() == id) {
            isClose = (this.localConnection.status == 2) && (this.localConnection.closePort() == 1);
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            wfd.closeConnection();
            this.deviceList.remove(wfd);
        }
        return isClose;
    }

    /**
     * Returns the handle later calls take as id: the hashCode of the local link or of a new socket
     * device, or 0 when the library is not ready. A target that cannot be resolved or verified
     * raises code 2, and a failed open on either path raises code 3.
     */
    public int connectDevice(String devParam) throws PrinterException {
        logDebug("CON_ConnectDevice");
        if (!this.ready) {
            return 0;
        }
        int id = 0;

        switch (detectDeviceKind(devParam)) {
            case 0: {
                // A device name is mapped to an address through findBondedAddress; a null result
                // means no match.
                String targetDev = this.localConnection.findBondedAddress(devParam);
                if (targetDev == null) {
                    throw new PrinterException(2);
                }
                devParam = targetDev;
            }
            // falls through: a resolved device name is connected like an address
            case 1: {
                if (!this.localConnection.verifyPort(devParam)) {
                    throw new PrinterException(2);
                }
                // openPort must return 0 to count as connected; localConnection is never
                // reassigned, so reconnecting yields the same handle.
                int result = this.localConnection.openPort(devParam);
                if (result == 0) {
                    id = this.localConnection.hashCode();
                } else {
                    throw new PrinterException(3);
                }
                break;
            }
            case 2: {
                // Each socket connection gets a fresh WifiPrinter, added to deviceList only after
                // connectSocket returns 0, so a failed attempt leaves the list unchanged.
                WifiPrinter wfd = new WifiPrinter();
                int result = wfd.connectSocket(devParam);
                if (result == 0) {
                    id = wfd.hashCode();
                    this.deviceList.add(wfd);
                } else {
                    throw new PrinterException(3);
                }
            }
            break;
        }

        return id;
    }

    public boolean freePrintLib() {
        logDebug("CON_FreePrintLib...");
        // Closes what is still open. Later local calls then fail their state 2 check with code 7,
        // socket ids are no longer found (code 6), while ready stays as it was.
        if (this.localConnection.status == 2) {
            this.localConnection.closePort();
        }
        // Every socket device is closed before the list is cleared.
        for (Iterator<WifiPrinter> devIter = this.deviceList.iterator(); devIter.hasNext(); ) {
            devIter.next().closeConnection();
        }
        this.deviceList.clear();
        this.localConnection.status = 0;
        return true;
    }

    /**
     * Tests both adapters and collects a message for each failure, separated by carriage returns.
     * Only a failed socket adapter throws, so a local adapter failure alone has its message
     * dropped and the method still succeeds.
     */
    public boolean initPrintLib() throws PrinterException {
        logDebug("CON_InitPrintLib...");
        String errMsg = "";
        boolean bluetoothReady = this.localConnection.initAdapter();
        if (!bluetoothReady) {
            PrinterException pe = new PrinterException(0);
            errMsg = errMsg + pe.getErrorMessage() + "\r";
        }

        // A throwaway WifiPrinter is used only to test the adapter; it is not added to deviceList.
        boolean wifiReady = new WifiPrinter().initAdapter();
        if (!wifiReady) {
            PrinterException pe = new PrinterException(1);
            errMsg = errMsg + pe.getErrorMessage() + "\r";
        }

        if (!wifiReady) {
            throw new PrinterException(errMsg);
        }

        // Execution reaches here only with wifiReady true, so ready is always set and the method
        // never returns false.
        if ((bluetoothReady) || (wifiReady)) {
            this.ready = true;
        } else {
            this.ready = false;
        }
        return this.ready;
    }


    /**
     * Finishes a page opened by startPage: any raster is built and sent first, then the form feed,
     * the offset feed commands and the cut, in an order set by the flags. The local link sends
     * each piece at once and returns false if no page was open; a socket device collects
     * everything into its page and transmits it in one sendPage call.
     */
    public boolean endPage(int id, boolean formFeed, boolean cut, int offset) throws PrinterException {
        logDebug("CON_PageEnd...");
        boolean success = false;

        byte[] ff = {12};
        byte[] fullcut = new byte[4];
        fullcut[0] = 29;
        fullcut[1] = 86;
        fullcut[2] = 1;
        fullcut[3] = 0;

        ArrayList<byte[]> paperFeedCmds = new ArrayList<byte[]>();
        // For offset 600, 600 / 256 = 2 commands ending in -1 are added, then 600 % 256 = 88 adds
        // one command ending in 88. Zero or negative offsets add nothing.
        if (offset > 0) {
            int feedCount = offset / 256;
            for (int i = 0; i < feedCount; i++) {
                paperFeedCmds.add(new byte[]{27, 74, -1});
            }

            feedCount = offset % 256;
            if (feedCount > 0) {
                paperFeedCmds.add(new byte[]{27, 74, (byte) feedCount});
            }
        }


        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }
            // Clearing busy here means a second endPage without a new startPage returns false and
            // sends nothing.
            if (this.localConnection.busy) {
                this.drawOnRtLayer = false;
                this.localConnection.busy = false;
                if (this.rasterizer != null) {
                    this.localConnection.sendBuffer(this.rasterizer.buildPrintData());
                    this.rasterizer.freeBitmaps();
                }

                // With both flags the feed commands go between the form feed and the cut;
                // otherwise the cut comes before the feed commands.
                if ((formFeed) && (cut)) {
                    this.localConnection.sendBuffer(ff);
                    for (byte[] feed : paperFeedCmds) {
                        this.localConnection.sendBuffer(feed);
                    }

                    this.localConnection.sendBuffer(fullcut);
                } else {
                    if (formFeed) {
                        this.localConnection.sendBuffer(ff);
                    }
                    if (cut) {
                        this.localConnection.sendBuffer(fullcut);
                    }
                    for (byte[] feed : paperFeedCmds) {
                        this.localConnection.sendBuffer(feed);
                    }

                }

                // Dropping the rasterizer means the next draw call needs a new startPage with a
                // nonzero width.
                this.rasterizer = null;
                success = true;
            }

        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }

            // The socket branch does not check printing before finishing; it clears the flag and
            // goes on to send whatever page data is queued.
            this.drawOnRtLayer = false;
            wfd.printing = false;

            if (this.rasterizer != null) {
                // Only the raster build and append are timed for the debug log.
                long startTime = System.currentTimeMillis();
                byte[] printData = this.rasterizer.buildPrintData();
                wfd.addPageData(printData);
                logDebug("CON_PageEnd: Raser bitmap time: " + String.valueOf(System.currentTimeMillis() - startTime));
                this.rasterizer.freeBitmaps();
                this.rasterizer = null;
            }

            // Socket pages use a two-byte cut instead of fullcut; without both flags the feed
            // commands are queued before the cut, the reverse of the local order.
            if ((formFeed) && (cut)) {
                wfd.addPageData(ff);
                for (byte[] feed : paperFeedCmds) {
                    wfd.addPageData(feed);
                }

                wfd.addPageData(new byte[]{27, 105});
            } else {
                if (formFeed) {
                    wfd.addPageData(ff);
                }

                for (byte[] feed : paperFeedCmds) {
                    wfd.addPageData(feed);
                }

                if (cut) {
                    wfd.addPageData(new byte[]{27, 105});
                }

            }

            // Nothing reaches the device until sendPage. 0 means success and clears the sent page,
            // 1 raises code 6, 2 and 4 (out of paper) raise code 8. Any other result returns false.
            int sendResult = wfd.sendPage();
            switch (sendResult) {
                case 0:
                    wfd.reset();
                    success = true;
                    break;
                case 1:
                    logDebug("CON_PageEnd=>sendPage network error, will thorw exception");
                    throw new PrinterException(6);
                case 2:
                case 4:
                    logDebug("CON_PageEnd=>sendPage print status error, will thorw exception");
                    throw new PrinterException(8);
            }
        }

        return success;
    }

    /**
     * Opens a page on the given device. A nonzero rasterWidth creates a new rasterizer of
     * rasterWidth by rasterHeight, replacing the one any other device was using.
     */
    public boolean startPage(int id, int rasterWidth, int rasterHeight) throws PrinterException {
        logDebug("CON_PageStart...");
        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }
            // In this branch a zero width leaves any earlier rasterizer in place, while the list
            // branch clears it.
            if (rasterWidth != 0) {
                this.rasterizer = new BitmapPrinter(rasterWidth, rasterHeight);
            }
            // Without busy set, local draw calls raise code 7 and endPage returns false.
            this.localConnection.busy = true;

        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            if (rasterWidth != 0) {
                this.rasterizer = new BitmapPrinter(rasterWidth, rasterHeight);
            } else {
                this.rasterizer = null;
            }
            // Socket draw calls raise code 10 unless printing is true.
            wfd.printing = true;
            // The reset bytes are added after wfd.startPage, so they are the first data queued for
            // the new page.
            wfd.startPage();
            wfd.addPageData(this.commandEncoder.reset());
        }

        return true;
    }
    /**
     * Only the local link accepts a speed; any other id, even an unknown one, returns false
     * without raising code 6. A higher speed number gives a lower delay: _PS_SPEED_3 gives 660,
     * _PS_SPEED_10 gives 10.
     */
    public boolean setPrintSpeed(int id, PrintSpeed speed) throws PrinterException {
        boolean supported;

        if (this.localConnection.hashCode() == id) {
            if (this.localConnection.status != 2) {
                throw new PrinterException(7);
            }
            int sendDelay = 0;
            // The default speed, and a null speed that matches no branch, both leave the delay at
            // 0.
            if (speed != PrintSpeed._PS_SPEED_DEFAULT) {
                if (speed == PrintSpeed._PS_SPEED_1)
                    sendDelay = 1060;
                else if (speed == PrintSpeed._PS_SPEED_2)
                    sendDelay = 860;
                else if (speed == PrintSpeed._PS_SPEED_3)
                    sendDelay = 660;
                else if (speed == PrintSpeed._PS_SPEED_4)
                    sendDelay = 460;
                else if (speed == PrintSpeed._PS_SPEED_5)
                    sendDelay = 260;
                else if (speed == PrintSpeed._PS_SPEED_6)
                    sendDelay = 160;
                else if (speed == PrintSpeed._PS_SPEED_7)
                    sendDelay = 60;
                else if (speed == PrintSpeed._PS_SPEED_8)
                    sendDelay = 40;
                else if (speed == PrintSpeed._PS_SPEED_9)
                    sendDelay = 20;
                else if (speed == PrintSpeed._PS_SPEED_10) {
                    sendDelay = 10;
                }
            }
            this.localConnection.setSendSpeed(sendDelay);
            supported = true;

        } else {
            supported = false;
        }

        return supported;
    }

    /**
     * Draw calls share one check: the local link needs state 2 and an open page (code 7), while a
     * socket device must exist (code 6) and have printing set (code 10). The line is then drawn
     * into the shared rasterizer, whose boolean result is returned.
     */
    public boolean drawLine(int id, int startx, int starty, int endx, int endy, int width) throws PrinterException {
        logDebug("DRAW_Line...");

        if (this.localConnection.hashCode() == id) {
            if ((this.localConnection.status != 2) || (!this.localConnection.busy)) {
                throw new PrinterException(7);
            }
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            if (!wfd.printing) {
                throw new PrinterException(10);
            }
        }

        // Precondition: startPage was called with a nonzero raster width, because the rasterizer
        // is used directly here.
        return this.rasterizer.drawLine(startx, starty, endx, endy, width, this.drawOnRtLayer);
    }

    /**
     * Places bm at xStart, yStart in the shared rasterizer after the same checks as drawLine; it
     * reaches the printer only when endPage builds the raster.
     */
    public boolean drawPicture(int id, Bitmap bm, int xStart, int yStart) throws PrinterException {
        logDebug("DRAW_Picture...");

        if (this.localConnection.hashCode() == id) {
            if ((this.localConnection.status != 2) || (!this.localConnection.busy)) {
                throw new PrinterException(7);
            }
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            if (!wfd.printing) {
                throw new PrinterException(10);
            }
        }

        return this.rasterizer.drawBitmap(bm, xStart, yStart, this.drawOnRtLayer);
    }

    /**
     * Renders text at x, y with textSize into the shared rasterizer, under the same checks as
     * drawLine.
     */
    public boolean drawText(int id, int x, int y, String text, int textSize) throws PrinterException {

        logDebug("DRAW_Text...");

        if (this.localConnection.hashCode() == id) {
            if ((this.localConnection.status != 2) || (!this.localConnection.busy)) {
                throw new PrinterException(7);
            }
        } else {
            WifiPrinter wfd = findDevice(id);
            if (wfd == null) {
                throw new PrinterException(6);
            }
            if (!wfd.printing) {
                throw new PrinterException(10);
            }
        }

        return this.rasterizer.drawText(x, y, text, textSize, this.drawOnRtLayer);
    }
    /**
     * Speed choices for setPrintSpeed, which maps each constant to a send delay by identity
     * comparison.
     */
    public enum PrintSpeed {
        _PS_SPEED_DEFAULT(0), _PS_SPEED_1(1), _PS_SPEED_2(2), _PS_SPEED_3(3), _PS_SPEED_4(4), _PS_SPEED_5(5), _PS_SPEED_6(6), _PS_SPEED_7(7), _PS_SPEED_8(8), _PS_SPEED_9(9), _PS_SPEED_10(10);

        /**
         * Numeric level of each constant: 0 for the default and 1 to 10 for the rest.
         */
        private int speedValue;

        PrintSpeed(int value) {
            this.speedValue = value;
        }
    }

}
