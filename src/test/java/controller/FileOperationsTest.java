package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

import controller.FileManager.FileOperation;
import model.StringResource;
import view.FileRenamingDialog;
import view.FileSearchDialog;

/* The popup menu's operations, as FileManager runs them on the active pane's selection */
public class FileOperationsTest extends WindowTestSupport {

	private File m_Left;
	private File m_Right;
	private JFrame m_Frame;
	private JTable m_List;

	@Before
	public void startOnFolders() throws Exception {
		m_Left = m_Tmp.newFolder("left");
		m_Right = m_Tmp.newFolder("right");
		CommandLineTest.write(new File(m_Left, "one.txt"), "1");
		CommandLineTest.write(new File(m_Left, "two.txt"), "2");
		CommandLineTest.write(new File(m_Left, "sub/three.txt"), "3");
		// A fixed timestamp far from the present, so a copy that kept it can be told from one that
		// did not.
		new File(m_Left, "one.txt").setLastModified(1000000000000L);
		m_Frame = startFileManager(m_Left, m_Right);
		m_List = fileList(m_Frame, 0);
	}

	private void perform(FileOperation operation) throws Exception {
		// Runs on the event thread and waits; only for operations that have finished when it
		// returns, as checks follow at once.
		onEdt(() -> m_FileManager.performOperation(operation));
	}

	private void performLater(FileOperation operation) {
		// Queued without waiting, for operations that open a dialog the test thread must then
		// answer.
		SwingUtilities.invokeLater(() -> m_FileManager.performOperation(operation));
	}

	private void waitForFinish(File expected) throws Exception {
		// The expected file alone is not enough: later items may still be in progress, so the flag
		// must also be clear.
		waitFor(() -> expected.exists() && !m_FileManager.isOperationInProgress());
	}

	@Test
	public void popupMenuCopiesSelectionIntoTheOtherPane() throws Exception {
		select(m_List, "one.txt", "sub");
		/* On Linux the popup trigger comes with the press */
		onEdt(() -> m_List.dispatchEvent(new MouseEvent(m_List, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3)));
		// Searched in the frame's layered pane; a popup that is not showing yet is skipped.
		JPopupMenu popup = waitFor(() -> find(m_Frame.getLayeredPane(), JPopupMenu.class).stream().filter(JPopupMenu::isShowing).findFirst().orElse(null));
		click(popup, StringResource.getInstance().getString("menu_copy"));
		// The copy has finished when the click returns, as the checks follow at once.
		assertEquals("1", CommandLineTest.read(new File(m_Right, "one.txt")));
		assertEquals("3", CommandLineTest.read(new File(m_Right, "sub/three.txt")));
		assertFalse(new File(m_Right, "two.txt").exists());
		assertTrue(new File(m_Left, "sub/three.txt").exists());
		/* preserve_file_attribs is on when unset */
		assertEquals(1000000000000L, new File(m_Right, "one.txt").lastModified());
		// The right pane lists the new entries only after it refreshes, so this is polled.
		waitFor(() -> names(fileList(m_Frame, 1)).containsAll(Arrays.asList("sub", "one.txt")));
	}

	@Test
	public void moveRemovesTheEmptiedSourceFolders() throws Exception {
		select(m_List, "one.txt", "sub");
		perform(FileOperation.FileOperationMove);
		assertEquals("1", CommandLineTest.read(new File(m_Right, "one.txt")));
		assertEquals("3", CommandLineTest.read(new File(m_Right, "sub/three.txt")));
		assertFalse(new File(m_Left, "one.txt").exists());
		// The sub folder is removed once its files have moved.
		assertFalse(new File(m_Left, "sub").exists());
		assertTrue(new File(m_Left, "two.txt").exists());
	}

	@Test
	public void deleteDeletesFilesAndFolders() throws Exception {
		select(m_List, "one.txt", "sub");
		perform(FileOperation.FileOperationDelete);
		assertFalse(new File(m_Left, "one.txt").exists());
		assertFalse(new File(m_Left, "sub").exists());
		assertTrue(new File(m_Left, "two.txt").exists());
	}

