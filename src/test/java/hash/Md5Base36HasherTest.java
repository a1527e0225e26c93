/*
 * Checks Md5Base36Hasher.hash against two fixed expected keys, one whose digest reads as positive
 * and one that reads as negative, so the sign handling is covered.
 */
package hash;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The MD5 digest as a base-36 key. */
public class Md5Base36HasherTest {

	@Test
	public void hashesKnownInputs() {
		// md5("hello") = 5d41402a..., a positive number.
		assertEquals("5ir3t0ozoelrnauhrwyu1xfgy", new Md5Base36Hasher().hash("hello"));
		// md5("abc") = 900150983c...: read as signed, its absolute value is rendered.
		assertEquals("6moyehyn9cnsharx819mdu366", new Md5Base36Hasher().hash("abc"));
	}
}
