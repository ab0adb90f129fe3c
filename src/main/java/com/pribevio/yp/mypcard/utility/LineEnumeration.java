package com.pribevio.yp.mypcard.utility;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Wraps a text into lines no wider than a width in pixels. Lines break at spaces, and inside a
 * word only when that word alone is too wide, as with Chinese text, which has no spaces. A width
 * too small for one character still takes one character a line.
 */
public class LineEnumeration {
	Vector lines = new Vector();

	public LineEnumeration(Font font, String text, int width) {
		reset(font, text, width);
	}

	public void reset(Font font, String text, int width) {
		lines.removeAllElements();
		if (text == null) {
			return;
		}
		int lineStart = 0;
		while (lineStart < text.length()) {
			// end runs past every character that still fits on the line
			int end = lineStart;
			int lastSpace = -1;
			while (end < text.length()
					&& font.substringWidth(text, lineStart, end - lineStart + 1) <= width) {
				if (text.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}

			if (end == text.length()) {
				lines.addElement(text.substring(lineStart));
				return;
			}
			if (text.charAt(end) == ' ') {
				lastSpace = end;
			}

			if (lastSpace > lineStart) {
				lines.addElement(text.substring(lineStart, lastSpace));
				end = lastSpace;
			} else {
				if (end == lineStart) {
					end++;
				}
				lines.addElement(text.substring(lineStart, end));
			}

			// the next line starts after the spaces at the break
			lineStart = end;
			while (lineStart < text.length() && text.charAt(lineStart) == ' ') {
				lineStart++;
			}
		}
	}

	public String[] getStringArray() {
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public void unload() {
		lines.removeAllElements();
	}
}
