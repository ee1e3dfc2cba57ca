/*
 * Attaches a right-click menu to a file-list component, where each entry hands one operation to
 * the shared FileManager. start must be called once to install the mouse listener. The menu is
 * rebuilt on every popup trigger, so no menu object or state lasts between clicks.
 */
package view;

import controller.FileManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import model.StringResource;

public class FileOperationPopupMenuHandler
{
	private FileManager m_FileManager;
	private Component m_Parent;
	private StringResource m_StringResource;
	
	public FileOperationPopupMenuHandler(FileManager fileManager, Component parent)
	{
		m_FileManager = fileManager;
		m_Parent = parent;
		m_StringResource = StringResource.getInstance();
	}
	
	public void start()
	{
		m_Parent.addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent e)
			{
				// This check compares the exact class, so a parent that is a JTable subclass is
				// rejected and never gets a menu.
				if(m_Parent.getClass() != JTable.class)
					return;
			    
			    JTable fileList = (JTable)m_Parent;
				
				// The menu opens only on a popup trigger and only while at least one row is
				// selected.
				if(e.isPopupTrigger() && fileList.getSelectedRowCount() > 0)
					showPopupMenu(e.getX(), e.getY());
			}
			
			// Platforms report the popup trigger on press or on release, so a press is routed
			// through the same check as a release.
			public void mousePressed(MouseEvent e) { mouseReleased(e); }
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {}
		});
	}
	
	/**
	 * The coordinates are taken from the mouse event, so they are relative to the parent component
	 * where the menu is shown.
	 */
	private void showPopupMenu(int x, int y)
	{
		JPopupMenu popupMenu = new JPopupMenu();
		
		JMenuItem copyMenu = new JMenuItem(m_StringResource.getString("menu_copy"));
		JMenuItem moveMenu = new JMenuItem(m_StringResource.getString("menu_move"));
		JMenuItem deleteMenu = new JMenuItem(m_StringResource.getString("menu_delete"));
		JMenuItem renameMenu = new JMenuItem(m_StringResource.getString("menu_rename"));
		JMenuItem newFolderMenu = new JMenuItem(m_StringResource.getString("menu_new_folder"));
		JMenuItem searchMenu = new JMenuItem(m_StringResource.getString("menu_search"));
		
		// Every listener passes just an operation kind. FileManager decides which items the
		// operation applies to.
		copyMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_FileManager.performOperation(FileManager.FileOperation.FileOperationCopy);
			}
		});
		
		moveMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_FileManager.performOperation(FileManager.FileOperation.FileOperationMove);
			}
		});

		deleteMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_FileManager.performOperation(FileManager.FileOperation.FileOperationDelete);
			}
		});
		
		renameMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_FileManager.performOperation(FileManager.FileOperation.FileOperationRename);
			}
		});
		
		newFolderMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_FileManager.performOperation(FileManager.FileOperation.FileOperationNewFolder);
			}
		});
		
		searchMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_FileManager.performOperation(FileManager.FileOperation.FileOperationSearch);
			}
		});
		
		popupMenu.add(copyMenu);
		popupMenu.add(moveMenu);
		popupMenu.add(deleteMenu);
		popupMenu.add(renameMenu);
		popupMenu.add(newFolderMenu);
		// A separator sets Search apart from the five entries above it.
		popupMenu.addSeparator();
		popupMenu.add(searchMenu);
		
		popupMenu.show(m_Parent, x, y);
	}
}
