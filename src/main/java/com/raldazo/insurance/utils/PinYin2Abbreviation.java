/*
 * Each char is encoded to GB2312, and a two-byte code becomes an area/position number that is
 * searched in SEC_POS_VALUE. The range it falls in picks the letter at the same index in
 * FIRST_LETTER. ASCII, characters GB2312 cannot encode and codes outside the table come back
 * unchanged.
 */
package com.raldazo.insurance.utils;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, from the GB2312 level-1 table (characters ordered by pinyin).
 */
public class PinYin2Abbreviation {

	/**
	 * First area/position code (area * 100 + position) of each initial; the last entry ends the table.
	 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	private static final char[] FIRST_LETTER = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * Replaces every GB2312 level-1 character by its lower-case pinyin initial; other characters are
	 * kept as they are. For example "北京" gives "bj".
	 */
	public static String cn2py(String text) {
		// text must not be null; each char is handled alone, so the output is as long as the
		// input.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			sb.append(firstLetter(text.charAt(i)));
		}
		return sb.toString();
	}

	private static char firstLetter(char c) {
		if (c < 0x80) {
			return c;
		}
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		// GB2312 cannot encode the character, so it comes out as one replacement byte and is kept.
		if (bytes.length != 2) {
			return c;
		}
		// Both bytes are offset by 160. Example: bytes 0xB0 0xA1 give (176 - 160) * 100 + (161 -
		// 160) = 1601, the first table entry.
		int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			// Entry i + 1 ends the range of letter i, which is why SEC_POS_VALUE has one more
			// entry than FIRST_LETTER.
			if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
				return FIRST_LETTER[i];
			}
		}
		return c;
	}
}
