// Stand-in for the host application's text field: a plain JTextField.
package com.ralnoro.workspace;

import javax.swing.JTextField;

public class WATextField extends JTextField
{
   private static final long serialVersionUID = 1L;

   public WATextField()
   {
   }

   public WATextField(int columns)
   {
      super(columns);
   }
}
