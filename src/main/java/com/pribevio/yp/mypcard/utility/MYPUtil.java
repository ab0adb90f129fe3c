/*
 * Helpers for building outgoing SMS text and device identity values. constructSMS joins a header,
 * card number and content into one SMS, or into several parts that each carry a prefix from
 * constructLongSMSPrefix, and replaceAll fills that prefix's "%" placeholder once the part count
 * is known. getMypCardNum derives a card number from digits of the IMEI found by getIMEI, and
 * getTimestamp gives a GMT+8 timestamp with two random digits appended.
 */
package com.pribevio.yp.mypcard.utility;

import com.pribevio.yp.mypcard.MYPConstants;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class MYPUtil {
	public static void main(String [] args){
		MYPUtil.constructSMS("YI1","YI1L","12345678901","$$","07060612121212","123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890");
	}
	public static String getEncodingString(int encodingIndex){
		String result = "";
		
		return result;
	}

	/**
	 * Returns the joined text unchanged when it fits one SMS, using the ASCII length limit if
	 * checkAsciiString passes and the UCS2 limit otherwise; longer content is split, and all
	 * parts, prefixes included, are concatenated into the one returned string.
	 */
	public static String constructSMS(String shortHeaderString,String longHeaderString, String cardNum, String headerDelimiterString, String timestampString, String msgContentString){
		String result = "";

		result = new StringBuffer(result).append(shortHeaderString).toString();
		result = new StringBuffer(result).append(headerDelimiterString).toString();
		result = new StringBuffer(result).append(cardNum).toString();
		result = new StringBuffer(result).append(headerDelimiterString).toString();
		result = new StringBuffer(result).append(msgContentString).toString();

		boolean isAllAscii = checkAsciiString(result);
		
		if(isAllAscii){
			// the msg is all ascii string 
			if(result.length() <= MYPConstants.SMS_ENG_MSG_LENGTH){
				// only one sms will be sent out
				return result;
			}
		}else{
			// the msg contains non-ascii string, i.e., has to be unicode ucs2 encoding
			if(result.length() <= MYPConstants.SMS_CHI_MSG_LENGTH){
				// only one sms will be sent out
				return result;
			}		
		}
		// In the split form the short header is not used; instead each part carries the long
		// prefix, which holds its own copy of the card number.
		int singleMsgLength = 0;
		int totalMsgLength = msgContentString.length();
		
		if(isAllAscii){
			// 8bit
			singleMsgLength = MYPConstants.SMS_ENG_MSG_LENGTH - MYPConstants.SMS_LONG_ENG_MSG_DEDUCTION_LENGTH; // 153
		}else{
			// ucs2
			singleMsgLength = MYPConstants.SMS_CHI_MSG_LENGTH - MYPConstants.SMS_LONG_CHI_MSG_DEDUCTION_LENGTH; // 67
		}
		
		int msgCount = 0;
		boolean isMsgConsturctFinished = false;
		Vector msgPrefixVector = new Vector();
		Vector msgContentVector = new Vector();
		Vector msgVector = new Vector(); 
		
		String msgProcessContent = msgContentString;
		while(!isMsgConsturctFinished){
			msgCount++;
			// the "%" in the prefix is replaced by the total message count once all parts are built
			String prefix = constructLongSMSPrefix(longHeaderString, msgCount, headerDelimiterString, timestampString, cardNum);
			msgPrefixVector.addElement(prefix);
			String tmpMsg = new StringBuffer(prefix).append(msgProcessContent).toString();
			if(tmpMsg.length() <= singleMsgLength){
				msgVector.addElement(tmpMsg);
				msgContentVector.addElement(msgProcessContent);
				isMsgConsturctFinished = true;
			}else{
				//自动取某一部位截取
				int endIndex = singleMsgLength - prefix.length();
				String tmpMsgProcessContent = msgProcessContent.substring(0, endIndex);
				msgContentVector.addElement(tmpMsgProcessContent);
				tmpMsg = new StringBuffer(prefix).append(tmpMsgProcessContent).toString();
				msgVector.addElement(tmpMsg);
				
				msgProcessContent = msgProcessContent.substring(endIndex);
			}
		}
		
		// Second pass: each stored prefix gets its "%" replaced by the final part count, so with
		// header YI1L and delimiter $$, part one of two starts "YI1L$$12$$".
		result = "";
		for (int i = 0; i < msgVector.size(); i++) {
			int count = msgVector.size();			
			String countString = Integer.toString(count);
			String prefix = (String)msgPrefixVector.elementAt(i);
			prefix = MYPUtil.replaceAll(prefix, "%", countString);
			String msgPart = new StringBuffer(prefix).append((String)msgContentVector.elementAt(i)).toString();
			result = new StringBuffer(result).append(msgPart).toString();
		}
		
		if(msgVector!=null){
			msgVector.removeAllElements();
			msgVector = null;
		}
		
		return result;
	}
	
    /**
     * Appends header, delimiter, part number, a "%" placeholder for the total count, delimiter,
     * timestamp, delimiter, card number and a final delimiter.
     */
    public static String constructLongSMSPrefix(String header, int msgCount, String delimiter, String timestamp,  String cardNum){
		String result = "";

		result = new StringBuffer(result).append(header).toString();
		result = new StringBuffer(result).append(delimiter).toString();			
		result = new StringBuffer(result).append(msgCount).toString();
		result = new StringBuffer(result).append("%").toString();
		result = new StringBuffer(result).append(delimiter).toString();
		result = new StringBuffer(result).append(timestamp).toString();
		result = new StringBuffer(result).append(delimiter).toString();
		result = new StringBuffer(result).append(cardNum).toString();
		result = new StringBuffer(result).append(delimiter).toString();
		
		return result;
    }

	/**
	 * Encodes as UTF-8 and compares byte count with character count; only characters below U+0080
	 * take one byte, so "ab" gives 2 bytes for 2 characters, but one Chinese character gives 3
	 * bytes. Null or empty input returns false, as does a failed encoding.
	 */
	public static boolean checkAsciiString(String string) {
		if (string != null && string.length() > 0) {
			byte[] bytes = null;
			try {
				bytes = string.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (bytes != null) {
				if (bytes.length <= string.length()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Formats the current time as yyMMddHHmmss in GMT+8 through DateTime, then appends a random
	 * number below 100 padded to two digits.
	 */
	public static String getTimestamp(){
		String result = "";
		Date time = new Date();				
		DateTime dateTime = new DateTime(time, "GMT+8");
		result = dateTime.toTimestampString();
		if(result==null){
			result = "";			
		}
		Random random = new Random();
		int ranInt=random.nextInt();		
		ranInt = Math.abs(ranInt);
		ranInt = ranInt%100;
		
		String ranIntString = Integer.toString(ranInt);
		if(ranIntString.length()==1){			
			ranIntString = new StringBuffer("0").append(ranIntString).toString();
		}
		result = new StringBuffer(result).append(ranIntString).toString();
		return result;
	}
    /**
     * Tries vendor-specific system properties in turn and keeps the first non-empty value; if none
     * is set, it returns a fixed default.
     */
    public static String getIMEI(){
        String imeiString = System.getProperty("com.sonyericsson.imei");
        if(imeiString==null||imeiString.length()<=0){
            imeiString = System.getProperty("com.nokia.mid.imei");
        }
        if(imeiString==null||imeiString.length()<=0){
            imeiString = System.getProperty("com.nokia.IMEI");              
        }
        if(imeiString==null||imeiString.length()<=0){
            imeiString = System.getProperty("phone.imei");
        }
        if(imeiString==null||imeiString.length()<=0){
            imeiString = "00000000000000";
        }
        return imeiString;
    }
    /**
     * Returns "1" only when the default locale's language matches English; Chinese and any other
     * language give "0".
     */
    public static String getLanguage(){
        String result ="0";
        String lang = Locale.getDefaultLocale().getLanguage();
        if(lang.equals(Locale.localeEN.getLanguage())){
            result = "1";
        }else if(lang.equals(Locale.localeZH.getLanguage())){
            result = "0";
        }
        return result;
    }
    /**
     * Keeps the third through fourteenth digits and skips non-digit characters, so the result has
     * at most 12 digits; for example, "351234567890123" gives "123456789012".
     */
    public static String getMypCardNum(String imeiString){
        String cardNumString = "";
        int counter = 0;
        for(int i=0;i<imeiString.length();i++){
            char c = imeiString.charAt(i);
            if(c>='0'&&c<='9'){
                counter++;
                if(counter>2&&counter<=14){
                    cardNumString = new StringBuffer(cardNumString).append(c).toString();
                }
            }
        }
        return cardNumString;
    }
    public static String getMypCardNum(){
        String cardNumString = "";
        cardNumString = getMypCardNum(MYPUtil.getIMEI());
        return cardNumString;
    }
    
    /**
     * Works left to right: the text before each match, plus newChar, moves into result, and the
     * search continues on the rest, so replaced text is never rescanned. For example, ("a%b%",
     * "%", "2") gives "a2b2". Null or empty input returns an empty string.
     */
    public static String replaceAll(String string, String oldChar, String newChar) {
		String result = "";
		int index = 0;
		int oldCharLength = 0;
		if (oldChar != null) {
			oldCharLength = oldChar.length();
		}
		if (string != null && string.length() > 0) {
			while (string != null && string.length() > 0 && index >= 0  && index < string.length()) {
				index = string.indexOf(oldChar);
				if (index >= 0 && index < string.length()) {
					String preSting = "";
					String suffSting = "";
					preSting = new StringBuffer(preSting).append(string.substring(0, index)).toString();
					if(index + oldCharLength <= string.length()){
						suffSting = new StringBuffer(suffSting).append(string.substring(index + oldCharLength, string.length())).toString();
					}
					result = new StringBuffer(result).append(preSting).toString();
					result = new StringBuffer(result).append(newChar).toString();
					string = suffSting;
					index = 0;
				}
			}
			result = new StringBuffer(result).append(string).toString();
		}
		return result;
	}
}
