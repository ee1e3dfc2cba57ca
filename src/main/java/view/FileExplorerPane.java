/*
 * Swing panel for browsing one file system view: a drive combo box with a free-space label, a
 * read-only path field, and two tabs holding the directory listing and the last search result. A
 * one-second Swing timer calls onRefreshingPane, which rebuilds the drive list when the configured
 * interval has passed or a refresh was triggered; refreshRootList then re-lists the current
 * directory through browseToPath. Double-click, Enter, Backspace and drive selection also lead to
 * browseToPath, which fills the table, restores selected rows and saves the path in
 * ProgramSettings under keys that include the pane title. Focus gained on child components and tab
 * switches are forwarded to observers through ObservableFocus. m_RootListChanging mutes the
 * combo's item listener while the drive list is refilled.
 */
package view;

import controller.FileManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import model.FileListTableModel;
import model.FsFileItem;
import model.ImageResource;
import model.ProgramSettings;
import model.RootFile;
import model.StringResource;

@SuppressWarnings("serial")
public class FileExplorerPane extends JPanel {
	private static final long serialVersionUID = 301;
	
	/**
	 * Supplies ProgramSettings through getSettings and the isOperationInProgress flag that holds
	 * back refreshes; it is also passed to both popup menu handlers.
	 */
	private FileManager m_FileManager;
	//----------------------------------------------------------------------------------------------------
	// Drive info panel
	//----------------------------------------------------------------------------------------------------
	private JTable m_FileList;
	/**
	 * Filled only by updateSearchResult; the refresh timer never touches it.
	 */
	private JTable m_SearchResultList;
	/**
	 * Holds one RootFile per existing entry of File.listRoots; its selected index is the root that
	 * browseToParentPath uses.
	 */
	private JComboBox<RootFile> m_RootList;
	private JLabel m_RootInfoLabel;
	/**
	 * Read-only; set to m_CurrentPath after each successful browse.
	 */
	private JTextField m_CurPathText;
	private ImageResource m_ImgRes;
	private StringResource m_Strings;
	//----------------------------------------------------------------------------------------------------
	// Refreshing timer
	//----------------------------------------------------------------------------------------------------
	private boolean m_RefreshingTriggered = false;
	/**
	 * In seconds; onRefreshingPane multiplies it by 1000 to compare with a millisecond delta, so a
	 * value of 5 means a refresh once 5000 ms have passed.
	 */
	private long m_RefreshInterval = 0;
	/**
	 * Milliseconds since the epoch; starting at 0 makes the delta huge on the first tick, so the
	 * first tick refreshes straight away.
	 */
	private long m_LastRefresh = 0;
	/**
	 * Stays empty until the first successful browse; refreshRootList takes an empty value as the
	 * cue to open the saved recent path instead.
	 */
	private String m_CurrentPath = ""; // used when refreshing the pane
	/**
	 * True only while refreshRootList refills the combo box, so the item listener ignores the
	 * selection events that filling causes.
	 */
	private boolean m_RootListChanging = false;
	/**
	 * Part of every settings key built here, so two panes with the same title read and overwrite
	 * the same saved paths; a null title leaves it empty.
	 */
	private String m_Title = "";
	//----------------------------------------------------------------------------------------------------
	// Focus handling
	//----------------------------------------------------------------------------------------------------
	private ObservableFocus m_ObservableFocus;
	/**
	 * One listener shared by the combo box, info label, path field, both tables and the tab pane;
	 * only focusGained does anything.
	 */
	private FocusListener m_FocusListener;
	//----------------------------------------------------------------------------------------------------
	// Active status
	//----------------------------------------------------------------------------------------------------
	private ImageIcon m_ActiveIcon;
	private ImageIcon m_InactiveIcon;
	private JLabel m_ActiveStatusLabel;
	/**
	 * Root of the last successful browse; while it is null the combo listener browses on any
	 * selection without comparing roots.
	 */
	private RootFile m_CurrentRoot = null;
	// ----------------------------------------------------------------------------------------------------
	// Tab set
	// ----------------------------------------------------------------------------------------------------
	private JTabbedPane m_MainTab;
	/**
	 * Tab indices follow the order of the addTab calls in initUI.
	 */
	private static final int TAB_EXPLORER = 0;
	private static final int TAB_SEARCH_RESULT = 1;

