// Stand-in for the host application's start: loads the four plug-ins by class name, lists them and runs their wizards.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.workspace.plugins.MetadataExporterInterface;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.plugins.MetadataPluginInterface;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

public class ExampleHost
{
   static final String[] PLUGINS = {"com.ralnoro.CWMImport.CWMImporter", "com.ralnoro.CWMImport.CWMExporter",
                                    "com.ralnoro.CWMImport.MIImporter", "com.ralnoro.CWMImport.MIExporter"};

   /** One node of the list: a plug-in, or one name of a MultipleNodeInterface plug-in (index into names). */
   static class Node
   {
      MetadataPluginInterface plugin;
      String name;
      int index = -1;
      ArrayList<?> names;

      public String toString()
      {
         return name;
      }
   }

   private final DefaultListModel<Node> m_nodes = new DefaultListModel<Node>();
   private final JList<Node> m_list = new JList<Node>(m_nodes);
   private final JTextArea m_info = new JTextArea();
   private final JTextArea m_log = new JTextArea();
   private final JFrame m_frame = new JFrame("Metadata Import/Export");

   public static void main(String[] args)
   {
      SwingUtilities.invokeLater(() -> new ExampleHost().open());
   }

   private void open()
   {
      Workspace.getWorkspace().setMainFrame(m_frame);
      for (String className : PLUGINS)
      {
         load(className);
      }
      m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_list.setCellRenderer(new DefaultListCellRenderer()
      {
         private static final long serialVersionUID = 1L;

         public Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean sel, boolean focus)
         {
            super.getListCellRendererComponent(l, v, i, sel, focus);
            setIcon(((Node) v).plugin.getIcon());
            return this;
         }
      });
      JButton start = new JButton("Start");
      JButton analysis = new JButton("Start Change Analysis");
      m_list.addListSelectionListener(e ->
      {
         Node n = m_list.getSelectedValue();
         m_info.setText(n == null ? "" : n.plugin.getInformation(n.name));
         analysis.setEnabled(n != null && n.plugin instanceof MetadataImporterInterface);
      });
      start.addActionListener(e -> run(m_list.getSelectedValue(), false));
      analysis.addActionListener(e -> run(m_list.getSelectedValue(), true));
      m_info.setEditable(false);
      m_info.setLineWrap(true);
      m_info.setWrapStyleWord(true);
      m_log.setEditable(false);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(start);
      buttons.add(analysis);
      JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_list), new JScrollPane(m_info));
      top.setDividerLocation(260);
      JPanel north = new JPanel(new BorderLayout());
      north.add(top, BorderLayout.CENTER);
      north.add(buttons, BorderLayout.SOUTH);
      JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, north, new JScrollPane(m_log));
      main.setDividerLocation(300);
      m_frame.getContentPane().add(main);
      m_list.setSelectedIndex(0);
      m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      m_frame.setSize(new Dimension(800, 600));
      m_frame.setLocationRelativeTo(null);
      m_frame.setVisible(true);
   }

   /** Loads a plug-in by class name; a MultipleNodeInterface plug-in gives one node per name. */
   private void load(String className)
   {
      try
      {
         MetadataPluginInterface plugin = (MetadataPluginInterface) Class.forName(className).getDeclaredConstructor().newInstance();
         plugin.initPlugin();
         if (plugin instanceof MultipleNodeInterface)
         {
            ArrayList<?> names = new ArrayList<Object>(((MultipleNodeInterface) plugin).getNames());
            for (int i = 0; i < names.size(); i++)
            {
               add(plugin, String.valueOf(names.get(i)), i, names);
            }
            log(className + ": " + names.size() + " node(s)");
         }
         else
         {
            add(plugin, plugin.getName(), -1, null);
         }
      }
      catch (ReflectiveOperationException | RuntimeException | LinkageError e)
      {
         log("Cannot load " + className + ": " + e);
      }
   }

   private void add(MetadataPluginInterface plugin, String name, int index, ArrayList<?> names)
   {
      Node n = new Node();
      n.plugin = plugin;
      n.name = name;
      n.index = index;
      n.names = names;
      m_nodes.addElement(n);
   }

   /** Runs the node's wizard with the data the host hands in; on Finish writes the import or the export. */
   private void run(Node node, boolean changeAnalysis)
   {
      if (node == null)
      {
         return;
      }
      MdObjectStore store = null;
      try
      {
         store = Workspace.getMdFactory().createObjectStore(null, "ExampleHost:" + node.name);
         WATransitionWizardModel model = new WATransitionWizardModel();
         WAWizardDialog wizard = new WAWizardDialog(m_frame, node.name, model);
         wizard.addWizardData("OBJECTSTORE", store);
         wizard.addWizardData("REPOSITORY", MdServer.getRepository(store));
         wizard.addWizardData("PLUGIN", node.plugin);
         wizard.addWizardData("ChangeAnalysis", Boolean.valueOf(changeAnalysis));
         if (node.index >= 0)
         {
            wizard.addWizardData("NODEINDEX", Integer.valueOf(node.index));
            wizard.addWizardData("PLUGIN_NAMELIST", node.names);
         }
         node.plugin.setUseRepositoryPanel(false);
         if (!node.plugin.initializeWizard(wizard, model)
             || !wizard.start(node.plugin.getInitialTabName(), node.plugin.getLastTabNames())
             || wizard.showModal() != WAWizardDialog.FINISH)
         {
            log(node.name + ": cancelled");
            return;
         }
         if (node.plugin instanceof MetadataImporterInterface)
         {
            importMetadata(node, wizard, store);
         }
         else
         {
            ((MetadataExporterInterface) node.plugin).exportMetadata();
            log(node.name + ": exported to " + wizard.getWizardData("m_CWMFilePath"));
            log((String[]) wizard.getWizardData("SASExportLog"));
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         log(node.name + ": failed: " + e);
         MessageUtil.displayMessage(String.valueOf(e.getLocalizedMessage()), node.name, 0);
      }
      finally
      {
         try
         {
            if (store != null)
            {
               store.dispose();
            }
         }
         catch (Exception e)
         {
            log("dispose: " + e);
         }
      }
   }

   private void importMetadata(Node node, WAWizardDialog wizard, MdObjectStore store) throws Exception
   {
      if (Boolean.TRUE.equals(wizard.getWizardData("ChangeAnalysis")) && Boolean.TRUE.equals(wizard.getWizardData("ComparisonMode")))
      {
         log(node.name + ": comparison done; result: " + wizard.getMasterObject());
         return;
      }
      String xml = ((MetadataImporterInterface) node.plugin).getWriteXML();
      if (xml == null)
      {
         log(node.name + ": import failed (nothing to write)");
      }
      else if (xml.equals("MIRImport"))
      {
         int n = store.getNewObjects().size();
         MdServer.saveStore(store);
         log(node.name + ": " + n + " new object(s) written");
      }
      else
      {
         org.w3c.dom.Document answer = Workspace.getMdFactory().getOMIUtil().DoRequest(xml, false);
         log(node.name + ": request " + answer.getDocumentElement().getNodeName() + " written");
      }
      log((String[]) wizard.getWizardData("SASImportLog"));
   }

   private void log(String... lines)
   {
      for (String line : lines == null ? new String[0] : lines)
      {
         m_log.append(line + "\n");
      }
   }
}
