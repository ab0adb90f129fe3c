/*
 * Checks that the main menu lists every function, that right after registering both the back key
 * and the back item lead to the congratulation page showing the email, and that a later start
 * opens the menu without a back item.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.LoginScene;
import com.pribevio.yp.mypcard.scene.MainMenuScene;

import java.util.List;

import org.junit.Test;

/** Job 5: the main menu, and its way back to the congratulation page right after registering. */
public class MainMenuTest {
	/**
	 * Message key endings; each is joined to "mainMenu.function." to get the text looked for.
	 */
	static final String[] FUNCTIONS = { "display.myp.card", "offers", "local.search", "map", "transport",
			"preferences", "help" };

	@Test
	public void menuListsTheFunctionsAndGoesBackToTheCongratulation() throws Exception {
		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		for (String function : FUNCTIONS) {
			assertTrue(function, phone.shows(msg("mainMenu.function." + function)));
		}

		phone.press(Phone.BACK).waitScene(LoginScene.class);
		// The congratulation page is a LoginScene that shows the registered email.
		assertTrue(phone.shows("ann@mail.hk"));
		phone.select(msg("login.myp.now")).waitScene(MainMenuScene.class);
		phone.select(msg("label.back")).waitScene(LoginScene.class);
		assertTrue(phone.shows("ann@mail.hk"));
		phone.select(msg("login.myp.now")).waitScene(MainMenuScene.class);

		// a later start shows the menu without the way back
		List<String> next = phone.nextStart();
		assertEquals("MainMenuScene", next.get(0));
		assertTrue(next.contains(msg("mainMenu.function.help")));
		assertFalse(next.contains(msg("label.back")));
	}
}
