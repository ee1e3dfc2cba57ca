/*
 * Builds an empty 450x300 window, centres it on the screen, and shows it; closing this window ends
 * the whole program.
 */
package view;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class BuyFullVersion {

	private JFrame frmLongPathTool;

	/**
	 * Show the window.
	 */
	public static void NewScreen() {
		// The window is built and shown on the Swing event thread, so NewScreen returns at once.
		// An exception while building is printed, not passed to the caller.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					BuyFullVersion window = new BuyFullVersion();
					window.frmLongPathTool.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public BuyFullVersion() {
		initialize();
	}

    	private void initialize()
    	{
		frmLongPathTool = new JFrame();
		frmLongPathTool.setTitle("Long Path Tool 5.1.4 [ Unregistered version ]");
		frmLongPathTool.setBounds(100, 100, 450, 300);
		frmLongPathTool.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window using the size set just above. On a 1920x1080 screen the window lands
		// at (960 - 225, 540 - 150) = (735, 390).
		frmLongPathTool.setLocation(dim.width / 2 - frmLongPathTool.getSize().width / 2,
		        dim.height / 2 - frmLongPathTool.getSize().height / 2);
    	}
}
