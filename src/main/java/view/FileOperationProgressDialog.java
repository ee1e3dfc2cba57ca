/*
 * A modal dialog that observes a FileOperationWorker and shows its progress. start packs and
 * centres the dialog, starts the worker, then blocks in setVisible until the dialog is disposed.
 * Reports arrive through update and switch the content between a main panel with two bars and a
 * status panel with an indeterminate bar. A finish report disposes the dialog. Both cancel buttons
 * pause the worker, ask for confirmation, and then either resume it or stop it.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

import model.FileOperationProgress;
import model.FileOperationWorker;
import model.ImageResource;
import model.StringResource;

public class FileOperationProgressDialog extends JDialog implements Observer
{
	private static final long serialVersionUID = 304L;
	
	private FileOperationWorker m_Operation;
	
	private JPanel m_MainPanel;
	private JLabel m_CurrentItemLabel;
	private JLabel m_OverallLabel;
	private JProgressBar m_OverallProgressBar;
	private JProgressBar m_FileItemProgressBar;
	
	private JPanel m_StatusPanel;
	private JLabel m_StatusLabel;
	private JProgressBar m_StatusProgressBar;
	private JButton m_CancelStatusBtn;
	
	public FileOperationProgressDialog(Window parent, FileOperationWorker operation)
	{
		super(parent);
		
		setModal(true);
		m_Operation = operation;
		// The dialog registers as an observer in the constructor, before start calls execute, so
		// reports from the first moment of work reach it.
		m_Operation.addObserver(this);
		setIconImage(ImageResource.getInstance().loadImageIcon("progress.png").getImage());
		setPreferredSize(new Dimension(400, 170));
		
		initMainUI();
		initStatusUI();
		
		// Closing through the title bar is ignored, so ending early has to go through the cancel
		// confirmation.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}
	
	public void start()
	{		
		pack();
		
		// Center the dialog
		Dimension parentSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The screen is used as the reference area, so the dialog centres on the screen even
		// though a parent window is passed in.
		Point parentPos = new Point(0, 0);
		Dimension frameSize = getSize();
		
		// Clamping keeps the offsets non-negative, so a dialog larger than the screen is placed at
		// the top-left corner.
		if(frameSize.height > parentSize.height) frameSize.height = parentSize.height;
		if(frameSize.width > parentSize.width) frameSize.width = parentSize.width;
		
		setLocation(parentPos.x + (parentSize.width - frameSize.width) / 2,
				    parentPos.y + (parentSize.height - frameSize.height) / 2);
		
		// Show the dialog
		setContentPane(m_MainPanel);
		
		// execute must come before setVisible, because setVisible on a modal dialog blocks until
		// dispose. In the other order the worker would start only after the dialog closed.
		m_Operation.execute();
		setVisible(true);
	}
	
	@Override
	public void update(Observable observable, Object value)
	{
		// Only exact FileOperationProgress values are handled; null, subclasses and other
		// notifications are ignored.
		if(value == null || value.getClass() != FileOperationProgress.class)
			return;
		
		updateProgress((FileOperationProgress)value);
	}
	
	private void updateProgress(FileOperationProgress progress)
	{
		if(progress == null)
			return;
		
		FileOperationProgress.ProgressStatus status = progress.getStatus();
		
		switch(status)
		{
			// StatusInit shows the status panel with cancel enabled, while StatusCleanup shows it
			// with cancel disabled.
			case StatusInit:
				showStatusUI(progress.getStatusString(), true);
				break;
				
			case StatusInProgress:
				updateProgressUI(progress);
				break;
				
			case StatusCleanup:
				showStatusUI(progress.getStatusString(), false);
				break;
				
			// dispose ends the modal wait, so the setVisible call in start returns.
			case StatusFinish:
				dispose();
				break;
		}
	}
	
	private void initMainUI()
	{
		setTitle(m_Operation.getName());
		
		m_MainPanel = new JPanel(new BorderLayout());
		m_MainPanel.setBorder(new EmptyBorder(10,10,10,10));
		m_CurrentItemLabel = new JLabel();
		m_CurrentItemLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		m_OverallLabel = new JLabel();
		m_OverallLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		m_OverallProgressBar = new JProgressBar(0, 100);
		m_OverallProgressBar.setAlignmentX(JProgressBar.LEFT_ALIGNMENT);
		m_FileItemProgressBar = new JProgressBar(0, 100);
		m_FileItemProgressBar.setAlignmentX(JProgressBar.LEFT_ALIGNMENT);
		
		JPanel actionPanel = new JPanel();
		
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
		final JButton cancelButton = new JButton(StringResource.getInstance().getString("cancel"));
		actionPanel.add(Box.createGlue());
		actionPanel.add(cancelButton);
		
		JPanel progressPanel = new JPanel();
		
		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.PAGE_AXIS));
		progressPanel.add(m_CurrentItemLabel);
		progressPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		progressPanel.add(m_FileItemProgressBar);
		progressPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		progressPanel.add(m_OverallLabel);
		progressPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		progressPanel.add(m_OverallProgressBar);
		progressPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		m_MainPanel.add(progressPanel, BorderLayout.CENTER);
		m_MainPanel.add(actionPanel, BorderLayout.SOUTH);
		
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancelOperation();
			}
		});
	}
	
	private void initStatusUI()
	{
		m_StatusPanel = new JPanel(new BorderLayout());
		m_StatusPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		m_StatusProgressBar = new JProgressBar();
		m_StatusProgressBar.setIndeterminate(true);
		m_StatusLabel = new JLabel();
		m_StatusLabel.setBorder(new EmptyBorder(0, 0, 5, 0));
		
		m_CancelStatusBtn = new JButton(StringResource.getInstance().getString("cancel"));
		
		// Add cancel button click event
		m_CancelStatusBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancelOperation();
			}
		});
		
		JPanel actionPanel = new JPanel(new BorderLayout());
		actionPanel.add(m_CancelStatusBtn, BorderLayout.EAST);
		actionPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		
		m_StatusPanel.add(m_StatusLabel, BorderLayout.NORTH);
		m_StatusPanel.add(m_StatusProgressBar, BorderLayout.CENTER);
		m_StatusPanel.add(actionPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * The worker is paused while the question is open, so it does no work before the user answers.
	 * Choosing No resumes it unchanged.
	 */
	private void onCancelOperation()
	{
		// Pause the operation
		m_Operation.pause();
		
		// Display confirm dialog
		StringResource strRes = StringResource.getInstance();
		
		if(JOptionPane.showConfirmDialog(this,
				                         strRes.getString("confirm_cancel_operation"),
				                         strRes.getAppTitle(),
				                         JOptionPane.YES_NO_OPTION,
				                         JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
		{
			m_Operation.resume();
			return;
		}
		
		// Stop the operation
	    m_Operation.stop();
	    // resume follows stop so the worker is not left paused after being told to stop.
	    m_Operation.resume();
	    
	    // Disabling the dialog blocks further clicks until the worker reports StatusFinish and the
	    // dialog is disposed.
	    setEnabled(false);
	}
	
	private void showStatusUI(String status, boolean allowCancel)
	{
		m_StatusLabel.setText(status);
		m_MainPanel.setVisible(false);
		m_StatusPanel.setVisible(true);
		
		m_CancelStatusBtn.setEnabled(allowCancel);
		
		// Swapping the content pane changes which panel is shown. The setVisible calls keep each
		// panel's own visibility flag matching that choice.
		setContentPane(m_StatusPanel);
	}
	
	private void updateProgressUI(FileOperationProgress progress)
	{
		// Restore from status UI
		m_MainPanel.setVisible(true);
		m_StatusPanel.setVisible(false);
		// Every in-progress report switches back to the main panel, so it reappears after a status
		// phase ends.
		setContentPane(m_MainPanel);
		
		if(progress == null)
			return;

		long current = progress.getCurrentItemIndex();
		long total = progress.getTotalItems();
		String currentItem = progress.getCurrentItem();
		
		m_CurrentItemLabel.setText(currentItem);
		
		// A default DecimalFormat groups digits by locale, for example 12345 shows as 12,345 in an
		// English locale.
		DecimalFormat df = new DecimalFormat();
		// The format string takes two arguments, the current index and the total, both already
		// formatted as text.
		String overallProgress = String.format(StringResource.getInstance().getString("format_overall_progress"),
				                               df.format(current),
				                               df.format(total));
		
		m_OverallLabel.setText(overallProgress);
		
		int filePercentage = progress.getFilePercentage();
		
		if(total > 0)
		{
			// Completed items plus the share of the current item
			int value = (int)((current * 100 + filePercentage)/total);
			m_OverallProgressBar.setValue(value);
		}
		
		m_FileItemProgressBar.setValue(filePercentage);
	}
}
