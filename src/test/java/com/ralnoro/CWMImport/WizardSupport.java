package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.DirectionType;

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
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

/** Drives the plug-in wizards as the example host does, finds what their pages show, and reads the repository back. */
final class WizardSupport
{
   static final WAdminResource BUNDLE = WAdminResource.getBundle(CWMImporter.class);

   private WizardSupport()
   {
   }

   /** A fresh copy of the seed repository, settings and log under dir; call before the metadata server is first used. */
   static void freshWorkspace(Path dir)
   {
      System.setProperty("metadata.repository", dir.resolve("repository.xml").toString());
      System.setProperty("workspace.appdefaults", dir.resolve("appdefaults.properties").toString());
      System.setProperty("workspace.defaultpath", dir.resolve("workspace").toString());
      System.setProperty("metaexchange.log.dir", dir.toString());
      MessageUtil.setNonInteractive(true);
   }

   /** A CWM sample file of src/test/resources/cwm. */
   static String sample(String name) throws Exception
   {
      return Paths.get(WizardSupport.class.getResource("/cwm/" + name).toURI()).toString();
   }

   /**
    * The licence stand-in refuses every lease, so MIUtil.getBridgeList lists nothing: this is the list it would build
    * (DisplayName elements under their Bridge element) had the licence been granted. Build the plug-in first: its
    * constructor makes the driver.
    */
   static Vector<Element> grantedBridges(String direction) throws Exception
   {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element top = doc.createElement("GetBridgeListResponse");
      doc.appendChild(top);
      Vector<Element> list = new Vector<Element>();
      DirectionType dir = direction.equals("IMPORT") ? DirectionType.IMPORT : DirectionType.EXPORT;
      for (BridgeType bridge : MIUtil._driver.getBridgeList(dir).getBridge())
      {
         Element e = doc.createElement("Bridge");
         e.setAttribute("bridgeIdentifier", bridge.getBridgeIdentifier());
         top.appendChild(e);
         Element name = doc.createElement("DisplayName");
         name.setAttribute("bridgeDisplayName", bridge.getDisplayName().getBridgeDisplayName());
         e.appendChild(name);
         list.add(name);
      }
      return list;
   }

   /** start over a new store of its own. */
   static WAWizardDialog start(MetadataPluginInterface plugin) throws Exception
   {
      return start(plugin, Workspace.getMdFactory().createObjectStore(null, "test"));
   }

   /**
    * The host's start of a plug-in (of a bridge plug-in, its first node): the wizard data handed in (then data: key,
    * value, ...), initializeWizard, and the first page shown.
    */
   static WAWizardDialog start(MetadataPluginInterface plugin, MdObjectStore store, Object... data) throws Exception
   {
      WATransitionWizardModel model = new WATransitionWizardModel();
      WAWizardDialog wizard = new WAWizardDialog(null, plugin.getName(), model);
      wizard.addWizardData("OBJECTSTORE", store);
      wizard.addWizardData("REPOSITORY", MdServer.getRepository(store));
      wizard.addWizardData("PLUGIN", plugin);
      wizard.addWizardData("ChangeAnalysis", Boolean.FALSE);
      if (plugin instanceof MultipleNodeInterface)
      {
         wizard.addWizardData("NODEINDEX", Integer.valueOf(0));
         wizard.addWizardData("PLUGIN_NAMELIST", new ArrayList<Object>(((MultipleNodeInterface) plugin).getNames()));
      }
      for (int i = 0; i < data.length; i += 2)
         wizard.addWizardData((String) data[i], data[i + 1]);
      plugin.setUseRepositoryPanel(false);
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

   /** The file on the file page (the default folder is kept), then the server on the server page. */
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

   /** The components of the type under c, in layout order (those inside one of them too). */
   static <T> List<T> parts(Container c, Class<T> type)
   {
      List<T> l = new ArrayList<>();
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
            l.add(type.cast(child));
         if (child instanceof Container)
            l.addAll(parts((Container) child, type));
      }
      return l;
   }

   /** The first component of the type under c that matches, or null. */
   static <T> T find(Container c, Class<T> type, Predicate<T> p)
   {
      for (T t : parts(c, type))
         if (p.test(t))
            return t;
      return null;
   }

   /** The first component of the type on the current page (as the user sees it), or null. */
   static <T> T onPage(WAWizardDialog wizard, Class<T> type)
   {
      return find(wizard.getTab(wizard.getCurrentTabName()), type, t -> true);
   }

   /** The texts the current page's combo box offers. */
   static List<String> offered(WAWizardDialog wizard)
   {
      JComboBox<?> combo = onPage(wizard, JComboBox.class);
      List<String> l = new ArrayList<>();
      for (int i = 0; i < combo.getItemCount(); i++)
         l.add(String.valueOf(combo.getItemAt(i)));
      return l;
   }

   /** Selects the entry shown as text in the combo box (as a user clicks it); false if none is. */
   static boolean select(JComboBox<?> combo, String text)
   {
      for (int i = 0; combo != null && i < combo.getItemCount(); i++)
         if (String.valueOf(combo.getItemAt(i)).equals(text))
         {
            combo.setSelectedIndex(i);
            return true;
         }
      return false;
   }

   /** Selects the entry shown as text in the current page's first combo box or list (as a user clicks it). */
   static void pick(WAWizardDialog wizard, String text)
   {
      if (select(onPage(wizard, JComboBox.class), text))
         return;
      JList<?> list = onPage(wizard, JList.class);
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

   /** The last message shown (MessageUtil records them as "title: text"). */
   static String lastMessage()
   {
      List<String> l = MessageUtil.getMessages();
      return l.isEmpty() ? null : l.get(l.size() - 1);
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

   /** The repository's object of that type and name, read in a new store, or null. */
   static CMetadata named(String type, String name) throws Exception
   {
      for (Object o : all(type))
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
}
