/*
 * Adapts the library-assignment wizard page for import. It allows a single selected server, drops
 * SHARE servers from the list when loading, and builds the summary shown when the wizard finishes.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.mgmt.visuals.AssignLibraryView;

import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class CWMAssignLibraryView extends AssignLibraryView
{
   private static WAdminResource bundle = WAdminResource.getBundle(CWMAssignLibraryView.class);
    
   public CWMAssignLibraryView(String p_strProductNameSpace)
   {
      super(p_strProductNameSpace);
   }
  
   protected void _initialize()
   { 
     super._initialize();
     
     // Limits the target list to one entry and the source list to single selection.
     m_list.setTargetMaximumCount(1);
     ((JList)m_list.getSourceComponent()).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
     
     setHelpProduct("import");
     setHelpTopic("importwiz_5");
     
   }
   
   public boolean doDataExchange(boolean bSaveToModel)
   {
     boolean retVal = super.doDataExchange(bSaveToModel);
     // Filtering happens only when the view is filled from the model, not when it is saved back.
     if (!bSaveToModel)
     {
       for(int i=0;i<m_serversList.size();i++)
       {
         try
         {
           DeployedComponent deployedComponent = (DeployedComponent)m_serversList.get(i);
           // SHARE servers are removed by name, and only if that name is in m_dataList.
           if(deployedComponent.getClassIdentifier().equalsIgnoreCase("SHARE"))
           {
            String serverName = deployedComponent.getName();
            if(m_dataList.contains(serverName))
                ((DefaultListModel)m_list.getModel()).removeElement(serverName);
          }
         }
         catch (RemoteException re)
         {
           // A remote failure on one server is handed to the workspace handler, and the loop goes
           // on to the next server.
           Workspace.handleRemoteException(re);
         }
       }
     }
     return(retVal);
   }

   
   public String createFinishString()
   {
      String strFinish = "";
      
      ListModel targetListModel = m_list.getTargetModel();
      int targetListSize = targetListModel.getSize();
      
      // With no target chosen the summary is empty, with no label.
      if(targetListSize == 0)
         return (strFinish);
      
      strFinish = strFinish + bundle.getString("CWMAssignLibraryView.FinishString.txt") + "\t";   
      for(int i =0;i< targetListSize; i++)
      {
         String strServer = (String)targetListModel.getElementAt(i);
         strFinish = strFinish + strServer;

         // With servers A and B this gives label, tab, A, newline, tab, B and a final newline.
         strFinish = strFinish + (i < targetListSize-1?"\n\t":"\n");
      }
      return (strFinish);
   }
}
