// Stand-in for the host's single-object chooser: a list of the libraries (2) or tables (3) in the metadata.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ObjectSelectorPanel extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   private final UserContextInterface m_userContext;
   private final int m_kind;
   private final DefaultListModel<SimpleObject> m_model = new DefaultListModel<SimpleObject>();
   private final JList<SimpleObject> m_list = new JList<SimpleObject>(m_model);
   private String m_preselectId;
   private boolean m_optional;

   public ObjectSelectorPanel(UserContextInterface userContext, int objectKind)
   {
      m_userContext = userContext;
      m_kind = objectKind;
      m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setLayout(new BorderLayout());
      JScrollPane pane = new JScrollPane(m_list);
      pane.setPreferredSize(new Dimension(320, 220));
      add(pane, BorderLayout.CENTER);
      fill(load(m_kind));
   }

   private void fill(List<SimpleObject> objects)
   {
      m_model.clear();
      for (SimpleObject o : objects)
         m_model.addElement(o);
      select(m_preselectId);
   }

   private void select(String id)
   {
      for (int i = 0; id != null && i < m_model.size(); i++)
      {
         if (m_model.get(i).getID().equals(id))
            m_list.setSelectedIndex(i);
      }
   }

   public void setSelectedObject(SimpleObject object)
   {
      m_preselectId = object != null ? object.getID() : null;
      m_list.clearSelection();
      select(m_preselectId);
   }

   public SimpleObject getSelectedObject()
   {
      return m_list.getSelectedValue();
   }

   public void setSelectionOptional(boolean optional)
   {
      m_optional = optional;
   }

   public boolean validateData()
   {
      if (m_optional || getSelectedObject() != null)
         return true;
      MessageUtil.displayMessage("Select an object first.", "Selection", 2);
      return false;
   }

   /** Metadata type listed for an object kind: 2 = libraries, 3 = tables. */
   static String typeOf(int kind)
   {
      if (kind == 2)
         return "SASLibrary";
      if (kind == 3)
         return "PhysicalTable";
      throw new IllegalArgumentException("Unknown object kind " + kind);
   }

   /** The objects of a kind in the default repository, sorted by name; errors are reported and give an empty list. */
   static List<SimpleObject> load(int kind)
   {
      List<SimpleObject> result = new ArrayList<SimpleObject>();
      String type = typeOf(kind);
      MdObjectStore store = null;
      try
      {
         store = Workspace.getMdFactory().createObjectStore(null, "ObjectSelectorPanel");
         String reposId = Workspace.getWorkspace().getDefaultRepository().getFQID();
         List found = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, reposId, type, 0x100, "");
         for (Object o : found)
         {
            CMetadata md = (CMetadata)o;
            result.add(new Item(md.getId(), md.getName(), type));
         }
         result.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      finally
      {
         try
         {
            if (store != null)
               store.dispose();
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
      }
      return result;
   }

   static class Item implements SimpleObject
   {
      private final String m_id;
      private final String m_name;
      private final String m_type;

      Item(String id, String name, String type)
      {
         m_id = id;
         m_name = name;
         m_type = type;
      }

      public String getID()
      {
         return m_id;
      }

      public String getName()
      {
         return m_name;
      }

      public String getMetadataType()
      {
         return m_type;
      }

      public String toString()
      {
         return m_name;
      }
   }
}
