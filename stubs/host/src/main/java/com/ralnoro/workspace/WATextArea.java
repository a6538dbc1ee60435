// Stand-in for the host application's text area: a JTextArea; behavior 1 makes it a read-only wrapped text.
package com.ralnoro.workspace;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WATextArea extends JTextArea
{
   private static final long serialVersionUID = 1L;

   public static final int READONLY_TEXT = 1;

   public void setBehavior(int behavior)
   {
      boolean text = behavior == READONLY_TEXT;
      setEditable(!text);
      setLineWrap(text);
      setWrapStyleWord(text);
      setOpaque(!text);
      setFocusable(!text);
      if (text)
      {
         setFont(UIManager.getFont("Label.font"));
         if (getColumns() == 0)
         {
            setColumns(40);
         }
      }
   }
}
