/*
 * Persists the chosen language as the bytes of the locale's language string in record 1 of the
 * store "MYPLanguage". loadLanguage applies the stored value to Locale's default, saveLanguage
 * writes the current default back, and getLanguage maps it to an SMS language code. When the store
 * is empty, getLanguage and loadLanguage both set Chinese as the default and store "zh", so the
 * first read on a new device creates the record. Each method opens the store with create set to
 * true and prints and swallows RecordStore failures.
 */
package com.pribevio.yp.mypcard.rms;

import com.pribevio.yp.mypcard.MYPConstants;
import com.pribevio.yp.mypcard.utility.Locale;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class LanguageRMS {
	
	/**
	 * Opening with create set to true makes an empty store when none exists, so this returns false
	 * but leaves that store behind.
	 */
	public static boolean hasLanguageRMS() {
		boolean result = false;
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPLanguage", true);
			
			if (rs != null) {
				if (rs.getNumRecords() >= 1) {
					result = true;
				} else {
					result = false;
				}
			}
			
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println(e.getMessage());
		}
		
		return result;
	}
	
	public static String getLanguage() {
		// The result stays Chinese when the store is empty, when reading fails, or when the record
		// matches neither language string.
		String result = MYPConstants.SMS_PARAM_LANGUAGE_CHINESE;
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPLanguage", true);
			
			if (rs != null) {
				if (rs.getNumRecords() >= 1) {
					String lang = new String(rs.getRecord(1), "UTF8");;
					
					if (lang.equals(Locale.localeEN.getLanguage())) {
						result = MYPConstants.SMS_PARAM_LANGUAGE_ENGLISH;
					} else if (lang.equals(Locale.localeZH.getLanguage())) {
						result = MYPConstants.SMS_PARAM_LANGUAGE_CHINESE;
					}
				} else {
					// Besides seeding record 1, this changes the default locale to Chinese, so
					// even a call to this getter on an empty store alters Locale state.
					Locale.setDefaultLocale(Locale.localeZH);
					byte[] data = "zh".getBytes();
					rs.addRecord(data, 0, data.length);
				}
			}
			
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}
		
		return result;
	}
	
	public static void loadLanguage() {
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPLanguage", true);
			
			if (rs != null) {
				if (rs.getNumRecords() >= 1) {
					String lang = new String(rs.getRecord(1), "UTF8");;
					
					// A stored string that matches neither language leaves the default locale
					// unchanged.
					if (lang.equals(Locale.localeEN.getLanguage())) {
						Locale.setDefaultLocale(Locale.localeEN);
					} else if (lang.equals(Locale.localeZH.getLanguage())) {
						Locale.setDefaultLocale(Locale.localeZH);
					}
				} else {
					Locale.setDefaultLocale(Locale.localeZH);
					byte[] data = "zh".getBytes();
					rs.addRecord(data, 0, data.length);
				}
			}
			
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}
	}
	
	public static void saveLanguage() {
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPLanguage", true);
			
			// The language string is turned into bytes with the platform default and then decoded
			// as UTF8 before being encoded again with the default.
			String lang = new String(Locale.getDefaultLocale().getLanguage().getBytes(), "UTF8");
			
			byte[] data = lang.getBytes();
			
			if (rs != null) {
				// Record 1 is overwritten whenever any record exists, so this method never adds a
				// second record.
				if (rs.getNumRecords() >= 1) {
					rs.setRecord(1, data, 0, data.length);
				} else {
					rs.addRecord(data, 0, data.length);
				}
			}
			
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}
	}
	
	public static void deleteRecordStore() {
		// hasLanguageRMS creates the store if it was absent, so an empty store survives this call.
		if (!hasLanguageRMS()) {
			return;
		}
		
		try {
			RecordStore.deleteRecordStore("MYPLanguage");
		} catch (RecordStoreNotFoundException rsnfe) {
			rsnfe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
		
	}
	
}