	/**
	 * Order matters: initUI creates the tables that setupFileList, setupSearchResultList,
	 * handleFileListEvents and the popup handlers use, and the timer starts last so its first tick
	 * meets a finished UI.
	 */
	public FileExplorerPane(FileManager fileManager, String title, Observer focusObserver) {
		m_ObservableFocus = new ObservableFocus(this);
		m_FocusListener = new FocusListener() {

			@Override
			public void focusLost(FocusEvent event) {
			}

			@Override
			public void focusGained(FocusEvent event) {
				// Observers receive this pane as the notify argument, so they can tell which pane
				// gained focus.
				m_ObservableFocus.onFocus();
			}
		};

		m_ObservableFocus.addObserver(focusObserver);
		m_FileManager = fileManager;
		m_ImgRes = ImageResource.getInstance();
		m_Strings = StringResource.getInstance();
		// Swapped by setActiveStatus; the label shows no icon until that is first called.
		m_ActiveIcon = m_ImgRes.loadImageIcon("pane_active.png");
		m_InactiveIcon = m_ImgRes.loadImageIcon("pane_inactive.png");

		setLayout(new BorderLayout());

		if (title != null) {
			m_Title = title;
		}

		initUI();
		setupFileList();
		setupSearchResultList();
		handleFileListEvents();
		updateSettings();
		// Create handlers and start them
		FileOperationPopupMenuHandler menuHandler = new FileOperationPopupMenuHandler(m_FileManager, m_FileList);
		menuHandler.start();
		FileOperationPopupMenuHandler menuHandlerSearchResult = new FileOperationPopupMenuHandler(m_FileManager, m_SearchResultList);
		menuHandlerSearchResult.start();
		startRefreshingTimer();
	}

	/**
	 * Same instance for the pane's lifetime; it notifies on every focus gain of a child and on
	 * every tab switch.
	 */
	public Observable getObservableFocus() {
		return m_ObservableFocus;
	}

	// used as a key for saving some settings e.g. which dir was currently
	// selected
	public String getTitle() {
		return m_Title;
	}

