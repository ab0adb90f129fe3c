/*
 * Stores a user's nine personal-information fields as records 1 to 9 of "MYPPersonalInformation",
 * in this order: e-mail, name, address, district, gender, age, month of birth, interests and
 * willingness to receive information. Each getter maps to a fixed record id and reads through
 * getRecrod, which returns the empty string unless the store holds at least NUM_OF_RECORD records.
 * saveRegistration writes all nine together, overwriting a full store or rebuilding a partial one.
 * Every method opens and closes the store itself, so no state is kept between calls.
 */
package com.pribevio.yp.mypcard.rms;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class PersonalInformationRMS {

	/**
	 * isInformationExist and getRecrod both treat a store with fewer records than this as holding
	 * no data.
	 */
	public static final int NUM_OF_RECORD = 9;
	public static final String RECORD_STORE_NAME = "MYPPersonalInformation";
	
	/**
	 * Create is set to true, so an absent store is created empty and reported as false.
	 */
	public static boolean isInformationExist() {
		boolean result = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			if (rs != null) {
				if (rs.getNumRecords() >= NUM_OF_RECORD) {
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
	
	/**
	 * Each getter returns "" rather than null for a missing or incomplete store.
	 */
	public static String getEmail() {
		return getRecrod(1);
	}
	
	public static String getName() {
		return getRecrod(2);
	}
	
	public static String getAddress() {
		return getRecrod(3);
	}

	public static String getDistrict() {
		return getRecrod(4);
	}

	public static String getGender() {
		return getRecrod(5);
	}

	public static String getAge() {
		return getRecrod(6);
	}

	public static String getMonthOfBirth() {
		return getRecrod(7);
	}

	public static String getInterests() {
		return getRecrod(8);
	}

	public static String getWillingToRecieveInformation() {
		return getRecrod(9);
	}

	/**
	 * recordIndex must be 1 to 9. A record id that does not exist throws InvalidRecordIDException,
	 * a RecordStoreException, which is printed, and the method returns "".
	 */
	public static String getRecrod(int recordIndex) {
		String result = "";
		try {
			RecordStore rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			if (rs != null) {
				if (rs.getNumRecords() >= NUM_OF_RECORD) {
					// getRecord returns null for a record stored with no bytes, so an empty field
					// reads back as "". The record is read twice: once for this test and once to
					// decode it.
					if (rs.getRecord(recordIndex) != null) {
						String string = new String(rs.getRecord(recordIndex), "UTF8");
						if (string != null && string.length() > 0) {
							result = string;
						}
					} else {
						result = "";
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
	
	/**
	 * Every argument is encoded before any record is written. A null argument therefore throws
	 * NullPointerException with the stored records unchanged. The store is closed whatever happens.
	 */
	public static void saveRegistration(String email, String name, String address, String district, String gender, String age, String monthOfBirth, String interests, String willingToRecieveInformation) {
		RecordStore rs = null;
		try {
			// Prints every field, personal data included, to standard output before saving.
			System.out.println(email);
			System.out.println(name);
			System.out.println(address);
			System.out.println(district);
			System.out.println(gender);
			System.out.println(age);
			System.out.println(monthOfBirth);
			System.out.println(interests);
			System.out.println(willingToRecieveInformation);
			rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			byte[] emailData = email.getBytes("UTF8");
			byte[] nameData = name.getBytes("UTF8");
			byte[] addressData = address.getBytes("UTF8");
			byte[] districtData = district.getBytes("UTF8");
			byte[] genderData = gender.getBytes("UTF8");
			byte[] ageData = age.getBytes("UTF8");
			byte[] monthOfBirthData = monthOfBirth.getBytes("UTF8");
			byte[] interestsData = interests.getBytes("UTF8");
			byte[] willingToRecieveInformationData = willingToRecieveInformation.getBytes("UTF8");
			
			if (rs != null) {
				// A complete store is overwritten in place. Otherwise nine records are appended and
				// get ids 1 to 9 in this order: a store that an interrupted save left with fewer
				// records is made anew first.
				if (rs.getNumRecords() >= NUM_OF_RECORD) {
					rs.setRecord(1, emailData, 0, emailData.length);
					rs.setRecord(2, nameData, 0, nameData.length);
					rs.setRecord(3, addressData, 0, addressData.length);
					rs.setRecord(4, districtData, 0, districtData.length);
					rs.setRecord(5, genderData, 0, genderData.length);
					rs.setRecord(6, ageData, 0, ageData.length);
					rs.setRecord(7, monthOfBirthData, 0, monthOfBirthData.length);
					rs.setRecord(8, interestsData, 0, interestsData.length);
					rs.setRecord(9, willingToRecieveInformationData, 0, willingToRecieveInformationData.length);
				} else {
					if (rs.getNumRecords() > 0) {
						// The store is closed first because deleteRecordStore fails on a store
						// that is still open. It is then reopened empty, so the appends start
						// again at id 1.
						rs.closeRecordStore();
						RecordStore.deleteRecordStore(RECORD_STORE_NAME);
						rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
					}
					rs.addRecord(emailData, 0, emailData.length);
					rs.addRecord(nameData, 0, nameData.length);
					rs.addRecord(addressData, 0, addressData.length);
					rs.addRecord(districtData, 0, districtData.length);
					rs.addRecord(genderData, 0, genderData.length);
					rs.addRecord(ageData, 0, ageData.length);
					rs.addRecord(monthOfBirthData, 0, monthOfBirthData.length);
					rs.addRecord(interestsData, 0, interestsData.length);
					rs.addRecord(willingToRecieveInformationData, 0, willingToRecieveInformationData.length);
				}
			}
		} catch (RecordStoreException e) {
			System.err.println(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		} finally {
			// After a rebuild, rs refers to the reopened store, so this closes the latest handle.
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					System.err.println(e.getMessage());
				}
			}
		}
	}
	
	public static void deleteRecordStore() {
		// isInformationExist is false for a store with one to eight records, so such a store is
		// kept. It also creates an empty store when none exists.
		if (!isInformationExist()) {
			return;
		}
		
		try {
			RecordStore.deleteRecordStore(RECORD_STORE_NAME);
		} catch (RecordStoreNotFoundException rsnfe) {
			rsnfe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
		
	}
	
}
