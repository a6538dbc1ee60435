package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.MetadataPluginInterface;

/** Drives the plug-in wizards as the example host does, and reads the repository back. */
final class WizardSupport
{
   static final WAdminResource BUNDLE = WAdminResource.getBundle(CWMImporter.class);

   /** A fresh copy of the seed repository and fresh settings under dir; call before the server is first used. */
   static void freshWorkspace(Path dir)
   {
      System.setProperty("metadata.repository", dir.resolve("repository.xml").toString());
      System.setProperty("workspace.appdefaults", dir.resolve("appdefaults.properties").toString());
      System.setProperty("workspace.defaultpath", dir.resolve("work").toString());
      MessageUtil.setNonInteractive(true);
   }

   /** The wizard data the host hands in, initializeWizard, and the first page shown. */
   static WAWizardDialog start(MetadataPluginInterface plugin) throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "test");
      WATransitionWizardModel model = new WATransitionWizardModel();
      WAWizardDialog wizard = new WAWizardDialog(null, plugin.getName(), model);
      wizard.addWizardData("OBJECTSTORE", store);
      wizard.addWizardData("REPOSITORY", MdServer.getRepository(store));
      wizard.addWizardData("PLUGIN", plugin);
      wizard.addWizardData("ChangeAnalysis", Boolean.FALSE);
      assertTrue(plugin.initializeWizard(wizard, model));
      wizard.pack(); // every page laid out, as when the dialog is shown
      assertTrue(wizard.start(plugin.getInitialTabName(), plugin.getLastTabNames()), MessageUtil.getMessages().toString());
      return wizard;
   }

   static void next(WAWizardDialog wizard, String expectedTab)
   {
      assertTrue(wizard.next(), MessageUtil.getMessages().toString());
      assertEquals(expectedTab, wizard.getCurrentTabName());
   }

   /** The file page (the default folder is kept), then the server on the server page. */
   static WAWizardDialog toServer(CWMImporter importer, String file, String server, String nextTab) throws Exception
   {
      WAWizardDialog wizard = start(importer);
      ((CWMImporter.ChooseFileTab) wizard.getTab("Choose")).m_fileTextField.setText(file);
      next(wizard, "DataServer");
      pick(wizard, server);
      next(wizard, nextTab);
      return wizard;
   }

   /** Finish, then what the host does: getWriteXML goes to the metadata server. Returns the new tables. */
   static List<PhysicalTable> write(WAWizardDialog wizard, CWMImporter importer) throws Exception
   {
      assertTrue(wizard.finish());
      List<String> before = new ArrayList<>();
      for (PhysicalTable t : tables())
         before.add(t.getId());
      String xml = importer.getWriteXML();
      assertNotNull(xml, MessageUtil.getMessages().toString());
      Workspace.getMdFactory().getOMIUtil().DoRequest(xml, false);
      List<PhysicalTable> added = new ArrayList<>();
      for (PhysicalTable t : tables())
         if (!before.contains(t.getId()))
            added.add(t);
      return added;
   }

   /** The first component of the type under c that matches. */
   static <T> T find(Container c, Class<T> type, Predicate<T> p)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child) && p.test(type.cast(child)))
            return type.cast(child);
         if (child instanceof Container)
         {
            T t = find((Container) child, type, p);
            if (t != null)
               return t;
         }
      }
      return null;
   }

   /** Selects the entry shown as text in the current page's first combo box or list (as a user clicks it). */
   static void pick(WAWizardDialog wizard, String text)
   {
      Container page = wizard.getTab(wizard.getCurrentTabName());
      JComboBox<?> combo = find(page, JComboBox.class, b -> true);
      JList<?> list = find(page, JList.class, l -> true);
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
      fail(text + " is not offered on page " + wizard.getCurrentTabName());
   }

   static void click(WAWizardDialog wizard, String buttonText)
   {
      find(wizard.getTab(wizard.getCurrentTabName()), AbstractButton.class, b -> buttonText.equals(b.getText())).doClick();
   }

   /** True if a message containing the bundle text of key was shown. */
   static boolean shown(String key)
   {
      return MessageUtil.getMessages().stream().anyMatch(m -> m.contains(BUNDLE.getString(key)));
   }

   /** All objects of the type in the repository, read back in a new store. */
   static List<Object> all(String type) throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "readback");
      return new ArrayList<Object>(Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, MdServer.getRepositoryId(), type, 0, ""));
   }

   static List<PhysicalTable> tables() throws Exception
   {
      List<PhysicalTable> l = new ArrayList<>();
      for (Object o : all("PhysicalTable"))
         l.add((PhysicalTable) o);
      return l;
   }

   static CMetadata named(String type, String name) throws Exception
   {
      for (Object o : all(type))
         if (((CMetadata) o).getName().equals(name))
            return (CMetadata) o;
      return null;
   }

   /** Tables, columns, keys (with the partner of a foreign key) and indexes, one sorted line a table. */
   static String describe(List<? extends PhysicalTable> tables) throws Exception
   {
      TreeSet<String> lines = new TreeSet<>();
      for (PhysicalTable t : tables)
      {
         StringBuilder sb = new StringBuilder(t.getName()).append(names(t.getColumns()));
         for (Object o : t.getUniqueKeys())
            sb.append(" ").append(((UniqueKey) o).getIsPrimary() == 1 ? "PK " : "UK ").append(((UniqueKey) o).getName())
               .append(names(((UniqueKey) o).getKeyedColumns()));
         for (Object o : t.getForeignKeys())
         {
            UniqueKey partner = ((ForeignKey) o).getPartnerUniqueKey();
            sb.append(" FK ").append(((ForeignKey) o).getName()).append(names(((ForeignKey) o).getKeyedColumns()))
               .append("->").append(partner.getTable().getName()).append(".").append(partner.getName());
         }
         for (Object o : t.getIndexes())
            sb.append(" IX ").append(((Index) o).getName()).append(names(((Index) o).getColumns()));
         lines.add(sb.toString());
      }
      return String.join("\n", lines);
   }

   static String names(List<?> objects) throws Exception
   {
      List<String> l = new ArrayList<>();
      for (Object o : objects)
         l.add(((CMetadata) o).getName());
      return l.toString();
   }
}
