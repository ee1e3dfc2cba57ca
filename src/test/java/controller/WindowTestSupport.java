/*
 * A base class for window tests. Before each test it points user.home at a fresh temporary folder,
 * so every ProgramSettings that the test or the program creates uses a settings file there, and
 * after each test it disposes all windows. startFileManager seeds the recent-path settings of both
 * panes, builds the window on the event thread and waits until each pane shows its folder. The
 * finders walk component trees, and waitFor polls a question on the event thread, so tests read
 * Swing state only from that thread.
 */
package controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import model.ProgramSettings;
import model.StringResource;
import view.FileExplorerPane;

/* Starts a real FileManager with its settings in a temporary home, and finds its parts */
public abstract class WindowTestSupport {

	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	protected File m_Home;
	protected FileManager m_FileManager;

	@Before
	public void useTemporaryHome() throws Exception {
		m_Home = m_Tmp.newFolder("home");
		// Must run before any ProgramSettings is created, since the constructor reads user.home to
		// find its file.
		System.setProperty("user.home", m_Home.getPath());
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				// Listeners are removed first, so that none of them reacts to the dispose of this
				// clean-up.
				for (WindowListener listener : window.getWindowListeners()) {
					window.removeWindowListener(listener);
				}
				window.dispose();
			}
		});
	}

	protected static void setting(String key, String value) {
		new ProgramSettings().setStringValue(key, value);
	}

	/* Starts the window with the panes opening the given folders */
	protected JFrame startFileManager(File left, File right) throws Exception {
		setting("recent_path_/_left", left.getPath());
		setting("recent_path_/_right", right.getPath());
		// The window is built on the event thread, then found by its title once it is showing.
		onEdt(() -> m_FileManager = new FileManager());
		JFrame frame = waitFor(() -> window(JFrame.class, StringResource.getInstance().getAppTitle()));
		for (int i = 0; i < 2; i++) {
			File folder = i == 0 ? left : right;
			JTable list = fileList(frame, i);
			// The panes load their folders after the window appears; waiting here makes each test
			// start from the seeded paths.
			waitFor(() -> folder.getPath().equals(paneOf(list).getCurrentPath()) ? list : null);
		}
		return frame;
	}

	protected static FileExplorerPane pane(JFrame frame, int index) {
		// Panes are numbered in depth-first component order; in these tests index 0 is the pane
		// opened on the left path.
		return find(frame, FileExplorerPane.class).get(index);
	}

	protected static FileExplorerPane paneOf(Component c) {
		// Null when the component is not inside a pane.
		return (FileExplorerPane) SwingUtilities.getAncestorOfClass(FileExplorerPane.class, c);
	}

	/* The file list (tab 0) or the search result list (tab 1) of a pane */
	protected static JTable table(JFrame frame, int paneIndex, int tab) {
		return find(pane(frame, paneIndex), JTable.class).get(tab);
	}

	protected static JTable fileList(JFrame frame, int paneIndex) {
		return table(frame, paneIndex, 0);
	}

	protected static List<String> names(JTable table) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Each name is the text of column 0 of the model row.
			names.add(table.getModel().getValueAt(row, 0).toString());
		}
		return names;
	}

	protected static void select(JTable table, String... names) throws Exception {
		onEdt(() -> {
			table.clearSelection();
			for (String name : names) {
				// Each name must be in the table; its row is added to the selection, so several
				// names select several rows.
				int row = names(table).indexOf(name);
				table.addRowSelectionInterval(row, row);
			}
		});
	}

	protected static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a child is listed before its own descendants, so the list follows tree
		// order.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/* The showing window of that type, holding the text as title or button */
	protected static <T extends Window> T window(Class<T> type, String text) {
		for (Window window : Window.getWindows()) {
			// With null text any showing window of the type matches; otherwise its title or the
			// text of one of its buttons must equal the text exactly.
			if (type.isInstance(window) && window.isShowing() && (text == null || text.equals(title(window)) || button(window, text) != null)) {
				return type.cast(window);
			}
		}
		return null;
	}

	private static String title(Window window) {
		if (window instanceof Frame) {
			return ((Frame) window).getTitle();
		}
		// Windows that are neither frames nor dialogs have no title here, so they match only
		// through a button.
		return window instanceof Dialog ? ((Dialog) window).getTitle() : "";
	}

	protected static AbstractButton button(Container root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	protected static void click(Container root, String text) throws Exception {
		// A button with this exact text must exist in root.
		onEdt(() -> button(root, text).doClick());
	}

	protected static void onEdt(Runnable job) throws Exception {
		// invokeAndWait blocks until the job has run and rethrows its exceptions wrapped in an
		// InvocationTargetException; it must not be called from the event thread itself.
		SwingUtilities.invokeAndWait(job);
	}

	/* Polls on the event thread until the answer is not null */
	protected static <T> T waitFor(Callable<T> answer) throws Exception {
		// Up to 200 tries 50 milliseconds apart, so about ten seconds pass before it times out.
		for (int i = 0; i < 200; i++) {
			Object[] result = new Object[1];
			onEdt(() -> {
				try {
					result[0] = answer.call();
				} catch (Exception e) {
					// Checked exceptions cannot leave a Runnable, so they are wrapped here and
					// reach the caller through invokeAndWait.
					throw new RuntimeException(e);
				}
			});
			// Boolean.FALSE also counts as not yet, so a condition such as isErrorEnabled can be
			// polled as well as a lookup that returns null.
			if (result[0] != null && !Boolean.FALSE.equals(result[0])) {
				@SuppressWarnings("unchecked")
				T found = (T) result[0];
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
