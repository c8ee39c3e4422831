package printer.escpos;

/**
 * ESC/POS command builder helper.
 */
public abstract class EscPosCommands {

    /**
     * Build a command byte stream.
     *
     * @param cmdType  command type
     * @param param1   first parameter (meaning depends on command)
     * @param param2   second parameter (meaning depends on command)
     * @return byte[]  command bytes, or null on unknown command
     */
    public static byte[] buildCommand(int cmdType, int param1, int param2) {
        byte[] cmd;

        switch (cmdType) {
            case 0:
                // ESC @
                cmd = new byte[]{0x1B, 0x40};
                break;

            case 1:
                // ESC J n
                cmd = new byte[]{0x1B, 0x4A, (byte) param1};
                break;

            case 2:
                // GS L nL nH
                cmd = new byte[]{0x1D, 0x4C, (byte) (param1 % 0x100), (byte) (param1 / 0x100)};
                break;

            case 3:
                // GS W nL nH
                cmd = new byte[]{0x1D, 0x57, (byte) (param1 % 0x100), (byte) (param1 / 0x100)};
                break;

            case 4:
                // GS B n
                cmd = new byte[]{0x1D, 0x42, (byte) param1};
                break;

            case 5:
                if (1 != param2) {
                    cmd = new byte[]{0x1B, 0x33, (byte) param1}; // ESC 3 n
                } else {
                    cmd = new byte[]{0x1B, 0x32}; // ESC 2
                }
                break;

            case 6:
                // ESC a n
                cmd = new byte[]{0x1B, 0x61, (byte) param1};
                break;

            case 7:
                // ESC G n
                cmd = new byte[]{0x1B, 0x47, (byte) param1};
                break;

            case 8:
                // GS k m n
                cmd = new byte[]{0x1D, 0x6B, (byte) param1, (byte) param2};
                break;

            case 9:
                // ESC v
                cmd = new byte[]{0x1B, 0x76};
                break;

            case 10:
                // GS w n
                cmd = new byte[]{0x1D, 0x77, (byte) param1};
                break;

            case 11:
                // GS h n
                cmd = new byte[]{0x1D, 0x68, (byte) param1};
                break;

            case 12:
                // GS H n
                cmd = new byte[]{0x1D, 0x48, (byte) param1};
                break;

            case 13:
                // ESC ! n
                cmd = new byte[]{0x1B, 0x21, (byte) param1};
                break;

            case 14:
                // ESC D
                cmd = new byte[]{0x1B, 0x44};
                break;

            case 15:
                // FS p n m
                cmd = new byte[]{0x1C, 0x70, (byte) param1, (byte) param2};
                break;

            case 16:
                cmd = new byte[]{};
                break;

            case 17:
                // GS k 32 <param2> <param1>
                cmd = new byte[]{0x1D, 0x6B, 0x20, (byte) param2, (byte) param1};
                break;

            case 18:
                // LF
                cmd = new byte[]{0x0A};
                break;

            case 19:
                cmd = new byte[]{};
                break;

            case 20:
                cmd = new byte[]{};
                break;

            case 21:
                cmd = new byte[]{};
                break;

            case 22:
                cmd = new byte[]{};
                break;

            case 23:
                cmd = new byte[]{0x1F, 0x00, 0x11, (byte) (param1 % 0x100), (byte) (param1 / 0x100), (byte) (param2 % 0x100), (byte) (param2 / 0x100)};
                break;

            case 24:
                cmd = new byte[]{0x1F, 0x00, 0x13, (byte) (param1 % 0x100), (byte) (param1 / 0x100)};
                break;

            case 25:
                cmd = new byte[]{0x1A, 0x11, 0x12, 0x13, 0x14, 0x15};
                break;

            case 26:
                cmd = new byte[]{0x1D, 0x0C};
                break;

            case 27:
                cmd = new byte[]{};
                break;

            case 28:
                cmd = new byte[]{};
                break;

            case 29:
                cmd = new byte[]{};
                break;

            default:
                cmd = null;
                break;
        }

        return cmd;
    }

    /**
     * Build formatting bytes for text.
     *
     * @param doubleWidth doubles width
     * @param doubleHeight doubles height
     * @param bold bold
     * @param underline underline
     * @param fontB font B
     * @return byte[] formatting bytes
     */
    public static byte[] buildFormat(boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean fontB) {
        // ESC ! n, then GS ! n
        byte[] formats = new byte[]{0x1B, 0x21, 0x00, 0x1D, 0x21, 0x00};

        if (doubleWidth) {
            formats[2] = (byte) (formats[2] | 0x20);
            formats[5] = (byte) (formats[5] | 0x10);
        }

        if (doubleHeight) {
            formats[2] = (byte) (formats[2] | 0x10);
            formats[5] = (byte) (formats[5] | 0x01);
        }

        if (bold) {
            formats[2] = (byte) (formats[2] | 0x08);
        }

        if (underline) {
            formats[2] = (byte) (formats[2] | 0x80);
        }

        if (fontB) {
            formats[2] = (byte) (formats[2] | 0x01);
        }

        return formats;
    }

}
