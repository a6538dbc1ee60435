/*
 * Drives LibrarySelectionPanel inside a two-page WAWizardDialog built by hand, then checks the
 * wizard data that Next leaves and the choices saved in the workspace's app defaults file. Each
 * test builds its own wizard through wizard(saslibid) over a new object store of the repository
 * prepared once in freshRepository. A radio button picks library or database server mode, a combo
 * box picks the item, and next(wizard, "Done") moves on. The workspace and its defaults file are
 * shared by all tests, so a property one test sets is cleared in its finally block.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

/** LibrarySelectionPanel, which no plug-in adds, in a wizard of a host: what Next writes for a library or a server. */
public class LibrarySelectionPanelTest
{
   /**
    * Prefix of the panel's property names in the app defaults file; the tests append
    * LastLibrarySelected, FileName, LastDatabaseServerSelected or LastAppServerSelected.Id to it.
    */
   static final String KEY = "MetadataImporter.LibrarySelectionPanel.";

   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      // Runs once, so every test reads the same seeded repository, including any object an earlier
      // test added to it.
      freshWorkspace(dir);
   }

   /** The host's wizard: the page, then a last page; saslibid is what the host hands in (or null). */
   static WAWizardDialog wizard(String saslibid) throws Exception
   {
      // The panel gets this store and its repository; OBJECTSTORE and REPOSITORY carry the same
      // pair in the wizard data.
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "test");
      CMetadata repository = MdServer.getRepository(store);
      WATransitionWizardModel model = new WATransitionWizardModel();
      WAWizardDialog wizard = new WAWizardDialog(null, "host", model);
      wizard.addWizardData("OBJECTSTORE", store);
      wizard.addWizardData("REPOSITORY", repository);
      // Left out when null, so the panel then has no library handed in; the library test relies on
      // it to preselect Sales.
      if (saslibid != null)
         wizard.addWizardData("SASLIBID", saslibid);
      wizard.addTab("Location", "Location", new LibrarySelectionPanel(repository, store, new ComparisonResultsModel(true)), null, null, false);
      wizard.addTab("Done", "Done", new WAPropertyTab(), null, null, true);
      // The only transition, NEXT from Location to Done; without it next would have no page to go
      // to.
      model.addTransitions(new String[][] { { "Location", "NEXT", "Done" } });
      assertTrue(wizard.start("Location", new String[] { "Done" }));
      return wizard;
   }

   @Test
   public void libraryHandedInIsOfferedAndWrittenWithItsAppServer() throws Exception
   {
      WAWizardDialog wizard = wizard("A5RALNRO.AD000001");
      List<JComboBox> combos = parts(wizard.getTab("Location"), JComboBox.class);
      // Radio buttons and combo boxes are taken by their index in the panel's component order, so
      // reordering the panel's controls breaks these tests.
      parts(wizard.getTab("Location"), JRadioButton.class).get(0).doClick(); // Library
      // The id handed in as SASLIBID shows up as Sales in the first combo box.
      assertEquals("Sales", String.valueOf(combos.get(0).getSelectedItem()));
      next(wizard, "Done");

      assertEquals("A5RALNRO.AD000001", wizard.getWizardData("SASLIBID"));
      assertEquals("Sales", name(wizard.getWizardData("SELECTEDLIBRARY")));
      assertEquals("Sales", name(wizard.getWizardData("ImportLibrary")));
      // Choosing a library also fills in its app server, AppServer with id A5RALNRO.AB000001, and
      // class SAS, and leaves DataServer unset.
      assertEquals("AppServer", name(wizard.getWizardData("SASServer")));
      assertEquals("A5RALNRO.AB000001", wizard.getWizardData("APPID"));
      assertEquals("SAS", wizard.getWizardData("CLASSID"));
      assertNull(wizard.getWizardData("DataServer"));
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      // Next stores the library id and the mode "Library" under KEY.
      assertEquals("A5RALNRO.AD000001", defaults.getPropertyString(KEY + "LastLibrarySelected"));
      assertEquals("Library", defaults.getPropertyString(KEY + "FileName"));
   }

   @Test
   public void databaseServerIsWrittenWithTheDefaultAppServer() throws Exception
   {
      WAWizardDialog wizard = wizard(null);
      parts(wizard.getTab("Location"), JRadioButton.class).get(1).doClick(); // Database server
      // The second combo box holds the servers.
      JComboBox<?> servers = parts(wizard.getTab("Location"), JComboBox.class).get(1);
      select(servers, "ShareServer");
      next(wizard, "Done");

      assertEquals("ShareServer", name(wizard.getWizardData("DataServer")));
      // The class id follows the server chosen: SHARE for ShareServer.
      assertEquals("SHARE", wizard.getWizardData("CLASSID"));
      // With no app server remembered, the default AppServer is written along with the database
      // server.
      assertEquals("A5RALNRO.AB000001", wizard.getWizardData("APPID"));
      assertEquals("AppServer", name(wizard.getWizardData("SASServer")));
      assertNull(wizard.getWizardData("SELECTEDLIBRARY"));
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      // The database server is remembered by its id, here ShareServer's A5RALNRO.AB000003, and
      // FileName becomes DatabaseServer.
      assertEquals("A5RALNRO.AB000003", defaults.getPropertyString(KEY + "LastDatabaseServerSelected"));
      assertEquals("DatabaseServer", defaults.getPropertyString(KEY + "FileName"));
   }

   /** The app server remembered from last time, not the default one, is written with the database server. */
   @Test
   public void rememberedAppServerIsWrittenWithTheDatabaseServer() throws Exception
   {
      Workspace.getMdFactory().getOMIUtil().DoRequest("<AddMetadata><Metadata><ServerContext Name=\"AppServer2\" ClassIdentifier=\"SAS\"/>"
         + "</Metadata><Reposid>" + MdServer.getRepositoryId() + "</Reposid><NS>SAS</NS><Flags>268435456</Flags><Options/></AddMetadata>", false);
      // The new server context is looked up by type and name to learn the id the server gave it.
      String id = named("ServerContext", "AppServer2").getId();
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      // Set before the wizard is built, so the panel finds it when the page comes up.
      defaults.setPropertyString(KEY + "LastAppServerSelected.Id", id);
      try
      {
         WAWizardDialog wizard = wizard(null);
         parts(wizard.getTab("Location"), JRadioButton.class).get(1).doClick(); // Database server
         // Only the mode changes; the app server written comes from the remembered id, not from
         // the default.
         next(wizard, "Done");
         assertEquals(id, wizard.getWizardData("APPID"));
         assertEquals("AppServer2", name(wizard.getWizardData("SASServer")));
      }
      finally
      {
         // Cleared even when an assertion fails, so tests run later in the same JVM fall back to
         // the default AppServer again.
         defaults.setPropertyString(KEY + "LastAppServerSelected.Id", null);
      }
   }
}
