package bluetooth;

/**
 * Contract for a byte link that connects, writes, reads with a filter, reports available bytes and
 * a timeout, and closes.
 */
public interface Connection 
{
	void connect() throws ConnectionException;
	void write(byte[] data);
	void writeRange(byte[] data, int off, int len);
	byte[] readFiltered(byte[] data, int off, int len, ByteFilter byteFilter)
			throws ConnectionException;
	void close();
	int available(); 
	int getTimeout();
}
