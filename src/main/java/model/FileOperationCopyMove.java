/*
 * Copies or moves the selected files to a destination folder as a progress worker. Folders are
 * first recreated under the destination at their relative paths, then each file is copied or moved
 * into place, after a confirmation when the target already exists. For a move, stopProcessing
 * deletes the emptied source folders, which is why folders count twice in the total. Failures are
 * logged per item and the rest goes on.
 */
package model;

import controller.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class FileOperationCopyMove extends FileOperationWorker {

	private boolean m_MoveFile;
	private String m_Format;

	public FileOperationCopyMove(String[] srcList, String destPath, boolean moveFile) {
		super(StringResource.getInstance().getString(moveFile ? "file_moving_in_progress" : "file_copying_in_progress"), srcList, destPath);
		m_MoveFile = moveFile;
		m_Format = StringResource.getInstance().getString(moveFile ? "format_moving" : "format_copying");
	}

	@Override
	protected long processFolders(ArrayList<FileOperationWorker.PathInOperation> folders, long current, long total) {
		/* Make the folders under the destination */
		return processPaths(folders, current, total, m_Format, folderPath -> {
			File destFolder = new File(m_DestPath, folderPath.getRelativePath());
			// Checking isDirectory first keeps an existing folder from being logged as a failure,
			// since mkdirs returns false for it.
			if (!destFolder.isDirectory() && !destFolder.mkdirs()) {
				FileManager.logger.error("Create folder failed " + destFolder.getPath());
			}
		});
	}

	@Override
	protected long processFiles(ArrayList<FileOperationWorker.PathInOperation> files, long current, long total) {
		return processPaths(files, current, total, m_Format, filePath -> {
			File destFile = new File(m_DestPath, filePath.getRelativePath());

			/* Skip an existing target that may not be overwritten */
			if (!destFile.exists() || confirmOverwrite(destFile)) {
				copyOrMoveFile(new File(filePath.getPath()), destFile);
			}
		});
	}

	private void copyOrMoveFile(File srcFile, File destFile) {
		try {
			if (m_MoveFile) {
				// REPLACE_EXISTING is needed because an existing target only gets here once
				// overwriting is confirmed; without it the call throws for that file.
				Files.move(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				if (isFileAttribsPreserved()) {
					copyAttributes(srcFile, destFile);
				}
			}
		} catch (IOException e) {
			FileManager.logger.error((m_MoveFile ? "Move failed " : "Copy failed ") + destFile.getPath());
		}
	}

	@Override
	protected long getTotal(ArrayList<FileOperationWorker.PathInOperation> folders, ArrayList<FileOperationWorker.PathInOperation> files) {
		/* Moving removes the source folders too */
		return (m_MoveFile ? 2 : 1) * folders.size() + files.size();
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
		if (!m_MoveFile) {
			return 0;
		}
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
