// Stand-in for the host application's combo box: a JComboBox with an optional sort order and a recent-entries list.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

public class WAComboBox extends JComboBox<Object>
{
   private static final long serialVersionUID = 1L;

   private boolean m_sorted;

   /** Items added later are kept in the order of their text, ignoring case. */
   public void setSorted(boolean b)
   {
      m_sorted = b;
   }

   public void addItem(Object item)
   {
      if (!m_sorted)
      {
         super.addItem(item);
         return;
      }
      int i = 0;
      while (i < getItemCount() && String.valueOf(getItemAt(i)).compareToIgnoreCase(String.valueOf(item)) <= 0)
      {
         i++;
      }
      insertItemAt(item, i);
   }

   /** The typed text of an editable combo, else the selected item's text ("" if none). */
   public String getText()
   {
      Object o = isEditable() ? getEditor().getItem() : getSelectedItem();
      return o == null ? "" : o.toString();
   }

   /** Fills the combo with the recent entries kept in the application defaults (under prefsKey + ".MRU"). */
   public void loadItems(String prefsKey, int max)
   {
      removeAllItems();
      List<String> items = read(prefsKey);
      for (int i = 0; i < items.size() && i < max; i++)
      {
         addItem(items.get(i));
      }
      if (getItemCount() > 0)
      {
         setSelectedIndex(0);
      }
   }

   /** Puts the current entry first in the recent entries and keeps at most max of them. */
   public void saveItems(String prefsKey, int max)
   {
      List<String> items = read(prefsKey);
      String text = getText().trim();
      if (!text.isEmpty())
      {
         items.remove(text);
         items.add(0, text);
      }
      while (items.size() > max)
      {
         items.remove(items.size() - 1);
      }
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(prefsKey + ".MRU", String.join("\n", items));
   }

   private static List<String> read(String prefsKey)
   {
      String s = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(prefsKey + ".MRU");
      List<String> items = new ArrayList<String>();
      if (!s.isEmpty())
      {
         items.addAll(Arrays.asList(s.split("\n")));
      }
      return items;
   }
}
