package com.pribevio.yp.mypcard;

import static com.pribevio.yp.mypcard.Phone.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Job 7 with a network: the probe reaches the listings host and the link goes to the browser. */
public class WebLinksOnlineTest {

	@Test
	public void probeThenLinkHandedToTheBrowser() throws Exception {
		// an HTTP proxy on this machine answers every request with 200 and notes its request line
		List<String> probes = Collections.synchronizedList(new ArrayList<String>());
		ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
		Thread answering = new Thread(() -> {
			while (!proxy.isClosed()) {
				try (Socket socket = proxy.accept()) {
					probes.add(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine());
					socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} catch (Exception e) {
					// closed
				}
			}
		});
		answering.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(proxy.getLocalPort()));

		try {
			Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
			phone.select(msg("mainMenu.function.offers"));
			assertTrue(phone.shows(msg("network.checking")));
			phone.waitRequested("http://wap.listings.example/offers?lang=zh").waitShows(msg("mainMenu.function.map"));
			assertEquals(1, probes.size());
			assertTrue(probes.get(0), probes.get(0).startsWith("GET http://wap.listings.example "));

			// once the network is known to work, a link opens without another probe
			phone.select(msg("mainMenu.function.local.search")).waitRequested("http://wap.listings.example/search?lang=zh");
			assertEquals(1, probes.size());
		} finally {
			proxy.close();
		}
	}
}
