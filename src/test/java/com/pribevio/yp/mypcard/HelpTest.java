/*
 * Walks the help menu: each of its three pages opens and goes back to the menu, by the back item
 * or the back key, and the menu itself returns to the main menu both ways.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.HelpScene;
import com.pribevio.yp.mypcard.scene.MainMenuScene;

import org.junit.Test;

/** Job 10: the help menu, its three pages, and back. */
public class HelpTest {

	@Test
	public void helpPagesOpenAndGoBack() throws Exception {
		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		phone.select(msg("mainMenu.function.help")).waitScene(HelpScene.class);

		phone.select(msg("help.what.is.myp.title"));
		assertTrue(phone.shows(msg("what.is.myp.answer.1")));
		phone.select(msg("label.back"));
		// Finding the about-us entry again is taken as being back on the help menu.
		assertTrue(phone.shows(msg("help.about.us.title")));

		phone.select(msg("help.what.is.myp.card.title"));
		assertTrue(phone.shows(msg("what.is.myp.card.answer.4")));
		phone.press(Phone.BACK);
		assertTrue(phone.shows(msg("help.about.us.title")));

		phone.select(msg("help.about.us.title"));
		assertTrue(phone.shows(msg("about.us.content")));
		phone.select(msg("label.back"));

		// The earlier back item left the about-us page; this one leaves the help menu.
		phone.select(msg("label.back")).waitScene(MainMenuScene.class);
		phone.select(msg("mainMenu.function.help")).waitScene(HelpScene.class);
		phone.press(Phone.BACK).waitScene(MainMenuScene.class);
	}
}
