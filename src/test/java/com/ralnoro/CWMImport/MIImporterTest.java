/*
 * Drives MIImporter from file page through options and library page to Finish, saves the store
 * when getWriteXML answers "MIRImport", and reads the result back through a new store to check
 * tables, keys, indexes and naming property sets. runImport picks the target library by writing
 * its id as LastLibrarySelected before the wizard starts, optionally passes a Tree folder, and
 * clicks naming boxes by a word of their label. Tests share the seeded workspace, and tables saved
 * by one import stay in the repository for later imports.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.names;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/** The bridge import wizard (MIImporter), run as the host runs it, into the metadata server stand-in. */
public class MIImporterTest
{
   @TempDir
   static Path dir;

   /**
    * Resolved once from the test resource next to this class.
    */
   static Path model;

   @BeforeAll
   static void repository() throws Exception
   {
      WizardSupport.freshWorkspace(dir);
      model = Path.of(MIImporterTest.class.getResource("two-tables.mix.xml").toURI());
   }

   /**
    * Holds the answer of getWriteXML, the wizard for its data, and the store the import filled.
    */
   record Run(String result, WAWizardDialog wizard, MdObjectStore store)
   {
      String log()
      {
         String[] lines = (String[]) wizard.getWizardData("SASImportLog");
         // An empty string when there is no import log, so contains checks fail instead of
         // throwing.
         return lines == null ? "" : String.join("\n", lines);
      }
   }

   /**
    * File page, options page as offered, library page (the library last used, boxes clicked by a word of their label),
    * Finish; then what the host does with the answer: "MIRImport" writes the store's new objects.
    */
   static Run runImport(Path file, String libraryId, String folderId, String... clicks) throws Exception
   {
      // Written before the wizard is built, because the library page preselects the library last
      // used.
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("MetadataImporter.LibrarySelectionPanel.LastLibrarySelected", libraryId);
      MIImporter importer = new MIImporter();
      importer.m_bridgesList = WizardSupport.grantedBridges("IMPORT");
      MdFactory factory = Workspace.getMdFactory();
      MdObjectStore store = factory.createObjectStore();
      WAWizardDialog wizard = WizardSupport.start(importer, store, "GROUP",
                                                 folderId == null ? null : factory.createComplexMetadataObject(store, "", "Tree", folderId));
      WizardSupport.parts(wizard.getTab("MIChoose"), WAComboBox.class).get(0).setSelectedItem(file.toString());
      assertTrue(wizard.next());
      assertEquals("MIOptions", wizard.getCurrentTabName());
      assertTrue(wizard.next());
      assertEquals("MILibraries", wizard.getCurrentTabName());
      // Clicks toggle: each word clicks every box whose lower-cased label contains it, so "case"
      // twice turns Case sensitive on and off again, giving SpecChar Y and Case N.
      for (String word : clicks)
      {
         for (JCheckBox box : WizardSupport.parts(wizard.getTab("MILibraries"), JCheckBox.class))
         {
            if (box.getText().toLowerCase().contains(word))
               box.doClick();
         }
      }
      assertTrue(wizard.next());
      assertTrue(wizard.finish());
      String result = importer.getWriteXML();
      // Only "MIRImport" saves; a null answer from a failed bridge run leaves the store unsaved.
      if ("MIRImport".equals(result))
         MdServer.saveStore(store);
      return new Run(result, wizard, store);
   }

   /** The tables of a library or schema, read back through a store of their own. */
   static Map<String, PhysicalTable> tables(String type, String id) throws Exception
   {
      MdFactory factory = Workspace.getMdFactory();
      // A store of their own, so the values come from the repository and not from the import's
      // store.
      RelationalSchema schema = (RelationalSchema) factory.createComplexMetadataObject(factory.createObjectStore(), "", type, id);
      Map<String, PhysicalTable> tables = new HashMap<String, PhysicalTable>();
      // Keyed by name; two tables of one name would keep only the last.
      for (Object t : schema.getTables())
         tables.put(((PhysicalTable) t).getName(), (PhysicalTable) t);
      return tables;
   }

   /** The DBMSNames properties of a table, name to value. */
   static Map<String, String> namingProperties(PhysicalTable table) throws Exception
   {
      Map<String, String> values = new HashMap<String, String>();
      // All property sets are flattened into one map; a later property of the same name overwrites
      // an earlier one.
      for (Object set : table.getPropertySets())
      {
         for (Object p : ((PropertySet) set).getProperties())
            values.put(((Property) p).getPropertyName(), ((Property) p).getDefaultValue());
      }
      return values;
   }

