package printing;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class StringUtils {

	
	/**
	 * Appends {@code str} repeatedly until the result is at least {@code n} characters long.
	 * @param n
	 * @param str
	 * @return the string
	 */
	private static String repeat(int n, String str) {
		// The result can pass n when str is longer than one character, e.g. n=5 with "ab" gives
		// "ababab".
		StringBuilder sb = new StringBuilder(n);
		while (sb.length() < n) {
			sb.append(str);
		}
		return sb.toString();
	}

	
	/**
	 * Returns the left aligned {@code valueToPad} followed by {@code paddingString} repeated to ensure
	 * its length is {@code size}. If the {@code valueToPad} is longer than required <code>size</code> it will be 
	 * clipped from the right
	 * @param valueToPad
	 * @param size
	 * @param paddingString
	 * @return the string
	 */
	public static String padRight(String valueToPad, int size, String paddingString) {
		// Clipping first keeps the padding count from going negative, e.g. "abcdef" with size 4
		// gives "abcd".
		if (valueToPad != null && valueToPad.length() > size) valueToPad = valueToPad.substring(0, size);
		return new StringBuilder(size)
			.append(valueToPad)
			.append(StringUtils.repeat(Math.max(0, size-(valueToPad != null ? valueToPad.length() : 0)), paddingString))
			.toString();
	}
	
	//to generate UUID hash type
  public static String md5Uuid(String s) {
  // --- compute md5 hash ---
  MessageDigest m = null;
  try {
      // MD5 must exist on every Java platform, so this catch is not expected to run.
      m = MessageDigest.getInstance("MD5");
  } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
  }
  m.update(s.getBytes());
  byte[] p_md5Data = m.digest();
  String hashStr = new String();
  for (int i=0;i<p_md5Data.length;i++) {
      // Masking maps the signed byte into 0..255, e.g. -1 becomes 255, written "ff".
      int b =  (0xFF & p_md5Data[i]);
      if (b <= 0xF) hashStr+="0"; //zero pad
      hashStr+=Integer.toHexString(b);             
  }
  hashStr = hashStr.toUpperCase();

  // --- create a UUID from the hash ---
  try {
     // The uppercase 32-digit hex text seeds the name-based UUID, so equal input always yields the
     // same UUID.
     hashStr = UUID.nameUUIDFromBytes(hashStr.getBytes("UTF-8")).toString();
  }	catch (UnsupportedEncodingException e) {
  }	

	return hashStr;
  }

  //complete partial string, right aligned
	public static String padLeft(String valueToPad, int size, String paddingString) {
		// Clipping keeps the leftmost characters; e.g. padLeft("7", 3, "0") gives "007".
		if (valueToPad != null && valueToPad.length() > size) valueToPad = valueToPad.substring(0, size);
		return new StringBuilder(size)
			.append(StringUtils.repeat(Math.max(0, size-(valueToPad != null ? valueToPad.length() : 0)), paddingString))
			.append(valueToPad)
			.toString();
	}
	
}