	@Test
	public void declinedOverwriteLeavesTheTarget() throws Exception {
		// An existing target makes the copy ask before overwriting.
		CommandLineTest.write(new File(m_Right, "one.txt"), "old");
		select(m_List, "one.txt", "two.txt");
		performLater(FileOperation.FileOperationCopy);
		String apply = StringResource.getInstance().getString("apply_for_remain_files");
		// The prompt is found by that key's text, shown as its title or a button.
		JDialog confirm = waitFor(() -> window(JDialog.class, apply));
		// No keeps the old one.txt; two.txt has no clash and is still copied, which marks the end.
		click(confirm, UIManager.getString("OptionPane.noButtonText"));
		waitForFinish(new File(m_Right, "two.txt"));
		assertEquals("old", CommandLineTest.read(new File(m_Right, "one.txt")));
	}

	@Test
	public void renameDialogRenamesTheSelection() throws Exception {
		/* two.txt lacks the search text: it is left as it is, with no overwrite prompt */
		select(m_List, "one.txt", "two.txt", "sub");
		performLater(FileOperation.FileOperationRename);
		FileRenamingDialog dialog = waitFor(() -> window(FileRenamingDialog.class, null));
		onEdt(() -> {
			// Text to find, then its replacement: "e.txt" to "e.md" matches one.txt and three.txt
			// inside sub, but not two.txt.
			find(dialog, JTextField.class).get(0).setText("e.txt");
			find(dialog, JTextField.class).get(1).setText("e.md");
		});
		click(dialog, StringResource.getInstance().getString("rename"));
		// Renaming reaches into the selected folder.
		waitForFinish(new File(m_Left, "sub/three.md"));
		assertEquals("1", CommandLineTest.read(new File(m_Left, "one.md")));
		assertEquals("2", CommandLineTest.read(new File(m_Left, "two.txt")));
		// No overwrite prompt was shown.
		assertNull(window(JDialog.class, StringResource.getInstance().getString("apply_for_remain_files")));
	}

	@Test
	public void newFolderIsMadeInTheActivePane() throws Exception {
		// Makes the right pane the active one, so the new folder goes there.
		onEdt(() -> m_FileManager.update(null, pane(m_Frame, 1)));
		performLater(FileOperation.FileOperationNewFolder);
		// The input dialog is found by its OK button.
		JDialog ask = waitFor(() -> window(JDialog.class, UIManager.getString("OptionPane.okButtonText")));
		// Spaces around the name are dropped: " made " gives "made".
		onEdt(() -> find(ask, JTextField.class).get(0).setText(" made "));
		click(ask, UIManager.getString("OptionPane.okButtonText"));
		waitFor(() -> new File(m_Right, "made").isDirectory());
		assertFalse(new File(m_Left, "made").exists());
	}

	@Test
	public void searchShowsMatchesThatTheResultTabWorksOn() throws Exception {
		select(m_List, "one.txt", "two.txt", "sub");
		performLater(FileOperation.FileOperationSearch);
		FileSearchDialog dialog = waitFor(() -> window(FileSearchDialog.class, null));
		// "T*.TXT" takes two.txt and three.txt but not one.txt, so case is ignored and sub is
		// searched.
		onEdt(() -> find(dialog, JTextField.class).get(0).setText("T*.TXT"));
		click(dialog, StringResource.getInstance().getString("search"));
		// Matches appear in the pane's second tab.
		JTable results = table(m_Frame, 0, 1);
		waitFor(() -> new HashSet<>(names(results)).equals(new HashSet<>(Arrays.asList("two.txt", "three.txt"))));

		/* Delete from the result tab */
		select(results, "three.txt");
		// Delete acts on the result tab's selection and removes the file at its real path.
		perform(FileOperation.FileOperationDelete);
		assertFalse(new File(m_Left, "sub/three.txt").exists());
		assertTrue(new File(m_Left, "two.txt").exists());
	}
}
