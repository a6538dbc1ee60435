// Stand-in for the host's long-operation runner: runs the task at once, with a wait cursor.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Cursor;

public class OpRequestUI
{
   private final Component m_owner;
   private final String m_message;
   private final String m_title;
   private int m_delay = 500;
   private boolean m_statusBar = true;

   public OpRequestUI(Workspace owner, String message, String title)
   {
      m_owner = owner != null ? owner.getMainFrame() : null;
      m_message = message;
      m_title = title;
   }

   public void setDelayBeforeProgressCancelDialog(int millis)
   {
      m_delay = millis;
   }

   public void setProgressShownOnStatusBar(boolean shown)
   {
      m_statusBar = shown;
   }

   /** Runs the task and returns when it has finished. */
   public void execute(Runnable task)
   {
      Cursor old = m_owner != null ? m_owner.getCursor() : null;
      if (m_owner != null)
         m_owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
         task.run();
      }
      finally
      {
         if (m_owner != null)
            m_owner.setCursor(old);
      }
   }

   public String toString()
   {
      return m_title + ": " + m_message;
   }
}
