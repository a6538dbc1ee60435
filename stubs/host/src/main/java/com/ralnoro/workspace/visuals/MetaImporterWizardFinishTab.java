// Stand-in for the host application's import finish page: shows the importer's getFinishString().
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.plugins.MetadataImporterInterface;

public class MetaImporterWizardFinishTab extends MetaWizardFinishTab
{
   private static final long serialVersionUID = 1L;

   public MetaImporterWizardFinishTab(MetadataImporterInterface plugin)
   {
      this("Press Finish to import the metadata.", plugin);
   }

   public MetaImporterWizardFinishTab(String description, MetadataImporterInterface plugin)
   {
      super(description, plugin);
   }
}
