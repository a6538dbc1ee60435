// Stand-in for the host application's common plug-in contract (what importers and exporters both implement).
package com.ralnoro.workspace.plugins;

import javax.swing.Icon;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

public interface MetadataPluginInterface
{
   String getDescription();

   /** Called once after the plug-in is loaded. */
   void initPlugin();

   /** Called when the plug-in is unloaded. */
   void dispose();

   String getName();

   void setName(String name);

   void setUseRepositoryPanel(boolean includePanel);

   void setWriteGroup(Tree group);

   /** The metadata server connection; called after initializeWizard. */
   void setCMRHandle(IOMI connection);

   IOMI getCMRHandle();

   /** Adds the plug-in's pages (addTab) and transitions; the host has filled the wizard data first. */
   boolean initializeWizard(WAWizardDialog dialog, WATransitionWizardModel model);

   String getInitialTabName();

   String[] getLastTabNames();

   Icon getIcon();

   String getToolTip();

   String getInformation(String pluginName);

   String getCategory();

   /** Summary of what Finish will do, shown on the finish page. */
   String getFinishString();
}
