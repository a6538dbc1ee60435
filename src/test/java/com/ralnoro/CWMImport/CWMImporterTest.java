/*
 * Drives the CWM import wizard from the file page through each server branch and checks what is
 * written to the metadata server. Each test picks sales_schema.xml and a server, goes on to
 * Finish, and then calls finishAndWrite. That method writes the request and checks the new tables
 * against EXPECTED, the Shared Data folder and a single common package. All tests share one
 * repository, set up once. The refused no_schema run has @Order(1), so it runs before the app
 * server runs that link ShareLib to AppServer, since it expects that link still to be missing.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAWizardDialog;

/** The CWM import wizard run as a user runs it, its request written to the metadata server and read back. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CWMImporterTest
{
   /** sales_schema.xml: schema SALES, two tables, a foreign key, an index. */
   static final String EXPECTED =
      "CUSTOMER[CUST_ID, NAME, BIRTH_DATE, BALANCE] PK PK_CUSTOMER[CUST_ID]\n"
      + "ORDERS[ORDER_ID, CUST_ID, ORDERED_AT, NOTE] PK PK_ORDERS[ORDER_ID]"
      + " FK FK_ORDERS_CUSTOMER[CUST_ID]->CUSTOMER.PK_CUSTOMER IX IX_ORDERS_CUST[CUST_ID, ORDERED_AT]";

   /**
    * Static, because the repository is set up once for all tests and their writes add up.
    */
   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   /** Finish and write as the host does; the new tables are the file's, in the folder of the file page and one package. */
   static List<PhysicalTable> finishAndWrite(WAWizardDialog wizard, CWMImporter importer) throws Exception
   {
      List<PhysicalTable> added = write(wizard, importer);
      // Every branch must yield exactly the file's two tables, with their keys and index.
      assertEquals(EXPECTED, describe(added));
      for (PhysicalTable t : added)
      {
         assertEquals(List.of("Shared Data"), names(t.getTrees()));
         // Every table must share the first table's package, so one import never spreads over two
         // libraries or schemas.
         assertEquals(added.get(0).getTablePackage(), t.getTablePackage());
      }
      return added;
   }

   static SASLibrary library(String name) throws Exception
   {
      return (SASLibrary) named("SASLibrary", name);
   }

   @Test
   public void dbmsServerImportsIntoANewSchemaOfTheServerWithALibraryOnTheAppServer() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      // A DBMS server leads to the SASServer page, where an app server is chosen for a new
      // library, instead of to the library list.
      WAWizardDialog wizard = toServer(importer, sample("sales_schema.xml"), "OracleServer", "SASServer");
      pick(wizard, "AppServer");
      // The ">" button takes the picked AppServer into the selection; Next would not reach Finish
      // without it.
      click(wizard, ">");
      next(wizard, "Finish");
      List<PhysicalTable> tables = finishAndWrite(wizard, importer);

      // On this branch the package is a new DatabaseSchema named after the file's schema, SALES,
      // deployed on OracleServer.
      RelationalSchema schema = tables.get(0).getTablePackage();
      assertEquals("DatabaseSchema", schema.getCMetadataType());
      assertEquals("SALES", schema.getName());
      assertEquals(List.of("OracleServer"), names(((DeployedDataPackage) schema).getDeployedComponents()));
      // Exactly one library uses the new schema: a DBMS libname with engine ORACLE, deployed on
      // AppServer.
      List<?> users = ((DeployedDataPackage) schema).getUsedByPackages();
      assertEquals(1, users.size());
      SASLibrary lib = (SASLibrary) users.get(0);
      assertEquals("ORACLE", lib.getEngine());
      assertEquals(1, lib.getIsDBMSLibname());
      assertEquals(List.of("AppServer"), names(lib.getDeployedComponents()));

      // The order of the two tables is not fixed, so CUSTOMER is found by name.
      PhysicalTable customer = tables.get(tables.get(0).getName().equals("CUSTOMER") ? 0 : 1);
      // Index 1 is NAME, as in EXPECTED's "CUSTOMER[CUST_ID, NAME, ...]"; the file's length 40
      // must arrive as a character column that is not nullable.
      Column name = (Column) customer.getColumns().get(1);
      assertEquals("C", name.getSASColumnType());
      assertEquals(40, name.getSASColumnLength());
      assertEquals(0, name.getIsNullable());
   }

   /** A BASE library not yet on the app server is assigned to it; a REMOTE one imports into the library it uses. */
   @ParameterizedTest
   @CsvSource({ "ShareLib, true, ShareLib", "RemoteLib, false, ShareLib" })
   public void appServerImportsIntoTheLibraryAssignedOnceToTheServer(String chosen, String addLibAssoc, String target) throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, sample("sales_schema.xml"), "AppServer", "SASLibraries");
      pick(wizard, chosen);
      next(wizard, "Finish");
      // ShareLib is not yet on AppServer, so the link is still needed ("true"). RemoteLib needs
      // none, and its tables go into ShareLib, the library it uses.
      assertEquals(addLibAssoc, wizard.getWizardData("ADDLIBASSOC"));
      List<PhysicalTable> tables = finishAndWrite(wizard, importer);

      assertEquals(library(target).getId(), tables.get(0).getTablePackage().getId());
      // AppServer must appear exactly once among the chosen library's servers, so the link is
      // added and never twice.
      int onAppServer = 0;
      for (Object server : library(chosen).getDeployedComponents())
         onAppServer += ((CMetadata) server).getName().equals("AppServer") ? 1 : 0;
      assertEquals(1, onAppServer);
   }

   @Test
   public void shareServerImportsIntoItsLibrary() throws Exception
   {
      // Library count before the run, to show that the SHARE branch creates no library.
      int libraries = all("SASLibrary").size();
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, sample("sales_schema.xml"), "ShareServer", "SASLibraries");
      pick(wizard, "ShareLib");
      next(wizard, "Finish");
      List<PhysicalTable> tables = finishAndWrite(wizard, importer);

      assertEquals(library("ShareLib").getId(), tables.get(0).getTablePackage().getId());
      // ShareLib has a REMOTE library already: no new one
      assertEquals(libraries, all("SASLibrary").size());
   }

   /** First, while ShareLib is not on the app server yet: the refused file adds no link either. */
   @Test
   @Order(1)
   public void fileWithoutSchemaIsRefusedAndNothingIsWritten() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, sample("no_schema.xml"), "AppServer", "SASLibraries");
      pick(wizard, "ShareLib");
      next(wizard, "Finish");
      // The link would still be added here if writing went on, which makes the unchanged
      // repository below meaningful.
      assertEquals("true", wizard.getWizardData("ADDLIBASSOC"));
      assertTrue(wizard.finish());
      Path repository = Paths.get(System.getProperty("metadata.repository"));
      // Repository bytes after Finish, before the request is built.
      byte[] before = Files.readAllBytes(repository);

      // A file without a schema gives no request; the NoSchema message is shown instead.
      assertNull(importer.getWriteXML());
      assertTrue(shown("Common.NoSchema.Error.txt"));
      // The file is byte for byte unchanged, so neither tables nor the library link were written.
      assertArrayEquals(before, Files.readAllBytes(repository));
   }
}
