/*
 * Switches the welcome page between Chinese and English, checking the texts, the language store
 * and the switch on an inner page, then starts the app again in a new JVM to see English kept.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.scene.LoginScene;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 2: the language button reloads every text and the choice lasts to the next start. */
public class LanguageSwitchTest {

	@Test
	public void languageButtonSwitchesTextsAndIsKeptForTheNextStart() throws Exception {
		Phone phone = new Phone().start().pastSplash(LoginScene.class);
		assertTrue(phone.shows("歡迎"));

		phone.select("English");
		assertTrue(phone.shows("Welcome!"));
		// The first item is the language button, which names the other language.
		assertEquals("中文", phone.texts().get(0));
		assertEquals(Arrays.asList("en"), Phone.records("MYPLanguage"));

		phone.select(msg("what.is.myp.card.question"));
		assertTrue(phone.shows("What is the MYP Card?"));
		phone.select("中文");
		assertTrue(phone.shows("甚麼是MYP卡？"));
		assertEquals(Arrays.asList("zh"), Phone.records("MYPLanguage"));

		phone.select("English");
		// nextStart gives the scene's class name first, then the texts of its items.
		List<String> next = phone.nextStart();
		assertEquals("LoginScene", next.get(0));
		assertEquals("中文", next.get(1));
		assertTrue(next.toString(), next.contains("Register now to enjoy member offers!"));
	}
}
