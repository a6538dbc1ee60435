// Stand-in for the host application's export finish page: shows the exporter's getFinishString().
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.plugins.MetadataExporterInterface;

public class MetaExporterWizardFinishTab extends MetaWizardFinishTab
{
   private static final long serialVersionUID = 1L;

   public MetaExporterWizardFinishTab(MetadataExporterInterface plugin)
   {
      this("Press Finish to export the metadata.", plugin);
   }

   public MetaExporterWizardFinishTab(String description, MetadataExporterInterface plugin)
   {
      super(description, plugin);
   }
}
