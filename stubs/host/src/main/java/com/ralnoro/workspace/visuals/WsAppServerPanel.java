// Stand-in for the host's app server chooser: the metadata's app servers, optionally with this machine ("Local").
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.FlowLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class WsAppServerPanel extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   /** Id and name of the pseudo server "this machine". */
   public static final String Local = "Local";

   private final List<String[]> m_servers = new ArrayList<String[]>();
   private final JComboBox<String> m_combo = new JComboBox<String>();
   private boolean m_displayLocal;
   private MdObjectStore m_returnStore;

   public WsAppServerPanel()
   {
      MdObjectStore store = null;
      try
      {
         store = Workspace.getMdFactory().createObjectStore(null, "WsAppServerPanel");
         for (ServerContext server : WsAppServer.listServers(store))
            m_servers.add(new String[] { server.getFQID(), server.getName() });
         store.dispose();
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      setLayout(new FlowLayout(FlowLayout.LEFT));
      JLabel label = new JLabel("Application server:");
      label.setLabelFor(m_combo);
      add(label);
      add(m_combo);
      fill();
   }

   private void fill()
   {
      String selected = getSelectedServerFQID();
      m_combo.removeAllItems();
      if (m_displayLocal)
         m_combo.addItem(Local);
      for (String[] server : m_servers)
         m_combo.addItem(server[1]);
      setSelectedServerFQID(selected);
   }

   public void setDisplayLocal(boolean display)
   {
      m_displayLocal = display;
      fill();
   }

   public void setServerComboBoxToolTipText(String tip)
   {
      m_combo.setToolTipText(tip);
   }

   public void setReturnStore(MdObjectStore store)
   {
      m_returnStore = store;
   }

   public void setSelectedServerFQID(String fqid)
   {
      if (fqid == null)
         return;
      if (fqid.equalsIgnoreCase(Local) && m_displayLocal)
         m_combo.setSelectedIndex(0);
      for (int i = 0; i < m_servers.size(); i++)
      {
         if (m_servers.get(i)[0].equalsIgnoreCase(fqid))
            m_combo.setSelectedIndex(m_displayLocal ? i + 1 : i);
      }
   }

   private String[] selectedEntry()
   {
      int index = m_combo.getSelectedIndex() - (m_displayLocal ? 1 : 0);
      return index >= 0 && index < m_servers.size() ? m_servers.get(index) : null;
   }

   public boolean isLocalHostSelected()
   {
      return m_displayLocal && m_combo.getSelectedIndex() == 0;
   }

   public String getSelectedServerFQID()
   {
      if (isLocalHostSelected())
         return Local;
      String[] entry = selectedEntry();
      return entry != null ? entry[0] : null;
   }

   /** The chosen server as an object of the return store; null for Local or nothing chosen. */
   public ServerContext getSelectedServer()
   {
      String[] entry = isLocalHostSelected() ? null : selectedEntry();
      if (entry == null)
         return null;
      try
      {
         if (m_returnStore == null)
            m_returnStore = Workspace.getMdFactory().createObjectStore(null, "WsAppServerPanel");
         return (ServerContext)Workspace.getMdFactory().createComplexMetadataObject(m_returnStore, entry[1], "ServerContext", entry[0]);
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }
}
