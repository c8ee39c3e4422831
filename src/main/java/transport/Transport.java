package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The byte link under a connection: opened once, then read and written through its streams.
 */
public interface Transport
{
	void open() throws IOException;

	InputStream getInputStream();

	OutputStream getOutputStream();

	/**
	 * Safe when the link was never opened.
	 */
	void close() throws IOException;
}
