/*
 * Holds the options of a file search: a wildcard pattern that the search worker passes to its
 * listing, and an optional path-length range. Setters only record values. FileOperationSearch
 * applies them by calling matchFile(String) for each listed file.
 */
package model;

import java.io.File;

public class FileSearchCriteria {

	private String m_SearchPattern = null;
	private boolean m_SearchForSize = false;
	private boolean m_SearchForCTime = false;
	private boolean m_SearchPathLen = false;

	private long m_SizeFrom;
	private long m_SizeTo;
	
	private long m_PathLenFrom;
	private long m_PathLenTo;
	
	public FileSearchCriteria(String searchPattern) {
		m_SearchPattern = searchPattern;
	}
	
	public String getSearchPattern() {
		return m_SearchPattern;
	}
	
	public void setSearchPattern(String m_SearchPattern) {
		this.m_SearchPattern = m_SearchPattern;
	}
	
	public boolean isSearchForSize() {
		return m_SearchForSize;
	}
	
	public void setSearchForSize(boolean m_SearchForSize) {
		this.m_SearchForSize = m_SearchForSize;
	}
	
	public boolean isSearchForCTime() {
		return m_SearchForCTime;
	}
	
	public void setSearchForCTime(boolean m_SearchForCTime) {
		this.m_SearchForCTime = m_SearchForCTime;
	}
	
	public long getSizeFrom() {
		return m_SizeFrom;
	}
	
	public void setSizeFrom(long m_SizeFrom) {
		this.m_SizeFrom = m_SizeFrom;
	}
	
	public long getSizeTo() {
		return m_SizeTo;
	}
	
	public void setSizeTo(long m_SizeTo) {
		this.m_SizeTo = m_SizeTo;
	}

	/**
	 * Length counts the characters of the whole path string as passed, not just the name. A
	 * missing file never matches, whatever the range.
	 */
	boolean matchFile(String filePath) {
		File f = new File(filePath);
		if (!f.exists()) return false;

		if (m_SearchPathLen) {
			long nameLen = filePath.length();
			/* An upper bound of 0 means no upper limit */
			if (m_PathLenTo == 0) {
				return nameLen >= m_PathLenFrom;
			}
			// For example, with the range 5 to 10, a 12-character path fails; with 5 to 0, any
			// path of 5 or more characters passes.
			return nameLen >= m_PathLenFrom && nameLen <= m_PathLenTo;
		}
		
		return true;
	}

	boolean matchFile(File file) {
		/* Accepts every file */
		
		return true;
	}
	
	/**
	 * Turns the length check on. An upper bound of 0 leaves the range open at the top, as
	 * matchFile reads it.
	 */
	public void searchByPathLength(long lenFrom, long lenTo) {
		m_SearchPathLen = true;
		m_PathLenFrom = lenFrom;
		m_PathLenTo = lenTo;
	}
	
	public void disableSearchByPathLength() {
		m_SearchPathLen = false;
	}
	
	public boolean isSearchingForPathLength() {
		return m_SearchPathLen;
	}
	
	public long getSearchPathFrom() {
		return m_PathLenFrom;
	}

	public long getSearchPathTo() {
		return m_PathLenTo;
	}
}
