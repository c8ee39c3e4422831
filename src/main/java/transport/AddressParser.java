package transport;

/**
 * Brings a Bluetooth address to the form Android accepts: six upper-case hex pairs joined by
 * colons. "00:11:22:aa:bb:cc", "00-11-22-AA-BB-CC" and "001122AABBCC" all give
 * "00:11:22:AA:BB:CC"; anything else is returned trimmed, for the adapter to reject.
 */
public abstract class AddressParser
{
	public static String parse(String address)
	{
		String digits = address.trim().replace(":", "").replace("-", "").toUpperCase();
		if (!digits.matches("[0-9A-F]{12}"))
		{
			return address.trim();
		}
		return digits.replaceAll("(..)(?!$)", "$1:");
	}
}