   @Test
   public void importsTwoTablesWithKeysAndIndexIntoTheDbmsSchemaWithTheNamingChosen() throws Exception
   {
      // OraLib reaches Oracle through schema SCOTT; special characters on, case sensitive on and off again
      Run run = runImport(model, "A5RALNRO.AD000003", null, "special", "case", "case");
      assertEquals("MIRImport", run.result());
      assertTrue(run.log().contains("Imported 2 tables with 5 columns."), run.log());

      Map<String, PhysicalTable> tables = tables("DatabaseSchema", "A5RALNRO.AD000002");
      // DEPT was already in schema SCOTT; the import adds DEPARTMENT and EMPLOYEE next to it.
      assertEquals(Arrays.asList("DEPARTMENT", "DEPT", "EMPLOYEE"), tables.keySet().stream().sorted().toList());
      PhysicalTable department = tables.get("DEPARTMENT");
      PhysicalTable employee = tables.get("EMPLOYEE");
      assertEquals("ORACLE", employee.getDBMSType());
      assertEquals(Arrays.asList("EMP_NO", "NAME", "DEPT_NO"), names(employee.getColumns()));
      assertEquals(Arrays.asList("PK_DEPARTMENT"), names(department.getUniqueKeys()));

      ForeignKey fk = (ForeignKey) employee.getForeignKeys().get(0);
      assertEquals("FK_EMP_DEPT", fk.getName());
      assertSame(department.getUniqueKeys().get(0), fk.getPartnerUniqueKey());
      // The foreign key's column is DEPT_NO, the third column of EMPLOYEE.
      assertSame(employee.getColumns().get(2), fk.getKeyedColumns().get(0));
      Index index = (Index) employee.getIndexes().get(0);
      assertEquals("IX_EMP_NAME", index.getIndexName());
      assertEquals(Arrays.asList("NAME", "DEPT_NO"), names(index.getColumns()));

      for (PhysicalTable table : Arrays.asList(department, employee))
         assertEquals(Map.of("SpecChar", "Y", "Case", "N"), namingProperties(table));
   }

   @Test
   public void baseLibraryTakesTheTablesAndAFolderKeepsItsNamesUnique() throws Exception
   {
      // a BASE library has no schema: the naming boxes stay disabled and the tables go to the library itself
      Run run = runImport(model, "A5RALNRO.AD000001", "A5RALNRO.AA000002", "special", "case");
      assertEquals("MIRImport", run.result());
      Map<String, PhysicalTable> tables = tables("SASLibrary", "A5RALNRO.AD000001");
      // containsAll, because the library also holds its seed tables CUSTOMERS and ORDERS.
      assertTrue(tables.keySet().containsAll(Arrays.asList("CUSTOMERS", "ORDERS", "DEPARTMENT", "EMPLOYEE")), tables.keySet().toString());
      assertEquals("BASE", tables.get("EMPLOYEE").getDBMSType());
      assertEquals(Map.of(), namingProperties(tables.get("EMPLOYEE")));

      // the same tables again into the same folder: skipped, whatever the library
      run = runImport(model, "A5RALNRO.AD000005", "A5RALNRO.AA000002");
      assertEquals("MIRImport", run.result());
      assertEquals(List.of(), run.store().getNewObjects());
      assertTrue(run.log().contains("The table or view EMPLOYEE is already in the target folder and is skipped."), run.log());
      assertFalse(run.log().contains("The foreign key FK_EMP_DEPT is removed."), run.log());
   }

   @Test
   public void remoteLibraryPutsTheTablesIntoTheLibraryItUses() throws Exception
   {
      // RemoteLib (engine REMOTE) uses the BASE library ShareLib on the SHARE server
      Run run = runImport(model, "A5RALNRO.AD000005", "A5RALNRO.AA000003");
      assertEquals("MIRImport", run.result());
      // The tables land in ShareLib, A5RALNRO.AD000004, and RemoteLib itself gets none.
      assertEquals(Arrays.asList("DEPARTMENT", "EMPLOYEE"), tables("SASLibrary", "A5RALNRO.AD000004").keySet().stream().sorted().toList());
      assertEquals(Map.of(), tables("SASLibrary", "A5RALNRO.AD000005"));
   }

   @Test
   public void failedBridgeRunImportsNothing() throws Exception
   {
      // the bridge's output file of an earlier import is still there; this run's input is no model at all
      Files.copy(model, MIUtil.getDefaultExportFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
      // This input cannot be converted; the stale output file copied above must not be imported in
      // its place.
      Path notAModel = Files.writeString(dir.resolve("notes.xml"), "<notes/>");
      MessageUtil.clearMessages();

      Run run = runImport(notAModel, "A5RALNRO.AD000003", null);
      // A null answer means runImport does not save, so the store stays empty.
      assertNull(run.result());
      assertEquals(List.of(), run.store().getNewObjects());
      assertTrue(MessageUtil.getMessages().toString().contains("The bridge could not convert the model."), MessageUtil.getMessages().toString());
   }
}
