/*
 * Looks up localized strings from the "message" bundle for the default locale; the bundle is
 * loaded once when the class initializes and again by reloadMessage.
 */
package com.pribevio.yp.mypcard.utility;

import java.util.Hashtable;

public class MsgUtility 
{
	private static Hashtable properties = Props.getInstance().getProperties("message", Locale.getDefaultLocale());
	
	public static String getMessage(String key)
	{
		return (String)properties.get(key);
	}
	
	public static void reloadMessage()
	{
		properties.clear();
		properties = Props.getInstance().getProperties("message", Locale.getDefaultLocale());
	}
}
