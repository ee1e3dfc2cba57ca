/*
 * Collects the listed files that pass a FileSearchCriteria. The criteria's wildcard is given to
 * the base worker, which filters the listing. processFiles then applies only the remaining check
 * through matchFile. Matches are added to a list on the worker thread, and getSearchResult returns
 * that list.
 */
package model;

import java.util.ArrayList;

public class FileOperationSearch extends FileOperationWorker {

	private StringResource m_Strings = StringResource.getInstance();
	private FileSearchCriteria m_Criteria;
	private ArrayList<String> m_ResultList;
	
	public FileOperationSearch(String[] searchList, FileSearchCriteria criteria) {
		super(StringResource.getInstance().getString("file_searching_in_progress"), searchList, null);
		m_Criteria = criteria;
		m_ResultList = new ArrayList<String>();
		// Set before the run, so the base class lists only names that match this wildcard,
		// ignoring case. Folders always pass, so the walk still goes deep.
		setSearchPattern(criteria.getSearchPattern());
	}

	protected long processFolders(ArrayList<FileOperationWorker.PathInOperation> folders, long current, long total) {
		return 0;
	}
	
	protected long processFiles(ArrayList<FileOperationWorker.PathInOperation> files, long current, long total) {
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
			String fmt = m_Strings.getString("format_matching");
			String currentItem = String.format(fmt, path);
			
			if (isStopped()) {
				break;
			}
			waitResuming();

			// matchFile rejects paths that no longer exist and applies the path-length range, if
			// one is set.
			if (m_Criteria.matchFile(path)) {
				m_ResultList.add(path);
			}
			
			++processed;
			notifyProgress(100, current + processed, total, currentItem);
		}
		
		return processed;
	}

	protected long getTotal(ArrayList<FileOperationWorker.PathInOperation> folders, ArrayList<FileOperationWorker.PathInOperation> files) {
		// Counts every listed file, including those the criteria will reject, because each one
		// advances the progress by one.
		return files.size();
	}
	
	protected long startProcessing(ArrayList<FileOperationWorker.PathInOperation> folders,
						           ArrayList<FileOperationWorker.PathInOperation> files,
						           long current, long total) {
		return 0;
	}
	
	protected long stopProcessing(ArrayList<FileOperationWorker.PathInOperation> folders,
								  ArrayList<FileOperationWorker.PathInOperation> files,
								  long current, long total) {
		return 0;
	}
	
	protected void init() {
		doSleep(100);
	}
	
	protected void cleanUp() {
		doSleep(100);
	}
	
	public ArrayList<String> getSearchResult() {
		// Returns the list the worker fills, not a copy.
		return m_ResultList;
	}
}
