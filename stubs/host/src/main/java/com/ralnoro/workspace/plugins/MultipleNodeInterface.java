// Stand-in for the host application's contract of a plug-in shown as several nodes (one per name).
package com.ralnoro.workspace.plugins;

import java.util.ArrayList;

public interface MultipleNodeInterface
{
   /** Node names; the chosen node's index into this list is handed in as wizard data NODEINDEX. */
   ArrayList getNames();

   ArrayList getDescriptions();

   ArrayList getToolTips();

   ArrayList getIcons();

   String getInformation(String nodeName);
}
