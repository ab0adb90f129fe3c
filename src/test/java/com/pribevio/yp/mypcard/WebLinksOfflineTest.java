/*
 * Makes the network probe fail by pointing the HTTP proxy at a local port with no listener. It
 * then walks the no-connection page: the operator list, whose entry requests a tel: URL, back, the
 * exit question answered no, the back key, and finally yes. The offers, transport and map links
 * are each tried. The last assertion shows that the phone number was the only URL requested.
 */
package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.midlet.MYPCardMIDlet;

import java.net.ServerSocket;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7 without a network: the no-connection page, its operator list, exit confirmation and back. */
public class WebLinksOfflineTest {

	@Test
	public void failedProbeOffersOperatorsExitAndBack() throws Exception {
		// the probe goes through a proxy on this machine where nothing listens
		ServerSocket closed = new ServerSocket(0);
		// ServerSocket(0) lets the system pick a free port, and closing it leaves that port with
		// nothing listening, so connections through the proxy fail.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		closed.close();

		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		phone.select(msg("mainMenu.function.offers")).waitShows(msg("gprs.not.available"));
		assertTrue(phone.shows(msg("no.network")));

		phone.select(msg("gprs.not.activate"));
		assertTrue(phone.shows(msg("operator.csl")));
		// Choosing an operator hands its phone number to the platform as a tel: request.
		phone.select(msg("operator.three")).waitRequested("tel:+85231623333");
		phone.select(msg("label.back"));
		assertTrue(phone.shows(msg("gprs.not.available")));

		phone.select(msg("no.network"));
		assertTrue(phone.shows(msg("confirm.exit.question")));
		phone.select(msg("label.no"));
		assertTrue(phone.shows(msg("gprs.not.available")));
		// The back key leaves the page without asking about exit and returns to the main menu.
		phone.press(Phone.BACK);
		assertTrue(phone.shows(msg("mainMenu.function.transport")));

		phone.select(msg("mainMenu.function.transport")).waitShows(msg("gprs.not.available"));
		phone.select(msg("label.back"));
		assertTrue(phone.shows(msg("mainMenu.function.transport")));
		phone.select(msg("mainMenu.function.map")).waitShows(msg("gprs.not.available"));
		// Answering yes to the exit question ends the MIDlet.
		phone.select(msg("no.network")).select(msg("label.yes"));
		Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MYPCardMIDlet));
		// One request only: a failed probe never passes the web link on.
		assertTrue(phone.requestedUrls.toString(), phone.requestedUrls.size() == 1);
	}
}
