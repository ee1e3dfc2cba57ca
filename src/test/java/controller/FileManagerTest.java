/*
 * Drives a real FileManager window through WindowTestSupport, with its settings kept in a
 * temporary home. One test browses a pane with keyboard actions and checks the saved recent paths.
 * Another changes settings through the settings dialog and checks both the logger and the stored
 * values. The last closes the main window and checks the screen that appears after it.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import model.ProgramSettings;
import model.StringResource;
import view.SettingsDialog;

/* The main window: browsing, settings and the unregistered-version screen */
public class FileManagerTest extends WindowTestSupport {

	@Test
	public void panesBrowseFoldersAndRememberThem() throws Exception {
		File left = m_Tmp.newFolder("left");
		CommandLineTest.write(new File(left, "a.txt"), "12345");
		CommandLineTest.write(new File(left, "sub/b.txt"), "b");
		JFrame frame = startFileManager(left, m_Tmp.getRoot());
		JTable list = fileList(frame, 0);
		// Here the list shows the parent entry, then the folder, then the file; column 1 of a.txt
		// holds its size, 5 for the five characters written.
		assertEquals(Arrays.asList("..", "sub", "a.txt"), names(list));
		assertEquals("5", list.getModel().getValueAt(2, 1));

		/* Enter opens the selected folder, Backspace goes back to its parent */
		select(list, "sub");
		onEdt(() -> list.getActionMap().get("enter_key").actionPerformed(null));
		assertEquals(Arrays.asList("..", "b.txt"), names(list));
		// Opening a folder stores it at once under the left pane's recent-path key, as a fresh
		// ProgramSettings that reads the file shows.
		assertEquals(new File(left, "sub").getPath(), new ProgramSettings().readStringValue("recent_path_/_left"));
		onEdt(() -> list.getActionMap().get("back_space_key").actionPerformed(null));
		assertEquals(left.getPath(), pane(frame, 0).getCurrentPath());
		assertEquals(m_Tmp.getRoot().getPath(), new ProgramSettings().readStringValue("recent_path_/_right"));
	}

	@Test
	public void settingsDialogSavesAndAppliesSettings() throws Exception {
		// Stored before the window starts, so the dialog must show it as the preselected interval.
		setting("refresh_interval", "60");
		JFrame frame = startFileManager(m_Tmp.getRoot(), m_Tmp.getRoot());
		// Logging starts off, so the dialog must be what turns it on.
		assertFalse(FileManager.logger.isErrorEnabled());
		StringResource strings = StringResource.getInstance();
		// invokeLater rather than onEdt, because if the dialog is modal, doClick does not return
		// until the dialog closes.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		SettingsDialog dialog = waitFor(() -> window(SettingsDialog.class, null));
		assertEquals("60 " + strings.getString("seconds"), find(dialog, JComboBox.class).get(0).getSelectedItem());
		onEdt(() -> ((JCheckBox) button(dialog, strings.getString("enable_logging"))).setSelected(true));
		click(dialog, strings.getString("ok"));
		waitFor(() -> FileManager.logger.isErrorEnabled());
		assertEquals(Boolean.TRUE, new ProgramSettings().readBoolValue("enable_logging"));
		assertEquals(Integer.valueOf(60), new ProgramSettings().readIntValue("refresh_interval"));
	}

	@Test
	public void closingTheWindowShowsTheUnregisteredScreen() throws Exception {
		JFrame frame = startFileManager(m_Tmp.getRoot(), m_Tmp.getRoot());
		onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// The screen is found by its exact title; the main window must already be disposed, and
		// the screen ends the program when it is closed.
		JFrame screen = waitFor(() -> window(JFrame.class, "Long Path Tool 5.1.4 [ Unregistered version ]"));
		assertFalse(frame.isDisplayable());
		assertEquals(JFrame.EXIT_ON_CLOSE, screen.getDefaultCloseOperation());
	}
}
