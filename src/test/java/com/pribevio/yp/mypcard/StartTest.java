/*
 * Follows a first start. It shows the splash scene with its three images loaded, then an
 * unattended move to LoginScene, then registration through the form. Phone.nextStart reports
 * LoginScene before registering and MainMenuScene after it. The image fields are read through
 * reflection, because the canvas offers no getter for them.
 */
package com.pribevio.yp.mypcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.LoginScene;
import com.pribevio.yp.mypcard.scene.SplashScreenScene;
import com.pribevio.yp.mypcard.scene.canvas.SplashScreenCanvas;
import com.pribevio.yp.mypcard.scene.canvas.item.TextInputCanvasItem;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 1: the splash, then the welcome page on a first start and the main menu once registered. */
public class StartTest {

	@Test
	public void splashLeadsToWelcomeThenToMenuOnceRegistered() throws Exception {
		Phone phone = new Phone().start();
		assertTrue(phone.scene() instanceof SplashScreenScene);
		SplashScreenCanvas splash = (SplashScreenCanvas) phone.canvas();
		for (String image : new String[] { "splashTitleImage", "splashImage", "splashTextImage" }) {
			Field field = SplashScreenCanvas.class.getDeclaredField(image);
			field.setAccessible(true);
			assertNotNull(image, field.get(splash));
		}

		// no key: the splash goes on by itself after 6 s
		long shown = System.currentTimeMillis();
		phone.waitScene(LoginScene.class);
		// Only a 5000 ms lower bound is asserted. The splash was already showing before shown was
		// taken, so the measured time is shorter than the full delay.
		assertTrue(System.currentTimeMillis() - shown >= 5000);
		assertTrue(phone.shows(Phone.msg("login.welcom.2")));

		// Before registering, a restart would still open the login scene.
		assertEquals("LoginScene", phone.nextStart().get(0));
		phone.select(Phone.msg("label.continue"));
		// The text input item is selected first so that the email can be filled in.
		phone.selectItem(phone.item(TextInputCanvasItem.class)).fillForm("ann@mail.hk");
		phone.select(Phone.msg("label.register.now")).waitShows(Phone.msg("login.myp.now"));
		// Once the email is registered, the next start goes straight to the main menu.
		assertEquals("MainMenuScene", phone.nextStart().get(0));
	}
}