	/**
	 * Builds the north area (drive row above the path row) and puts the tab pane with both tables
	 * in the center.
	 */
	private void initUI() {
		setLayout(new BorderLayout());

		JPanel rootPanel = new JPanel(new BorderLayout());

		m_RootList = new JComboBox<RootFile>();
		m_RootList.setRenderer(new RootFileRenderer());

		m_RootList.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				// DESELECTED events are ignored, so one change of drive leads to at most one
				// browse.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					// Avoid raising the folder change event when called from
					// refreshRootList
					// It's properly handled inside refreshRootList after the
					// rootlist fill is completed.
					if (!isRootListChanging()) {
						// browse to selected drive
						RootFile root = (RootFile) event.getItem();
						displayRootInfo(root);
						// view new root path
						if (m_CurrentRoot == null) {
							// No directory has been shown yet, so the saved recent path of the
							// chosen root is opened.
							browseToRecentPath(root);
						} else {
							// Files.isSameFile decides whether the chosen drive differs from the
							// one shown; if it is the same, the listing stays put, and an
							// IOException also leaves it unchanged.
							Path currentRootPath = Paths.get(m_CurrentRoot.getPath());
							Path rootPath = Paths.get(root.getPath());
							try {
								if (!Files.isSameFile(currentRootPath, rootPath)) {
									browseToRecentPath(root);
								}
							} catch (IOException e) {
							}
						}
					}
				}
			}

		});

		m_RootList.addFocusListener(m_FocusListener);

		m_RootInfoLabel = new JLabel();
		m_RootInfoLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
		m_RootInfoLabel.addFocusListener(m_FocusListener);

		m_ActiveStatusLabel = new JLabel();
		m_ActiveStatusLabel.setBorder(new EmptyBorder(0, 0, 0, 5));

		rootPanel.add(m_RootList, BorderLayout.WEST);
		rootPanel.add(m_RootInfoLabel, BorderLayout.CENTER);
		rootPanel.add(m_ActiveStatusLabel, BorderLayout.EAST);

		JPanel pathPanel = initPathPanel();

		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(rootPanel, BorderLayout.NORTH);
		infoPanel.add(pathPanel, BorderLayout.CENTER);

		add(infoPanel, BorderLayout.NORTH);

		m_FileList = new JTable();
		m_FileList.addFocusListener(m_FocusListener);
		
		m_SearchResultList = new JTable();
		m_SearchResultList.addFocusListener(m_FocusListener);

		m_MainTab = new JTabbedPane();

		// The tabs are added explorer first, search result second, matching TAB_EXPLORER and
		// TAB_SEARCH_RESULT.
		m_MainTab.addTab(m_Strings.getString("file_explorer"), m_ImgRes.loadImageIcon("explorer16.png"), new JScrollPane(m_FileList));
		m_MainTab.addTab(m_Strings.getString("last_search_result"), m_ImgRes.loadImageIcon("search16.png"), new JScrollPane(m_SearchResultList));
		
		m_MainTab.addFocusListener(m_FocusListener);
		
		// A tab switch counts as focus so observers learn the active pane even when only a tab
		// header was clicked.
		m_MainTab.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				m_ObservableFocus.onFocus();
			}
		});
		
		add(m_MainTab, BorderLayout.CENTER);
	}

	private JPanel initPathPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		m_CurPathText = new JTextField();
		m_CurPathText.setEditable(false);
		m_CurPathText.addFocusListener(m_FocusListener);

		panel.add(m_CurPathText, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * The column model is fetched before setModel; with JTable's default automatic column creation
	 * the same model object is refilled, so getColumn(1) addresses the new size column.
	 * FileListTableModel must provide at least two columns or getColumn(1) throws.
	 */
	private void setupFileList() {
		TableColumnModel colModel = m_FileList.getColumnModel();
		// set headers
		m_FileList.setModel(new FileListTableModel());
		// align size column right
		DefaultTableCellRenderer sizeRenderer = new DefaultTableCellRenderer();
		sizeRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		// Ten pixels of padding on every side of the size cells.
		sizeRenderer.setBorder(new EmptyBorder(10, 10, 10, 10));
		colModel.getColumn(1).setCellRenderer(sizeRenderer);
		// Set table renderer
		m_FileList.setDefaultRenderer(FsFileItem.class, new FileListTableRenderer(false));
	}
	
	/**
	 * Same setup as setupFileList; the only difference is the true flag given to
	 * FileListTableRenderer.
	 */
	private void setupSearchResultList() {
		TableColumnModel colModel = m_SearchResultList.getColumnModel();
		// set headers
		m_SearchResultList.setModel(new FileListTableModel());
		// align size column right
		DefaultTableCellRenderer sizeRenderer = new DefaultTableCellRenderer();
		sizeRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		sizeRenderer.setBorder(new EmptyBorder(10, 10, 10, 10));
		colModel.getColumn(1).setCellRenderer(sizeRenderer);
		// Set table renderer
		m_SearchResultList.setDefaultRenderer(FsFileItem.class, new FileListTableRenderer(true));
	}

	
	/**
	 * javax.swing.Timer runs its action on the event dispatch thread, so onRefreshingPane may
	 * touch Swing components directly; the tick only decides whether real work is due.
	 */
	private void startRefreshingTimer() {
		Timer refreshingTimer = new Timer(1000, new ActionListener() { // Evaluates
																																		// every
																																		// second
			@Override
			public void actionPerformed(ActionEvent event) {
				onRefreshingPane();

			}
		});
		refreshingTimer.start();
	}

	// called every second; refreshes every 'm_RefreshInterval' seconds
	private void onRefreshingPane() {
		boolean startRefreshing = false;
		// ensure that the refresh interval is up-to-date using the settings
		updateRefreshIntervalSettings();
		// don't refresh while a file operation is in progress
		if (m_FileManager.isOperationInProgress()) {
			return;
		}
		// trigger explicit refreshing will override the refresh interval
		if (isRefreshingTriggered()) {
			startRefreshing = true;
			// The flag is cleared before refreshing so one trigger yields one refresh.
			triggerRefreshing(false);
		} else {
			long currentTime = System.currentTimeMillis();
			long deltaTime = currentTime - m_LastRefresh;
			// An interval of 0 or less makes every tick refresh.
			if (deltaTime >= (getRefreshInterval() * 1000)) {
				startRefreshing = true;
			}
		}

		if (!startRefreshing) {
			return;
		}
		// refresh pane
		refreshRootList();
		// Stamped after the refresh, so the interval is measured from the end of the last refresh.
		m_LastRefresh = System.currentTimeMillis();
	}

	/**
	 * Synchronized because triggerRefreshing is public and may be called off the event dispatch
	 * thread while the timer reads the flag.
	 */
	public synchronized boolean isRefreshingTriggered() {
		return m_RefreshingTriggered;
	}

	public synchronized void triggerRefreshing(boolean value) {
		m_RefreshingTriggered = value;
	}

	private synchronized void updateRefreshInterval(long _NewInterval) {
		m_RefreshInterval = _NewInterval;
	}

	private synchronized long getRefreshInterval() {
		return m_RefreshInterval;
	}

	private synchronized boolean isRootListChanging() {
		return m_RootListChanging;
	}

	private synchronized void setRootListChanging(boolean value) {
		m_RootListChanging = value;
	}

	/**
	 * Reloads only the refresh interval; the timer also does this itself on each tick.
	 */
	public void updateSettings() {
		updateRefreshIntervalSettings();
	}

	private void updateRefreshIntervalSettings() {
		ProgramSettings s = m_FileManager.getSettings();
		Integer intValue = s.readIntValue("refresh_interval");
		// A null result means the setting could not be read; 1 second is used then.
		if (intValue == null) {
			updateRefreshInterval(1); // When reading the settings failed set the
																// default interval
		} else {
			updateRefreshInterval(intValue);
		}
	}

	/**
	 * Remembers the selected root, or on the first run (no selection) the root saved under the
	 * recent-root key, then rebuilds the combo from the existing file system roots and reselects a
	 * root by matching paths before re-listing a directory.
	 */
	private void refreshRootList() {
		// save selected item
		int idx = m_RootList.getSelectedIndex();
		ProgramSettings s = m_FileManager.getSettings();
		RootFile selectedRoot = null;
		String selectedRootPath = null;
		if (idx >= 0) {
			selectedRoot = m_RootList.getItemAt(idx);
		} else {
			selectedRootPath = s.readStringValue(makeRecentRootSettingKey());
		}
		// clear entries
		m_RootList.removeAllItems();
		// recreate rootlist
		FileSystemView fileSystemView = FileSystemView.getFileSystemView();
		// The counter i advances only for existing roots, so it equals each root's index in the
		// combo box.
		File[] roots = File.listRoots();
		idx = -1;
		// iterate the roots
		int i = 0;
		// The first addItem into the empty DefaultComboBoxModel selects that item and fires
		// SELECTED; this flag keeps the item listener from browsing during the refill.
		setRootListChanging(true);
		for (File root : roots) {
			if (root.exists()) {
				// create new RootFile instance
				RootFile rootFile = new RootFile(root.getPath(), fileSystemView.getSystemDisplayName(root), RootFile.RootFileType.TypeRootDir);
				// track selected root
				if (selectedRoot != null && idx == -1) {
					// The idx == -1 check keeps the first matching root.
					if (selectedRoot.hasSamePath(rootFile)) {
						idx = i;
					}
				}
				// increment index needed for tracking selected root
				i++;
				// add item to rootlist
				m_RootList.addItem(rootFile);
			}
		}
		setRootListChanging(false);

		// With no roots the old listing and path stay as they are.
		if (m_RootList.getItemCount() == 0) // don't change selection when no
																				// root has been added
		{
			return;
		}
		// if there's no valid index set which root is selected
		if (idx == -1) {
			// The saved path is compared with each root through Files.isSameFile; no match leaves
			// idx at 0, and an IOException, such as a saved root that no longer exists, also picks
			// the first root and stops searching.
			if (selectedRootPath != null) {
				idx = 0;
				int n = m_RootList.getItemCount();
				Path selectedPath = Paths.get(selectedRootPath);
				for (int j = 0; j < n; j++) {
					RootFile root = m_RootList.getItemAt(j);
					Path rootPath = Paths.get(root.getPath());

					try {
						if (Files.isSameFile(selectedPath, rootPath)) {
							idx = j;
							break;
						}
					} catch (IOException e) {
						idx = 0;
						break;
					}
				}
			} else {
				idx = 0;
			}
		}
		// select new root and browse to recent path of that root
		m_RootList.setSelectedIndex(idx);

		RootFile root = m_RootList.getItemAt(idx);

		if (root != null) {
			displayRootInfo(root);
			// Before the first browse the saved recent path is used; afterwards the current
			// directory is re-listed so timer refreshes pick up file changes while browseToPath
			// restores the selection.
			if (m_CurrentPath.isEmpty()) {
				browseToRecentPath(root);
			} else {
				// browse to current path
				browseToPath(root, m_CurrentPath);
			}
		}

	}

	/**
	 * The unit is chosen from the total space and applied to the free space too. Example:
	 * 500,000,000,000 bytes total gives 465 after integer division by 1024 three times, so both
	 * values are shown in GB (total about 465.66). Other root types and missing paths get empty
	 * text.
	 */
	private void displayRootInfo(RootFile root) {
		if (root == null) {
			m_RootInfoLabel.setText("");
			return;
		}
		// Display free space of disk
		String info = "";
		switch (root.getType()) {
		case TypeRootDir:
			File file = new File(root.getPath());
			if (file.exists()) {
				long freeSpace = file.getFreeSpace();
				long totalSpace = file.getTotalSpace();
				String unit = "byte";
				double finalFreeSpace = freeSpace;
				double finalTotalSpace = totalSpace;
				// convert in GB
				if ((totalSpace / 1024 / 1024 / 1024) > 0) {
					unit = "GB";
					finalFreeSpace = (freeSpace / 1024.0 / 1024.0) / 1024.0;
					finalTotalSpace = (totalSpace / 1024.0 / 1024.0) / 1024.0;
				}
				// convert to MB
				else if (((totalSpace / 1024 / 1024) > 0)) {
					unit = "MB";
					finalFreeSpace = freeSpace / 1024.0 / 1024.0;
					finalTotalSpace = totalSpace / 1024.0 / 1024.0;
				}
				// convert to K Byte
				else if (((totalSpace / 1024) > 0)) {
					unit = "KB";
					finalFreeSpace = freeSpace / 1024.0;
					finalTotalSpace = totalSpace / 1024.0;
				} else if (totalSpace == 0) {
					unit = "Byte";
				} else {
					unit = "Bytes";
				}
				String fmt = m_Strings.getString("format_disk_space_info");
				info = String.format(fmt, finalFreeSpace, unit, finalTotalSpace, unit);
			}
			break;
		default:
			break;
		}
		m_RootInfoLabel.setText(info);
	}

	/**
	 * Network roots are skipped; with no saved value the path is null and browseToPath falls back
	 * to the root itself.
	 */
	private void browseToRecentPath(RootFile root) {
		if (root == null) {
			return;
		}

		if (root.getType() == RootFile.RootFileType.TypeNetwork) {
			return;
		}

		String recentPathKey = makeRecentPathSettingKey(root);

		ProgramSettings s = m_FileManager.getSettings();
		String recentPath = s.readStringValue(recentPathKey);
		browseToPath(root, recentPath);
	}

	/**
	 * Writes two settings: the last directory for this root and the last root for this pane.
	 */
	private void saveRecentPath(RootFile root, String path) {
		String recentPathKey = makeRecentPathSettingKey(root);
		ProgramSettings s = m_FileManager.getSettings();
		s.setStringValue(recentPathKey, path);
		s.setStringValue(makeRecentRootSettingKey(), root.getPath());
	}

	/**
	 * Only the first character of the root path is used, e.g. root "C:\" in pane "left" gives
	 * "recent_path_C_left"; roots that start with the same character share one key. Network roots
	 * and empty paths give null.
	 */
	private String makeRecentPathSettingKey(RootFile root) {
		if (root == null) {
			return null;
		}

		if (root.getType() == RootFile.RootFileType.TypeNetwork) {
			return null;
		}

		String rootPath = root.getPath();

		if (rootPath.length() == 0) {
			return null;
		}

		return "recent_path_" + rootPath.charAt(0) + "_" + getTitle();
	}

	private String makeRecentRootSettingKey() {
		return "recent_root_" + getTitle();
	}

	private void browseToPath(RootFile root, String path) {
		browseToPath(root, path, null);
	}

	/**
	 * Resolves the target (a null or missing path falls back to the root path), snapshots the
	 * current selection, lists the directory with folders before files and an optional ".." row
	 * first, restores selections by full path or by the given names, then saves the path as
	 * recent.
	 */
	private void browseToPath(RootFile root, String path, String[] selectFolderNames) {
		String targetPath = "";

		if (path == null) {
			targetPath = root.getPath();
		} else {
			// check if path exists
			File f = new File(path);
			if (!f.exists()) {
				targetPath = root.getPath();
			} else {
				targetPath = path;
			}
		}

		File targetFile = new File(targetPath);

		if (!targetFile.exists()) {
			return;
		}

		// set path only after file checks i order to store the previous path
		HashMap<String, Boolean> selectedPaths = new HashMap<String, Boolean>();
		FileListTableModel model = (FileListTableModel) m_FileList.getModel();
		// get selected file names
		for (int row : m_FileList.getSelectedRows()) {
			// The column-0 value's string form is taken as the file name and joined with the old
			// m_CurrentPath; because m_CurrentPath changes only later, re-listing the same
			// directory finds the same full paths and keeps the selection.
			String fileName = model.getValueAt(row, 0).toString();

			if (fileName.equals("..")) {
				selectedPaths.put(fileName, true);
			} else // for files and folders add the full path for the found item
								// comparison
			{
				File f = new File(m_CurrentPath, fileName);
				selectedPaths.put(f.getPath(), true);
			}
		}

		// Files are not opened; browsing to a non-directory changes nothing.
		if (!targetFile.isDirectory()) {
			return;
		}
		// read the current directories	
		File[] children = targetFile.listFiles();
		ArrayList<FsFileItem> folderList = new ArrayList<FsFileItem>();
		ArrayList<FsFileItem> fileList = new ArrayList<FsFileItem>();

		// listFiles returns null when the directory cannot be read; the dialog is shown and the
		// pane keeps its previous listing and path.
		if (children == null) {
			JOptionPane.showMessageDialog(this, m_Strings.getString("directory_access_denied"), m_Strings.getAppTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		for (File child : children) {
			if (child.exists()) {
				if (child.isDirectory()) {
					FsFileItem fileItem = FsFileItem.fromFile(child);
					if (fileItem != null) {
						fileItem.setRootFile(root);
					}
					folderList.add(fileItem);
				} else if (child.isFile()) {
					FsFileItem fileItem = FsFileItem.fromFile(child);
					if (fileItem != null) {
						fileItem.setRootFile(root);
					}
					fileList.add(fileItem);
				}
			}
		}

		// State changes only once the listing has been read, so failed browses leave path, root
		// and table untouched.
		m_CurrentPath = targetPath;
		m_CurrentRoot = root;
		m_CurPathText.setText(m_CurrentPath);
		model.clearNodes();
		int idx = 0;
		ArrayList<Integer> newSelectedRows = new ArrayList<Integer>();

		// A root directory has no parent file, so it gets no ".." row.
		boolean hasParent = targetFile.getParentFile() != null;
		// add parent directory entry
		if (hasParent) {
			FsFileItem fileItem = new FsFileItem();
			fileItem.setFullPath("..");
			fileItem.setName("..");
			fileItem.setRootFile(root);
			fileItem.setNodeType(FsFileItem.FsNodeType.FS_DIR_NODE);

			model.addNode(fileItem);

			if (selectedPaths.containsKey("..")) {
				newSelectedRows.add(idx);
			}

			idx++;
		}

		// add folder to file model list
		for (FsFileItem fileItem : folderList) {
			model.addNode(fileItem);
			String fullPath = fileItem.getFullPath();
			// restore the selected items preserving its index;
			if (selectedPaths.containsKey(fullPath)) {
				newSelectedRows.add(idx);
			}
			String fileName = fileItem.getName();

			// Used by browseToParentPath to highlight the folder just left; e.g. Backspace in
			// "/home/user/docs" lists "/home/user" and selects "docs". The same name check also
			// runs for files below.
			if (!fileName.isEmpty() && selectFolderNames != null) {
				for (String selectName : selectFolderNames) {
					if (fileName.equals(selectName)) {
						newSelectedRows.add(idx);
					}
				}
			}

			idx++;
		}

		// add files to list
		for (FsFileItem fileItem : fileList) {
			model.addNode(fileItem);

			File f = new File(fileItem.getFullPath());
			String fullPath = f.getPath();
			// restore the selected items preserving its index;
			if (selectedPaths.containsKey(fullPath)) {
				newSelectedRows.add(idx);
			}

			String fileName = fileItem.getName();

			if (!fileName.isEmpty() && selectFolderNames != null) {
				for (String selectName : selectFolderNames) {
					if (fileName.equals(selectName)) {
						newSelectedRows.add(idx);
					}
				}
			}

			idx++;
		}

		// Fired before the selection is restored so the table's row count matches the model; this
		// full data change also clears the table's existing selection.
		model.fireTableDataChanged();

		// restore selections
		if (model.getRowCount() > 0) {
			for (Integer i : newSelectedRows) {
				// addRowSelectionInterval adds to the selection, so several restored rows stay
				// selected together.
				m_FileList.addRowSelectionInterval(i, i);
			}
		}

		// store the current path as the recent path of this root
		saveRecentPath(root, targetPath);
	}

	public void setActiveStatus(boolean active) {
		m_ActiveStatusLabel.setIcon(active ? m_ActiveIcon : m_InactiveIcon);
	}

	/**
	 * Reads the tab that is showing, returns null when no tab is selected, and an empty list when
	 * no rows are selected; ".." rows are left out.
	 */
	public ArrayList<String> getSelectedPaths() {
		int tabIdx = m_MainTab.getSelectedIndex();
		
		if (tabIdx < 0) {
			return null;
		}

		JTable table = null;

		switch (tabIdx) {
			case TAB_EXPLORER:
				table = m_FileList;
				break;
			case TAB_SEARCH_RESULT:
				table = m_SearchResultList;
				break;
		}
		
		return getSelectedPaths(table);
	}
	
	private ArrayList<String> getSelectedPaths(JTable table) {
		if (table == null) {
			return null;
		}

		TableModel defaultModel = table.getModel();

		if (defaultModel == null) {
			return null;
		}

		// An exact class check, so subclasses of FileListTableModel give null as well.
		if (defaultModel.getClass() != FileListTableModel.class) {
			return null;
		}

		FileListTableModel model = (FileListTableModel) defaultModel;
		ArrayList<String> selectedPaths = new ArrayList<String>();

		for (int i : table.getSelectedRows()) {
			Object item = model.getValueAt(i, 0);
			if (item != null) {
				if (item.getClass() == FsFileItem.class) {
					FsFileItem fileItem = (FsFileItem) item;

					if (fileItem.getFullPath().compareTo("..") != 0) {
						selectedPaths.add(fileItem.getFullPath());
					}
				}
			}
		}

		return selectedPaths;
	}
	

	/**
	 * Empty until the first successful browse.
	 */
	public String getCurrentPath() {
		return m_CurrentPath;
	}

	/**
	 * Binds mouse and keys on the explorer table only; the search result table gets no navigation.
	 */
	private void handleFileListEvents() {

		// double left click on an item, browse to path
		m_FileList.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
			}

			@Override
			public void mouseExited(MouseEvent event) {

			}

			@Override
			public void mouseEntered(MouseEvent event) {

			}

			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1) {
					browseToSelectedFileItem();
				}
			}
		});

		// react to enter/ backspace key
		final String enterKey = "enter_key";
		final String backSpaceKey = "back_space_key";

		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		KeyStroke backSpace = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);

		// Bound in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, where JTable keeps its own Enter
		// binding, so this entry replaces the default move to the next row.
		m_FileList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, enterKey);
		m_FileList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(backSpace, backSpaceKey);

		m_FileList.getActionMap().put(enterKey, new AbstractAction() {
			private static final long serialVersionUID = 0;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// If the selected item is a file, browseToPath returns early, the path stays equal
				// and the selection is left alone.
				String oldPath = m_CurrentPath;
				browseToSelectedFileItem();
				// After browsing into a new path the first item in the row is
				// always go to parent. So it must jump up if it isn't already the
				// first item.
				int rowCount = m_FileList.getRowCount();

				if (rowCount > 0 && !m_CurrentPath.equals(oldPath)) {
					m_FileList.addRowSelectionInterval(0, 0);
				}
			}
		});

		m_FileList.getActionMap().put(backSpaceKey, new AbstractAction() {
			private static final long serialVersionUID = 1;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Goes up one level and selects the folder that was left.
				browseToParentPath();
			}
		});
	}

	/**
	 * Acts only when exactly one row is selected; ".." resolves to the parent of m_CurrentPath,
	 * and the root comes from the item, not from the combo box.
	 */
	private void browseToSelectedFileItem() {
		if (m_FileList.getSelectedRowCount() != 1) {
			return;
		}
		// retrieve selected item and build full path
		int idx = m_FileList.getSelectedRow();
		if (idx < 0) {
			return;
		}
		FileListTableModel model = (FileListTableModel) m_FileList.getModel();
		Object selectedRow = model.getValueAt(idx, 0);

		// Exact class check; any other value type is ignored.
		if (selectedRow.getClass() != FsFileItem.class) {
			return;
		}

		FsFileItem fileItem = (FsFileItem) selectedRow;
		// check for parent folder entry
		String fullPath = fileItem.getFullPath();

		if (fullPath.compareTo("..") == 0) {
			File currentFile = new File(m_CurrentPath);
			// a root directory has no parent folder
			File parentFile = currentFile.getParentFile();

			if (parentFile == null) {
				return;
			}

			fullPath = parentFile.getPath();
		}
		// browse to path
		browseToPath(fileItem.getRootFile(), fullPath);
	}

	/**
	 * Uses the combo's selected root and passes the current folder's name so it is selected after
	 * going up, e.g. "C:\Users\docs" lists "C:\Users" with "docs" highlighted.
	 */
	private void browseToParentPath() {

		String currentPath = getCurrentPath();

		if (currentPath.isEmpty()) {
			return;
		}

		File currentFolder = new File(currentPath);

		File parent = currentFolder.getParentFile();

		if (parent == null) {
			return;
		}

		String parentPath = parent.getPath();

		// Nothing happens when the path is already a root or the parent path is empty.
		if (parentPath.isEmpty()) {
			return;
		}
		// get new root
		int rootIdx = m_RootList.getSelectedIndex();
		if (rootIdx < 0) {
			return;
		}

		RootFile root = m_RootList.getItemAt(rootIdx);
		if (root != null) {
			browseToPath(root, parentPath, new String[] { currentFolder.getName() });
		}
	}
	
	/**
	 * Replaces the whole search result list; a null list leaves the old results. Switching to the
	 * search tab fires the tab listener and so notifies the focus observers.
	 */
	public void updateSearchResult(ArrayList<String> searchResult) {
		if (searchResult == null) {
			return;
		}
		
		FileListTableModel model = (FileListTableModel)m_SearchResultList.getModel();
		
		model.clearNodes();
		
		for(String filePath : searchResult) {
			model.addNode(FsFileItem.fromFile(new File(filePath)));
		}
		
		model.fireTableDataChanged();
		m_MainTab.setSelectedIndex(TAB_SEARCH_RESULT);
	}
	
	/**
	 * True only while the search result tab is the one showing.
	 */
	public boolean isSearchResultShown() {
		if (m_MainTab.getSelectedIndex() == TAB_SEARCH_RESULT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Observable only notifies when its changed flag is set, so onFocus sets it before each
	 * notification; notifyObservers clears it again, so every call notifies once, with m_Arg (the
	 * pane) as the argument.
	 */
	private class ObservableFocus extends Observable {
		Object m_Arg;

		public ObservableFocus(Object arg) {
			m_Arg = arg;
		}

		public void onFocus() {
			setChanged();
			notifyObservers(m_Arg);
		}
	}
}
