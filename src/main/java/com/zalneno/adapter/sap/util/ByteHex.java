/*
 * Converts between hex text and bytes: one method parses pairs of hex digits into bytes, the other
 * formats each byte as two uppercase digits.
 */
package com.zalneno.adapter.sap.util;

import java.io.ByteArrayOutputStream;

public final class ByteHex {
	/**
	 * Empty text gives an empty array; odd length or any non-hex digit throws
	 * IllegalArgumentException.
	 */
	public static byte[] convert(String text) throws IllegalArgumentException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i += 2) {
			char c1 = text.charAt(i);
			if ((i + 1) >= text.length()) {
				throw new IllegalArgumentException();
			}
			char c2 = text.charAt(i + 1);
			byte bh = 0;
			if ((c1 >= '0') && (c1 <= '9')) {
				// The byte sum wraps: for "FF", 15*16=240 becomes -16, then +15 gives -1, which
				// write stores as 0xFF.
				bh += (c1 - '0') * 16;
			} else if ((c1 >= 'a') && (c1 <= 'f')) {
				bh += (c1 - 'a' + 10) * 16;
			} else if ((c1 >= 'A') && (c1 <= 'F')) {
				bh += (c1 - 'A' + 10) * 16;
			} else {
				throw new IllegalArgumentException();
			}
			if ((c2 >= '0') && (c2 <= '9')) {
				bh += (c2 - '0');
			} else if ((c2 >= 'a') && (c2 <= 'f')) {
				bh += (c2 - 'a' + 10);
			} else if ((c2 >= 'A') && (c2 <= 'F')) {
				bh += (c2 - 'A' + 10);
			} else {
				throw new IllegalArgumentException();
			}
			bytes.write(bh);
		}
		return bytes.toByteArray();
	}

	public static String convert(byte[] bytetext) throws IllegalArgumentException {
		StringBuffer textbuffer = new StringBuffer(bytetext.length * 2);
		for (int i = 0; i < bytetext.length; i++) {
			// The mask undoes sign extension: byte -1 shifts to -1 and masks to 15, so it prints
			// "FF".
			textbuffer.append(hexArray[(bytetext[i] >> 4) & 0x0f]);
			textbuffer.append(hexArray[bytetext[i] & 0x0f]);
		}
		return textbuffer.toString();
	}

	private final static char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
