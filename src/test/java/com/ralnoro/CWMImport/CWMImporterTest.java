package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/** The CWM import wizard run as a user runs it, its request written to the metadata server and read back. */
public class CWMImporterTest
{
   /** sales_schema.xml: schema SALES, two tables, a foreign key, an index. */
   static final String EXPECTED =
      "CUSTOMER[CUST_ID, NAME, BIRTH_DATE, BALANCE] PK PK_CUSTOMER[CUST_ID]\n"
      + "ORDERS[ORDER_ID, CUST_ID, ORDERED_AT, NOTE] PK PK_ORDERS[ORDER_ID]"
      + " FK FK_ORDERS_CUSTOMER[CUST_ID]->CUSTOMER.PK_CUSTOMER IX IX_ORDERS_CUST[CUST_ID, ORDERED_AT]";

   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   static String sample(String name) throws Exception
   {
      return Paths.get(CWMImporterTest.class.getResource("/cwm/" + name).toURI()).toString();
   }

   /** The file page (the default folder is kept), then the server on the server page. */
   static WAWizardDialog toServer(CWMImporter importer, String file, String server, String nextTab) throws Exception
   {
      WAWizardDialog wizard = start(importer);
      ((CWMImporter.ChooseFileTab) wizard.getTab("Choose")).m_fileTextField.setText(sample(file));
      next(wizard, "DataServer");
      pick(wizard, server);
      next(wizard, nextTab);
      return wizard;
   }

   /** Finish, then as the host: getWriteXML goes to the metadata server. Returns the new tables. */
   static List<PhysicalTable> finishAndWrite(WAWizardDialog wizard, CWMImporter importer) throws Exception
   {
      assertTrue(wizard.finish());
      List<String> before = new ArrayList<>();
      for (PhysicalTable t : tables())
         before.add(t.getId());
      String xml = importer.getWriteXML();
      assertNotNull(xml);
      Workspace.getMdFactory().getOMIUtil().DoRequest(xml, false);
      List<PhysicalTable> added = new ArrayList<>();
      for (PhysicalTable t : tables())
         if (!before.contains(t.getId()))
            added.add(t);
      assertEquals(EXPECTED, describe(added));
      for (PhysicalTable t : added)
      {
         assertEquals("[Shared Data]", names(t.getTrees()), "the folder of the file page");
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
      WAWizardDialog wizard = toServer(importer, "sales_schema.xml", "OracleServer", "SASServer");
      pick(wizard, "AppServer");
      click(wizard, ">");
      next(wizard, "Finish");
      List<PhysicalTable> tables = finishAndWrite(wizard, importer);

      RelationalSchema schema = tables.get(0).getTablePackage();
      assertEquals("DatabaseSchema", schema.getCMetadataType());
      assertEquals("SALES", schema.getName());
      assertEquals("[OracleServer]", names(((DeployedDataPackage) schema).getDeployedComponents()));
      List<?> users = ((DeployedDataPackage) schema).getUsedByPackages();
      assertEquals(1, users.size());
      SASLibrary lib = (SASLibrary) users.get(0);
      assertEquals("ORACLE", lib.getEngine());
      assertEquals(1, lib.getIsDBMSLibname());
      assertEquals("[AppServer]", names(lib.getDeployedComponents()));

      PhysicalTable customer = tables.get(tables.get(0).getName().equals("CUSTOMER") ? 0 : 1);
      Column name = (Column) customer.getColumns().get(1);
      assertEquals("C", name.getSASColumnType());
      assertEquals(40, name.getSASColumnLength());
      assertEquals(0, name.getIsNullable());
   }

   /** A BASE library not yet on the app server is assigned to it; a REMOTE one imports into the library it uses. */
   @ParameterizedTest
   @CsvSource({ "ShareLib, ShareLib", "RemoteLib, ShareLib" })
   public void appServerImportsIntoTheChosenLibraryAssignedOnceToTheServer(String chosen, String target) throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, "sales_schema.xml", "AppServer", "SASLibraries");
      pick(wizard, chosen);
      next(wizard, "Finish");
      List<PhysicalTable> tables = finishAndWrite(wizard, importer);

      assertEquals(library(target).getId(), tables.get(0).getTablePackage().getId());
      List<String> servers = new ArrayList<>(List.of(names(library(chosen).getDeployedComponents()).split(", |\\[|\\]")));
      servers.removeIf(s -> !s.equals("AppServer"));
      assertEquals(1, servers.size(), names(library(chosen).getDeployedComponents()));
   }

   @Test
   public void shareServerImportsIntoItsLibrary() throws Exception
   {
      int libraries = all("SASLibrary").size();
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, "sales_schema.xml", "ShareServer", "SASLibraries");
      pick(wizard, "ShareLib");
      next(wizard, "Finish");
      List<PhysicalTable> tables = finishAndWrite(wizard, importer);

      assertEquals(library("ShareLib").getId(), tables.get(0).getTablePackage().getId());
      // ShareLib has a REMOTE library already: no new one
      assertEquals(libraries, all("SASLibrary").size());
   }

   @Test
   public void fileWithoutSchemaIsRefusedAndNothingIsWritten() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, "no_schema.xml", "AppServer", "SASLibraries");
      pick(wizard, "ShareLib");
      next(wizard, "Finish");
      assertTrue(wizard.finish());
      Path repository = Paths.get(System.getProperty("metadata.repository"));
      byte[] before = Files.readAllBytes(repository);

      assertNull(importer.getWriteXML());
      assertTrue(shown("Common.NoSchema.Error.txt"));
      assertArrayEquals(before, Files.readAllBytes(repository));
   }
}
