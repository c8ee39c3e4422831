/*
 * Encodes bytes as run-length compressed hex text. Each byte is inverted and split into its high
 * then low nibble, equal consecutive nibbles are counted into a run, and each run is written as
 * count letters followed by one uppercase hex digit. Output passes through the 1024-byte block
 * buffer, and the last run is written only by flush or close.
 */
package app.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RunLengthHexOutputStream extends BufferedBlockStream
{
    private static final int[] RUN_LENGTHS = {
            380, 360, 340, 320, 300, 280, 260, 240, 220, 200,
            180, 160, 140, 120, 100, 80, 60, 40, 20, 19, 18, 17,
            16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1
    };
    private static final char[] RUN_CODES = {
            'y', 'x', 'w', 'v', 'u', 't', 's', 'r', 'q', 'p', 'o',
            'n', 'm', 'l', 'k', 'j', 'i', 'h', 'g', 'Y', 'X', 'W',
            'V', 'U', 'T', 'S', 'R', 'Q', 'P', 'O', 'N', 'M', 'L',
            'K', 'J', 'I', 'H', 'G'
    };

    private byte pendingValue = 0;
    private int runLength = 0;

    public RunLengthHexOutputStream(OutputStream out)
    {
        this.out = out;
        this.buffer = new ByteArrayOutputStream();
    }

    private void writeRun() throws IOException
    {
        // A run of 1 writes only the hex digit.
        if (runLength > 1)
        {

            // Each full 400 gives one 'z'; one greedy pass covers the rest, because the table
            // steps by 20 down to 20 and by 1 below it. A run of 425 gives 'z', then 'g' for 20
            // and 'K' for 5.
            int hundredPlus = runLength / 400;
            int rem = runLength % 400;

            for (int i = 0; i < hundredPlus; ++i)
            {
                bufferByte('z');
            }

            for (int i = 0; i < RUN_LENGTHS.length; ++i)
            {
                if (rem >= RUN_LENGTHS[i])
                {
                    bufferByte(RUN_CODES[i]);
                    rem -= RUN_LENGTHS[i];
                }
            }
        }

        // write out the hex character
        bufferByte(Integer.toHexString(pendingValue & 0xF).toUpperCase().charAt(0));
    }

    private byte[] toNibbles(byte data)
    {
        // nibbles of the inverted byte
        byte[] nibbles = new byte[2];

        // 0x3C inverts to 0xC3, giving nibbles 0xC then 0x3.
        byte ni = (byte) (~data);

        //high nibble
        nibbles[0] = (byte) ((ni >> 4) & 0xF);

        //low nibble
        nibbles[1] = (byte) ((ni >> 0) & 0xF);

        return nibbles;
    }

    private void flushRun() throws IOException
    {
        writeRun();
    }

    private void addValue(byte value) throws IOException
    {
        if (runLength == 0)
        {
            pendingValue = value;
        }
        else if (pendingValue != value)
        {
            // flushRun leaves runLength as it was, so the new value's run is set to 1 here.
            flushRun();
            pendingValue = value;
            runLength = 1;
            return;
        }
        
        runLength++;
    }

    private void addValues(byte[] newValues) throws IOException
    {
        for (int i = 0; i < newValues.length; i++)
        {
            addValue(newValues[i]);
        }
    }

    @Override
    public void flush() throws IOException
    {
        if (runLength > 0)
        {
            flushRun();
            // Resetting lets the next value start a fresh run.
            runLength = 0;
        }

        super.flush();
    }

    @Override
    public void write(byte[] data) throws IOException
    {
        for (int i = 0; i < data.length; i++)
        {
            addValues(toNibbles(data[i]));
        }
    }
}
