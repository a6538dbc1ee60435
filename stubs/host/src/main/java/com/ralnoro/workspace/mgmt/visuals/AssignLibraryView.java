// Stand-in for the host application's "assign to application server" page: available/assigned lists of server contexts.
package com.ralnoro.workspace.mgmt.visuals;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class AssignLibraryView extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   /** Names of the servers offered. */
   protected List<String> m_dataList = new ArrayList<String>();
   /** The servers offered (DeployedComponent). */
   protected List<Object> m_serversList = new ArrayList<Object>();
   protected DualList m_list;
   protected String m_reposFQID;

   public AssignLibraryView(String reposFQID)
   {
      m_reposFQID = reposFQID;
      _initialize();
   }

   protected void _initialize()
   {
      m_list = new DualList();
      setLayout(new BorderLayout());
      add(m_list, BorderLayout.CENTER);
   }

   /** false: lists the repository's server contexts (the one in wizard data SASServer assigned); true: saves SASServer and APPID. */
   public boolean doDataExchange(boolean bSaveToModel)
   {
      WAWizardDialog wizard = getTopLevelAncestor() instanceof WAWizardDialog ? (WAWizardDialog) getTopLevelAncestor() : null;
      try
      {
         if (bSaveToModel)
         {
            save(wizard);
         }
         else
         {
            load(wizard);
         }
         return true;
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, bSaveToModel ? "Writing" : "Reading");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return false;
   }

   private void load(WAWizardDialog wizard) throws MdException, RemoteException
   {
      MdObjectStore store = wizard == null ? null : (MdObjectStore) wizard.getWizardData("OBJECTSTORE");
      if (store == null)
      {
         store = Workspace.getMdFactory().createObjectStore(null, "AssignLibraryView");
      }
      Object assigned = wizard == null ? null : wizard.getWizardData("SASServer");
      m_serversList.clear();
      m_dataList.clear();
      m_list.m_source.clear();
      m_list.m_target.clear();
      for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, m_reposFQID, "ServerContext", 0x100, ""))
      {
         DeployedComponent server = (DeployedComponent) o;
         m_serversList.add(server);
         m_dataList.add(server.getName());
         boolean isAssigned = assigned instanceof DeployedComponent && ((DeployedComponent) assigned).getId().equals(server.getId());
         (isAssigned ? m_list.m_target : m_list.m_source).addElement(server.getName());
      }
   }

   private void save(WAWizardDialog wizard) throws RemoteException
   {
      if (wizard == null)
      {
         return;
      }
      DeployedComponent chosen = null;
      if (m_list.m_target.getSize() > 0)
      {
         int i = m_dataList.indexOf(m_list.m_target.getElementAt(0));
         chosen = i < 0 ? null : (DeployedComponent) m_serversList.get(i);
      }
      if (chosen == null)
      {
         wizard.removeWizardData("SASServer");
         wizard.removeWizardData("APPID");
      }
      else
      {
         wizard.replaceWizardData("SASServer", chosen);
         wizard.replaceWizardData("APPID", chosen.getId());
      }
   }

   /** Two lists: available (source) and assigned (target) names, moved with the > and < buttons. */
   public static class DualList extends JPanel
   {
      private static final long serialVersionUID = 1L;

      private final DefaultListModel<String> m_source = new DefaultListModel<String>();
      private final DefaultListModel<String> m_target = new DefaultListModel<String>();
      private final JList<String> m_sourceList = new JList<String>(m_source);
      private final JList<String> m_targetList = new JList<String>(m_target);
      private int m_max = Integer.MAX_VALUE;

      public DualList()
      {
         super(new BorderLayout(6, 0));
         JButton add = new JButton(">");
         JButton remove = new JButton("<");
         add.addActionListener(e -> move(m_sourceList, m_source, m_target, m_max));
         remove.addActionListener(e -> move(m_targetList, m_target, m_source, Integer.MAX_VALUE));
         JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
         buttons.add(add);
         buttons.add(remove);
         JPanel middle = new JPanel();
         middle.add(buttons);
         add(titled(m_sourceList, "Available servers"), BorderLayout.WEST);
         add(middle, BorderLayout.CENTER);
         add(titled(m_targetList, "Assigned servers"), BorderLayout.EAST);
      }

      private static JScrollPane titled(JList<String> list, String title)
      {
         JScrollPane pane = new JScrollPane(list);
         pane.setBorder(BorderFactory.createTitledBorder(title));
         pane.setPreferredSize(new java.awt.Dimension(200, 180));
         return pane;
      }

      private static void move(JList<String> from, DefaultListModel<String> fromModel, DefaultListModel<String> toModel, int max)
      {
         for (String s : from.getSelectedValuesList())
         {
            if (toModel.getSize() >= max)
            {
               break;
            }
            fromModel.removeElement(s);
            toModel.addElement(s);
         }
      }

      /** At most n entries may be assigned. */
      public void setTargetMaximumCount(int n)
      {
         m_max = n;
      }

      public java.awt.Component getSourceComponent()
      {
         return m_sourceList;
      }

      /** The available names (a DefaultListModel). */
      public ListModel<String> getModel()
      {
         return m_source;
      }

      /** The assigned names. */
      public ListModel<String> getTargetModel()
      {
         return m_target;
      }
   }
}
