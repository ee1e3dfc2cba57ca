package model;

/* A root directory or network resource shown in the root list */
public class RootFile {

	public enum RootFileType { TypeRootDir, TypeNetwork }

	private String m_Path;
	private String m_DisplayName;
	private RootFileType m_Type;

	public RootFile(String path, String displayName, RootFileType type) {
		m_Path = path;
		m_DisplayName = displayName;
		m_Type = type;
	}

	public String getPath() {
		return m_Path;
	}

	public RootFileType getType() {
		return m_Type;
	}

	public boolean hasSamePath(RootFile other) {
		return other != null && m_Path.equals(other.getPath());
	}

	/* The display name, or the path where that is empty */
	public String toString() {
		if (m_DisplayName == null || m_DisplayName.isEmpty()) {
			return m_Path;
		}
		return m_DisplayName;
	}
}
