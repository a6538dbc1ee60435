/*
 * Tests the licence file page on its own. A helper builds a fresh page, loads it, sets a path in
 * its first combo box, validates it and then saves it. A .sss file that exists must land under the
 * settings key. A wrong extension, a missing file, a folder or an empty path must each fail
 * validation, add exactly one message and leave the key as it was. All cases share one workspace
 * set up once in dir, so a path saved by one test stays for the next.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.freshWorkspace;
import static com.ralnoro.CWMImport.WizardSupport.parts;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

/** The licence file page that MIRSetinitUtil shows (in an OK/Cancel dialog) when it finds no licence file. */
public class SetinitFileSelectionPanelTest
{
   /**
    * This is the settings key the page writes the chosen path to.
    */
   static final String KEY = "MetadataImporter.SetinitFileSelectionPanel.SetinitFile.Name";

   @TempDir
   static Path dir;

   @BeforeAll
   static void freshSettings() throws Exception
   {
      // The temporary folder is static and set up once, so every test in the class uses the same
      // settings file.
      freshWorkspace(dir);
      Files.writeString(dir.resolve("setinit.sss"), "licence text");
      // Each refusal case differs from the accepted file in one respect: setinit.doc has the wrong
      // extension, and folder.sss has the right extension but is a directory.
      Files.writeString(dir.resolve("setinit.doc"), "licence text");
      Files.createDirectories(dir.resolve("folder.sss"));
   }

   /** The path typed in, validated, and the page saved even if refused: the page itself keeps a refused path out. */
   static boolean choose(String path) throws Exception
   {
      SetinitFileSelectionPanel panel = new SetinitFileSelectionPanel("IMPORT");
      panel.doDataExchange(false);
      // Setting the selected item puts the path in the combo box, as a user's typing would.
      parts(panel, JComboBox.class).get(0).setSelectedItem(path);
      boolean valid = panel.validateData();
      panel.doDataExchange(true);
      return valid;
   }

   @Test
   public void chosenFileIsSavedWhereTheLicenceCheckReadsIt() throws Exception
   {
      String path = dir.resolve("setinit.sss").toString();
      // The recorded messages are shown only if the assertion fails, to say why the page refused
      // the path.
      assertTrue(choose(path), MessageUtil.getMessages().toString());
      // the key MIRSetinitUtil.setVerifier reads the licence file from
      assertEquals(path, Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(KEY));
   }

   @ParameterizedTest
   @ValueSource(strings = { "setinit.doc", "missing.sss", "folder.sss", "" })
   public void refusedChoiceSavesNothing(String name) throws Exception
   {
      String before = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(KEY);
      // The count is taken first so the test can require exactly one new message for the refusal.
      int messages = MessageUtil.getMessages().size();
      // An empty name is passed as an empty string rather than resolved, because dir.resolve("")
      // would give dir itself, which is a folder.
      assertFalse(choose(name.isEmpty() ? "" : dir.resolve(name).toString()));
      assertEquals(messages + 1, MessageUtil.getMessages().size());
      // The test compares with the earlier value rather than with null, because the other test may
      // already have saved a valid path and the test order is not fixed.
      assertEquals(before, Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(KEY));
   }
}
