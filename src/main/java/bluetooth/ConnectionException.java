package bluetooth;

/**
 * Checked exception for link failures, with a message and an optional cause.
 */
public class ConnectionException extends Exception
{

	public ConnectionException(String message)
	{
		super(message);
	}

	public ConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
