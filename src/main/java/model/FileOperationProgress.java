/*
 * Immutable snapshot of a file operation's state, which the worker hands to its observers. One
 * constructor builds a phase marker such as init, cleanup or finish, carrying only a status
 * string. The other builds an in-progress update with item counts and the current item, and leaves
 * the status string empty.
 */
package model;

public class FileOperationProgress {

	public enum ProgressStatus { StatusInit, StatusInProgress, StatusCleanup, StatusFinish }
	
	private ProgressStatus m_Status;
	private long m_Current = 0;
	private long m_Total   = 0;
	private int m_FilePercentage = 0;
	private String m_CurrentItem = "";
	private String m_StatusString = "";
	
	public FileOperationProgress(ProgressStatus status, String statusString) {
		m_Status = status;
		m_StatusString = statusString;
	}
	
	/**
	 * The status is always StatusInProgress here; callers pass 100 as the percentage and item
	 * counts, not bytes, as current and total.
	 */
	public FileOperationProgress(int filePercentage, long current, long total, String currentItem) {
		m_Status = ProgressStatus.StatusInProgress;
		m_FilePercentage = filePercentage;
		m_Current = current;
		m_Total   = total;
		m_CurrentItem = currentItem;
	}

	public ProgressStatus getStatus() {
		return m_Status;
	}
	
	public long getCurrentItemIndex() {
		return m_Current;
	}
	
	public long getTotalItems() {
		return m_Total;
	}
	
	public String getCurrentItem() {
		return m_CurrentItem;
	}

	public String getStatusString() {
		return m_StatusString;
	}
	
	public int getFilePercentage() {
		return m_FilePercentage;
	}
}
