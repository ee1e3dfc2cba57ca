/*
 * Loads the bundle named strings once, on the first getInstance, and looks texts up by key; an
 * unknown key makes getString throw MissingResourceException.
 */
package model;

import java.util.ResourceBundle;

/* The strings shown to the user, from the bundle strings.properties */
public class StringResource {

	private static StringResource m_Instance = null;
	private ResourceBundle m_Bundle;

	private StringResource() {
		m_Bundle = ResourceBundle.getBundle("strings");
	}

	public static synchronized StringResource getInstance() {
		if (m_Instance == null) {
			m_Instance = new StringResource();
		}
		return m_Instance;
	}

	public String getString(String key) {
		return m_Bundle.getString(key);
	}

	public String getAppTitle() {
		return getString("app_title");
	}
}
