// Stand-in for the host's library chooser: a combo of the metadata's libraries, filtered as the caller asks.
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.FlowLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

public class WsLibraryPanel extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;

   private final WAComboBox m_combo = new WAComboBox();
   private final JLabel m_label = new JLabel("Library:");
   private final JButton m_newButton = new JButton("New...");
   private final JButton m_editButton = new JButton("Properties...");
   private MdObjectStore m_store;
   private MdObjectStore m_returnStore;
   private String m_xmlSelect;
   private String m_classId;
   private boolean m_displayShare = true;
   private String m_toSelect;

   public WsLibraryPanel()
   {
      this(true);
   }

   /** @param layOut false when the caller lays out the combo and the buttons itself */
   public WsLibraryPanel(boolean layOut)
   {
      m_combo.setSorted(true);
      m_newButton.setEnabled(false);
      m_newButton.setToolTipText("Libraries are created with the metadata tools.");
      m_editButton.addActionListener(e -> showProperties());
      m_combo.addItemListener(e -> m_editButton.setEnabled(m_combo.isEnabled() && m_combo.getSelectedItem() != null));
      if (layOut)
      {
         setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
         m_label.setLabelFor(m_combo);
         add(m_label);
         add(m_combo);
         add(m_newButton);
         add(m_editButton);
      }
   }

   public WAComboBox getLibraryComboBox()
   {
      return m_combo;
   }

   public JButton getNewButton()
   {
      return m_newButton;
   }

   public JButton getEditButton()
   {
      return m_editButton;
   }

   public void setLabelAndMnemonic(String label, String mnemonic)
   {
      m_label.setText(Util.getLabelWithoutMnemonic(label));
      if (mnemonic != null && mnemonic.length() > 0)
         m_label.setDisplayedMnemonic(mnemonic.charAt(0));
   }

   public void setLibraryComboBoxToolTipText(String tip)
   {
      m_combo.setToolTipText(tip);
   }

   public void setReturnStore(MdObjectStore store)
   {
      m_returnStore = store;
   }

   /** An XMLSELECT filter (or null) and a server class: "SAS" = libraries of an app server, else the ClassIdentifier. */
   public void setSelectionCriteria(String xmlSelect, String classId)
   {
      m_xmlSelect = xmlSelect;
      m_classId = classId;
   }

   public void setDisplayShareLibraries(boolean display)
   {
      m_displayShare = display;
   }

   public void setSASLibraryToSelect(String libraryId)
   {
      m_toSelect = libraryId;
   }

   public void setEditable(boolean editable)
   {
      m_combo.setEnabled(editable);
      m_editButton.setEnabled(editable && m_combo.getSelectedItem() != null);
   }

   /** Loads the libraries that meet the criteria and selects the one asked for. */
   public void moveDataToView() throws MdException, RemoteException
   {
      if (m_store == null)
         m_store = Workspace.getMdFactory().createObjectStore(null, "WsLibraryPanel");
      String reposId = Workspace.getWorkspace().getDefaultRepository().getFQID();
      String options = m_xmlSelect != null ? m_xmlSelect : "";
      int flags = 0x100 | (m_xmlSelect != null ? 0x80 : 0);
      List found = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store, reposId, "SASLibrary", flags, options);
      m_combo.removeAllItems();
      for (Object o : found)
      {
         SASLibrary lib = (SASLibrary)o;
         if (accepts(lib))
            m_combo.addItem(lib);
      }
      for (int i = 0; i < m_combo.getItemCount(); i++)
      {
         CMetadata lib = (CMetadata)m_combo.getItemAt(i);
         if (lib.getFQID().equalsIgnoreCase(m_toSelect) || lib.getId().equalsIgnoreCase(m_toSelect))
            m_combo.setSelectedIndex(i);
      }
      m_editButton.setEnabled(m_combo.isEnabled() && m_combo.getSelectedItem() != null);
   }

   private boolean accepts(SASLibrary lib) throws RemoteException, MdException
   {
      boolean classOk = m_classId == null;
      for (Object o : lib.getDeployedComponents())
      {
         DeployedComponent server = (DeployedComponent)o;
         boolean share = "SHARE".equalsIgnoreCase(server.getClassIdentifier());
         if (share && !m_displayShare)
            return false;
         if (m_classId != null && (m_classId.equalsIgnoreCase("SAS") ? server.getCMetadataType().equals("ServerContext")
                                                                       : m_classId.equalsIgnoreCase(server.getClassIdentifier())))
            classOk = true;
      }
      return classOk;
   }

   /** The chosen library as an object of the return store, or null. */
   public SASLibrary getLibrary()
   {
      SASLibrary lib = (SASLibrary)m_combo.getSelectedItem();
      if (lib == null || m_returnStore == null)
         return lib;
      try
      {
         return (SASLibrary)Workspace.getMdFactory().createComplexMetadataObject(m_returnStore, lib.getName(), "SASLibrary", lib.getId());
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   public void saveSettingsAndCleanUp()
   {
      try
      {
         if (m_store != null)
            m_store.dispose();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      m_store = null;
   }

   private void showProperties()
   {
      SASLibrary lib = (SASLibrary)m_combo.getSelectedItem();
      if (lib == null)
         return;
      try
      {
         MessageUtil.displayMessage("Name: " + lib.getName() + "\nLibref: " + lib.getLibref() + "\nEngine: " + lib.getEngine()
                                    + "\nId: " + lib.getFQID(), "Library properties", 1);
      }
      catch (Exception e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
      }
   }
}
