/*
 * Draws table cells so the first column shows a file-system item as an icon with its name or full
 * path, while every other column uses the default rendering. One shared label is reused for every
 * first-column cell, so its icon, text and colours are reset on each call.
 */
package view;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import model.FsFileItem;
import model.ImageResource;

public class FileListTableRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 302L;
	
	private ImageResource m_ImgRes;
	private ImageIcon m_FolderIcon;
	private ImageIcon m_FileIcon;
	/**
	 * Set once in the constructor: true shows getFullPath, false shows only getName.
	 */
	private boolean m_FullPath;
	private JLabel m_NameComponent;
	
	public FileListTableRenderer(boolean fullPath)
	{
		m_FullPath = fullPath;
		
		m_ImgRes = ImageResource.getInstance();
		m_FolderIcon = m_ImgRes.loadImageIcon("folder.png");
		m_FileIcon = m_ImgRes.loadImageIcon("file.png");
		m_NameComponent = new JLabel();
		// Made opaque so the background set on each call is painted; a plain JLabel is
		// transparent.
		m_NameComponent.setOpaque(true);
	}
	
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
		                                           boolean isSelected,
		                                           boolean hasFocus,
		                                           int row,
		                                           int col)
	{
		if(col == 0)
		{
			// The first column's value must be an FsFileItem or null; any other type throws
			// ClassCastException here.
			final FsFileItem node = (FsFileItem) value;
			
			// Only directory nodes get the folder icon; a null cell gets the file icon and empty
			// text.
			if(node != null && node.getNodeType() == FsFileItem.FsNodeType.FS_DIR_NODE)
				m_NameComponent.setIcon(m_FolderIcon);
			else
				m_NameComponent.setIcon(m_FileIcon);
			
			if(node == null)
				m_NameComponent.setText("");
			else if(m_FullPath)
				m_NameComponent.setText(node.getFullPath());
			else
				m_NameComponent.setText(node.getName());
			
			// Colours are set on every call because the label is shared, so an earlier selected
			// row's colours would otherwise stay on later rows.
			if(isSelected)
			{
				m_NameComponent.setForeground(table.getSelectionForeground());
				m_NameComponent.setBackground(table.getSelectionBackground());
			}
			else
			{
				m_NameComponent.setForeground(table.getForeground());
				m_NameComponent.setBackground(table.getBackground());
			}
			
			return m_NameComponent;
		}
		
		return super.getTableCellRendererComponent(table,
												   value,
												   isSelected,
												   hasFocus,
												   row,
												   col);
	}
}
