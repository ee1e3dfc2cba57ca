/*
 * Deletes the selected files and folders as a progress worker: processFiles removes the files, and
 * folders are removed only in stopProcessing, once their files are gone. processFolders does
 * nothing and returns 0, and each folder and file counts once in the total, e.g. 2 folders and 3
 * files give 5 steps.
 */
package model;

import java.util.ArrayList;

public class FileOperationDelete extends FileOperationWorker {

	private String m_Format;

	public FileOperationDelete(String[] deleteList) {
		// A delete has no destination, so null is passed for it.
		super(StringResource.getInstance().getString("file_deleting_in_progress"), deleteList, null);
		m_Format = StringResource.getInstance().getString("format_deleting");
	}

	@Override
	protected long processFolders(ArrayList<FileOperationWorker.PathInOperation> folders, long current, long total) {
		return 0;
	}

	@Override
	protected long processFiles(ArrayList<FileOperationWorker.PathInOperation> files, long current, long total) {
		return deletePaths(files, current, total, m_Format);
	}

	@Override
	protected long getTotal(ArrayList<FileOperationWorker.PathInOperation> folders, ArrayList<FileOperationWorker.PathInOperation> files) {
		return folders.size() + files.size();
	}

	@Override
	protected long startProcessing(ArrayList<FileOperationWorker.PathInOperation> folders,
								   ArrayList<FileOperationWorker.PathInOperation> files,
								   long current, long total) {
		return 0;
	}

	/* The folders go after their files */
	@Override
	protected long stopProcessing(ArrayList<FileOperationWorker.PathInOperation> folders,
								  ArrayList<FileOperationWorker.PathInOperation> files,
								  long current, long total) {
		return deletePaths(folders, current, total, m_Format);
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
