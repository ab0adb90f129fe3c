/*
 * Checks LineEnumeration's wrapping with the emulator's default font. Widths are given as the
 * pixel width of a sample string, so the expected breaks hold whatever the font's metrics. The
 * tests cover breaks at spaces, splitting of words wider than a line, empty text, a zero width and
 * reuse through reset.
 */
package com.pribevio.yp.mypcard.utility;

import static org.junit.Assert.assertArrayEquals;

import com.pribevio.yp.mypcard.Phone;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Wrapping text into lines that fit a width. */
public class LineEnumerationTest {
	static Font font;

	/**
	 * The font is available only once the emulator is running.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		new Phone().start();
		font = Font.getDefaultFont();
	}

	/**
	 * The line width is exactly the width of widest, so widest itself still fits on one line.
	 */
	static String[] lines(String text, String widest) {
		return new LineEnumeration(font, text, font.stringWidth(widest)).getStringArray();
	}

	@Test
	public void linesBreakAtSpaces() {
		assertArrayEquals(new String[] { "aaa bbb", "ccc" }, lines("aaa bbb ccc", "aaa bbb"));
		// A run of spaces at a break is dropped, not carried onto either line.
		assertArrayEquals(new String[] { "aa", "bb" }, lines("aa   bb", "aa"));
	}

	@Test
	public void aWordTooWideIsBrokenInside() {
		// Ten b's at a four-b width give lines of 4, 4 and 2 characters. Text without spaces, such
		// as the Chinese string, is broken the same way.
		assertArrayEquals(new String[] { "aa", "bbbb", "bbbb", "bb" }, lines("aa bbbbbbbbbb", "bbbb"));
		assertArrayEquals(new String[] { "中文字", "中文字", "中文" }, lines("中文字中文字中文", "中文字"));
	}

	@Test
	public void emptyTextHasNoLinesAndANarrowWidthOneCharALine() {
		assertArrayEquals(new String[0], lines("", "a"));
		// At width 0 each character still gets its own line, so no text is lost.
		assertArrayEquals(new String[] { "a", "b" }, new LineEnumeration(font, "ab", 0).getStringArray());
		LineEnumeration reused = new LineEnumeration(font, "aaa bbb", font.stringWidth("aaa"));
		// reset replaces the font, text and width, so nothing of "aaa bbb" remains.
		reused.reset(font, "ccc", font.stringWidth("ccc"));
		assertArrayEquals(new String[] { "ccc" }, reused.getStringArray());
	}
}
