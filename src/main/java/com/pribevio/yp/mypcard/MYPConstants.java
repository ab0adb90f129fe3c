/*
 * Holds the application's constant values as static fields with no methods: debug switches, input
 * length limits, screen offsets, SMS headers and delimiters, resource name prefixes, and the
 * string codes for each choice a user can make on a form. MYPManager builds its SMS address from
 * SMS_NUMBER. LanguageRMS.getLanguage returns one of the two language codes.
 */
package com.pribevio.yp.mypcard;

public class MYPConstants {
	
	//	Debug purpose
	public static final boolean IS_SHOW_DEBUG = false;
	public static final String MAGIC_KEY_SEQ = "*#00193700#*";
	
	//	Input length
	public static final int EMAIL_INPUT_LENGTH = 25;
	public static final int NAME_INPUT_LENGTH = 30;
	public static final int ADDRESS_INPUT_LENGTH = 60;
	
	/**
	 * Unlike most values here, these three are not final, so any code can reassign them at run
	 * time. Readers must not assume the 240 by 320 defaults still hold.
	 */
	public static int ITEM_OFFSET_Y = 50;
	public static int DEFAULT_SCREEN_WIDTH = 240;
	public static int DEFAULT_SCREEN_HEIGHT = 320;
	public static final int BG_TITLE_OFFSET_X = 0;
	public static final int BG_TITLE_OFFSET_Y = 7;
	public static final int DIPLAY_MYP_CARD_NUMBER_OFFSET_Y = 10;
	
	public static final int SPLASH_SCREEN_YP_TEXT_OFFSET_X = 73;
	public static final int SPLASH_SCREEN_YP_TEXT_OFFSET_Y = 97;
	
	//	SMS
	public static final boolean IS_EMAIL_CHECKING = false;
	public static final int SMS_ENG_MSG_LENGTH = 160;
	public static final int SMS_CHI_MSG_LENGTH = 70;
	public static final int SMS_LONG_ENG_MSG_DEDUCTION_LENGTH = 7;
	public static final int SMS_LONG_CHI_MSG_DEDUCTION_LENGTH = 3;
	/**
	 * Each header is two letters, the digit 1, then S or L. Registration and personal information
	 * differ in the second letter, and the short and long forms differ in the last.
	 */
	public static final String SMS_REGISTRATION_HEADER = "YR1S";
	public static final String SMS_PERSONAL_INFO_HEADER = "YI1S";
	public static final String SMS_REGISTRATION_LONG_SMS_HEADER = "YR1L";
	public static final String SMS_PERSONAL_INFO_LONG_SMS_HEADER = "YI1L";

	public static final boolean IS_SMS_FUNCTION = true;
	public static final String SMS_NUMBER = "85200000000000";
	
	public static final String SMS_HEADER_DELIMITER = "&";
	public static final String SMS_HEADER_DELIMITER_REPLACEMENT = "%038";
	
	public static final String SMS_CONTENT_DELIMITER = "$";
	public static final String SMS_CONTENT_DELIMITER_REPLACEMENT = "%036";
	
	public static final String MAIN_CONFIG_PREFIX = "config";
	public static final String SERVICES_CONFIG_PREFIX = "servicesConfig";
	public static final String MESSAGE_BUNDLE_PREFIX = "message";
	
	/**
	 * Every SMS_PARAM group below numbers its choices as strings from "0" upward.
	 */
	public static final String SMS_PARAM_DISTRICT_HONGKONG = "0";
	public static final String SMS_PARAM_DISTRICT_KOWLOON= "1";
	public static final String SMS_PARAM_DISTRICT_NT= "2";
	public static final String SMS_PARAM_DISTRICT_ISLAND= "3";
	
	public static final String SMS_PARAM_GENDER_MALE = "0";
	public static final String SMS_PARAM_GENDER_FEMAIL = "1";
	
	/**
	 * The age bands run from "0" for 14 or below to "7" for 51 or above, eight codes in all.
	 */
	public static final String SMS_PARAM_AGE_14_OR_BELOW = "0";
	public static final String SMS_PARAM_AGE_15_TO_20 = "1";
	public static final String SMS_PARAM_AGE_21_TO_25 = "2";
	public static final String SMS_PARAM_AGE_26_TO_30 = "3";
	public static final String SMS_PARAM_AGE_31_TO_35 = "4";
	public static final String SMS_PARAM_AGE_36_TO_40 = "5";
	public static final String SMS_PARAM_AGE_41_TO_50 = "6";
	public static final String SMS_PARAM_51_OR_ABOVE = "7";
	
	/**
	 * Months are zero-based: January is "0" and December is "11". Only November and December get
	 * two-character codes.
	 */
	public static final String SMS_PARAM_MONTH_OF_BIRTH_JAN = "0";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_FEB = "1";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_MAR = "2";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_APR = "3";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_MAY = "4";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_JUN = "5";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_JUL = "6";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_AUG = "7";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_SEP = "8";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_OCT = "9";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_NOV = "10";
	public static final String SMS_PARAM_MONTH_OF_BIRTH_DEC = "11";
	
	public static final String SMS_PARAM_INTEREST_BEAUTY = "0";
	public static final String SMS_PARAM_INTEREST_LEISURE = "1";
	public static final String SMS_PARAM_INTEREST_EDUCATION = "2";
	public static final String SMS_PARAM_INTEREST_SHOPPING = "3";
	public static final String SMS_PARAM_INTEREST_HOMESTYLE = "4";
	public static final String SMS_PARAM_INTEREST_PROFESSIONS = "5";
	public static final String SMS_PARAM_INTEREST_GOURMET = "6";
	public static final String SMS_PARAM_INTEREST_OTHERS = "7";
	
	/**
	 * LanguageRMS.getLanguage returns Chinese "0" whenever English is not stored, so "0" is the
	 * effective default.
	 */
	public static final String SMS_PARAM_LANGUAGE_CHINESE = "0";
	public static final String SMS_PARAM_LANGUAGE_ENGLISH = "1";
	
}
