package view;

import controller.FileManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import model.ImageResource;
import model.ProgramSettings;
import model.StringResource;

// Settings dialog
//------------------------------------------------------------------------------
public class SettingsDialog extends JDialog
{
   private static final long serialVersionUID = 308L;
   //***************************************************************************
   // Attributes
   //***************************************************************************
   private FileManager m_FileManager;           // used to store application settings
   private JCheckBox m_chkPreserveFileAttribs;
   private JCheckBox m_chkEnableLogging;

   private StringResource m_Strings;            // localized strings
   private ImageResource m_ImgRes;              // used to load images
   /**
    * Always in seconds; this is what Ok saves under "refresh_interval".
    */
   private int m_RefreshInterval = 0;
   /**
    * Set only by Ok; Cancel or closing the window leaves it false, and showSettings returns it.
    */
   private boolean m_NewSettings = false;

   //***************************************************************************
   // Constructor
   //***************************************************************************
   // Constructor
   //---------------------------------------------------------------------------
   public SettingsDialog(JFrame parent, FileManager fileManager)
   {
      super(parent);
      // Modal, so setVisible(true) in showSettings blocks until dispose().
      super.setModal(true);
      m_Strings = StringResource.getInstance();
      m_ImgRes = ImageResource.getInstance();
      m_FileManager = fileManager;
      initUI();

      // Compute dialog position (center it with respect to the parent window)
      Dimension parentSize;
      Point parentPos;
      if (parent == null)
      {
         Toolkit tk = Toolkit.getDefaultToolkit();
         parentSize = tk.getScreenSize();
         parentPos = new Point(0, 0);
      }
      else
      {
         parentSize = parent.getSize();
         parentPos = parent.getLocation();
      }

      // Dialog shouldn't be larger than the parent window
      Dimension frameSize = getSize();
      if (frameSize.height > parentSize.height) frameSize.height = parentSize.height;
      if (frameSize.width > parentSize.width) frameSize.width = parentSize.width;

      // Set dialog position in the center of parent window
      setLocation( parentPos.x + (parentSize.width - frameSize.width) / 2,
                   parentPos.y + (parentSize.height - frameSize.height) / 2	);
   }

   //***************************************************************************
   // Private methods
   //***************************************************************************
   // Initialize user interface
   //---------------------------------------------------------------------------
   private void initUI()
   {
      JPanel optionPanel = createOptionPanel();
      JPanel actionPanel = createActionPanel();
      JPanel contentPane = new JPanel();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(optionPanel, BorderLayout.CENTER);
      contentPane.add(actionPanel, BorderLayout.SOUTH);

      setTitle(m_Strings.getString("settings"));
      setIconImage(m_ImgRes.loadImageIcon("settings.png").getImage());
      setContentPane(contentPane);
      // Packed here so the constructor's centring code sees the real dialog size.
      pack();
   }

