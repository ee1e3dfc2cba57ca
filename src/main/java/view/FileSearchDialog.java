/*
 * Builds a modal dialog that collects a file name pattern and an optional path-length range, and
 * turns them into a FileSearchCriteria when the search button is pressed. The constructor loads
 * localized strings and the icon, builds three stacked panels through initUI, packs the dialog and
 * centers it over the parent frame, or over the screen when there is no parent. The path-length
 * checkbox enables or disables the range fields through updateSearchPathLengthPanel. Pressing
 * search runs setSearchCriteria and then disposes the dialog, after which the caller reads the
 * result through getSearchCriteria.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import model.FileSearchCriteria;
import model.ImageResource;
import model.StringResource;

// File search dialog
//------------------------------------------------------------------------------
public class FileSearchDialog extends JDialog
{
   private static final long serialVersionUID = 306L;
   //***************************************************************************
   // Attributes
   //***************************************************************************
   private StringResource m_Strings;            // localized strings
   private ImageResource m_ImgRes;              // used to load images

   /**
    * Stays null until the search button is pressed, so a dialog closed any other way makes
    * getSearchCriteria return null.
    */
   private FileSearchCriteria m_SearchCriteria = null;

   private JTextField m_SearchForTextField;

   /**
    * Its state decides both whether the from and to fields are enabled and whether
    * setSearchCriteria applies a path-length range.
    */
   private JCheckBox m_ChkSearchPathLength;
   private JTextField m_PathLenFromText;
   private JTextField m_PathLenToText;
   private JLabel m_LblFrom;
   private JLabel m_LblTo;

   //***************************************************************************
   // Constructor
   //***************************************************************************
   // Constructor
   //---------------------------------------------------------------------------
   public FileSearchDialog(JFrame parent)
   {
      super(parent);
      m_Strings = StringResource.getInstance();
      m_ImgRes = ImageResource.getInstance();
      setTitle(m_Strings.getString("search"));
      setIconImage(m_ImgRes.loadImageIcon("search.png").getImage());

      // The components must exist before pack, because pack sizes the dialog from their preferred
      // sizes and getSize below depends on that result.
      initUI();
      setModal(true);              // make dialog window modal
      pack();

      // Compute dialog position (center it with respect to the parent window)
      Dimension parentSize;
      Point parentPos;
      // With no parent the whole screen acts as the parent, with its origin at 0,0.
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
      // Clamping keeps the offsets below from going negative, so the dialog's corner never lands
      // left of or above the parent. Only the values used for positioning change, since no setSize
      // follows. Example: a 300x200 dialog over an 800x600 parent at (100,50) is placed at
      // (100+250, 50+200) = (350,250).
      if (frameSize.height > parentSize.height) frameSize.height = parentSize.height;
      if (frameSize.width > parentSize.width) frameSize.width = parentSize.width;

      // Set dialog position in the center of parent window
      setLocation( parentPos.x + (parentSize.width - frameSize.width) / 2,
            parentPos.y + (parentSize.height - frameSize.height) / 2	);
   }

   //***************************************************************************
   // Private methods
   //***************************************************************************

   //---------------------------------------------------------------------------
   // Create user interface
   private void initUI()
   {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
      mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

      // initSearchByPathLengthPanel also creates the checkbox, fields and labels that
      // updateSearchPathLengthPanel and setSearchCriteria use later.
      JPanel searchNamePanel = initSearchNamePanel();
      JPanel searchByPathLengthPanel = initSearchByPathLengthPanel();
      JPanel actionPanel = initActionPanel();

      mainPanel.add(searchNamePanel);
      mainPanel.add(searchByPathLengthPanel);
      mainPanel.add(actionPanel);
      mainPanel.setAlignmentX(LEFT_ALIGNMENT);
      setContentPane(mainPanel);
   }

   //---------------------------------------------------------------------------
   private JPanel initSearchNamePanel()
   {
      JLabel lblSearchFor = new JLabel(m_Strings.getString("search_for"));
      lblSearchFor.setBorder(new EmptyBorder(0, 0, 0, 5));
      // The column count of 20 sets the field's preferred width, which drives the packed dialog
      // width.
      m_SearchForTextField = new JTextField(20);
      JPanel searchNamePanel = new JPanel(new BorderLayout());
      searchNamePanel.add(lblSearchFor, BorderLayout.WEST);
      searchNamePanel.add(m_SearchForTextField, BorderLayout.CENTER);
      searchNamePanel.setAlignmentX(LEFT_ALIGNMENT);
      return searchNamePanel;
   }

   //---------------------------------------------------------------------------
   private JPanel initActionPanel()
   {
      JButton btnSearch = new JButton(m_Strings.getString("search"));

      btnSearch.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // The fields are read before dispose so the criteria reflect what the user entered.
            setSearchCriteria();
            dispose();
         }
      } );

      JPanel actionPanel = new JPanel(new BorderLayout());
      actionPanel.add(btnSearch, BorderLayout.EAST);
      actionPanel.setAlignmentX(LEFT_ALIGNMENT);
      return actionPanel;
   }

   //---------------------------------------------------------------------------
   private JPanel initSearchByPathLengthPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBorder(new EmptyBorder(5, 0, 5, 0));
      panel.setAlignmentX(LEFT_ALIGNMENT);

      m_ChkSearchPathLength = new JCheckBox(m_Strings.getString("search_by_path_length"));
      m_ChkSearchPathLength.setAlignmentX(LEFT_ALIGNMENT);

      // A one-row, two-column grid gives the from and to halves equal widths.
      JPanel fromToPanel = new JPanel(new GridLayout(1, 2));
      fromToPanel.setAlignmentX(LEFT_ALIGNMENT);
      JPanel fromPanel = new JPanel();
      m_LblFrom = new JLabel(m_Strings.getString("from"));
      m_PathLenFromText = new JTextField();
      fromPanel.setLayout(new BoxLayout(fromPanel, BoxLayout.X_AXIS));
      // This right border and the rigid area at the start of toPanel together separate the two
      // halves.
      fromPanel.setBorder(new EmptyBorder(0, 0, 0, 5));
      fromPanel.add(m_LblFrom);
      fromPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      fromPanel.add(m_PathLenFromText);

      JPanel toPanel = new JPanel();
      m_LblTo = new JLabel(m_Strings.getString("to"));
      m_PathLenToText = new JTextField();
      toPanel.setLayout(new BoxLayout(toPanel, BoxLayout.X_AXIS));
      toPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      toPanel.add(m_LblTo);
      toPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      toPanel.add(m_PathLenToText);

      fromToPanel.add(fromPanel);
      fromToPanel.add(toPanel);

      panel.add(new JSeparator(SwingConstants.HORIZONTAL));
      panel.add(Box.createRigidArea(new Dimension(0, 5)));
      panel.add(m_ChkSearchPathLength);
      panel.add(Box.createRigidArea(new Dimension(0, 5)));
      panel.add(fromToPanel);

      // Setup listeners
      m_ChkSearchPathLength.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            updateSearchPathLengthPanel();
         }
      } );

      // Called once at build time so the fields and labels start disabled to match the unselected
      // checkbox.
      updateSearchPathLengthPanel();
      return panel;
   }

   //---------------------------------------------------------------------------
   private void updateSearchPathLengthPanel()
   {
      // The labels are dimmed along with the fields so the whole range row looks inactive.
      boolean enableControl = m_ChkSearchPathLength.isSelected();
      m_PathLenFromText.setEnabled(enableControl);
      m_PathLenToText.setEnabled(enableControl);
      m_LblFrom.setEnabled(enableControl);
      m_LblTo.setEnabled(enableControl);
   }

   //***************************************************************************
   // Public interface
   public FileSearchCriteria getSearchCriteria() { return m_SearchCriteria; }

   // Initialize m_SearchCriteria variable from search dialog
   private void setSearchCriteria()
   {
      // The trimmed pattern may be empty, and it is passed on unchanged in that case.
      String pattern = m_SearchForTextField.getText().trim();
      m_SearchCriteria = new FileSearchCriteria(pattern);

      // Search by path length
      if (m_ChkSearchPathLength.isSelected())
      {
         // Remove anything following the number in the path length fields
         String lenFrom = m_PathLenFromText.getText().trim();
         String lenTo = m_PathLenToText.getText().trim();
         long pathLenFrom = 0;
         long pathLenTo = 0;
         
         try
         {
            // Anything after the first space is dropped, so "120 chars" becomes "120". After trim
            // a space can never be at index 0.
            int pos = lenFrom.indexOf(' ');
            if (pos > 0) lenFrom = lenFrom.substring(0, pos);
            // Empty text, non-numeric text and numbers outside the int range all throw
            // NumberFormatException and fall back to 0.
            pathLenFrom = Integer.parseInt(lenFrom);
         }
         catch(NumberFormatException e)
         {
            pathLenFrom = 0;
         }

         try
         {
            int pos = lenTo.indexOf(' ');
            if (pos > 0) lenTo = lenTo.substring(0, pos);
            pathLenTo = Integer.parseInt(lenTo);
         }
         catch(NumberFormatException e)
         {
            pathLenTo = 0;
         }

         // The range is passed even when one or both bounds fell back to 0.
         m_SearchCriteria.searchByPathLength(pathLenFrom, pathLenTo);
      }
      else
      {
         // Path-length filtering is switched off explicitly when the checkbox is clear.
         m_SearchCriteria.disableSearchByPathLength();
      }
   }


}
