/*
 * Keeps the registration as three records of "MYPRegistration": the card number at id 1, the
 * e-mail at id 2 and the registration time at id 3, stored as decimal milliseconds text. A store
 * counts as registered once it holds three or more records. Below that, each getter returns a
 * fallback: the empty string for the two strings and the current time for getDate.
 * saveRegistration overwrites a complete store or rebuilds a partial one. Each method opens the
 * store with create set to true, so calling any of them creates an empty store where none existed.
 */
package com.pribevio.yp.mypcard.rms;

import com.pribevio.yp.mypcard.utility.Locale;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RegistrationRMS {

	public static boolean isRegistered() {
		boolean result = false;
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPRegistration", true);
			
			if (rs != null) {
				// Three is the record count that saveRegistration writes, so fewer means no
				// complete registration.
				if (rs.getNumRecords() >= 3) {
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
	
	public static String getMYPCardNum() {
		String result = "";
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPRegistration", true);
			
			if (rs != null) {
				if (rs.getNumRecords() >= 3) {
					String string = new String(rs.getRecord(1), "UTF8");
					if (string != null && string.length() > 0) {
						result = string;
					}
				} else {
					result = "";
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
	
	public static String getEmail() {
		String result = "";
		
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPRegistration", true);
			
			if(rs != null) {
				if (rs.getNumRecords() >= 3) {
					// getRecord returns null for a record stored with no bytes, so an empty e-mail
					// reads back as "".
					if (rs.getRecord(2) != null) {
						String string = new String(rs.getRecord(2), "UTF8");
						if (string != null && string.length() > 0) {
							result = string;
						}
					}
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
	
	public static Date getDate() {
		// Falls back to the current time, never null, when the store is not registered or reading
		// fails.
		Date result = new Date();
		
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPRegistration", true);
			
			if(rs != null) {
				if (rs.getNumRecords() >= 3) {
					// Record 3 must hold the decimal text written by saveRegistration. For
					// example, a Date of 1500 ms is stored as "1500" and parsed back to 1500, then
					// wrapped in a new Date.
					long time = Long.parseLong(new String(rs.getRecord(3), "UTF8"));
					
					Date date = new Date(time);
					if (date != null) {
						result = date;
					}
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
	
	public static void saveRegistration(String mypCardNum, String email, Date date) {
		try {
			RecordStore rs = RecordStore.openRecordStore("MYPRegistration", true);
			
			// All three values are converted before any record is written, so a null argument
			// throws an uncaught NullPointerException before the store changes.
			byte[] mypCardNumData = mypCardNum.getBytes();
			byte[] emailData = email.getBytes();
			byte[] dateData = Long.toString(date.getTime()).getBytes();
			
			if (rs != null) {
				if (rs.getNumRecords() >= 3) {
					rs.setRecord(1, mypCardNumData, 0, mypCardNumData.length);
					rs.setRecord(2, emailData, 0, emailData.length);
					rs.setRecord(3, dateData, 0, dateData.length);
				} else {
					System.out.println(Locale.getDefaultLocale().getLanguage());
					// A store that an interrupted save left with fewer records is made anew, so
					// the three records get ids 1 to 3.
					if (rs.getNumRecords() > 0) {
						// Closed before deletion because deleteRecordStore fails on an open store.
						// Reopening gives an empty store, so the three appends get ids 1 to 3.
						rs.closeRecordStore();
						RecordStore.deleteRecordStore("MYPRegistration");
						rs = RecordStore.openRecordStore("MYPRegistration", true);
					}
					rs.addRecord(mypCardNumData, 0, mypCardNumData.length);
					rs.addRecord(emailData, 0, emailData.length);
					rs.addRecord(dateData, 0, dateData.length);
				}
			}
			
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println(e.getMessage());
		}
	}
	
	public static void deleteRecordStore() {
		// isRegistered is false for a store of one or two records, so such a store is not deleted.
		// It also creates an empty store when none existed.
		if (!isRegistered()) {
			return;
		}
		
		try {
			RecordStore.deleteRecordStore("MYPRegistration");
		} catch (RecordStoreNotFoundException rsnfe) {
			rsnfe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}
}
