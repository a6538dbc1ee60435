// Stand-in for the host application's change-analysis finish page: reused across starts, re-targeted with setPlugin.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.plugins.MetadataImporterInterface;

public class MetaImporterWizardFinishTab2 extends MetaImporterWizardFinishTab
{
   private static final long serialVersionUID = 1L;

   public MetaImporterWizardFinishTab2(String description, MetadataImporterInterface plugin)
   {
      super(description, plugin);
   }

   public void setPlugin(MetadataImporterInterface plugin)
   {
      m_plugin = plugin;
   }
}
