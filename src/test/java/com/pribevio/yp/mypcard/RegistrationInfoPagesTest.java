package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.LoginScene;

import org.junit.Test;

/** Job 3: the "what is the card" and "what is it" pages from the welcome page, and back. */
public class RegistrationInfoPagesTest {

	@Test
	public void infoPagesOpenAndGoBackByItemAndByCommand() throws Exception {
		Phone phone = new Phone().start().pastSplash(LoginScene.class);

		phone.select(msg("what.is.myp.card.question"));
		assertTrue(phone.shows(msg("what.is.myp.card.answer.1")));
		phone.select(msg("what.is.myp.question"));
		assertTrue(phone.shows(msg("what.is.myp.answer.5")));
		assertFalse(phone.shows(msg("what.is.myp.card.answer.1")));

		// back item, then back command, from the "what is it" page to the card page
		phone.select(msg("label.back"));
		assertTrue(phone.shows(msg("what.is.myp.card.answer.1")));
		phone.select(msg("what.is.myp.question")).press(Phone.BACK);
		assertTrue(phone.shows(msg("what.is.myp.card.answer.1")));

		// back item, then back command, from the card page to the welcome page
		phone.select(msg("label.back"));
		assertTrue(phone.shows(msg("login.welcom.2")));
		phone.select(msg("what.is.myp.card.question")).press(Phone.BACK);
		assertTrue(phone.shows(msg("login.welcom.2")));
	}
}
