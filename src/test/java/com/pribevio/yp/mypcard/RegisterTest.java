/*
 * Goes through registration from the welcome page: the email box's form, the terms page and back,
 * the accept box that starts checked and only warns when unchecked, a failing SMS that shows a
 * fail page and stores nothing, and finally a sent SMS with the stored card number, email and
 * time.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.LoginScene;
import com.pribevio.yp.mypcard.scene.canvas.item.CheckBoxCanvasItem;
import com.pribevio.yp.mypcard.scene.canvas.item.TextInputCanvasItem;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 4: the email page, the terms, the accept box, and the registration SMS. */
public class RegisterTest {
	/**
	 * Holds & and $, which the expected SMS below shows escaped as %038 and %036, since & and $
	 * also stand between the message's parts.
	 */
	static final String EMAIL = "j&o$e@mail.hk";

	@Test
	public void registersBySmsAfterTheChecksTheCodeMakes() throws Exception {
		Phone phone = new Phone().start().pastSplash(LoginScene.class);
		phone.select(msg("label.continue"));
		assertTrue(phone.shows(msg("login.fill.in.email")));

		phone.selectItem(phone.item(TextInputCanvasItem.class));
		TextField field = phone.formField();
		assertEquals(TextField.EMAILADDR, field.getConstraints());
		assertEquals(25, field.getMaxSize());
		phone.fillForm(EMAIL);
		assertEquals(EMAIL, Phone.text(phone.item(TextInputCanvasItem.class)));

		phone.select(msg("terms.and.conditions"));
		assertTrue(phone.shows(msg("terms.and.conditions.10")));
		phone.press(Phone.BACK);
		assertTrue(phone.shows(msg("login.fill.in.email")));

		// the box starts checked; unchecked, registering only warns
		CheckBoxCanvasItem accept = (CheckBoxCanvasItem) phone.item(CheckBoxCanvasItem.class);
		assertTrue(accept.isChecked());
		phone.selectItem(accept);
		assertFalse(accept.isChecked());
		phone.select(msg("label.register.now"));
		assertTrue(phone.shows(msg("warning.terms.and.conditions")));
		assertTrue(phone.sent().isEmpty());
		assertTrue(Phone.records("MYPRegistration").isEmpty());

		// an SMS that cannot be sent: the fail page, whose back returns to the email page
		phone.selectItem(phone.item(CheckBoxCanvasItem.class));
		// A folder as the outbox makes the send fail.
		System.setProperty("sms.outbox", phone.home.getPath());
		phone.select(msg("label.register.now")).waitShows(msg("fail.to.send.sms"));
		assertTrue(Phone.records("MYPRegistration").isEmpty());
		phone.select(msg("label.back"));
		assertEquals(EMAIL, Phone.text(phone.item(TextInputCanvasItem.class)));

		System.setProperty("sms.outbox", phone.outbox.getPath());
		phone.select(msg("label.register.now")).waitShows(msg("login.myp.now"));
		assertTrue(phone.shows(EMAIL));
		// Exactly one line: the unchecked try and the failed send left nothing in the outbox.
		assertEquals(Arrays.asList("sms://+85200000000\tYR1S&988123456789&359881234567890$j%038o%036e@mail.hk$0"),
				phone.sent());
		List<String> stored = Phone.records("MYPRegistration");
		assertEquals(Arrays.asList(Phone.CARD_NUMBER, EMAIL), stored.subList(0, 2));
		// The third record is the registration time in milliseconds, accepted within a minute of
		// now.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(stored.get(2))) < 60000);
	}
}
