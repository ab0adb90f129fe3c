package com.pribevio.yp.mypcard.utility;

/**
 * Language and country of the message bundle to use. The default locale starts as Chinese, the
 * language LanguageRMS falls back to.
 */
public class Locale {
	public static final Locale localeEN = new Locale("en", "");
	public static final Locale localeZH = new Locale("zh", "");

	private static Locale defaultLocale = localeZH;

	private String language;
	private String country;

	public Locale(String language, String country) {
		this.language = language;
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}

	public static Locale getDefaultLocale() {
		return defaultLocale;
	}

	public static void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
	}
}
