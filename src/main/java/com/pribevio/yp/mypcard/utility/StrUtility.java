package com.pribevio.yp.mypcard.utility;

import java.util.Hashtable;

public class StrUtility {

	/**
	 * Reads the text of a .properties resource: one key=value a line, split at the first "=",
	 * key and value trimmed. Blank lines, lines starting with "#" and lines without "=" are
	 * skipped. Lines end with "\n" or "\r\n".
	 */
	public static Hashtable linesToHashtable(String data) {
		Hashtable result = new Hashtable();
		int start = 0;
		while (data != null && start < data.length()) {
			int end = data.indexOf('\n', start);
			if (end < 0) {
				end = data.length();
			}
			String line = data.substring(start, end).trim();
			start = end + 1;

			int offset = line.indexOf('=');
			if (line.length() > 0 && !line.startsWith("#") && offset >= 0) {
				result.put(line.substring(0, offset).trim(), line.substring(offset + 1).trim());
			}
		}
		return result;
	}
}
