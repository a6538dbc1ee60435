package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;

/** CWMImporter.AddServertoLibraryAssoc: the UpdateMetadata that deploys the chosen library on the chosen server. */
public class AddServertoLibraryAssocTest
{
   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   /** The wizard run up to Finish with the server and library chosen; returns its wizard. */
   static WAWizardDialog finished(CWMImporter importer, String server, String library) throws Exception
   {
      WAWizardDialog wizard = toServer(importer, sample("sales_schema.xml"), server, "SASLibraries");
      pick(wizard, library);
      assertTrue(wizard.next());
      assertTrue(wizard.finish());
      return wizard;
   }

   static List<String> deployedOn(String library) throws Exception
   {
      return names(((SASLibrary) named("SASLibrary", library)).getDeployedComponents());
   }

   /** ShareLib, not yet on AppServer, is linked to it; a later run of the library page (asking AppServer's DataPackages) finds the link. */
   @Test
   void linksTheLibraryToTheAppServerContext() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      assertEquals("true", finished(importer, "AppServer", "ShareLib").getWizardData("ADDLIBASSOC"));
      assertTrue(importer.AddServertoLibraryAssoc("true"));
      assertEquals(List.of("ShareServer", "AppServer"), deployedOn("ShareLib"));
      assertEquals("false", finished(new CWMImporter(), "AppServer", "ShareLib").getWizardData("ADDLIBASSOC"));
   }

   /** On the SHARE branch the library (here Sales, which ShareServer does not package) is linked to the SHARE server. */
   @Test
   void linksTheLibraryToTheShareServer() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = finished(importer, "ShareServer", "ShareLib");
      wizard.replaceWizardData("SASLIBID", named("SASLibrary", "Sales").getId());
      List<String> before = deployedOn("Sales");
      assertFalse(before.contains("ShareServer"));
      assertTrue(importer.AddServertoLibraryAssoc("true"));
      assertEquals(before.size() + 1, deployedOn("Sales").size());
      assertTrue(deployedOn("Sales").contains("ShareServer"));
   }

   /** A server that the metadata server does not know: the error is shown, false returned, nothing linked. */
   @Test
   void refusesAnUnknownServer() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = finished(importer, "AppServer", "Sales");
      wizard.replaceWizardData("APPID", "A5RALNRO.ZZ999999");
      List<String> before = deployedOn("Sales");
      int shown = MessageUtil.getMessages().size();
      assertFalse(importer.AddServertoLibraryAssoc("true"));
      assertEquals(shown + 1, MessageUtil.getMessages().size());
      assertEquals(before, deployedOn("Sales"));
   }
}
