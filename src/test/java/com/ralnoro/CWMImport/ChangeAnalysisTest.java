/*
 * Tests CWMImporter's change-analysis mode: the importer started with an object store,
 * ImportSelection's choice between importing as new and comparing, and ComparisonUtil's copying of
 * a file from the app server. The ordered tests share one repository. Test 1 imports
 * sales_schema.xml into OraLib. Test 2 compares a copy with NAME lengthened against that library
 * and expects notes and no write. Test 3 stops when the file is deleted before it can be copied.
 * The unordered tests build pages or a ComparisonUtil directly to check a missing default folder,
 * ImportSelection with no comparison model, and file copies of two sizes.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

/**
 * The CWM importer started in change-analysis mode (SelectFile, ImportSelection, SelectLibrary, CAFinish): first the
 * file imported as new into a library, then a copy with one column changed compared with that library.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ChangeAnalysisTest
{
   /**
    * Id of OraLib in the seed. It is stored as the last chosen library and expected as the package
    * of the imported tables.
    */
   static final String ORALIB = "A5RALNRO.AD000003";
   /**
    * Id given as FileServerFQID, so ComparisonUtil copies the file from this server.
    */
   static final String APPSERVER = "A5RALNRO.AB000001";

   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   /** The host's start in change-analysis mode; the file (on the default app server) chosen, Next to ImportSelection. */
   static WAWizardDialog toImportSelection(String file) throws Exception
   {
      // the library last chosen on SelectLibrary (its "..." dialog cannot be answered here)
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("MetadataImporter.LibrarySelectionPanel.LastLibrarySelected", ORALIB);
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "test");
      WAWizardDialog wizard = start(new CWMImporter(), store, "ChangeAnalysis", Boolean.TRUE);
      // The first combo on SelectFile takes the path; selecting an item stands in for the user
      // typing it.
      parts(wizard.getTab("SelectFile"), JComboBox.class).get(0).setSelectedItem(file);
      next(wizard, "ImportSelection");
      return wizard;
   }

   /** ImportSelection: radio 0 = import as new, 1 = compare; the library combo. */
   static JRadioButton choice(WAWizardDialog wizard, int i)
   {
      return parts(wizard.getTab("ImportSelection"), JRadioButton.class).get(i);
   }

   static JComboBox<?> library(WAWizardDialog wizard)
   {
      return parts(wizard.getTab("ImportSelection"), JComboBox.class).get(0);
   }

   @Test
   @Order(1)
   public void importAsNewWritesTheFileIntoTheLibraryOfSelectLibrary() throws Exception
   {
      WAWizardDialog wizard = toImportSelection(sample("sales_schema.xml"));
      // compare with no library is refused
      choice(wizard, 1).doClick();
      assertNull(library(wizard).getSelectedItem());
      assertFalse(wizard.next());
      // Matched with contains, because the shown message may carry a title in front of the page's
      // text.
      String missing = WAdminResource.getBundle(ImportSelectionPanel.class).getString("ImportSelectionPanel.MissingLibrary.txt");
      assertTrue(MessageUtil.getMessages().stream().anyMatch(m -> m.contains(missing)));
      choice(wizard, 0).doClick();
      next(wizard, "SelectLibrary");
      next(wizard, "CAFinish");
      // back to the file page and on again: the library chosen on SelectLibrary is offered for comparing
      for (int i = 0; i < 3; i++)
         assertTrue(wizard.back());
      // The three Backs went from CAFinish through SelectLibrary and ImportSelection to
      // SelectFile.
      next(wizard, "ImportSelection");
      assertEquals("OraLib", String.valueOf(library(wizard).getSelectedItem()));
      next(wizard, "SelectLibrary");
      next(wizard, "CAFinish");
      // FALSE, because import as new was chosen on ImportSelection.
      assertEquals(Boolean.FALSE, wizard.getWizardData("ComparisonMode"));

      // PLUGIN holds the importer the host started; write finishes and writes through it.
      List<PhysicalTable> added = write(wizard, (CWMImporter) wizard.getWizardData("PLUGIN"));
      assertEquals(CWMImporterTest.EXPECTED, describe(added));
      for (PhysicalTable t : added)
         assertEquals(ORALIB, t.getTablePackage().getId());
   }

   @Test
   @Order(2)
   public void comparingAChangedCopyListsTheChangedColumnAndWritesNothing() throws Exception
   {
      Path changed = dir.resolve("sales_changed.xml");
      String text = Files.readString(Paths.get(sample("sales_schema.xml")));
      // Only NAME's length changes from 40 to 60. If the attribute text did not match, the copy
      // would be identical and the change note would not appear.
      Files.writeString(changed, text.replace("name=\"NAME\" length=\"40\"", "name=\"NAME\" length=\"60\""));
      WAWizardDialog wizard = toImportSelection(changed.toString());
      choice(wizard, 1).doClick();
      select(library(wizard), "OraLib");
      next(wizard, "SelectLibrary");
      Path repository = Paths.get(System.getProperty("metadata.repository"));
      // Repository bytes before the comparison; the comparison and Finish must leave them as they
      // are.
      byte[] before = Files.readAllBytes(repository);

      next(wizard, "CAFinish"); // runs ComparisonUtil.doComparison
      List<String> notes = new ArrayList<>();
      // The comparison results arrive as notes on the wizard's master Tree.
      for (Object o : ((Tree) wizard.getMasterObject()).getNotes())
         notes.add(((TextStore) o).getStoredText());
      // default options: the file's tables are matched; DEPT (of OraLib's schema SCOTT) is only in the library
      assertEquals(List.of("Column CUSTOMER.NAME changes length from 40 to 60.", "Table DEPT is only in OraLib."), notes);
      // the file was read from the app server through a local copy; the summary keeps the server's path
      assertEquals(changed.toString(), wizard.getWizardData("ImportFile"));
      // m_CWMFilePath now points at the local copy that was compared.
      assertNotEquals(changed.toString(), wizard.getWizardData("m_CWMFilePath"));
      assertTrue(wizard.finish());
      // Finish in compare mode writes nothing to the repository.
      assertArrayEquals(before, Files.readAllBytes(repository));
   }

   @Test
   @Order(3)
   public void aFileThatCannotBeCopiedFromTheAppServerIsNotCompared() throws Exception
   {
      Path gone = Files.copy(Paths.get(sample("sales_schema.xml")), dir.resolve("gone.xml"));
      WAWizardDialog wizard = toImportSelection(gone.toString());
      choice(wizard, 1).doClick();
      select(library(wizard), "OraLib");
      next(wizard, "SelectLibrary");
      // Deleted after SelectLibrary, so it is missing when Next tries to copy it for the
      // comparison.
      Files.delete(gone);
      assertFalse(wizard.next());
      // No master object, so no comparison ran.
      assertNull(wizard.getMasterObject());
   }

   /** A default folder that does not exist: the file page is still built, with no folder, and says why. */
   @Test
   public void missingDefaultFolderLeavesTheLocationEmpty() throws Exception
   {
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(WsMetadataUtil.DEFAULT_FOLDER_KEY, "/No Such Folder");
      try
      {
         WAWizardDialog wizard = start(new CWMImporter(), Workspace.getMdFactory().createObjectStore(null, "test"), "ChangeAnalysis", Boolean.TRUE);
         // The location field is left empty rather than set to the missing folder.
         assertEquals("", parts(wizard.getTab("SelectFile"), WATextField.class).get(0).getText());
         assertTrue(MessageUtil.getMessages().stream().anyMatch(m -> m.contains("/No Such Folder")));
      }
      finally
      {
         // Reset in finally so that later tests see no default folder even if an assertion failed.
         Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(WsMetadataUtil.DEFAULT_FOLDER_KEY, null);
      }
   }

   /** ImportSelection handed no comparison model: comparing goes on by Next, and Advanced gives its new model the library. */
   @Test
   public void importSelectionWithoutAComparisonModelComparesWithTheLibrary() throws Exception
   {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "test");
      WATransitionWizardModel model = new WATransitionWizardModel();
      WAWizardDialog wizard = new WAWizardDialog(null, "host", model);
      wizard.addWizardData("REPOSITORY", MdServer.getRepository(store));
      // ImportSelection gets null as its comparison model, with a bare Done page after it and a
      // single NEXT transition.
      wizard.addTab("ImportSelection", "ImportSelection", new ImportSelectionPanel(store, new CWMImporter(), null), null, null, false);
      wizard.addTab("Done", "Done", new WAPropertyTab(), null, null, true);
      model.addTransitions(new String[][] { { "ImportSelection", "NEXT", "Done" } });
      assertTrue(wizard.start("ImportSelection", new String[] { "Done" }));
      choice(wizard, 1).doClick();
      select(library(wizard), "OraLib");
      next(wizard, "Done");
      // With no model to run the comparison, Next only records the chosen library as
      // CompareLibrary.
      assertEquals("OraLib", name(wizard.getWizardData("CompareLibrary")));

      assertTrue(wizard.back());
      // Advanced creates a ComparisonResultsModel in the wizard data; its SAS log dialog must name
      // OraLib as the target.
      click(wizard, "Advanced...");
      ((ComparisonResultsModel) wizard.getWizardData("ComparisonResultsModel")).showSASLogDialog();
      assertTrue(lastMessage().contains("Target: OraLib"), lastMessage());
   }

   @ParameterizedTest
   @ValueSource(ints = { 2500, 2048 })
   public void transferRemoteFileCopiesTheWholeFile(int size) throws Exception
   {
      byte[] data = new byte[size];
      // Random is seeded with the size, so each run copies the same bytes.
      new Random(size).nextBytes(data);
      Path remote = Files.write(dir.resolve("remote" + size + ".bin"), data);
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "test");
      WAWizardDialog wizard = new WAWizardDialog(null, "copy", new WATransitionWizardModel());
      // The two wizard values ComparisonUtil reads: the server's path of the file and the server's
      // id.
      wizard.addWizardData("m_CWMFilePath", remote.toString());
      wizard.addWizardData("FileServerFQID", APPSERVER);
      ComparisonUtil util = new ComparisonUtil(wizard, MdServer.getRepositoryId(), store);

      assertTrue(util.transferRemoteFile(), MessageUtil.getMessages().toString());
      // After the copy, m_CWMFilePath holds a different local path with the same extension, while
      // ImportFile keeps the server's path.
      Path local = Paths.get((String) wizard.getWizardData("m_CWMFilePath"));
      assertNotEquals(remote, local);
      assertTrue(local.toString().endsWith(".bin"));
      assertArrayEquals(data, Files.readAllBytes(local));
      assertEquals(remote.toString(), wizard.getWizardData("ImportFile"));
      // deleteLocalFile removes the copy named in m_CWMFilePath.
      util.deleteLocalFile();
      assertFalse(Files.exists(local));
   }
}
