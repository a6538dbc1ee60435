// Stand-in for the host application's text field with a "..." browse button; subclasses open the dialog.
package com.ralnoro.workspace;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public abstract class WsAbstractBrowsableTextField extends JPanel
{
   private static final long serialVersionUID = 1L;

   protected JTextField m_txt;
   protected JButton m_btn;

   public WsAbstractBrowsableTextField()
   {
      super(new BorderLayout(2, 0));
      m_txt = new JTextField();
      Border border = createTextFieldBorder();
      if (border != null)
      {
         m_txt.setBorder(border);
      }
      m_btn = new JButton("...");
      m_btn.addActionListener(e -> showDialog());
      add(m_txt, BorderLayout.CENTER);
      add(m_btn, BorderLayout.EAST);
   }

   /** Called when the browse button is pressed. */
   protected abstract void showDialog();

   /** Border of the text part; null keeps the default. */
   protected Border createTextFieldBorder()
   {
      return null;
   }

   public JButton getBrowseButton()
   {
      return m_btn;
   }

   public void setText(String text)
   {
      m_txt.setText(text);
   }

   public String getText()
   {
      return m_txt.getText();
   }

   public void setEditable(boolean b)
   {
      m_txt.setEditable(b);
      m_btn.setEnabled(b);
   }

   public boolean isEditable()
   {
      return m_txt.isEditable();
   }
}
