/*
 * Background SwingWorker skeleton for file operations such as rename and search. doInBackground
 * announces the start, calls init and expands the source paths into flat folder and file lists. It
 * then calls getTotal, startProcessing, processFolders, processFiles and stopProcessing in that
 * order, adding each returned count to a running current index, and finishes with cleanUp.
 * Progress reaches java.util.Observer instances through an inner Observable on the event dispatch
 * thread. Pause and stop are synchronized flags checked between steps, so a stop takes effect at
 * the next check.
 */
package model;

import controller.FileManager;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public abstract class FileOperationWorker extends SwingWorker<Void, FileOperationProgress> {

	/**
	 * Source paths as given; listFilesAndFolders expands them into folder and file entries.
	 */
	protected ArrayList<String> m_SrcPaths;
	protected String m_DestPath;

	/**
	 * Wildcard used while listing, matched ignoring case; null or empty lists everything.
	 */
	private String m_SearchPattern = null;
	private ObservableOperation m_Observable;
	private boolean m_PreserveFileAttribs = false;
	private String m_Name;
	private String m_InitStatusString = ""; /* The status string at the beginning */
	private String m_CleanupStatusString = "";
	private boolean m_Paused = false;
	private boolean m_Stopped = false;
	/**
	 * Last answer from the overwrite dialog; once m_SaveOverwriteOption is set, confirmOverwrite
	 * returns it without asking again.
	 */
	private boolean m_OverwriteDest = false;
	private boolean m_SaveOverwriteOption = false;
	/**
	 * When set, a source folder is not listed itself, only its contents, with the source path
	 * string as their root.
	 */
	private boolean m_SkipRootPath = false;
	private StringResource m_Strings;
	
	public FileOperationWorker(String name, String[] srcPaths, String destPath) {
		m_Name = name;
		m_SrcPaths = new ArrayList<String>(Arrays.asList(srcPaths));
		m_DestPath = destPath;
		m_Observable = new ObservableOperation();
		m_Strings = StringResource.getInstance();
	}
	
	public void skipRootPath(boolean skip) {
		m_SkipRootPath = skip;
	}
	
	public String getName() {
		return m_Name;
	}
	
	public void setSearchPattern(String pattern) {
		m_SearchPattern = pattern;
	}
	
	public void addObserver(Observer o) {
		m_Observable.addObserver(o);
	}
	
	public void setInitStatusString(String status) {
		m_InitStatusString = status;
	}
	
	public void setCleanupStatusString(String status) {
		m_CleanupStatusString = status;
	}
	
	public void setPreserveFileAttribs(boolean preserve) {
		m_PreserveFileAttribs = preserve;
	}
	
	public boolean isFileAttribsPreserved() {
		return m_PreserveFileAttribs;
	}
	
	public synchronized boolean isPaused() {
		return m_Paused;
	}

	/*
	 * Waits here until the work is resumed
	 */
	protected void waitResuming() {
		// Polls every 100 ms on the worker thread and ignores the stop flag, so a stop issued
		// while paused is seen only after resume clears the pause.
		while (isPaused()) {
			doSleep(100);
		}
	}
	
	public synchronized void pause() {
		m_Paused = true;
	}
	
	public synchronized void resume() {
		m_Paused = false;
	}

	public synchronized boolean isStopped() {
		return m_Stopped;
	}
	
	public synchronized void stop() {
		m_Stopped = true;
	}

	/*
	 * Processes folders at a time.
	 * 
	 * folders - listing of folders
	 * current - starting point
	 * total - total file count for calculation
	 * 
	 * return the count processed. 
	 */
	protected abstract long processFolders(ArrayList<PathInOperation> folders, long current, long total);
	
	/*
	 * Processes files at a time.
	 * 
	 * files - listing of files
	 * current - starting point
	 * total - total file count for calculation
	 * 
	 * return the count processed. 
	 */
	protected abstract long processFiles(ArrayList<PathInOperation> files, long current, long total);
	
	/*
	 * Gets the total file count based on folders and files.
	 * 
	 * abstract used to get the count to be processed base on
	 * the implemented objective. 
	 */
	protected abstract long getTotal(ArrayList<PathInOperation> folders, ArrayList<PathInOperation> files);
	
	/*
	 * Called before the folders and files are processed.
	 */
	protected abstract long startProcessing(ArrayList<PathInOperation> folders, ArrayList<PathInOperation> files, long current, long total);
	
	/*
	 * Called after the folders and files are processed.
	 */
	protected abstract long stopProcessing(ArrayList<PathInOperation> folders, ArrayList<PathInOperation> files, long current, long total);
	
	/*
	 *  Called at the beginning of the worker's execution.
	 */
	protected abstract void init();
	
	/*
	 * Called at the end of the worker's execution.
	 */
	protected abstract void cleanUp();
	
	/*
	 * Notifies the observers of the work's progress.
	 */
	protected void notifyProgress(int filePercentage, long current, long total, String currentItem) {
		// The default shows each update at once through invokeLater rather than publish, so no
		// update is merged with another.
		notifyProgress(filePercentage, current, total, currentItem, true);
	}
	
	protected void notifyProgress(int filePercentage, long current, long total, String currentItem, boolean forceShow) {
		FileOperationProgress progress = new FileOperationProgress(filePercentage, current, total, currentItem);
		if (forceShow) {
			forceShowProgress(progress);
		} else {
			// publish may batch several updates, and process forwards a batch only when it holds
			// exactly one, so updates published together are not shown.
			publish(progress);
		}
	}
	
	protected void notifyProgressStarting() {
		FileOperationProgress progress = new FileOperationProgress(FileOperationProgress.ProgressStatus.StatusInit, m_InitStatusString);
		forceShowProgress(progress);
	}
	
	protected void notifyProgressCleaningUp() {
		FileOperationProgress progress = new FileOperationProgress(FileOperationProgress.ProgressStatus.StatusCleanup, m_CleanupStatusString);
		forceShowProgress(progress);
	}
	
	/**
	 * invokeLater runs the notification on the event dispatch thread, where observers may touch
	 * Swing components.
	 */
	private void forceShowProgress(final FileOperationProgress progress) {
		SwingUtilities.invokeLater(new Runnable() {
		       public void run() {
		    	   m_Observable.doNotify(progress);
		       }
		});	
	}
	
	@Override
	public Void doInBackground() {
		ArrayList<PathInOperation> folders = new ArrayList<PathInOperation>();
		ArrayList<PathInOperation> files = new ArrayList<PathInOperation>();
		
		/* Notify starting */
		notifyProgressStarting();
		
		/* Give the notification time to update */
		doSleep(100);
	
		/* Init function */
		init();
		
		/* Load folders and files */
		listFilesAndFolders(files, folders);
		
		// Each check lets a stop return at once, which skips the remaining steps, cleanUp and the
		// cleanup notice; done still runs afterwards.
		if (isStopped()) return null;
		waitResuming();
		long total = getTotal(folders, files);
		long current = 0;
		
		if (isStopped()) return null;
		waitResuming();
		// Each step gets the running index and returns how many items it handled. In a three-file
		// rename, startProcessing and processFolders add 0, processFiles reports 1, 2 and 3 of 3,
		// and current ends at 3.
		current += startProcessing(folders, files, current, total);
		
		
		if (isStopped()) return null;
		waitResuming();
		current += processFolders(folders, current, total);
		
		if (isStopped()) return null;
		waitResuming();
		current += processFiles(files, current, total);
		
		if (isStopped()) return null;
		waitResuming();
		current += stopProcessing(folders, files, current, total);
		
		/* Sleep for the last update */
		if (isStopped()) return null;
		waitResuming();
		doSleep(100);

		notifyProgressCleaningUp();
		
		/* Cleanup function */
		cleanUp();
		
		return null;
	}
	
    @Override
    protected void process(List<FileOperationProgress> chunks) {
        // A batch of one is the only case forwarded; a null or larger batch sends nothing.
        if (chunks != null && chunks.size() == 1) {
        	m_Observable.doNotify(chunks.get(0));
        }
    }
    
    @Override
    protected void done() {
		// done runs on the event dispatch thread after doInBackground returns, stopped or not, and
		// reports StatusFinish with a null status string.
		FileOperationProgress progress = new FileOperationProgress(FileOperationProgress.ProgressStatus.StatusFinish, null);
		m_Observable.doNotify(progress);
    }
	
	/**
	 * Turns each source path into PathInOperation entries. A folder source is added to folders,
	 * unless root skipping is on, and is followed by everything under it. A file source is added
	 * directly if it passes the pattern. Missing paths and paths whose canonical form fails are
	 * skipped without notice.
	 */
	private void listFilesAndFolders(ArrayList<PathInOperation> files, ArrayList<PathInOperation> folders) {
		for (String srcPath : m_SrcPaths) {
			if (isStopped()) break;
			waitResuming();
			try {
				File f = new File(srcPath);
				if (!f.exists()) continue;
				File parentFile = f.getParentFile();
				if (f.isDirectory()) {
					String path = f.getCanonicalPath();
					String rootPath;
					// A path with no parent, such as a file system root, gets an empty root, so
					// getRelativePath returns the full path.
					if (parentFile == null) {
						rootPath = "";
					} else {
						rootPath = parentFile.getCanonicalPath();
					}
					// For a source /a/b holding c.txt, skipping the root gives root /a/b and
					// relative path "c.txt". Otherwise the root is /a and the relative path is
					// "b/c.txt".
					if (m_SkipRootPath) {
						listDirectory(f, srcPath, files, folders);
					} else {
						folders.add(new PathInOperation(rootPath, path));
						listDirectory(f, rootPath, files, folders);
					}
				} else if (f.isFile()) {
					if (m_SearchPattern == null || m_SearchPattern.isEmpty()) {
						String path = f.getCanonicalPath();
						if (parentFile == null) {
							files.add(new PathInOperation("", path));
						} else {
							files.add(new PathInOperation(parentFile.getCanonicalPath(), path));
						}
					} else {
						WildcardFilter filter = new WildcardFilter(m_SearchPattern);
						if (filter.accept(f)) {
							String rootPath = parentFile == null ? "" : parentFile.getCanonicalPath();
							files.add(new PathInOperation(rootPath, f.getCanonicalPath()));
						}
					}
				}
			} catch (IOException e) {
				// not a valid file, pass
			}
		}
	}

	/**
	 * Depth-first walk that uses an explicit stack instead of recursion. Each folder is added to
	 * folders when its parent is read, so it always comes after its parent, which deletePaths
	 * relies on. With a pattern, WildcardFilter lets every folder through, so matching files are
	 * found at any depth. A folder whose listFiles returns null, for example because it cannot be
	 * read, is skipped.
	 */
	private void listDirectory(File originalDir, String rootPath, ArrayList<PathInOperation> files, ArrayList<PathInOperation> folders) {
		if (originalDir == null) return;

		Stack<File> stack = new Stack<File>();
		stack.push(originalDir);
		FileFilter fileFilter;
		
		while (!stack.empty() && !isStopped()) {
			waitResuming();
			File dir = stack.pop();
			if (dir == null) continue;
			
			if (isStopped()) break;
			waitResuming();
			
			File[] children;
			if (m_SearchPattern == null || m_SearchPattern.isEmpty()) {
				children = dir.listFiles();
			} else {
				fileFilter = new WildcardFilter(m_SearchPattern);
				children = dir.listFiles(fileFilter);
			}
			
			if (children == null) continue;
			for (File child : children) {
				if (isStopped()) break;
				waitResuming();
				try {
					if (child.exists()) {
						if (child.isDirectory()) {
							stack.push(child);
							folders.add(new PathInOperation(rootPath, child.getCanonicalPath()));
						} else if (child.isFile()) {
							files.add(new PathInOperation(rootPath, child.getCanonicalPath()));
						}
					}
				} catch (IOException e) {
					// not a valid file, pass
				}
			}
		}
	}
	
	/**
	 * An interrupt only ends the sleep early; the exception is swallowed, and the thread's
	 * interrupted status is left cleared.
	 */
	protected static void doSleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {}
	}

	/*
	 * Runs the action on each path in turn, stopping, pausing and
	 * reporting the progress as the operation goes.
	 */
	protected long processPaths(List<PathInOperation> paths, long current, long total, String format, Consumer<PathInOperation> action) {
		long processed = 0L;
		for (PathInOperation path : paths) {
			if (isStopped()) {
				break;
			}
			waitResuming();
			action.accept(path);
			++processed;
			// Each path counts once even if the action failed; starting at current 2 with three
			// paths, it reports 3, 4 and 5.
			notifyProgress(100, current + processed, total, String.format(format, path.getPath()));
		}
		return processed;
	}

	/*
	 * Deletes the paths last first, so folders go deepest first (the listing
	 * has each folder after its parent); a folder that is not empty stays.
	 */
	protected long deletePaths(ArrayList<PathInOperation> paths, long current, long total, String format) {
		// Reverses a copy, so the caller's list keeps its order.
		ArrayList<PathInOperation> lastFirst = new ArrayList<PathInOperation>(paths);
		Collections.reverse(lastFirst);
		return processPaths(lastFirst, current, total, format, path -> {
			if (!new File(path.getPath()).delete()) {
				FileManager.logger.error("Delete failed " + path.getPath());
			}
		});
	}

	/* Tells whether both paths name one file, as names differing in case do on some file systems */
	protected static boolean isSameFile(File first, File second) {
		try {
			// An IOException, for example when one path is missing, is treated as not the same
			// file.
			return Files.isSameFile(first.toPath(), second.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies only the last-modified, last-access and creation times, not permissions or owner. IO
	 * and security failures return false instead of throwing.
	 */
	protected static boolean copyAttributes(File src, File dest) {
		if (src == null || dest == null) {
			return false;
		}

		try {
			Path srcPath = src.toPath();
			BasicFileAttributes fileAttribs = Files.readAttributes(srcPath, BasicFileAttributes.class);
			Path destPath = dest.toPath();
			BasicFileAttributeView fileAttrView = Files.getFileAttributeView(destPath, BasicFileAttributeView.class);
			fileAttrView.setTimes(fileAttribs.lastModifiedTime(), fileAttribs.lastAccessTime(), fileAttribs.creationTime());
			return true;
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Pairs a canonical path with the root it was listed under; the root can be empty.
	 */
	protected class PathInOperation {
		private String m_RootPath = "";
		private String m_Path = "";
		
		public PathInOperation(String rootPath, String path) {
			m_RootPath = rootPath;
			m_Path = path;
		}
		
		public String getRelativePath() {
			if (m_RootPath.isEmpty()) {
				return m_Path;
			}
			// For an existing folder, toURI ends with a slash, so relativize strips the root
			// prefix and folder results keep a trailing slash. If the root is not a prefix,
			// relativize returns the file URI unchanged, and getPath gives the full path.
			return new File(m_RootPath).toURI().relativize(new File(m_Path).toURI()).getPath();
		}
		
		public String getRootPath() {
			return m_RootPath;
		}
		
		public String getPath() {
			return m_Path;
		}
	}
	
	/**
	 * notifyObservers does nothing unless setChanged was called first, so doNotify always calls
	 * both.
	 */
	private class ObservableOperation extends Observable {
		public ObservableOperation() {
			super();
		}
		
		public void doNotify(FileOperationProgress progress) {
			setChanged();
			notifyObservers(progress);
		}
	}
	
	/**
	 * Blocks the worker thread while the dialog runs on the event dispatch thread through
	 * invokeAndWait. Ticking the checkbox stores the answer, and later calls return it without
	 * showing the dialog.
	 */
	protected boolean confirmOverwrite(final File destFile) {
		if (m_SaveOverwriteOption) {
			return m_OverwriteDest;
		}
		
		// Reset first, so an interrupted or failed dialog counts as no.
		m_OverwriteDest = false;
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				JCheckBox m_SaveOption;
				
				@Override
				public void run() {
					JPanel mainPanel = buildUI();
					if (JOptionPane.showConfirmDialog(null, mainPanel, m_Strings.getAppTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
						m_OverwriteDest = true;
					}
					// Saved whether the answer was yes or no.
					m_SaveOverwriteOption = m_SaveOption.isSelected();
				}
				
				private JPanel buildUI() {
					JPanel mainPanel = new JPanel(new BorderLayout());
					String confirmMsg = String.format(m_Strings.getString("format_confirm_overwrite"), destFile.getPath());
					JLabel confirmLabel = new JLabel(confirmMsg);
					confirmLabel.setBorder(new EmptyBorder(5,0,5,0));
					m_SaveOption = new JCheckBox(m_Strings.getString("apply_for_remain_files"));
					mainPanel.add(confirmLabel, BorderLayout.CENTER);
					mainPanel.add(m_SaveOption, BorderLayout.SOUTH);
					return mainPanel;
				}
			});
		} catch (InterruptedException | InvocationTargetException e) {
		}
		return m_OverwriteDest;
	}
	
	/**
	 * Matches file names against the wildcard, ignoring case.
	 */
	private class WildcardFilter extends WildcardFileFilter {
		private static final long serialVersionUID = 100L;
		
		WildcardFilter(String wildcard) {
			super(wildcard, IOCase.INSENSITIVE);
		}
		
		/* Force to show the folder, or the search can not traverse deep */
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}
			return super.accept(file);
		}
	}
}
