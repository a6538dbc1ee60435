package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

/** The library page of the CWM import wizard: does the chosen library still need linking to the chosen server. */
public class CWMSASLibraryWizardTabTest
{
   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   /**
    * validateData asks the metadata server whether the server (the app server context, else the SHARE server) already
    * packages the library: ADDLIBASSOC "false" if so, "true" if not. In the seed AppServer packages Sales but not
    * ShareLib; ShareServer packages ShareLib.
    */
   @ParameterizedTest
   @CsvSource({"AppServer, Sales, false", "AppServer, ShareLib, true", "ShareServer, ShareLib, false"})
   void validateDataSetsAddLibAssocFromTheAssociationQuery(String server, String library, String addLibAssoc) throws Exception
   {
      WAWizardDialog wizard = toServer(new CWMImporter(), sample("sales_schema.xml"), server, "SASLibraries");
      pick(wizard, library);
      assertTrue(wizard.next());
      assertEquals("Finish", wizard.getCurrentTabName());
      assertEquals(addLibAssoc, wizard.getWizardData("ADDLIBASSOC"));
      assertEquals(named("SASLibrary", library).getId(), wizard.getWizardData("SASLIBID"));
   }

   /** With no library chosen the page shows its own message and the wizard stays on it. */
   @Test
   void noLibraryChosenIsRefused() throws Exception
   {
      WAWizardDialog wizard = toServer(new CWMImporter(), sample("sales_schema.xml"), "AppServer", "SASLibraries");
      assertFalse(wizard.next());
      assertEquals("SASLibraries", wizard.getCurrentTabName());
      WAdminResource bundle = WAdminResource.getBundle(CWMSASLibraryWizardTab.class);
      assertEquals(bundle.getString("LibrariesTab.BadLibraryTitle.txt") + ": " + bundle.getString("LibrariesTab.MissingLibrary.txt"),
                   lastMessage());
      assertNull(wizard.getWizardData("ADDLIBASSOC"));
   }
}
