/*
 * Starts the program either as a single command line job, when arguments are given, or as a Swing
 * window holding two file panes side by side. A pane reports that it got the focus through update,
 * which makes it the active pane. performOperation takes the active pane's selection and builds a
 * copy, move, delete, rename or search worker, or makes a folder. Workers run in a progress dialog
 * while a flag marks an operation in progress, and both panes refresh afterwards. The shared
 * settings set the logging level and whether copies keep file attributes.
 */
package controller;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

import commandLine.CommandArguments;
import commandLine.CommandCopyMove;
import commandLine.CommandDelete;
import commandLine.CommandRename;
import commandLine.FileManagerCommand;
import model.FileOperationCopyMove;
import model.FileOperationDelete;
import model.FileOperationRename;
import model.FileOperationSearch;
import model.FileOperationWorker;
import model.FileSearchCriteria;
import model.ImageResource;
import model.ProgramSettings;
import model.StringResource;
import view.BuyFullVersion;
import view.FileExplorerPane;
import view.FileOperationProgressDialog;
import view.FileRenamingDialog;
import view.FileSearchDialog;
import view.SettingsDialog;

/* Starts the program: one command line job, or the main window with two file panes */
public class FileManager implements Observer {

	/**
	 * Shared by the model classes for error logging; updateLogging switches its level between ALL
	 * and OFF.
	 */
	public static final Logger logger = LogManager.getLogger(FileManager.class);

	public enum FileOperation {
		FileOperationCopy,
		FileOperationMove,
		FileOperationDelete,
		FileOperationRename,
		FileOperationNewFolder,
		FileOperationSearch
	}

	private ProgramSettings m_Settings;
	private StringResource m_Strings;
	private JFrame m_MainFrame;
	private FileExplorerPane m_LeftPane;
	private FileExplorerPane m_RightPane;
	/**
	 * Target of every selection-based operation; it starts as the left pane and changes when
	 * update reports another pane.
	 */
	private FileExplorerPane m_ActivePane;
	/**
	 * Set only around the progress dialog in runOperation and exposed through
	 * isOperationInProgress.
	 */
	private boolean m_OperationInProgress = false;

	public FileManager() {
		m_Settings = new ProgramSettings();
		m_Strings = StringResource.getInstance();
		updateLogging();
		initUI();
	}

