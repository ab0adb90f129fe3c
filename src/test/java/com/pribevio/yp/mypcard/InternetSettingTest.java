/*
 * Checks the operator list under Preferences: choosing an operator asks the platform to dial its
 * customer line, the language button there switches to English and stores the choice, and both the
 * back item and the back key return to Preferences.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.InternetSettingScene;
import com.pribevio.yp.mypcard.scene.PreferencesScene;

import java.util.Arrays;

import org.junit.Test;

/** Job 8: the operator list under Preferences dials the operator's customer line. */
public class InternetSettingTest {

	@Test
	public void operatorIsDialledAndBackReturnsToPreferences() throws Exception {
		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		phone.select(msg("mainMenu.function.preferences")).waitScene(PreferencesScene.class);
		phone.select(msg("preferences.internet.setting.title")).waitScene(InternetSettingScene.class);
		assertTrue(phone.shows(msg("operator.one2free")));

		// waitRequested watches MicroEmulator's log for the URL the MIDlet asks the device to
		// handle.
		phone.select(msg("operator.csl")).waitRequested("tel:+85228881010");
		phone.select(msg("operator.newWorld")).waitRequested("tel:+852178178");

		// its language button switches and keeps the language like every page's
		phone.select("English");
		assertTrue(phone.shows("Please select your operator"));
		assertEquals(Arrays.asList("en"), Phone.records("MYPLanguage"));

		// After the switch, items are found by their English text.
		phone.select("Back").waitScene(PreferencesScene.class);
		phone.select("Internet setting").waitScene(InternetSettingScene.class);
		phone.press(Phone.BACK).waitScene(PreferencesScene.class);
	}
}
