// Stand-in for the host application's wizard navigation model: rows {fromTab, condition, toTab}.
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WATransitionWizardModel
{
   private final List<String[]> m_rows = new ArrayList<String[]>();

   public void addTransitions(String[][] transitions)
   {
      for (String[] row : transitions)
      {
         if (find(row) < 0)
         {
            m_rows.add(row.clone());
         }
      }
   }

   public void removeTransitions(String[][] transitions)
   {
      for (String[] row : transitions)
      {
         int i = find(row);
         if (i >= 0)
         {
            m_rows.remove(i);
         }
      }
   }

   /** The tab reached from fromTab under condition, or null if there is no such row. */
   public String getNextTab(String fromTab, String condition)
   {
      for (String[] row : m_rows)
      {
         if (row[0].equals(fromTab) && row[1].equals(condition))
         {
            return row[2];
         }
      }
      return null;
   }

   /** Whether any row leaves fromTab. */
   public boolean hasTransitionsFrom(String fromTab)
   {
      for (String[] row : m_rows)
      {
         if (row[0].equals(fromTab))
         {
            return true;
         }
      }
      return false;
   }

   private int find(String[] row)
   {
      for (int i = 0; i < m_rows.size(); i++)
      {
         if (Arrays.equals(m_rows.get(i), row))
         {
            return i;
         }
      }
      return -1;
   }
}
