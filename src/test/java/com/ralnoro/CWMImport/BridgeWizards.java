package com.ralnoro.CWMImport;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.DirectionType;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.plugins.MetadataPluginInterface;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

/**
 * What the bridge tests share: a repository and workspace of their own, the bridges the host would list after a
 * granted licence, and the host's part of starting a plug-in's wizard.
 */
final class BridgeWizards
{
   private BridgeWizards()
   {
   }

   /** Before the metadata server is first touched: a fresh copy of the seed repository, settings and log in dir. */
   static void useFreshRepository(Path dir)
   {
      System.setProperty("metadata.repository", dir.resolve("repository.xml").toString());
      System.setProperty("workspace.appdefaults", dir.resolve("appdefaults.properties").toString());
      System.setProperty("workspace.defaultpath", dir.resolve("workspace").toString());
      System.setProperty("metaexchange.log.dir", dir.toString());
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

   /** The host's start of the plug-in's first node: wizard data handed in (and data: key, value, ...), initializeWizard, first page shown. */
   static WAWizardDialog start(MetadataPluginInterface plugin, MdObjectStore store, Object... data) throws Exception
   {
      WATransitionWizardModel model = new WATransitionWizardModel();
      WAWizardDialog wizard = new WAWizardDialog(null, "bridge", model);
      wizard.addWizardData("OBJECTSTORE", store);
      wizard.addWizardData("REPOSITORY", MdServer.getRepository(store));
      wizard.addWizardData("PLUGIN", plugin);
      wizard.addWizardData("ChangeAnalysis", Boolean.FALSE);
      wizard.addWizardData("NODEINDEX", Integer.valueOf(0));
      wizard.addWizardData("PLUGIN_NAMELIST", new ArrayList<Object>(((MultipleNodeInterface) plugin).getNames()));
      for (int i = 0; i < data.length; i += 2)
         wizard.addWizardData((String) data[i], data[i + 1]);
      plugin.setUseRepositoryPanel(false);
      if (!plugin.initializeWizard(wizard, model) || !wizard.start(plugin.getInitialTabName(), plugin.getLastTabNames()))
         throw new AssertionError("the wizard did not start");
      return wizard;
   }

   /** The components of a type on a page, in layout order. */
   static <T> List<T> find(Container page, Class<T> type)
   {
      List<T> found = new ArrayList<T>();
      for (Component c : page.getComponents())
      {
         if (type.isInstance(c))
            found.add(type.cast(c));
         else if (c instanceof Container)
            found.addAll(find((Container) c, type));
      }
      return found;
   }
}
