/*
 * A modal dialog that takes a search text and a replacement, and previews for each given file name
 * the name produced by replacing every occurrence. Each edit in either field pushes the trimmed
 * texts into the inner table model, which works out the new names when rows are painted. Pressing
 * Rename stores the trimmed texts and disposes the dialog. The caller then reads them through
 * getSearchFor and getRenameTo, which stay empty strings if the dialog is closed any other way.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import layout.SpringUtilities;

import model.ImageResource;
import model.StringResource;

public class FileRenamingDialog extends JDialog
{
	private static final long serialVersionUID = 305L;
	
	private StringResource m_Strings;
	private JTextField m_SearchForTextField;
	private JTextField m_RenameToTextField;
	private JTable m_FileList;
	
	/**
	 * These hold the dialog's result and stay empty until Rename is pressed.
	 */
	private String m_SearchFor = "";
	private String m_RenameTo = "";
	
	public FileRenamingDialog(JFrame parent, String[] fileList)
	{
		super(parent);
		
		m_Strings = StringResource.getInstance();
		
		setTitle(m_Strings.getAppTitle());
		setIconImage(ImageResource.getInstance().loadImageIcon("rename.png").getImage());
		
		initUI(fileList);
		
		pack();
		
		// Center the dialog
		Dimension parentSize;
		Point parentPos;
		
		// With no parent the dialog centres on the screen; otherwise it centres on the parent's
		// bounds.
		if(parent == null)
		{
			parentSize = Toolkit.getDefaultToolkit().getScreenSize();
			parentPos = new Point(0, 0);
		}
		else
		{
			parentSize = parent.getSize();
			parentPos = parent.getLocation();
		}
		
		Dimension frameSize = getSize();
		
		// Clamping keeps the offsets non-negative, so a dialog larger than its parent starts at
		// the parent's top-left corner instead of above or left of it.
		if(frameSize.height > parentSize.height) frameSize.height = parentSize.height;
		if(frameSize.width > parentSize.width) frameSize.width = parentSize.width;
		
		setLocation(parentPos.x + (parentSize.width - frameSize.width) / 2,
				    parentPos.y + (parentSize.height - frameSize.height) / 2);
		
		// Modality takes effect when the dialog is shown, so the caller blocks on showing it until
		// Rename or closing disposes it.
		setModal(true);
	}
	
	private void initUI(String[] fileList)
	{
		setPreferredSize(new Dimension(500, 300));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		mainPanel.setLayout(new BorderLayout());
		
		JPanel renamePanel = new JPanel(new SpringLayout());
		m_SearchForTextField = new JTextField();
		m_RenameToTextField = new JTextField();
		JLabel lblSearchFor = new JLabel(m_Strings.getString("search_for"));
		JLabel lblRenameTo = new JLabel(m_Strings.getString("rename_to"));
		
		lblSearchFor.setBorder(new EmptyBorder(0, 0, 0, 5));
		lblRenameTo.setBorder(new EmptyBorder(0, 0, 0, 5));
		
		renamePanel.add(lblSearchFor);
		renamePanel.add(m_SearchForTextField);
		renamePanel.add(lblRenameTo);
		renamePanel.add(m_RenameToTextField);
		
		// Lays the panel out as 2 rows by 2 columns, starting at offset 0,0, with no horizontal
		// padding and 5 pixels of vertical padding.
		SpringUtilities.makeCompactGrid(renamePanel, 
										2, 2,
										0, 0,
										0, 5);
		
		DocumentListener changeListener = new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				onUpdate();
			}
			
			public void insertUpdate(DocumentEvent e)
			{
				onUpdate();
			}
			
			// Attribute changes are handled as well, so every kind of document change refreshes
			// the preview.
			public void changedUpdate(DocumentEvent e)
			{
				onUpdate();
			}
		};
		
		m_SearchForTextField.getDocument().addDocumentListener(changeListener);
		m_RenameToTextField.getDocument().addDocumentListener(changeListener);
		
		m_FileList = new JTable();
		m_FileList.setModel(new FileItemModel(fileList));
		
		JScrollPane scrollFile = new JScrollPane(m_FileList);
		
		JPanel actionPanel = new JPanel(new BorderLayout());
		JButton btnRename = new JButton(m_Strings.getString("rename"));
		actionPanel.add(btnRename, BorderLayout.EAST);
		actionPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		
		mainPanel.add(renamePanel, BorderLayout.NORTH);
		mainPanel.add(scrollFile, BorderLayout.CENTER);
		mainPanel.add(actionPanel, BorderLayout.SOUTH);
		
		btnRename.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doRename();
			}
		});
		
		setContentPane(mainPanel);
	}
	
	private void onUpdate()
	{
		String searchFor = m_SearchForTextField.getText().trim();
		String renameTo = m_RenameToTextField.getText().trim();
		
		/* With a field empty the new names show unchanged */
		if(searchFor.isEmpty() || renameTo.isEmpty())
			searchFor = "";
		
		FileItemModel model = (FileItemModel)m_FileList.getModel();
		model.doRename(searchFor, renameTo);
		// The model only stores the texts, so this event is what makes the table repaint every row
		// with the new preview.
		model.fireTableDataChanged();
	}
	
	/**
	 * No emptiness check happens here, so the caller receives whatever was typed, trimmed, and may
	 * get empty strings.
	 */
	private void doRename()
	{
		m_SearchFor = m_SearchForTextField.getText().trim();
		m_RenameTo = m_RenameToTextField.getText().trim();
		dispose();
	}
	
	public String getSearchFor()
	{
		return m_SearchFor;
	}
	
	public String getRenameTo()
	{
		return m_RenameTo;
	}
	
	/**
	 * A read-only table of file names: column 0 shows the name as given and column 1 shows the
	 * preview.
	 */
	private class FileItemModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 202L;
		private String[] m_FileList;
		
		private final static int COL_ORIGINAL_NAME = 0;
		private final static int COL_NEW_NAME = 1;
		private String m_SearchFor = "";
		private String m_RenameTo = "";
		private String[] m_Columns;
		
		public FileItemModel(String[] fileList)
		{
			m_Columns = new String[] {
		    		m_Strings.getString("original_name"),
		    		m_Strings.getString("new_name")
		    };
			m_FileList = fileList;
		}
		
		public void doRename(String searchFor, String renameTo)
		{
			m_SearchFor = searchFor;
			m_RenameTo = renameTo;
		}
		
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}
		
		public int getColumnCount()
		{
			return m_Columns.length;
		}
		
		public int getRowCount()
		{
			return m_FileList.length;
		}
	    
	    public Object getValueAt(int rowIndex, int columnIndex)
	    {
	    	switch(columnIndex)
	    	{
	    		case COL_ORIGINAL_NAME:
	    			return m_FileList[rowIndex];
	    			
	    		case COL_NEW_NAME:
	    			// The model repeats the emptiness check itself, so doRename can be given any
	    			// pair of strings.
	    			if(m_SearchFor.isEmpty() || m_RenameTo.isEmpty())
	    				return m_FileList[rowIndex];
	    			
	    			// String.replace swaps every literal occurrence. With search a and replacement
	    			// o, banana.txt becomes bonono.txt.
	    			return m_FileList[rowIndex].replace(m_SearchFor, m_RenameTo);
	    	}
	    	
	    	// Any other column index returns null.
	    	return null;
	    }
	    
	    public String getColumnName(int column)
	    {
	    	return m_Columns[column];
	    }
	    
	    public boolean isCellEditable(int rowIndex, int columnIndex)
	    {
	    	return false;
	    }
	}
}
