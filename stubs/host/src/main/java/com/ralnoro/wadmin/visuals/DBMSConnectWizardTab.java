// Stand-in for the host application's "choose a library" wizard page around an embedded LibraryConnectPanel.
package com.ralnoro.wadmin.visuals;

import java.awt.BorderLayout;

import com.ralnoro.workspace.WsDescriptionWizardTab;

public class DBMSConnectWizardTab extends WsDescriptionWizardTab
{
   private static final long serialVersionUID = 1L;

   /** Set by the subclass before it calls _initialize(). */
   protected LibraryConnectPanel m_appPanel;

   public DBMSConnectWizardTab(String description)
   {
      super(description);
   }

   /** Lays the page out around m_appPanel. */
   protected void _initialize()
   {
      setLayout(new BorderLayout());
      add(m_appPanel, BorderLayout.CENTER);
   }
}
