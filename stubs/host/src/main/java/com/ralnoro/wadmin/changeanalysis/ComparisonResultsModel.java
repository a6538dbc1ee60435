// Stand-in for the host's change-analysis model: loads the source tables, compares them by name with the target's.
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;


public class ComparisonResultsModel
{
   private boolean m_deltaOnly;
   private boolean m_ignoreCase;
   private boolean m_overwrite;
   private String m_bridgeName;
   private boolean m_isBridge;
   private LinkedHashMap m_bridgeOptions;
   private String m_sourceFile;
   private String m_sourceServer;
   private Tree m_targetGroup;
   private CMetadata m_target;
   private String m_sourceXML;
   private String m_reposId;
   private final List<PhysicalTable> m_sourceTables = new ArrayList<PhysicalTable>();
   private final List<String> m_differences = new ArrayList<String>();
   private MdObjectStore m_resultStore;
   private Tree m_tree;

   /** @param forImport always true in the plug-ins: the source is an import */
   public ComparisonResultsModel(boolean forImport)
   {
   }

   public boolean isDeltaOnly()
   {
      return m_deltaOnly;
   }

   public void setDeltaOnly(boolean b)
   {
      m_deltaOnly = b;
   }

   public boolean isIgnoreCaseSensitive()
   {
      return m_ignoreCase;
   }

   public void setIgnoreCaseSensitive(boolean b)
   {
      m_ignoreCase = b;
   }

   public boolean isRecompareOverwriteData()
   {
      return m_overwrite;
   }

   public void setRecompareOverwriteData(boolean b)
   {
      m_overwrite = b;
   }

   public void setBridgeName(String bridgeId)
   {
      m_bridgeName = bridgeId;
   }

   public void setIsBridge(boolean b)
   {
      m_isBridge = b;
   }

   public void setBridgeOptions(LinkedHashMap options)
   {
      m_bridgeOptions = options;
   }

   public void setSourceFile(String file, String fileServerFQID)
   {
      m_sourceFile = file;
      m_sourceServer = fileServerFQID;
   }

   public void setTargetGroup(Tree folder)
   {
      m_targetGroup = folder;
   }

   /** The library or DBMS server to compare with. */
   public void setTargetLocation(CMetadata target)
   {
      m_target = target;
   }

   public void setLibrary(SASLibrary library)
   {
      m_target = library;
   }

   /** The source model as an AddMetadata request; empty or not XML when the objects are already in the store. */
   public void setSourceOMIXMLString(String xml)
   {
      m_sourceXML = xml;
   }

   /** Loads the source tables (with their columns) into the store, from the request or from the store's new objects. */
   public void moveDataToStore(MdObjectStore store, String reposId) throws ComparisonResultsException, MdException, RemoteException
   {
      m_sourceTables.clear();
      m_reposId = reposId;
      String xml = m_sourceXML == null ? "" : m_sourceXML.trim();
      List objects;
      if (xml.startsWith("<"))
      {
         try
         {
            objects = MdServer.addToStore(store, xml);
         }
         catch (MdException e)
         {
            throw new ComparisonResultsException("The source model cannot be read: " + e.getLocalizedMessage(), ComparisonResultsException.GENERAL);
         }
      }
      else
      {
         objects = store.getNewObjects();
      }
      for (Object o : objects)
      {
         if (o instanceof PhysicalTable && !m_sourceTables.contains(o))
            m_sourceTables.add((PhysicalTable)o);
         if (o instanceof RelationalSchema)
         {
            for (Object t : ((RelationalSchema)o).getTables())
            {
               if (!m_sourceTables.contains(t))
                  m_sourceTables.add((PhysicalTable)t);
            }
         }
      }
   }

   /** The 8-character repository id that new objects are created for. */
   private String shortReposId()
   {
      String id = m_reposId == null ? "" : m_reposId;
      return id.length() > 8 ? id.substring(9, Math.min(17, id.length())) : id;
   }

   private boolean same(String a, String b)
   {
      return m_ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
   }

   /** Compares the source tables with the target's tables and columns by name; the differences go into a new Tree. */
   public void runComparison() throws ComparisonResultsException, WsAppServerCodeException, MdException, RemoteException
   {
      if (m_target == null)
         throw new ComparisonResultsException("No library or server was chosen to compare with.", ComparisonResultsException.GENERAL);
      List<PhysicalTable> targets = targetTables();
      List<String> diffs = new ArrayList<String>();
      List<PhysicalTable> matched = new ArrayList<PhysicalTable>();
      for (PhysicalTable source : m_sourceTables)
      {
         PhysicalTable target = null;
         for (PhysicalTable t : targets)
         {
            if (target == null && same(source.getName(), t.getName()))
               target = t;
         }
         if (target == null)
         {
            diffs.add("Table " + source.getName() + " is new.");
            continue;
         }
         matched.add(target);
         compareColumns(source, target, diffs);
      }
      for (PhysicalTable t : targets)
      {
         if (!m_deltaOnly && !matched.contains(t))
            diffs.add("Table " + t.getName() + " is only in " + m_target.getName() + ".");
      }
      m_differences.clear();
      m_differences.addAll(diffs);
      saveTree();
   }

