package app.util;

public class HexUtils {
    /**
     * All hex chars used to convert byte to string.
     */
    private static String HEX_CHARS = "0123456789abcdef";
    /**
     * Binary array for byte types of numerical conversion.
     */
    private static String[] BINARY_NIBBLES = new String[] {"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"};
    
    /**
     * Given a byte array, output it as a binary.
     * 
     * @param bytes
     * the data
     * @return the binary as a string
     */
    public static String toBinaryString(byte[] bytes) {
        // Returns null, not an empty string, for null or empty input. Each byte becomes eight
        // characters, high nibble first: 0x5A gives "01011010".
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            buf.append(BINARY_NIBBLES[(b & 0xf0) >> 4]);
            buf.append(BINARY_NIBBLES[(b & 0x0f)]);
        }
        return buf.toString();
    }
    
    /**
     * Given a byte array, output it as a hex string.
     * 
     * @param data
     * the data
     * @return the data as a hex string
     */
    public static String toHexString(byte data[]) {
        // Returns null for null or empty input. Output is lower case, two characters per byte:
        // {0x0F, (byte) 0xA0} gives "0fa0".
        if (data == null || data.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            buf.append(HEX_CHARS.charAt((b & 0xf0) >> 4));
            buf.append(HEX_CHARS.charAt(b & 0x0f));
        }
        return buf.toString();
    }

    /**
     * Given a hex string, convert it to a byte array.
     * A trailing odd character is ignored.
     * 
     * @param s String to convert
     * @return The byte[] representation
     */
    public static byte[] hexToBytes(String s) {
        if (StringUtils.isEmpty(s))
            return null;

        // The length is halved rounding down, so "abc" gives {(byte) 0xab}. Digits are lowered
        // and looked up in HEX_CHARS, so "AB" gives the same as "ab".
        int sz = s.length() / 2;
        byte[] ret = new byte[sz];
        for (int i = 0; i < sz; i++) {
            ret[i] = (byte) (HEX_CHARS.indexOf(Character.toLowerCase(s.charAt(i * 2))) << 4 
                    | (byte) HEX_CHARS.indexOf(Character.toLowerCase(s.charAt(i * 2 + 1))));
        }
        return ret;
    }
}
