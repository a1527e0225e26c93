/*
 * Declares one operation: mapping a string value to a short string key.
 */
package hash;

/**
 * Turns a value into a short key.
 */
public interface Hasher {
	String hash(String value);
}