	private void initUI() {
		m_MainFrame = new JFrame(m_Strings.getAppTitle());
		// Disposing rather than exiting lets windowClosed fire, so BuyFullVersion.NewScreen runs
		// after the main window is gone.
		m_MainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		m_MainFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				BuyFullVersion.NewScreen();
			}
		});

		JMenuItem settingsItem = new JMenuItem(m_Strings.getString("settings"), ImageResource.getInstance().loadImageIcon("settings.png"));
		settingsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showSettings();
			}
		});
		JMenu toolsMenu = new JMenu(m_Strings.getString("menu_tools"));
		toolsMenu.add(settingsItem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(toolsMenu);
		m_MainFrame.setJMenuBar(menuBar);

		/* The title is the key of the pane's own settings */
		m_LeftPane = new FileExplorerPane(this, "left", this);
		m_RightPane = new FileExplorerPane(this, "right", this);
		setActivePane(m_LeftPane);

		JPanel panesPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		panesPanel.add(m_LeftPane);
		panesPanel.add(m_RightPane);
		m_MainFrame.setContentPane(panesPanel);
		m_MainFrame.setSize(1000, 600);
		m_MainFrame.setLocationRelativeTo(null);
		m_MainFrame.setVisible(true);
	}

	/* Called by a pane that got the focus, the pane as the argument */
	@Override
	public void update(Observable observable, Object pane) {
		// The argument must be one of the two panes, or the cast throws.
		setActivePane((FileExplorerPane) pane);
	}

	private void setActivePane(FileExplorerPane pane) {
		m_ActivePane = pane;
		m_LeftPane.setActiveStatus(pane == m_LeftPane);
		m_RightPane.setActiveStatus(pane == m_RightPane);
	}

	private void showSettings() {
		if (new SettingsDialog(m_MainFrame, this).showSettings()) {
			m_LeftPane.updateSettings();
			m_RightPane.updateSettings();
			updateLogging();
		}
	}

	/* The logger is off unless logging is enabled in the settings */
	private void updateLogging() {
		// An unset value reads as null and counts as disabled, so logging stays off until it is
		// set to true.
		Boolean enabled = m_Settings.readBoolValue("enable_logging");
		Configurator.setLevel(logger.getName(), enabled != null && enabled ? Level.ALL : Level.OFF);
	}

	public ProgramSettings getSettings() {
		return m_Settings;
	}

	public boolean isOperationInProgress() {
		return m_OperationInProgress;
	}

	/* Runs an operation of the popup menu on the active pane's selection */
	public void performOperation(FileOperation operation) {
		ArrayList<String> selected = m_ActivePane.getSelectedPaths();
		// With no selection the method returns at once, without refreshing the panes.
		if (selected == null) {
			return;
		}
		String[] paths = selected.toArray(new String[0]);

		switch (operation) {
		case FileOperationCopy:
		case FileOperationMove:
			// The destination is the other pane's folder: with the left pane active, files go to
			// the right pane's current path.
			FileExplorerPane otherPane = m_ActivePane == m_LeftPane ? m_RightPane : m_LeftPane;
			FileOperationWorker copyMove = new FileOperationCopyMove(paths, otherPane.getCurrentPath(), operation == FileOperation.FileOperationMove);
			Boolean preserve = m_Settings.readBoolValue("preserve_file_attribs");
			// An unset setting keeps attributes; only an explicit false turns this off.
			copyMove.setPreserveFileAttribs(preserve == null || preserve);
			runOperation(copyMove);
			break;
		case FileOperationDelete:
			runOperation(new FileOperationDelete(paths));
			break;
		case FileOperationRename:
			renameFiles(paths);
			break;
		case FileOperationNewFolder:
			makeFolder();
			break;
		case FileOperationSearch:
			searchFiles(paths);
			break;
		}

		// Reached after every case, so both panes reread their folders even after a cancelled
		// dialog.
		m_LeftPane.triggerRefreshing(true);
		m_RightPane.triggerRefreshing(true);
	}

	/* Shows the progress dialog until the operation ends; the panes don't refresh meanwhile */
	private void runOperation(FileOperationWorker worker) {
		// The flag is raised before the dialog starts and cleared after start returns.
		m_OperationInProgress = true;
		new FileOperationProgressDialog(m_MainFrame, worker).start();
		m_OperationInProgress = false;
	}

	private void renameFiles(String[] paths) {
		String[] names = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
			// The dialog gets only the last path component; the full paths go to the rename
			// worker.
			names[i] = new File(paths[i]).getName();
		}
		FileRenamingDialog dialog = new FileRenamingDialog(m_MainFrame, names);
		dialog.setVisible(true);
		// An empty search or replacement text skips the rename.
		if (!dialog.getSearchFor().isEmpty() && !dialog.getRenameTo().isEmpty()) {
			runOperation(new FileOperationRename(paths, dialog.getSearchFor(), dialog.getRenameTo()));
		}
	}

	private void makeFolder() {
		String name = JOptionPane.showInputDialog(m_MainFrame, m_Strings.getString("new_folder_name"), m_Strings.getAppTitle(), JOptionPane.QUESTION_MESSAGE);
		// Null means the input dialog was cancelled; a blank name is ignored the same way.
		if (name == null || name.trim().isEmpty()) {
			return;
		}
		File folder = new File(m_ActivePane.getCurrentPath(), name.trim());
		// mkdir makes one level only, so an existing name or a missing parent fails and is only
		// logged.
		if (!folder.mkdir()) {
			logger.error("Create folder failed " + folder.getPath());
		}
	}

	private void searchFiles(String[] paths) {
		FileSearchDialog dialog = new FileSearchDialog(m_MainFrame);
		dialog.setVisible(true);
		FileSearchCriteria criteria = dialog.getSearchCriteria();
		// A null criteria skips the search; otherwise the active pane gets the result after
		// runOperation.
		if (criteria != null) {
			FileOperationSearch search = new FileOperationSearch(paths, criteria);
			runOperation(search);
			m_ActivePane.updateSearchResult(search.getSearchResult());
		}
	}

	/* Runs one command line job, returns the exit code */
	static int runCommand(String[] args) {
		CommandArguments cmdArgs = new CommandArguments(args);
		FileManagerCommand command = null;
		// Copy and move share one command class, told apart by the move flag; any other type
		// leaves command null.
		switch (cmdArgs.getCommandType()) {
		case CommandCopy:
			command = new CommandCopyMove(cmdArgs, false);
			break;
		case CommandMove:
			command = new CommandCopyMove(cmdArgs, true);
			break;
		case CommandRename:
			command = new CommandRename(cmdArgs);
			break;
		case CommandDelete:
			command = new CommandDelete(cmdArgs);
			break;
		default:
			break;
		}

		// An unknown command or failed validation prints the usage and gives exit code 1;
		// otherwise the code is 0.
		if (command == null || !command.validate()) {
			System.out.println(StringResource.getInstance().getString("usage"));
			return 1;
		}
		command.performCommand();
		return 0;
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			// With arguments the program exits here with the job's code, and no window is built.
			System.exit(runCommand(args));
		}

		// The window is built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new FileManager();
			}
		});
	}
}
