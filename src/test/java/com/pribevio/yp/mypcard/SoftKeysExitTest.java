/*
 * Drives the phone from the login scene. The left soft key on the highlighted question shows its
 * answer, and the fire key on "English" switches the texts to English. The right soft key then
 * ends the MIDlet, and the test polls the emulator until MYPCardMIDlet is no longer the current
 * MIDlet.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;
import com.pribevio.yp.mypcard.scene.LoginScene;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11: left soft key and select fire the select command, the right soft key exits. */
public class SoftKeysExitTest {

	@Test
	public void softKeysSelectAndExit() throws Exception {
		Phone phone = new Phone().start().pastSplash(LoginScene.class);

		phone.highlight(phone.item(msg("what.is.myp.card.question"))).press(Phone.SOFT_LEFT);
		assertTrue(phone.shows(msg("what.is.myp.card.answer.1")));
		phone.highlight(phone.item("English")).press(Phone.FIRE);
		// The question now reads in English, so fire on the "English" item changed the language.
		assertTrue(phone.shows("What is the MYP Card?"));

		phone.press(Phone.SOFT_RIGHT);
		// Ending is checked by polling, because the MIDlet is replaced only after the key has been
		// handled.
		Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MYPCardMIDlet));
	}
}
