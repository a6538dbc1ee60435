// Stand-in for the host main window's set of tree tabs: remembers which named trees are shown.
package com.ralnoro.wadmin.visuals;

import java.util.LinkedHashSet;
import java.util.Set;

public class WAdminTreeObject
{
   private final Set<String> m_visible = new LinkedHashSet<String>();

   public void setVisible(String treeName, boolean visible)
   {
      if (visible)
         m_visible.add(treeName);
      else
         m_visible.remove(treeName);
   }

   public boolean isVisible(String treeName)
   {
      return m_visible.contains(treeName);
   }
}
