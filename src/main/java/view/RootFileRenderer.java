/*
 * Renders list cells, drawing RootFile entries with one shared label that shows an icon chosen by
 * root type next to the entry's text. Any other value is handed to DefaultListCellRenderer. The
 * label is created once in initUI and reconfigured on every call to getListCellRendererComponent.
 */
package view;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import model.ImageResource;
import model.RootFile;
import model.RootFile.RootFileType;

// File list cell renderer used to show root directories, drives and network resources
//------------------------------------------------------------------------------
public class RootFileRenderer extends DefaultListCellRenderer
{
   private static final long serialVersionUID = 307L;
   //***************************************************************************
   // Attributes
   //***************************************************************************
   private ImageResource m_ImgRes;              // used to load images
   /**
    * A single label shared by every RootFile cell. Each render call resets its colors, icon and
    * text, so nothing carries over from the previous cell.
    */
   private JLabel m_Label;

   //***************************************************************************
   // Constructor
   //***************************************************************************
   // Constructor
   //---------------------------------------------------------------------------
   public RootFileRenderer()
   {
      super();
      m_ImgRes = ImageResource.getInstance();
      initUI();
   }

   //***************************************************************************
   // Overrides DefaultListCellRenderer
   //***************************************************************************
   // This method returns the component used for drawing the cell. This method is used
   // to configure the renderer appropriately before drawing.
   //---------------------------------------------------------------------------
   public Component getListCellRendererComponent(JList<?> list, Object value,
         int index, boolean isSelected, boolean cellHasFocus)
   {
      // The check is on the exact class, so a subclass of RootFile falls through to the default
      // renderer.
      if (value != null && value.getClass() == RootFile.class)
      {
         // The label is not the default renderer's own component, so the selection colors have to
         // be copied from the list by hand.
         if (isSelected)
         {
            m_Label.setBackground(list.getSelectionBackground());
            m_Label.setForeground(list.getSelectionForeground());
         }
         else
         {
            m_Label.setBackground(list.getBackground());
            m_Label.setForeground(list.getForeground());
         }

         RootFile root = (RootFile)value;
         RootFileType rootType = root.getType();
         String iconFile;
         switch(rootType)
         {
            case TypeRootDir:
               iconFile = "drive.png";
            break;

            case TypeNetwork:
               iconFile = "network.png";
            break;

            // Any type other than a root directory or a network resource passes an empty name to
            // loadImageIcon.
            default:
               iconFile = "";
            break;
         }

         // The icon is loaded again on every render call rather than cached.
         m_Label.setIcon(m_ImgRes.loadImageIcon(iconFile));
         m_Label.setText(root.toString());
         return m_Label;
      }

      // For all other file items (normal directories and files)
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
   }

   //***************************************************************************
   // Private methods
   //***************************************************************************
   // Initialize UI
   //---------------------------------------------------------------------------
   private void initUI()
   {
      m_Label = new JLabel();
      // A 3-pixel padding on all sides gives root entries more room than the default cells.
      m_Label.setBorder(new EmptyBorder(3, 3, 3, 3));
      // A JLabel is transparent by default, and without this the selection background set above
      // would not be painted.
      m_Label.setOpaque(true);
   }
}
