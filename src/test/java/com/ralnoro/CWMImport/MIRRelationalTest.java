/*
 * Calls MIRRelationalImport and MIRRelationalExport directly against stores of the seeded
 * repository. importDBMS and converttoOMA turn a model file into new objects in a store, checked
 * through getNewObjects; converttoMIR and exportSelectedTables write repository objects to a model
 * file that MIRMIXImport reads back. obj loads a seed object by id or makes a new one, and
 * foreignKey builds keys in a store so export meets cases it has to leave out. Only stores passed
 * to MdServer.saveStore change the repository; the rest stay unsaved.
 */
package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.sdk.MIRClass;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.Workspace;

/** The bridge jobs' model conversions (MIRRelationalImport, MIRRelationalExport) called as MIImporter and MIExporter call them. */
public class MIRRelationalTest
{
   @TempDir
   static Path dir;

   @BeforeAll
   static void repository()
   {
      WizardSupport.freshWorkspace(dir);
   }

   static String model(String name) throws Exception
   {
      // Resolved on the classpath next to this class and turned into a file path, the form the
      // bridge calls take.
      return Path.of(MIRRelationalTest.class.getResource(name).toURI()).toString();
   }

   /** An object of the seed repository, or a new one when id is null. */
   static CMetadata obj(MdObjectStore store, String type, String id) throws Exception
   {
      if (id == null)
         return Workspace.getMdFactory().createComplexMetadataObject(store, null, type, type, MdServer.getRepositoryId());
      return Workspace.getMdFactory().createComplexMetadataObject(store, "", type, id);
   }

   static Map<String, PhysicalTable> tables(MdObjectStore store) throws Exception
   {
      // A TreeMap orders the tables by name, so key lists compare in a fixed order such as
      // DEPARTMENT, EMPLOYEE.
      Map<String, PhysicalTable> tables = new TreeMap<String, PhysicalTable>();
      for (Object o : store.getNewObjects())
      {
         // Only tables are kept; columns, keys and other new objects are skipped.
         if (o instanceof PhysicalTable)
            tables.put(((PhysicalTable) o).getName(), (PhysicalTable) o);
      }
      return tables;
   }

   @Test
   public void importMapsTheTypesAndLeavesOutOnlyWhatItCannotLink() throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore();
      RelationalSchema scott = (RelationalSchema) obj(store, "DatabaseSchema", "A5RALNRO.AD000002");
      new MIRRelationalImport(null).importDBMS(model("types-and-keys.mix.xml"), store, "ORACLE", MdServer.getRepositoryId(), null, null, null, scott, null, false);

      Map<String, PhysicalTable> tables = tables(store);
      AssociationList columns = tables.get("MACHINE").getColumns();
      // Columns are taken by position in the model: the second is the weight, the third the
      // service date.
      Column weight = (Column) columns.get(1);
      Column serviced = (Column) columns.get(2);
      // a DOUBLE of declared length 8 is a full numeric; a DATETIME keeps its time
      assertEquals(List.of(8, 8), List.of(weight.getColumnLength(), weight.getSASColumnLength()));
      assertEquals(List.of(8, "NLDATM30."), List.of(serviced.getColumnLength(), serviced.getSASFormat()));

