/*
 * Hashes a string by taking the MD5 digest of its bytes in the platform default charset, reading
 * those 16 bytes as a signed number, dropping the sign with abs and printing the result in base
 * 36.
 */
package hash;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Base36Hasher implements Hasher {
	
	private static final String	algorithm	= "MD5";
	private static final int	radix		= 36;
	
	@Override
	public String hash(String value) {
		byte[] valueMD5 = digest(value.getBytes());
		
		return new BigInteger(valueMD5).abs().toString(radix);
	}
	
	private byte[] digest(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(bytes);
			
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
