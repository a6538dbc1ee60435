// Stand-in for the host application's library chooser: lists SAS libraries and publishes the choice as SELECTEDLIBRARY.
package com.ralnoro.wadmin.visuals;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LibraryConnectPanel extends JPanel
{
   private static final long serialVersionUID = 1L;

   private final DefaultListModel<SASLibrary> m_model = new DefaultListModel<SASLibrary>();
   private final JList<SASLibrary> m_list = new JList<SASLibrary>(m_model);
   private String m_select;
   private String m_classId;
   private String m_libraryToSelect;

   /** type names the kind of libraries listed ("SAS"). */
   public LibraryConnectPanel(String type)
   {
      super(new BorderLayout());
      m_classId = type;
      m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_list.addListSelectionListener(e -> publish());
      JScrollPane pane = new JScrollPane(m_list);
      pane.setBorder(BorderFactory.createTitledBorder("Libraries"));
      add(pane, BorderLayout.CENTER);
   }

   /** xmlSelect (an <XMLSELECT search=".."/> or null for all libraries) restricts the list; classId is "SAS" or "SHARE". */
   public void setSelectionCriteria(String xmlSelect, String classId)
   {
      m_select = xmlSelect;
      m_classId = classId;
   }

   public void setSASLibraryToSelect(String libraryId)
   {
      m_libraryToSelect = libraryId;
   }

   public String getClassId()
   {
      return m_classId;
   }

   /** false: lists the libraries; true: publishes the selected one as wizard data SELECTEDLIBRARY. */
   public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
   {
      if (!bSaveToModel)
      {
         WAWizardDialog wizard = wizard();
         MdObjectStore store = wizard == null ? null : (MdObjectStore) wizard.getWizardData("OBJECTSTORE");
         if (store == null)
         {
            store = Workspace.getMdFactory().createObjectStore(null, "LibraryConnectPanel");
         }
         m_model.clear();
         for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, MdServer.getRepositoryId(), "SASLibrary", 0x100 | (m_select == null ? 0 : 0x80), m_select == null ? "" : m_select))
         {
            SASLibrary lib = (SASLibrary) o;
            m_model.addElement(lib);
            if (lib.getId().equals(m_libraryToSelect))
            {
               m_list.setSelectedValue(lib, true);
            }
         }
      }
      publish();
      return true;
   }

   private void publish()
   {
      WAWizardDialog wizard = wizard();
      if (wizard != null)
      {
         if (m_list.getSelectedValue() == null)
         {
            wizard.removeWizardData("SELECTEDLIBRARY");
         }
         else
         {
            wizard.replaceWizardData("SELECTEDLIBRARY", m_list.getSelectedValue());
         }
      }
   }

   private WAWizardDialog wizard()
   {
      return getTopLevelAncestor() instanceof WAWizardDialog ? (WAWizardDialog) getTopLevelAncestor() : null;
   }
}
