/*
 * Tests MYPUtil's SMS helpers. constructSMS picks a short or a long header for the card number,
 * delimiter, timestamp and content. replaceAll escapes delimiters, and getMypCardNum reads the
 * card number from an IMEI string. Expected strings are built from the same constants, so the
 * length rules read as arithmetic.
 */
package com.pribevio.yp.mypcard.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The SMS text rules: one message or parts, field escaping, and the card number. */
public class MYPUtilTest {
	/**
	 * CARD has 12 digits and TIME 14 characters. These lengths fix the header sizes used below.
	 */
	static final String CARD = "988123456789";
	static final String TIME = "07060612121212";

	static String repeat(String s, int count) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < count; i++) {
			result.append(s);
		}
		return result.toString();
	}

	static String sms(String content) {
		return MYPUtil.constructSMS("YR1S", "YR1L", CARD, "&", TIME, content);
	}

	@Test
	public void shortTextIsOneMessageUpTo160AsciiOr70OtherChars() {
		// the short header and card number take 18 chars
		String ascii = repeat("a", 142);
		// "YR1S&" (5) plus CARD (12) plus "&" (1) is 18, and 18 + 142 = 160 fits one message. One
		// more character switches to numbered parts.
		assertEquals("YR1S&988123456789&" + ascii, sms(ascii));
		assertEquals("YR1L&1", sms(ascii + "a").substring(0, 6));

		String chinese = repeat("中", 52);
		// With non-ASCII text the limit is 70: 18 + 52 = 70.
		assertEquals("YR1S&988123456789&" + chinese, sms(chinese));
		assertEquals("YR1L&1", sms(chinese + "中").substring(0, 6));
	}

	@Test
	public void longTextIsSplitIntoNumberedPartsThatEachFitOneMessage() {
		// each part starts with a 36-char prefix: 153 - 36 = 117 ASCII chars a part
		String prefix = "&" + TIME + "&" + CARD + "&";
		// prefix is 1 + 14 + 1 + 12 + 1 = 29 characters, and with "YR1L&13" it makes 36. The 300
		// characters split as 117, 117 and 66. "13" reads as part 1 of 3.
		String content = repeat("a", 117) + repeat("b", 117) + repeat("c", 66);
		assertEquals("YR1L&13" + prefix + repeat("a", 117) + "YR1L&23" + prefix + repeat("b", 117)
				+ "YR1L&33" + prefix + repeat("c", 66), sms(content));

		// with other chars 67 - 36 = 31 a part
		String chinese = repeat("中", 31) + repeat("文", 31) + repeat("字", 9);
		// 71 Chinese characters split as 31, 31 and 9.
		assertEquals("YR1L&13" + prefix + repeat("中", 31) + "YR1L&23" + prefix + repeat("文", 31)
				+ "YR1L&33" + prefix + repeat("字", 9), sms(chinese));
	}

	@Test
	public void delimitersInFieldsAreEscapedWithoutRescanning() {
		// Inserted text is not rescanned, so replacing "%" with "%%" ends instead of looping, and
		// each "&" or "$" becomes exactly one escape.
		String escaped = MYPUtil.replaceAll(MYPUtil.replaceAll("a&b$$c&", "&", "%038"), "$", "%036");
		assertEquals("a%038b%036%036c%038", escaped);
		assertEquals("%%a%%", MYPUtil.replaceAll("%a%", "%", "%%"));
		// Both null and empty input give "".
		assertEquals("", MYPUtil.replaceAll(null, "&", "%038"));
		assertEquals("", MYPUtil.replaceAll("", "&", "%038"));
	}

	@Test
	public void cardNumberIsTheThirdToFourteenthDigitOfTheImei() {
		// Dashes are skipped and only digits are counted. "00123" has only three digits from the
		// third on, so it gives "123".
		assertEquals("988123456789", MYPUtil.getMypCardNum("359881234567890"));
		assertEquals("988123456789", MYPUtil.getMypCardNum("35-988123-456789-0"));
		assertEquals("123", MYPUtil.getMypCardNum("00123"));
	}
}
