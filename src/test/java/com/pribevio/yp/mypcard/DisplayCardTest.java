/*
 * Registers, opens the card page from the main menu, and checks the card number and the month of
 * registration it shows; then checks that the left soft key returns to the menu, and that the
 * right soft key opens help, from which both the back item and the back key lead back to the card.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;

import com.pribevio.yp.mypcard.scene.DisplayMypCardScene;
import com.pribevio.yp.mypcard.scene.HelpScene;
import com.pribevio.yp.mypcard.scene.MainMenuScene;
import com.pribevio.yp.mypcard.scene.canvas.DisplayMypCardCanvas;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

/** Job 6: the card with its number and month of registration, Back and Help. */
public class DisplayCardTest {

	@Test
	public void cardShowsNumberAndSinceMonthWithBackAndHelp() throws Exception {
		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		phone.select(msg("mainMenu.function.display.myp.card")).waitScene(DisplayMypCardScene.class);

		// The third record of the registration store holds the registration time in milliseconds;
		// formatted as MM/yy in GMT+8 it gives the text the page should show.
		long registered = Long.parseLong(Phone.records("MYPRegistration").get(2));
		String since = DateTimeFormatter.ofPattern("MM/yy").format(Instant.ofEpochMilli(registered).atZone(ZoneId.of("GMT+8")));
		assertEquals(Phone.CARD_NUMBER, shown(phone, "mypCardNum"));
		assertEquals(since, shown(phone, "regDate"));

		phone.press(Phone.SOFT_LEFT).waitScene(MainMenuScene.class);
		phone.select(msg("mainMenu.function.display.myp.card")).waitScene(DisplayMypCardScene.class);
		phone.press(Phone.SOFT_RIGHT).waitScene(HelpScene.class);
		phone.select(msg("label.back")).waitScene(DisplayMypCardScene.class);
		phone.press(Phone.SOFT_RIGHT).waitScene(HelpScene.class);
		phone.press(Phone.BACK).waitScene(DisplayMypCardScene.class);
	}

	static Object shown(Phone phone, String fieldName) throws Exception {
		// Reads a private field of the card canvas by reflection from the page now shown.
		Field field = DisplayMypCardCanvas.class.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(phone.canvas());
	}
}
