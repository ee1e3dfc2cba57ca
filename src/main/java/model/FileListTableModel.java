/*
 * Table model over a list of file items: column 0 returns the item itself, shown by its name, and
 * column 1 a size string read from disk on each call.
 */
package model;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/* The file list: column 0 holds the item, column 1 its size (empty for folders) */
public class FileListTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 302;

	private ArrayList<FsFileItem> m_Nodes = new ArrayList<FsFileItem>();
	private String[] m_Columns;

	public FileListTableModel() {
		StringResource strings = StringResource.getInstance();
		m_Columns = new String[] { strings.getString("name"), strings.getString("size") };
	}

	/**
	 * clearNodes and addNode fire no table event; the caller must notify the table.
	 */
	public void clearNodes() {
		m_Nodes.clear();
	}

	public void addNode(FsFileItem node) {
		m_Nodes.add(node);
	}

	public int getRowCount() {
		return m_Nodes.size();
	}

	public int getColumnCount() {
		return m_Columns.length;
	}

	public String getColumnName(int column) {
		return m_Columns[column];
	}

	public Class<?> getColumnClass(int column) {
		return column == 0 ? FsFileItem.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		FsFileItem node = m_Nodes.get(row);
		if (column == 0) {
			return node;
		}
		if (node.getNodeType() == FsFileItem.FsNodeType.FS_DIR_NODE) {
			return "";
		}
		// File sizes are formatted in the default locale, e.g. 1234567 shows as 1,234,567 in an
		// English locale.
		return NumberFormat.getInstance().format(new File(node.getFullPath()).length());
	}
}
