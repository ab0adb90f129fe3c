/*
 * Loads .properties resources bundled with the MIDlet, parses them with
 * StrUtility.linesToHashtable and caches each table in one static map shared by every lookup
 * method. init must be given the MIDlet before any read, since the resource stream is opened
 * through its class. Locale bundles fall back from language and country, to language alone, to
 * English, and reloadProperties drops cached tables and loads them again.
 */
package com.pribevio.yp.mypcard.utility;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class Props 
{
	private static MIDlet midlet = null;
	private static Props instance = null;
	/**
	 * Keyed by plain name for getProperties(String) and getEncodedProperties, and by
	 * name_language_country for locale bundles; callers receive the same table object that is
	 * stored here.
	 */
	private static Hashtable propertiesMap = new Hashtable();
	private String className = this.getClass().getName();

	private Props()
	{
	}
	
	public static synchronized Props getInstance()
	{
		if(instance == null)
		{
			instance = new Props();
		}
		
		return instance;
	}
	
	public static void init(MIDlet parent)
	{
        midlet = parent;
	}
	
	/**
	 * Reads the whole resource as UTF-8 text in 1024-character chunks. A missing resource throws a
	 * plain Exception, which the getProperties methods catch, and the streams are closed in
	 * finally on every path.
	 */
	public String readPropertiesFile(String fileName, boolean isEncoded) throws Exception
	{
        InputStream inputStream = null;
        InputStreamReader reader = null;
        String result = "";

        try {
        	if (midlet == null) {
        		System.out.println("midlet==null");
        	}
	        inputStream = midlet.getClass().getResourceAsStream(fileName);
	        
	        if (inputStream != null) {
	                StringBuffer data = new StringBuffer();
	                char[] buf = new char[1024];
	                int readCnt = 0;
	                reader = new InputStreamReader(inputStream, "UTF-8");
	                
	                while ( (readCnt = reader.read(buf)) != -1) {
	                        data.append(new String(buf, 0, readCnt));
	                }
	                result = data.toString();
	        }else{
	        	throw new Exception();
	        }
        } catch (Exception ioe) {
                throw ioe;
        }finally{
	        if (reader != null) {
	                try {
	                        reader.close();
	                } catch (Exception e) {
	                }
	        }
	        if (inputStream != null) {
	                try {
	                        inputStream.close();
	                } catch (Exception e) {
	                }
	        }
        }
        return result;
	}
	
    private Hashtable parseProperties(String data) 
    {
        return StrUtility.linesToHashtable(data);
    }
	
	private String appendSuffix(String name, Locale locale)
	{
		StringBuffer bundleFileName = new StringBuffer();
		bundleFileName.append("/");
		bundleFileName.append(name);
		bundleFileName.append("_");
		bundleFileName.append(locale.getLanguage());
		bundleFileName.append("_");
		bundleFileName.append(locale.getCountry());
		bundleFileName.append(".properties");
		
		return bundleFileName.toString();
	}
	private String appendSuffix(String name)
	{
		StringBuffer bundleFileName = new StringBuffer();
		bundleFileName.append("/");
		bundleFileName.append(name);
		bundleFileName.append(".properties");
		
		return bundleFileName.toString();
	}
	
    /**
     * Tries name_lang_country, then name_lang, then name_en; for bundle message, language zh and
     * country CN, that is /message_zh_CN.properties, /message_zh.properties and
     * /message_en.properties. The first file that parses is returned and cached under the full
     * name_lang_country key, whichever file it came from. Every call reads the files again, and if
     * all three fail, the table cached under the full key is returned, or null.
     */
    public synchronized Hashtable getProperties(String bundleName, Locale locale) 
    {
        StringBuffer bundleKeyBuf = new StringBuffer();
        bundleKeyBuf.append(bundleName);
        bundleKeyBuf.append("_");
        bundleKeyBuf.append(locale.getLanguage());
        bundleKeyBuf.append("_");
        bundleKeyBuf.append(locale.getCountry());
        
        StringBuffer fallbackBundleKeyBuf = new StringBuffer();
        fallbackBundleKeyBuf.append(bundleName);
        fallbackBundleKeyBuf.append("_");
        fallbackBundleKeyBuf.append(locale.getLanguage());
        
        StringBuffer finalFallbackBundleKeyBuf = new StringBuffer();
        finalFallbackBundleKeyBuf.append(bundleName);
        finalFallbackBundleKeyBuf.append("_en");
        
        String[] searchFiles = {bundleKeyBuf.toString(), fallbackBundleKeyBuf.toString(), finalFallbackBundleKeyBuf.toString()};
        Hashtable properties = null;
        
        for (int i = 0; i < searchFiles.length; i++) 
        {
                properties = (Hashtable)propertiesMap.get(bundleKeyBuf.toString());
                
                try 
                {	
	                String data = null;
	                String fileName = appendSuffix(searchFiles[i]);
	                data = readPropertiesFile(fileName, false);
	                properties = parseProperties(data);
	                
	                if (properties != null) 
	                {
	                	propertiesMap.put(bundleKeyBuf.toString(), properties);
	                }
                } 
                catch (Exception ioe) 
                {
                    // Continue to load the fallback file.
                    continue;
                }				
                
                if (properties != null) 
                {
                    return properties;
                }
        }
        
        return properties;
    }
    
    /**
     * A key without "_" names a plain table, which is removed from the cache, cleared and loaded
     * again by name. The first key containing "_" is taken as a bundle named by the text before
     * that "_" and is reloaded for the current default locale; later keys with "_" are skipped in
     * this call. For example, {"config", "message_en_US"} reloads config and the message bundle.
     */
    public void reloadProperties(Vector reloadList)
    {
    	boolean isBundleReloaded = false;
    	
    	for(int i = 0; i < reloadList.size(); i++)
    	{
    		String key = (String)reloadList.elementAt(i);
    		int offset = key.indexOf("_");
    		Hashtable prevTable;
    		if(offset == -1)
    		{
    			prevTable = (Hashtable)propertiesMap.remove(key);
    			
    			if(prevTable != null)
    			{
    				// Clearing empties the old table for anyone still holding that object, and
    				// they see it empty until they fetch the table again.
    				prevTable.clear();
    	    	}

    			getProperties(key);
    		}
    		else if(offset != -1 && !isBundleReloaded)
    		{
    			Locale defaultLocale = Locale.getDefaultLocale();
    			String bundleName = key.substring(0, offset);
    			String bundleKey = new StringBuffer(bundleName).append("_").append(defaultLocale.getLanguage()).append("_").append(defaultLocale.getCountry()).toString();
    			prevTable = (Hashtable)propertiesMap.remove(bundleKey);
    			
    			if(prevTable != null)
    			{
    				prevTable.clear();
    			}
    			
    			getProperties(bundleName, defaultLocale);
    			isBundleReloaded = true;
    		}
    	}
    }

    /**
     * Returns the cached table for a plain name, or reads /name.properties and caches it; a failed
     * read returns null and caches nothing, so the next call tries again.
     */
    public synchronized Hashtable getProperties(String propertiesName) 
    {
            Hashtable properties = (Hashtable)propertiesMap.get(propertiesName);

            if (properties == null) 
            {
                    try 
                    {
                    	 String data = null;
                    	 String fileName = appendSuffix(propertiesName);
                         data = readPropertiesFile(fileName, false);
                         properties = parseProperties(data);
                         propertiesMap.put(propertiesName, properties);
                    } 
                    catch (Exception ex) 
                    {
                    }
            }

            return properties;
    }

    /**
     * Shares its cache with getProperties(String), so whichever of the two loads a name first
     * decides the table that both return.
     */
    public synchronized Hashtable getEncodedProperties(String propertiesName) 
    {
            Hashtable properties = (Hashtable)propertiesMap.get(propertiesName);

            if (properties == null) 
            {
        	    String fileName = appendSuffix(propertiesName);

            	try 
            	{
            		String data = readPropertiesFile(fileName, true);
            		properties = parseProperties(data);
            		propertiesMap.put(propertiesName, properties);
            	} 
            	catch (Exception e) 
            	{
            	}
            }

            return properties;
    }
}
