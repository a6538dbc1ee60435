package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/** The CWM import wizard's pages in a real WAWizardDialog, handed the data the host hands in, over a fresh repository. */
final class ImportPages
{
   /** A fresh copy of the seed repository and fresh settings under dir; call before the metadata server is first used. */
   static void fresh(Path dir)
   {
      System.setProperty("metadata.repository", dir.resolve("repository.xml").toString());
      System.setProperty("workspace.appdefaults", dir.resolve("appdefaults.properties").toString());
      System.setProperty("workspace.defaultpath", dir.toString() + File.separator);
   }

   static String sample() throws Exception
   {
      return Paths.get(ImportPages.class.getResource("/cwm/sales_schema.xml").toURI()).toString();
   }

   /** initializeWizard as the host calls it; the wizard stands on its first page. */
   static WAWizardDialog start(CWMImporter importer) throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "test");
      WATransitionWizardModel model = new WATransitionWizardModel();
      WAWizardDialog wizard = new WAWizardDialog(null, importer.getName(), model);
      wizard.addWizardData("OBJECTSTORE", store);
      wizard.addWizardData("REPOSITORY", MdServer.getRepository(store));
      wizard.addWizardData("PLUGIN", importer);
      wizard.addWizardData("ChangeAnalysis", Boolean.FALSE);
      assertTrue(importer.initializeWizard(wizard, model));
      assertTrue(wizard.start(importer.getInitialTabName(), importer.getLastTabNames()));
      return wizard;
   }

   /** The sample file on Choose, Next, the server picked on DataServer, Next; returns the page reached. */
   static String toServer(WAWizardDialog wizard, String server) throws Exception
   {
      ((CWMImporter.ChooseFileTab) wizard.getTab("Choose")).m_fileTextField.setText(sample());
      assertTrue(wizard.next(), MessageUtil.getMessages().toString());
      pick(wizard, server);
      assertTrue(wizard.next(), MessageUtil.getMessages().toString());
      return wizard.getCurrentTabName();
   }

   /** The combo box or list shown on the current page (as the user sees it). */
   static <T extends Component> T shown(WAWizardDialog wizard, Class<T> type)
   {
      return find(wizard.getTab(wizard.getCurrentTabName()), type);
   }

   /** The texts the current page's combo box offers. */
   static List<String> offered(WAWizardDialog wizard)
   {
      JComboBox<?> combo = shown(wizard, JComboBox.class);
      List<String> l = new ArrayList<>();
      for (int i = 0; i < combo.getItemCount(); i++)
         l.add(String.valueOf(combo.getItemAt(i)));
      return l;
   }

   /** Selects the entry of that text in the current page's combo box or list, as a user clicks it. */
   static void pick(WAWizardDialog wizard, String text)
   {
      JComboBox<?> combo = shown(wizard, JComboBox.class);
      JList<?> list = shown(wizard, JList.class);
      for (int i = 0; combo != null && i < combo.getItemCount(); i++)
         if (String.valueOf(combo.getItemAt(i)).equals(text))
         {
            combo.setSelectedIndex(i);
            return;
         }
      for (int i = 0; list != null && i < list.getModel().getSize(); i++)
         if (String.valueOf(list.getModel().getElementAt(i)).equals(text))
         {
            list.setSelectedIndex(i);
            return;
         }
      fail(text + " is not offered on " + wizard.getCurrentTabName());
   }

   /** The repository's object of that type and name, read in a new store. */
   static CMetadata read(String type, String name) throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "readback");
      for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, MdServer.getRepositoryId(), type, 0, ""))
         if (((CMetadata) o).getName().equals(name))
            return (CMetadata) o;
      return null;
   }

   static String name(Object metadata) throws Exception
   {
      return metadata == null ? null : ((CMetadata) metadata).getName();
   }

   static List<String> names(List<?> objects) throws Exception
   {
      List<String> l = new ArrayList<>();
      for (Object o : objects)
         l.add(name(o));
      return l;
   }

   /** The last message shown (MessageUtil records them as "title: text"). */
   static String lastMessage()
   {
      List<String> l = MessageUtil.getMessages();
      return l.isEmpty() ? null : l.get(l.size() - 1);
   }

   private static <T extends Component> T find(Container c, Class<T> type)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
            return type.cast(child);
         if (child instanceof Container)
         {
            T t = find((Container) child, type);
            if (t != null)
               return t;
         }
      }
      return null;
   }
}
