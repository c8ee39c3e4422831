/*
 * Holds the status code and I/O streams that the printer subclasses set and use.
 */
package printer2;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class PrinterConnection
{
    public int status;
    protected InputStream input;
    protected OutputStream output;
    
    PrinterConnection() {
    }
}
