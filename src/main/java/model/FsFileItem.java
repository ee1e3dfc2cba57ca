/*
 * Holds a listed item's name, full path, node type and optional root; fromFile fills the first
 * three, decides folder or file once at creation and leaves the root null.
 */
package model;

import java.io.File;

/* A file or folder listed in a file list */
public class FsFileItem {

	public enum FsNodeType { FS_DIR_NODE, FS_FILE_NODE }

	private String m_Name = "";
	private String m_FullPath = "";
	private RootFile m_RootFile = null;
	private FsNodeType m_NodeType = FsNodeType.FS_FILE_NODE;

	public FsFileItem() {
	}

	public static FsFileItem fromFile(File file) {
		FsFileItem item = new FsFileItem();
		item.setName(file.getName());
		item.setFullPath(file.getPath());
		// A path that does not exist is not a directory, so it becomes a file node.
		item.setNodeType(file.isDirectory() ? FsNodeType.FS_DIR_NODE : FsNodeType.FS_FILE_NODE);
		return item;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public String getFullPath() {
		return m_FullPath;
	}

	public void setFullPath(String fullPath) {
		m_FullPath = fullPath;
	}

	public RootFile getRootFile() {
		return m_RootFile;
	}

	public void setRootFile(RootFile rootFile) {
		m_RootFile = rootFile;
	}

	public FsNodeType getNodeType() {
		return m_NodeType;
	}

	public void setNodeType(FsNodeType nodeType) {
		m_NodeType = nodeType;
	}

	/* The name, read back as the file name */
	public String toString() {
		return m_Name;
	}
}
