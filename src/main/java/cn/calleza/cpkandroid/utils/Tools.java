/*
 * Static helpers for empty-string checks, UTF-8 conversion, hex formatting of error codes and byte
 * arrays, and secure random bytes.
 */
package cn.calleza.cpkandroid.utils;

import java.security.SecureRandom;

public class Tools {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static byte[] String2Bytes(String str) {
		byte[] bytes = null;
		if (str != null) {
			try {
				bytes = str.getBytes("UTF-8");
			} catch (Exception ignored) {
			}
		}
		return bytes;
	}

	public static String FormatErrorCode(String retCode) {
		// Parses a decimal string and prints it as lowercase hex, e.g. "5000" becomes "0x1388";
		// non-numeric input throws NumberFormatException.
		return String.format("0x%s", Integer.toHexString(Integer.valueOf(retCode)));
	}

	public static String Bytes2String(byte[] bytes) {
		String str = null;
		if (bytes != null) {
			try {
				str = new String(bytes, "UTF-8");
			} catch (Exception ignored) {
			}
		}
		return str;
	}

	public static String Bytes2Hex(byte[] bytes) {
		StringBuilder str = new StringBuilder();
		char[] hexArr = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		for (int i = 0; i < bytes.length; ++i) {
			// The mask drops sign extension, e.g. byte 0xA5 gives high nibble 10 and low nibble 5,
			// so "a5"; bytes must be non-null.
			str.append(hexArr[bytes[i] >> 4 & 0x0F]);
			str.append(hexArr[bytes[i] & 0x0F]);
		}
		return str.toString();
	}

	public static byte[] getRand(int size) {
		SecureRandom random = new SecureRandom();
		return random.generateSeed(size);
	}
}
