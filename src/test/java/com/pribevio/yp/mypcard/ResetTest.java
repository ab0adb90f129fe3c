/*
 * Checks that typing the reset key sequence after registering, choosing English and saving
 * personal details deletes all three record stores. The next start then opens LoginScene, with
 * English as the second entry Phone.nextStart reports.
 */
package com.pribevio.yp.mypcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.rms.PersonalInformationRMS;

import java.util.List;

import org.junit.Test;

/** Job 12: the reset key sequence deletes the three record stores; the next start is a first start. */
public class ResetTest {
	/**
	 * These stores must all exist before the reset, so their absence afterwards shows they were
	 * deleted and were not simply never created.
	 */
	static final String[] STORES = { "MYPLanguage", "MYPRegistration", "MYPPersonalInformation" };

	@Test
	public void keySequenceDeletesTheStores() throws Exception {
		Phone phone = new Phone().start().registerAndLogIn("ann@mail.hk");
		phone.select("English");
		// Personal details are written straight through the store class so that
		// MYPPersonalInformation exists before the reset.
		PersonalInformationRMS.saveRegistration("ann@mail.hk", "Ann", "1 Rd", "0", "1", "2", "3", "4", "0");
		for (String store : STORES) {
			assertTrue(store, Phone.storeExists(store));
		}

		phone.type("*#00193700#*");
		for (String store : STORES) {
			assertFalse(store, Phone.storeExists(store));
		}

		List<String> next = phone.nextStart();
		assertEquals("LoginScene", next.get(0));
		assertEquals("English", next.get(1));
	}
}
