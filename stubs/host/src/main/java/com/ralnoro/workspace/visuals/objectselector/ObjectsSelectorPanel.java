// Stand-in for the host's multi-object chooser: a description and a multi-selection list of metadata objects.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ObjectsSelectorPanel extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   private final UserContextInterface m_userContext;
   private final int m_kind;
   private final DefaultListModel<SimpleObject> m_model = new DefaultListModel<SimpleObject>();
   private final JList<SimpleObject> m_list = new JList<SimpleObject>(m_model);
   private List<SimpleObject> m_candidates;
   private SimpleObject[] m_selected = new SimpleObject[0];

   public ObjectsSelectorPanel(UserContextInterface userContext, int objectKind, String description)
   {
      m_userContext = userContext;
      m_kind = objectKind;
      ObjectSelectorPanel.typeOf(objectKind);
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      setLayout(new BorderLayout(0, 5));
      add(new JLabel(description), BorderLayout.NORTH);
      add(new JScrollPane(m_list), BorderLayout.CENTER);
   }

   /** Loads the candidate objects (once). */
   public void populateStore() throws MdException, RemoteException
   {
      if (m_candidates == null)
         m_candidates = ObjectSelectorPanel.load(m_kind);
   }

   /** Shows the candidates, with the objects chosen so far selected. */
   public void moveDataToView() throws MdException, RemoteException
   {
      populateStore();
      m_model.clear();
      List<String> chosen = new ArrayList<String>();
      for (SimpleObject o : m_selected)
         chosen.add(o.getID());
      List<Integer> indices = new ArrayList<Integer>();
      for (SimpleObject o : m_candidates)
      {
         if (chosen.contains(o.getID()))
            indices.add(m_model.size());
         m_model.addElement(o);
      }
      m_list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
   }

   /** Commits the objects selected in the list. */
   public void moveDataToStore() throws MdException, RemoteException
   {
      m_selected = m_list.getSelectedValuesList().toArray(new SimpleObject[0]);
   }

   public SimpleObject[] getSelectedObjects()
   {
      return Arrays.copyOf(m_selected, m_selected.length);
   }
}
