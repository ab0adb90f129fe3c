/*
 * Maps exactly "yes" to true and any other non-null text to false; null returns the given default.
 */
package com.pribevio.yp.mypcard.utility;

public class PropUtility 
{
	public static boolean yesNo2Boolean(String in, boolean defaultValue)
	{
		boolean value = false;
		
		if(in != null)
		{
			if(in.equals("yes"))
			{
				value = true;
			}
		}
		else
		{
			value = defaultValue;
		}
		
		return value;
	}
}
