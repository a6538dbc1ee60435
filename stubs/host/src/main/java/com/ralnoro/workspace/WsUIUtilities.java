// Stand-in for the host application's widget factories: labels, radio buttons and check boxes from resources.
package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import com.ralnoro.swing.visuals.util.Util;

public class WsUIUtilities
{
   public static JCheckBox createCheckBox(WsAbstractToggleAction action)
   {
      return new JCheckBox(action);
   }

   /** A label with the text (its "&" marks the mnemonic) that labels c. */
   public static JLabel createLabelForComponent(Component c, String textWithMnemonic)
   {
      JLabel label = new JLabel(Util.getLabelWithoutMnemonic(textWithMnemonic));
      int index = Util.getDisplayedMnemonicIndex(textWithMnemonic);
      if (index >= 0)
      {
         label.setDisplayedMnemonic(Util.getDisplayedMnemonic(textWithMnemonic));
         label.setDisplayedMnemonicIndex(index);
      }
      label.setLabelFor(c);
      return label;
   }

   /** A radio button with text <keyPrefix>.txt and tooltip <keyPrefix>.tip; flags are accepted as passed. */
   public static JRadioButton createRadioButton(WAdminResource resources, String keyPrefix, int flags)
   {
      String text = resources.getString(keyPrefix + ".txt");
      JRadioButton button = new JRadioButton(Util.getLabelWithoutMnemonic(text));
      int index = Util.getDisplayedMnemonicIndex(text);
      if (index >= 0)
      {
         button.setMnemonic(Util.getDisplayedMnemonic(text));
         button.setDisplayedMnemonicIndex(index);
      }
      button.setToolTipText(resources.findString(keyPrefix + ".tip"));
      return button;
   }

   public static boolean isXPThemeActive()
   {
      return UIManager.getLookAndFeel().getName().startsWith("Windows");
   }
}
