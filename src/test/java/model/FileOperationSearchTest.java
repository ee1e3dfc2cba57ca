/*
 * Runs FileOperationSearch directly on the temporary folder, calling doInBackground on the test
 * thread, and checks that path-length bounds filter the files that match a name pattern.
 */
package model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public class FileOperationSearchTest {

	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	private String[] search(FileSearchCriteria criteria) {
		FileOperationSearch search = new FileOperationSearch(new String[] { m_Tmp.getRoot().getPath() }, criteria);
		search.doInBackground();
		return search.getSearchResult().toArray(new String[0]);
	}

	@Test
	public void pathLengthBoundsLeaveOutOtherPaths() throws Exception {
		String shortPath = m_Tmp.newFile("a.txt").getCanonicalPath();
		m_Tmp.newFile("b.dat");
		m_Tmp.newFolder("sub");
		String longPath = m_Tmp.newFile("sub/longer.txt").getCanonicalPath();

		// The pattern is upper case yet the .txt files match and b.dat never does; bounds of 0 up
		// to the short path's length keep only a.txt.
		FileSearchCriteria criteria = new FileSearchCriteria("*.TXT");
		criteria.searchByPathLength(0, shortPath.length());
		assertEquals(Arrays.asList(shortPath), Arrays.asList(search(criteria)));

		/* An upper bound of 0 means no upper limit */
		criteria.searchByPathLength(shortPath.length() + 1, 0);
		assertEquals(Arrays.asList(longPath), Arrays.asList(search(criteria)));
	}
}
