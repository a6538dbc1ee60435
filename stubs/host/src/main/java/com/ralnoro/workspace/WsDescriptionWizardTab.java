// Stand-in for the host application's wizard page with a description text (shown by the wizard above the page).
package com.ralnoro.workspace;

public class WsDescriptionWizardTab extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   private String m_description;

   public WsDescriptionWizardTab()
   {
      this(null);
   }

   public WsDescriptionWizardTab(String description)
   {
      m_description = description;
   }

   public String getDescription()
   {
      return m_description;
   }

   public void setDescription(String description)
   {
      String old = m_description;
      m_description = description;
      firePropertyChange("description", old, description);
   }
}
