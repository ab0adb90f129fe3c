/*
 * Checks message bundle lookup. Props returns a locale's own bundle, falls back to its language
 * alone (zh_HK to Chinese) and then to English (French). The test also checks MsgUtility after a
 * change of default locale and StrUtility's parsing of properties text.
 */
package com.pribevio.yp.mypcard.utility;

import static org.junit.Assert.assertEquals;

import com.pribevio.yp.mypcard.Phone;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Message bundles: language, then the language alone, then English. */
public class PropsTest {

	/**
	 * The bundles are loaded with the emulator running, so it is started once for the class.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		new Phone().start();
	}

	static Object backLabel(Locale locale) {
		return Props.getInstance().getProperties("message", locale).get("label.back");
	}

	@Test
	public void bundleOfTheLocaleThenOfItsLanguageThenEnglish() {
		assertEquals("返回", backLabel(Locale.localeZH));
		assertEquals("Back", backLabel(Locale.localeEN));
		assertEquals("返回", backLabel(new Locale("zh", "HK")));
		assertEquals("Back", backLabel(new Locale("fr", "FR")));
	}

	@Test
	public void messagesFollowTheDefaultLocaleOnReload() {
		Locale.setDefaultLocale(Locale.localeEN);
		// reloadMessage is needed for getMessage to follow the new default locale.
		MsgUtility.reloadMessage();
		assertEquals("Options", MsgUtility.getMessage("label.option"));
		Locale.setDefaultLocale(Locale.localeZH);
		MsgUtility.reloadMessage();
		assertEquals("選項", MsgUtility.getMessage("label.option"));
	}

	@Test
	public void propertiesLinesSplitAtTheFirstEquals() {
		// "#" lines, blank lines and lines without "=" are skipped. Keys and values are trimmed,
		// and only the first "=" splits a line, so the URL keeps "a=b".
		Hashtable table = StrUtility.linesToHashtable("# note=x\r\n url = http://h/p?a=b \r\n\r\nno pair\nk=v");
		assertEquals(2, table.size());
		assertEquals("http://h/p?a=b", table.get("url"));
		assertEquals("v", table.get("k"));
	}
}
