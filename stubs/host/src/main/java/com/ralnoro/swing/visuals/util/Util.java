// Stand-in for the host application's mnemonic helpers: "&" in a label marks the mnemonic letter.
package com.ralnoro.swing.visuals.util;

public class Util
{
   /** The text with the "&" marker removed. */
   public static String getLabelWithoutMnemonic(String text)
   {
      int i = getDisplayedMnemonicIndex(text);
      return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
   }

   /** Index of the mnemonic letter in the stripped text, or -1 when there is no marker. */
   public static int getDisplayedMnemonicIndex(String text)
   {
      int i = text == null ? -1 : text.indexOf('&');
      return (i >= 0 && i < text.length() - 1) ? i : -1;
   }

   /** The mnemonic as a key code (the upper-case letter), or 0 when there is none. */
   public static int getDisplayedMnemonic(String text)
   {
      int i = getDisplayedMnemonicIndex(text);
      return i < 0 ? 0 : Character.toUpperCase(text.charAt(i + 1));
   }
}
