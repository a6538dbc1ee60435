package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.workspace.WAWizardDialog;

/** The server page of the CWM import wizard: the servers it lists and where Next leads. */
public class DataServerWizardTabTest
{
   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   /**
    * The seed's DBMS servers (ServiceType "DBMS Server") come first, then its app server contexts ("Data Service").
    * A DBMS server goes on to assigning an app server (NEXT); an app server context (its id kept as APPID) and a
    * SHARE server go to the libraries (LIB). Only the chosen kind of server stays in the wizard data.
    */
   @ParameterizedTest
   @CsvSource({"OracleServer, SASServer, OracleServer, , ORACLE",
               "AppServer, SASLibraries, , AppServer, SAS",
               "ShareServer, SASLibraries, ShareServer, , SHARE"})
   void listsTheSeedServersAndRoutesByTheServerChosen(String server, String page, String dataServer, String sasServer, String classId)
      throws Exception
   {
      WAWizardDialog wizard = start(new CWMImporter());
      ((CWMImporter.ChooseFileTab) wizard.getTab("Choose")).m_fileTextField.setText(sample("sales_schema.xml"));
      assertTrue(wizard.next());
      assertEquals(List.of("OracleServer", "ShareServer", "AppServer"), offered(wizard));
      pick(wizard, server);
      assertTrue(wizard.next());
      assertEquals(page, wizard.getCurrentTabName());
      assertEquals(dataServer, name(wizard.getWizardData("DataServer")));
      assertEquals(sasServer, name(wizard.getWizardData("SASServer")));
      assertEquals(classId, wizard.getWizardData("CLASSID"));
      Object app = wizard.getWizardData("SASServer");
      assertEquals(app == null ? null : ((DeployedComponent) app).getId(), wizard.getWizardData("APPID"));
   }

   /** Back to the file page and Next again: the page lists the servers once, reselects the one left, and takes a new pick. */
   @Test
   void aServerPickedAfterComingBackToThePageCounts() throws Exception
   {
      WAWizardDialog wizard = start(new CWMImporter());
      ((CWMImporter.ChooseFileTab) wizard.getTab("Choose")).m_fileTextField.setText(sample("sales_schema.xml"));
      assertTrue(wizard.next());
      pick(wizard, "AppServer");
      assertTrue(wizard.back());
      assertTrue(wizard.next());
      assertEquals("DataServer", wizard.getCurrentTabName());
      assertEquals(List.of("OracleServer", "ShareServer", "AppServer"), offered(wizard));
      assertEquals("AppServer", String.valueOf(onPage(wizard, JComboBox.class).getSelectedItem()));
      pick(wizard, "OracleServer");
      assertTrue(wizard.next());
      assertEquals("SASServer", wizard.getCurrentTabName());
      assertEquals("OracleServer", name(wizard.getWizardData("DataServer")));
   }

   /** The app server taken to the libraries first, then Back and a SHARE server: ShareLib is checked on ShareServer, not on AppServer. */
   @Test
   void aShareServerPickedAfterAnAppServerKeepsNoAppId() throws Exception
   {
      WAWizardDialog wizard = toServer(new CWMImporter(), sample("sales_schema.xml"), "AppServer", "SASLibraries");
      assertTrue(wizard.back());
      pick(wizard, "ShareServer");
      next(wizard, "SASLibraries");
      assertNull(wizard.getWizardData("APPID"));
      pick(wizard, "ShareLib");
      next(wizard, "Finish");
      assertEquals("false", wizard.getWizardData("ADDLIBASSOC"));
   }
}