   //---------------------------------------------------------------------------
   // Create panel which contains program settings
   private JPanel createOptionPanel()
   {
      JPanel optionPanel = new JPanel();
      m_chkPreserveFileAttribs = new JCheckBox(m_Strings.getString("preserve_file_attribs"));
      m_chkEnableLogging = new JCheckBox(m_Strings.getString("enable_logging"));

      // Align controls to the left
      optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.PAGE_AXIS));
      optionPanel.add(m_chkPreserveFileAttribs);
      optionPanel.add(Box.createRigidArea(new Dimension(0, 5)));
      optionPanel.add(m_chkEnableLogging);
      optionPanel.add(Box.createRigidArea(new Dimension(0, 5)));
      optionPanel.add(createRefreshIntervalPanel());
      optionPanel.add(Box.createGlue());    // filler component
      optionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      optionPanel.setAlignmentX(LEFT_ALIGNMENT);

      // Show actual program settings selected by user
      ProgramSettings settings = m_FileManager.getSettings();

      // Preserve last modified file attributes
      Boolean option = settings.readBoolValue("preserve_file_attribs");
      // Preserving attributes defaults to on when nothing is stored; logging simply stays
      // unselected.
      if (option == null) option = true;       // value not set, use default
      m_chkPreserveFileAttribs.setSelected(option);

      // Enable logging
      option = settings.readBoolValue("enable_logging");
      if (option != null)
      {
         m_chkEnableLogging.setSelected(option);
      }

      return optionPanel;
   }

   //---------------------------------------------------------------------------
   // Create panel to configure screen refresh interval
   private JPanel createRefreshIntervalPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      JLabel lbl = new JLabel(m_Strings.getString("refresh_interval"));
      JComboBox<String> cboInterval = new JComboBox<String>();
      // The list holds "1 second" (singular), then 2 to 60 seconds, then 2 and 5 minutes. The
      // listener and loadRefreshInterval both rely on the "number space unit" form.
      String interval = "1 " + m_Strings.getString("second");
      cboInterval.addItem(interval);

      int[] secondValues = {2, 5, 10, 15, 20, 30, 60};
      for (int value : secondValues)
      {
         interval = value + " " + m_Strings.getString("seconds");
         cboInterval.addItem(interval);
      }

      int[] minuteValues = {2, 5};
      for (int value : minuteValues)
      {
         interval = value + " " + m_Strings.getString("minutes");
         cboInterval.addItem(interval);
      }

      // Runs before the listener is attached, so its setSelectedIndex does not fire
      // itemStateChanged. m_RefreshInterval is set directly instead.
      loadRefreshInterval(cboInterval);
      cboInterval.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent event)
         {
            // Called for both the deselected and the selected item. The selected one is reported
            // last, so its value is the one that remains.
            String itemText = event.getItem().toString();
            String second = m_Strings.getString("second");
            String seconds = m_Strings.getString("seconds");
            String minutes = m_Strings.getString("minutes");

            String numberPart;         // item text consists of two parts - first is a number, second is second, seconds or minutes
            String unitPart;
            int interval;              // always in seconds
            // Splits at the first space. "5 minutes" gives 5 and "minutes", which becomes 300
            // seconds.
            int pos = itemText.indexOf(' ');
            if (pos < 0)
            {
               numberPart = itemText;
               unitPart = "";
            }
            else
            {
               // Split item text to two parts - numerical and units
               numberPart = itemText.substring(0, pos);
               unitPart = itemText.substring(pos + 1);
            }

            try
            {
               // Set m_RefreshInterval attribute
               interval = Integer.parseInt(numberPart);
               // Units are compared with the localized strings used to build the items, ignoring
               // case.
               if (unitPart.compareToIgnoreCase(second) == 0 ||
                   unitPart.compareToIgnoreCase(seconds) == 0)
               {
                  m_RefreshInterval = interval;
               }
               else if (unitPart.compareToIgnoreCase(minutes) == 0)
               {
                  m_RefreshInterval = interval * 60;
               }
               else
               {
                  // Undefined units
                  m_RefreshInterval = interval;
               }
            }
            catch (NumberFormatException e)
            {
               // Undefined refresh interval
            }
         }
      });

      panel.add(lbl);
      panel.add(Box.createRigidArea(new Dimension(5, 0)));
      panel.add(cboInterval);
      panel.setAlignmentX(LEFT_ALIGNMENT);
      return panel;
   }

   //---------------------------------------------------------------------------
   // Create panel with Ok and Cancel buttons
   private JPanel createActionPanel()
   {
      JPanel actionPanel = new JPanel();
      JButton btnOk = new JButton(m_Strings.getString("ok"));
      JButton btnCancel = new JButton(m_Strings.getString("cancel"));

      actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
      actionPanel.add(Box.createGlue());
      actionPanel.add(btnOk);
      actionPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      actionPanel.add(btnCancel);
      actionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      // Show actual program settings selected by user
      ProgramSettings settings = m_FileManager.getSettings();

      // Preserve last modified file attributes
      Boolean option = settings.readBoolValue("preserve_file_attribs");
      // createOptionPanel must run first, since it creates both checkboxes; initUI keeps that
      // order. These reads repeat its values, and a missing value leaves the earlier default in
      // place.
      if (option != null)
      {
         m_chkPreserveFileAttribs.setSelected(option);
      }

      // Enable logging
      option = settings.readBoolValue("enable_logging");
      if (option != null)
      {
         m_chkEnableLogging.setSelected(option);
      }

      // Setup listeners
      btnOk.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_NewSettings = true;
            // Settings are written only here, before dispose(), so Cancel writes nothing.
            saveSettings();
            dispose();
         }
      });

      btnCancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // Dispose current SettingsDialog
            dispose();
         }
      });

      return actionPanel;
   }

   //***************************************************************************
   // Public interface
   //***************************************************************************
   // Show settings dialog to let user update program settings
   public boolean showSettings()
   {
      // Open settings dialog
      setVisible(true);
      return m_NewSettings;
   }

   //---------------------------------------------------------------------------
   // Save user settings using ProgramSettings interface
   private void saveSettings()
   {
      // Writes all three values on each Ok, even unchanged ones.
      ProgramSettings settings = m_FileManager.getSettings();

      // Preserve last modified file attributes
      settings.setBoolValue("preserve_file_attribs", m_chkPreserveFileAttribs.isSelected());

      // Enable logging
      settings.setBoolValue("enable_logging", m_chkEnableLogging.isSelected());

      // Screen refresh interval
      settings.setIntValue("refresh_interval", m_RefreshInterval);
   }

   //***************************************************************************
   // Private methods
   //***************************************************************************
   // Restore m_RefreshInterval attribute member from stored settings
   // Make appropriate item from combo box active
   // cboInterval - combo box to adjust
   private void loadRefreshInterval(JComboBox<String> cboInterval)
   {
      ProgramSettings settings = m_FileManager.getSettings();
      Integer interval = settings.readIntValue("refresh_interval");
      if (interval != null)
      {
         m_RefreshInterval = interval;
      }
      else
      {
         // 1 matches the first combo item, "1 second".
         m_RefreshInterval = 1;        // set refresh interval to 1 second by default
      }

      // Construct string to find in combo box item list (it counts up to 60 in seconds)
      int seconds = m_RefreshInterval;
      // Integer division, so 150 gives 2.
      int minutes = m_RefreshInterval / 60;
      String targetValue;
      // 120 gives "2 minutes" and 60 gives "60 seconds". Values with no matching item, such as 1
      // ("1 seconds") or 90 ("1 minutes"), fall through to item 0.
      if (seconds > 60)
      {
         targetValue = minutes + " " + m_Strings.getString("minutes");
      }
      else
      {
         targetValue = seconds + " " + m_Strings.getString("seconds");
      }

      // Search for given time value in combo box items
      int n = cboInterval.getItemCount();
      for (int i = 0; i < n; i++)
      {
         String itemText = cboInterval.getItemAt(i);
         // Case-insensitive, matching the listener's unit comparison.
         if (itemText.compareToIgnoreCase(targetValue) == 0)
         {
            // Target item found, set it as a combo box selected item
            cboInterval.setSelectedIndex(i);
            return;
         }
      }

      // Target item not found, select first item (1 second) from combo box list
      if (n > 0)
      {
         // Only the displayed item changes. Because no listener is attached yet, m_RefreshInterval
         // keeps the stored value until the user picks an item.
         cboInterval.setSelectedIndex(0);
      }
   }
}
