/*
 * Exercises the three record-store helpers against the emulator's RMS after one phone start shared
 * by the tests. For each store the test saves, overwrites and reads back. It then deletes the
 * store and rebuilds it with the wrong number of records. Such a store reads as empty, is kept by
 * deleteRecordStore, and is wholly replaced by the next save. Phone.records lists a store's
 * records as strings in order, and Phone.storeExists tells whether a store name is present.
 */
package com.pribevio.yp.mypcard.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pribevio.yp.mypcard.Phone;
import com.pribevio.yp.mypcard.utility.Locale;

import java.util.Arrays;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the record stores keep: save, overwrite, read back, incomplete stores and delete. */
public class RecordStoresTest {

	/**
	 * One start for the whole class gives the RecordStore calls an emulator to run on.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		new Phone().start();
	}

	/**
	 * Creates the store if needed and appends count one-byte records. This gives a store of the
	 * wrong shape for the fallback cases.
	 */
	static void addRecords(String storeName, int count) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(storeName, true);
		for (int i = 0; i < count; i++) {
			rs.addRecord(new byte[] { 'x' }, 0, 1);
		}
		rs.closeRecordStore();
	}

	@Test
	public void registrationKeepsCardEmailAndDate() throws Exception {
		// With no store, the email reads as an empty string, not null.
		assertFalse(RegistrationRMS.isRegistered());
		assertEquals("", RegistrationRMS.getEmail());

		RegistrationRMS.saveRegistration("111", "a@b.hk", new Date(1000));
		// The second save replaces the first. The store ends with three records, not six.
		RegistrationRMS.saveRegistration("222", "c@d.hk", new Date(2000));
		assertTrue(RegistrationRMS.isRegistered());
		// The date is kept as its millisecond value, so new Date(2000) is stored as "2000".
		assertEquals(Arrays.asList("222", "c@d.hk", "2000"), Phone.records("MYPRegistration"));
		assertEquals("222", RegistrationRMS.getMYPCardNum());
		assertEquals("c@d.hk", RegistrationRMS.getEmail());
		assertEquals(2000, RegistrationRMS.getDate().getTime());

		RegistrationRMS.deleteRecordStore();
		assertFalse(Phone.storeExists("MYPRegistration"));

		// two records are no registration, and such a store is not deleted
		addRecords("MYPRegistration", 2);
		// Two records are not enough for a registration.
		assertFalse(RegistrationRMS.isRegistered());
		assertEquals("", RegistrationRMS.getMYPCardNum());
		// Without a stored date, getDate gives the present time, checked here to within a minute.
		assertTrue(Math.abs(RegistrationRMS.getDate().getTime() - System.currentTimeMillis()) < 60000);
		RegistrationRMS.deleteRecordStore();
		// deleteRecordStore leaves a store that does not hold a full registration.
		assertTrue(Phone.storeExists("MYPRegistration"));
		// registering over such a store keeps the new records alone
		RegistrationRMS.saveRegistration("333", "e@f.hk", new Date(3000));
		assertEquals(Arrays.asList("333", "e@f.hk", "3000"), Phone.records("MYPRegistration"));
	}

	@Test
	public void languageIsKeptAsItsCode() throws Exception {
		// English is stored as the code "en", while getLanguage reports it as "1". Chinese is
		// stored as "zh" and reported as "0".
		Locale.setDefaultLocale(Locale.localeEN);
		LanguageRMS.saveLanguage();
		assertEquals(Arrays.asList("en"), Phone.records("MYPLanguage"));
		assertEquals("1", LanguageRMS.getLanguage());
		Locale.setDefaultLocale(Locale.localeZH);
		// loadLanguage restores the saved English over the Chinese just set.
		LanguageRMS.loadLanguage();
		assertSame(Locale.localeEN, Locale.getDefaultLocale());

		Locale.setDefaultLocale(Locale.localeZH);
		LanguageRMS.saveLanguage();
		assertEquals(Arrays.asList("zh"), Phone.records("MYPLanguage"));
		assertEquals("0", LanguageRMS.getLanguage());

		LanguageRMS.deleteRecordStore();
		assertFalse(Phone.storeExists("MYPLanguage"));
		// an empty store falls back to Chinese and keeps it
		Locale.setDefaultLocale(Locale.localeEN);
		// With the store gone, loading picks Chinese and saves it, so the store comes back holding
		// "zh".
		LanguageRMS.loadLanguage();
		assertSame(Locale.localeZH, Locale.getDefaultLocale());
		assertEquals(Arrays.asList("zh"), Phone.records("MYPLanguage"));
	}

	@Test
	public void personalInformationKeepsNineFieldsInOrder() throws Exception {
		// Placeholder values are saved first, so the next save shows an overwrite.
		PersonalInformationRMS.saveRegistration("a", "b", "c", "0", "0", "0", "0", "0", "0");
		PersonalInformationRMS.saveRegistration("e@f.hk", "Ann", "1 Rd", "3", "1", "7", "11", "6", "0");
		assertTrue(PersonalInformationRMS.isInformationExist());
		// The nine parameters are stored as nine records in argument order, and each getter reads
		// its own position.
		assertEquals(Arrays.asList("e@f.hk", "Ann", "1 Rd", "3", "1", "7", "11", "6", "0"),
				Phone.records("MYPPersonalInformation"));
		assertEquals(Arrays.asList("e@f.hk", "Ann", "1 Rd", "3", "1", "7", "11", "6", "0"),
				Arrays.asList(PersonalInformationRMS.getEmail(), PersonalInformationRMS.getName(),
						PersonalInformationRMS.getAddress(), PersonalInformationRMS.getDistrict(),
						PersonalInformationRMS.getGender(), PersonalInformationRMS.getAge(),
						PersonalInformationRMS.getMonthOfBirth(), PersonalInformationRMS.getInterests(),
						PersonalInformationRMS.getWillingToRecieveInformation()));

		PersonalInformationRMS.deleteRecordStore();
		assertFalse(Phone.storeExists("MYPPersonalInformation"));
		// eight records are no details, and such a store is not deleted
		addRecords("MYPPersonalInformation", 8);
		// Eight records, one short of nine, count as no details, and the getters give "".
		assertFalse(PersonalInformationRMS.isInformationExist());
		assertEquals("", PersonalInformationRMS.getEmail());
		PersonalInformationRMS.deleteRecordStore();
		// The incomplete store survives the delete call.
		assertTrue(Phone.storeExists("MYPPersonalInformation"));
		// saving over such a store keeps the nine new fields alone
		PersonalInformationRMS.saveRegistration("a", "b", "c", "1", "0", "2", "3", "4", "0");
		assertEquals(Arrays.asList("a", "b", "c", "1", "0", "2", "3", "4", "0"), Phone.records("MYPPersonalInformation"));
	}
}