      // the foreign key on a column that is not imported goes, alone; the Document value without a colon stays
      String log = Files.readString(Path.of(Log.getInstance(MIRRelationalImport.class).getLogFileName()));
      // split with limit -1 keeps trailing empty parts, so parts minus one is the number of times
      // the message occurs: exactly once.
      assertEquals(1, log.split("The foreign key FK_PART_MACHINE is removed.", -1).length - 1, log);
      Extension document = (Extension) tables.get("PART").getExtensions().get(0);
      assertEquals(List.of("Document", "manual.pdf"), List.of(document.getName(), document.getValue()));
   }

   @Test
   public void convertTakesTheChangeAnalysisGivenAndLogsOnANewInstance() throws Exception
   {
      String model = model("two-tables.mix.xml");
      String repos = MdServer.getRepositoryId();
      // the four-argument form imports into the target of an earlier call: a new instance has none
      BridgeException e = assertThrows(BridgeException.class, () -> new MIRRelationalImport(null).converttoOMA(model, Workspace.getMdFactory().createObjectStore(), repos, false));
      assertEquals("No library was given for the import.", e.getMessage());

      List<Object> imported = new ArrayList<Object>();
      MIRRelationalImport convert = null;
      // Two runs into the same library and folder, each on a new instance; the first run's store
      // is saved, so the second finds the tables already in the folder.
      for (int i = 0; i < 2; i++)
      {
         // the same tables twice into ShareLib and folder Imports, each time on a new instance: the second skips them
         MdObjectStore store = Workspace.getMdFactory().createObjectStore();
         convert = new MIRRelationalImport(null);
         convert.converttoOMA(model, store, repos, (Tree) obj(store, "Tree", "A5RALNRO.AA000002"), "BASE", null, null, "SAS",
                              (RelationalSchema) obj(store, "SASLibrary", "A5RALNRO.AD000004"), false);
         imported.add(List.copyOf(tables(store).keySet()));
         // Without this save the second run would not see the first run's tables and would import
         // them again.
         MdServer.saveStore(store);
      }
      assertEquals(List.of(List.of("DEPARTMENT", "EMPLOYEE"), List.of()), imported);

      // change analysis on: the tables are compared, not skipped
      MdObjectStore analysis = Workspace.getMdFactory().createObjectStore();
      // Reuses the instance of the second run: the four-argument form imports into that earlier
      // target, and with change analysis on the tables come out again.
      convert.converttoOMA(model, analysis, repos, true);
      assertEquals(List.of("DEPARTMENT", "EMPLOYEE"), List.copyOf(tables(analysis).keySet()));
   }

   static void foreignKey(MdObjectStore store, PhysicalTable table, String name, UniqueKey partner, Column... columns) throws Exception
   {
      ForeignKey fk = (ForeignKey) obj(store, "ForeignKey", null);
      fk.setName(name);
      // The key is added to the table first, so it is part of the table even when it has no
      // partner or columns.
      table.getForeignKeys().add(fk);
      // A null partner leaves the key without a partner unique key, one of the cases export cannot
      // write.
      if (partner != null)
         fk.getPartnerUniqueKeys().add(partner);
      for (Column c : columns)
         fk.getKeyedColumns().add(c);
   }

   @Test
   public void exportOfSchemasSkipsTheTemporaryLibraryAndOnlyTheForeignKeysItCannotExport() throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore();
      // OraLib is the temporary library of schema SCOTT; here it has a table of its own
      RelationalSchema oraLib = (RelationalSchema) obj(store, "SASLibrary", "A5RALNRO.AD000003");
      ((PhysicalTable) obj(store, "PhysicalTable", null)).getTablePackages().add(oraLib);
      // ORDERS' own key comes after three it cannot export: no partner, two columns for one, a partner in SCOTT (after Sales)
      PhysicalTable orders = (PhysicalTable) obj(store, "PhysicalTable", "A5RALNRO.AT000002");
      AssociationList keys = orders.getForeignKeys();
      // The table's own key is taken out and added back after the three built here, so it comes
      // last.
      Object own = keys.remove(0);
      Column custId = (Column) obj(store, "Column", "A5RALNRO.AK000005");
      foreignKey(store, orders, "NO_PARTNER", null, custId);
      foreignKey(store, orders, "TWO_COLUMNS", (UniqueKey) obj(store, "UniqueKey", "A5RALNRO.AP000001"), custId, (Column) obj(store, "Column", "A5RALNRO.AK000006"));
      foreignKey(store, orders, "TO_DEPT", (UniqueKey) obj(store, "UniqueKey", "A5RALNRO.AP000003"), custId);
      keys.add(own);

      Path target = dir.resolve("schemas.xml");
      // OraLib comes first in the list; the check below shows it is left out of the file while
      // Sales and SCOTT go in.
      new MIRRelationalExport(null).converttoMIR(target.toString(), List.of(oraLib, obj(store, "SASLibrary", "A5RALNRO.AD000001"), obj(store, "DatabaseSchema", "A5RALNRO.AD000002")), null);
      MIRPackage logical = ((MIRStoreModel) MIRMIXImport.load(target.toFile())).getDesignPackageIterator().next();
      assertNull(logical.getNamespaceElement("OraLib"));
      assertNotNull(logical.getNamespaceElement("SCOTT"));
      MIRClass ordersClass = (MIRClass) logical.getNamespaceElement("ORDERS");
      List<String> exported = new ArrayList<String>();
      ordersClass.getKeyIterator().forEachRemaining(k -> exported.add(k.getName()));
      // Only the primary key and the table's own foreign key are exported; the three built above
      // are left out.
      assertEquals(List.of("ORDERS_PK", "ORDERS_CUSTOMERS_FK"), exported);
   }

   @Test
   public void exportFailsWhenItCannotWriteItsFile() throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore();
      String target = dir.resolve("no such folder").resolve("sales.xml").toString();
      // Both entry points report the same message prefix for a file that cannot be written; the
      // rest comes from the write error.
      BridgeException e = assertThrows(BridgeException.class, () -> new MIRRelationalExport(null).converttoMIR(target, List.of(obj(store, "SASLibrary", "A5RALNRO.AD000001")), null));
      assertTrue(e.getMessage().startsWith("The export file " + target + " could not be written: "), e.getMessage());
      e = assertThrows(BridgeException.class, () -> new MIRRelationalExport(null).exportSelectedTables(target, List.of(obj(store, "PhysicalTable", "A5RALNRO.AT000001")), null));
      assertTrue(e.getMessage().startsWith("The export file " + target + " could not be written: "), e.getMessage());
   }
}