   private void compareColumns(PhysicalTable source, PhysicalTable target, List<String> diffs) throws MdException, RemoteException
   {
      List targetColumns = target.getColumns();
      List<Object> matched = new ArrayList<Object>();
      for (Object o : source.getColumns())
      {
         Column sc = (Column)o;
         Column tc = null;
         for (Object t : targetColumns)
         {
            if (tc == null && same(sc.getName(), ((Column)t).getName()))
               tc = (Column)t;
         }
         String name = source.getName() + "." + sc.getName();
         if (tc == null)
         {
            diffs.add("Column " + name + " is new.");
            continue;
         }
         matched.add(tc);
         if (!sc.getSASColumnType().equalsIgnoreCase(tc.getSASColumnType()))
            diffs.add("Column " + name + " changes type from " + tc.getSASColumnType() + " to " + sc.getSASColumnType() + ".");
         if (sc.getSASColumnLength() != tc.getSASColumnLength())
            diffs.add("Column " + name + " changes length from " + tc.getSASColumnLength() + " to " + sc.getSASColumnLength() + ".");
      }
      for (Object t : targetColumns)
      {
         if (!m_deltaOnly && !matched.contains(t))
            diffs.add("Column " + target.getName() + "." + ((Column)t).getName() + " is only in " + m_target.getName() + ".");
      }
   }

   /**
    * The tables of the target library (and of the packages it uses), or of every package deployed on the target server;
    * the source tables that moveDataToStore added to the same store are not the target's.
    */
   private List<PhysicalTable> targetTables() throws MdException, RemoteException
   {
      MdObjectStore store = (MdObjectStore)m_target.getObjectStore();
      List<RelationalSchema> schemas = new ArrayList<RelationalSchema>();
      if (m_target instanceof DeployedComponent)
      {
         String select = "<XMLSELECT search=\"*[DeployedComponents/*[@Id='" + m_target.getId() + "']]\"/>";
         String reposId = Workspace.getWorkspace().getDefaultRepository().getFQID();
         for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, reposId, "RelationalSchema", 0x190, select))
            schemas.add((RelationalSchema)o);
      }
      else if (m_target instanceof RelationalSchema)
      {
         schemas.add((RelationalSchema)m_target);
      }
      for (int i = 0; i < schemas.size(); i++)
      {
         for (Object o : schemas.get(i).getUsingPackages())
         {
            if (o instanceof RelationalSchema && !schemas.contains(o))
               schemas.add((RelationalSchema)o);
         }
      }
      List<PhysicalTable> tables = new ArrayList<PhysicalTable>();
      for (RelationalSchema schema : schemas)
      {
         for (Object o : schema.getTables())
         {
            if (m_sourceTables.contains(o))
               continue;
            Workspace.getMdFactory().getOMIUtil().getFullObject(store, (CMetadata)o);
            tables.add((PhysicalTable)o);
         }
      }
      return tables;
   }

   /** Keeps the differences as notes of a new results Tree (the previous one is removed with the overwrite option). */
   private void saveTree() throws MdException, RemoteException
   {
      MdFactory factory = Workspace.getMdFactory();
      if (m_resultStore == null)
         m_resultStore = factory.createObjectStore(null, "ComparisonResults");
      if (m_tree != null && m_overwrite)
      {
         for (Object note : new ArrayList<Object>(m_tree.getNotes()))
            ((CMetadata)note).delete();
         m_tree.delete();
      }
      String shortId = shortReposId();
      m_tree = (Tree)factory.createComplexMetadataObject(m_resultStore, null, "Comparison with " + m_target.getName(), "Tree", shortId);
      m_tree.setDesc(m_differences.size() + " difference(s)");
      for (int i = 0; i < m_differences.size(); i++)
      {
         TextStore note = (TextStore)factory.createComplexMetadataObject(m_resultStore, null, "Difference " + (i + 1), "TextStore", shortId);
         note.setTextRole("Note");
         note.setStoredText(m_differences.get(i));
         m_tree.getNotes().add(note);
      }
   }

   /** The results of the last comparison. */
   public Tree getTree() throws ComparisonResultsException
   {
      if (m_tree == null)
         throw new ComparisonResultsException("No comparison has been run.", ComparisonResultsException.GENERAL);
      return m_tree;
   }

   public void showSASLogDialog()
   {
      showSASLogDialog(null, 0);
   }

   /** Lists the comparison and its differences (with an error message first, if any). */
   public void showSASLogDialog(String errorMessage, int i)
   {
      StringBuilder log = new StringBuilder();
      if (errorMessage != null)
         log.append("ERROR: ").append(errorMessage).append("\n\n");
      String source = m_sourceFile != null ? m_sourceFile : "the imported model";
      if (m_sourceServer != null)
         source += " (on " + m_sourceServer + ")";
      if (m_isBridge && m_bridgeName != null)
         source += " read by bridge " + m_bridgeName + (m_bridgeOptions != null ? " " + m_bridgeOptions : "");
      log.append("Source: ").append(source).append(" (").append(m_sourceTables.size()).append(" table(s))\n");
      try
      {
         log.append("Target: ").append(m_target != null ? m_target.getName() : "none");
         if (m_targetGroup != null)
            log.append(", folder ").append(m_targetGroup.getName());
      }
      catch (RemoteException e)
      {
         log.append(e.getLocalizedMessage());
      }
      log.append("\nOptions: ").append(m_deltaOnly ? "imported objects only; " : "").append(m_ignoreCase ? "ignore case; " : "")
         .append(m_overwrite ? "overwrite; " : "").append("\n\n");
      for (String d : m_differences)
         log.append(d).append('\n');
      log.append(m_differences.isEmpty() ? "No differences." : m_differences.size() + " difference(s).");
      MessageUtil.displayMessage(log.toString(), "Comparison results", errorMessage != null ? 0 : 1);
   }

   /** Releases the source objects; the options and the last results stay. */
   public void dispose()
   {
      m_sourceTables.clear();
      m_sourceXML = null;
   }
}
