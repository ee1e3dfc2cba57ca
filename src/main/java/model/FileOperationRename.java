/*
 * Renames each listed file by replacing the search text in its name with the replacement text,
 * keeping it in the same folder. The base worker lists the paths, asks getTotal for a count and
 * then hands the files to processFiles. processFolders adds nothing, so folders are never renamed.
 * An existing target that is a different file is replaced only after confirmOverwrite agrees.
 * Every file, whether renamed, skipped or failed, advances the progress count by one.
 */
package model;

import controller.FileManager;

import java.io.File;
import java.util.ArrayList;

public class FileOperationRename extends FileOperationWorker {

	private StringResource m_Strings;
	private String m_SearchFor = "";
	private String m_RenameTo  = "";
	
	public FileOperationRename(String[] renameList, String searchFor, String renameTo) {
		super(StringResource.getInstance().getString("file_renaming_in_progress"), renameList, null);
		m_Strings = StringResource.getInstance();
		m_SearchFor = searchFor;
		m_RenameTo = renameTo;
	}

	@Override
	protected long processFolders(ArrayList<FileOperationWorker.PathInOperation> folders, long current, long total) {
		return 0;
	}

	@Override
	protected long processFiles(ArrayList<FileOperationWorker.PathInOperation> files, long current, long total) {
		// A zero total means getTotal rejected an empty text, so no file is touched and no
		// progress is sent.
		if (total == 0) {
			return 0;
		}
		
		long processed = 0L;
		
		/* Walk through the file list */
		for (FileOperationWorker.PathInOperation filePath : files ) {
			if (isStopped()) {
				break;
			}
			waitResuming();
			String path = filePath.getPath();
			String fmt = m_Strings.getString("format_renaming");
			String currentItem = String.format(fmt, path);
			
			File srcFile = new File(path);
			File parentSrcFile = srcFile.getParentFile();
			
			/* Skip folders, paths without a parent and names without the search text */
			if (srcFile.isDirectory() || parentSrcFile == null || !srcFile.getName().contains(m_SearchFor)) {
				++processed;
				notifyProgress(100, current + processed, total, currentItem);
				continue;
			}
			
			if (isStopped()) {
				break;
			}
			waitResuming();

			/* Build the renamed target in the same folder */
			File targetFile = new File(parentSrcFile.getPath(), srcFile.getName().replace(m_SearchFor, m_RenameTo));
			
			/* Skip if the target is a folder */
			if (targetFile.isDirectory()) {
				++processed;
				notifyProgress(100, current + processed, total, currentItem);
				continue;
			}
			
			boolean allowRename = true;
			/* A target that is the source itself (only the letter case changes) is not overwritten */
			if (targetFile.exists() && !isSameFile(srcFile, targetFile)) {
				if (!confirmOverwrite(targetFile)) {
					++processed;
					notifyProgress(100, current + processed, total, currentItem);
					continue;
				}

				// If the old target cannot be deleted, the rename is not tried, but the file still
				// counts as processed.
				if (!targetFile.delete()) {
					allowRename = false;
				}
			}
			
			if (allowRename) {	
				// A failed rename is only logged, and progress still advances.
				if(!srcFile.renameTo(targetFile)) {
					FileManager.logger.error("Rename failed " + targetFile.getPath());
				}
			}
			
			++processed;
			notifyProgress(100, current + processed, total, currentItem);
		}
		
		return processed;
	}

	@Override
	protected long getTotal(ArrayList<FileOperationWorker.PathInOperation> folders, ArrayList<FileOperationWorker.PathInOperation> files) {
		// Both texts must be non-empty; otherwise the zero total makes processFiles return at
		// once.
		if (m_RenameTo.isEmpty() || m_SearchFor.isEmpty()) {
			return 0;
		}
		return files.size();
	}

	@Override
	protected long startProcessing(ArrayList<FileOperationWorker.PathInOperation> folders,
							       ArrayList<FileOperationWorker.PathInOperation> files,
							       long current, long total) {
		return 0;
	}

	@Override
	protected long stopProcessing(ArrayList<FileOperationWorker.PathInOperation> folders,
								  ArrayList<FileOperationWorker.PathInOperation> files,
								  long current, long total) {
		return 0;
	}

	@Override
	protected void init() {
		doSleep(100);
	}

	@Override
	protected void cleanUp() {
		doSleep(100);
	}
}
