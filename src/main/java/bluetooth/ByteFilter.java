package bluetooth;

/**
 * Decides whether a block of bytes is accepted by readFiltered.
 */
public interface ByteFilter
{
	boolean accept(byte[] bytes);
}
