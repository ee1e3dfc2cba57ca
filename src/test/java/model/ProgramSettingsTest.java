/*
 * Checks that values one ProgramSettings writes are read back by a new instance from the same home
 * folder, and that unset keys read as null.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramSettingsTest {

	@Rule
	public TemporaryFolder m_Home = new TemporaryFolder();

	@Test
	public void settingsLastAcrossRuns() {
		// Must be set before the first ProgramSettings, so the settings file goes to the temporary
		// folder.
		System.setProperty("user.home", m_Home.getRoot().getPath());
		ProgramSettings settings = new ProgramSettings();
		assertNull(settings.readIntValue("refresh_interval"));
		assertNull(settings.readBoolValue("enable_logging"));
		settings.setIntValue("refresh_interval", 120);
		settings.setBoolValue("enable_logging", true);
		// A path holding a space must come back unchanged through the properties file.
		settings.setStringValue("recent_path_/_left", "/tmp/a b");

		ProgramSettings next = new ProgramSettings();
		assertEquals(Integer.valueOf(120), next.readIntValue("refresh_interval"));
		assertEquals(Boolean.TRUE, next.readBoolValue("enable_logging"));
		assertEquals("/tmp/a b", next.readStringValue("recent_path_/_left"));
		assertNull(next.readStringValue("preserve_file_attribs"));
	}
}
