package utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages of the application depending on the language
 * 
 *
 */
public final class MessagesLanguages {

	/** the resource bundle message */
	private static ResourceBundle resourceBundleMessages = null;

	/**
	 * Constructor
	 */
	private MessagesLanguages() { }
	
	/**
	 * Create resource bundle depending on the locale
	 */
	public static void createResourceBundleMessages() {
  	// Defaults to French for France.
  	createResourceBundleMessages("fr", "FR");
  }
	
	/**
	 * Create resource bundle depending on the locale
	 * 
	 * @param language
	 * @param country
	 */
	public static void createResourceBundleMessages(String language, String country) {
		createResourceBundleMessages("MessageLanguagesGS", language, country);
	}

	/**
	 * Create resource bundle depending on the locale
	 * 
	 * @param baseName
	 * @param language
	 * @param country
	 */
	public static void createResourceBundleMessages(String baseName, String language, String country) {
		Locale locale = new Locale(language, country);
		createResourceBundleMessages(baseName, locale);
	}

	/**
	 * Create resource bundle depending on the locale
	 * 
	 * @param baseName
	 * @param locale
	 */
	public static void createResourceBundleMessages(String baseName, Locale locale) {
		// Replaces the one bundle shared by all callers. getBundle throws MissingResourceException
		// when no bundle matches the base name and locale.
		resourceBundleMessages = ResourceBundle.getBundle(baseName, locale);
	}

	/**
	 * Get string depending on resource locale 
	 * 
	 * @param key
	 * @return retoure message bundle string
	 */
	public static String getStringMessage(String key) {
		return  get(key);
	}

	/**
	 * Get string from the resource bundle
	 * 
	 * @param key
	 * @return message
	 */
	public static String get(String key) {
		// A create method must run first, otherwise the bundle is null. An unknown key throws
		// MissingResourceException.
		return resourceBundleMessages.getString(key);
	}

}
