package model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/* The program's settings, saved in a properties file in the user's home folder */
public class ProgramSettings {

	private static final String SETTINGS_FILE = ".longpathtool.properties";

	private Properties m_Values = new Properties();
	private File m_File;

	public ProgramSettings() {
		m_File = new File(System.getProperty("user.home"), SETTINGS_FILE);
		if (m_File.isFile()) {
			try (InputStream in = new FileInputStream(m_File)) {
				m_Values.load(in);
			} catch (IOException e) {
				/* unreadable settings, start with none */
			}
		}
	}

	/* The read functions return null when the value is unset */
	public String readStringValue(String key) {
		return m_Values.getProperty(key);
	}

	public Integer readIntValue(String key) {
		String value = readStringValue(key);
		try {
			return value == null ? null : Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Boolean readBoolValue(String key) {
		String value = readStringValue(key);
		return value == null ? null : Boolean.valueOf(value);
	}

	/* The set functions store the value and save the settings */
	public void setStringValue(String key, String value) {
		/* Panes set their folder at every refresh: save only a change */
		if (!value.equals(m_Values.setProperty(key, value))) {
			save();
		}
	}

	public void setIntValue(String key, int value) {
		setStringValue(key, Integer.toString(value));
	}

	public void setBoolValue(String key, boolean value) {
		setStringValue(key, Boolean.toString(value));
	}

	private void save() {
		try (OutputStream out = new FileOutputStream(m_File)) {
			m_Values.store(out, null);
		} catch (IOException e) {
			/* the settings stay for this run */
		}
	}
}
