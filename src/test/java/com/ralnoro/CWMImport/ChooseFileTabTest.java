/*
 * Checks the file page's validation through the wizard. Next must fail with the page's message for
 * a blank path and for a missing file, and then succeed to DataServer for a real file, storing its
 * path as m_CWMFilePath.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

/** The file page of the CWM import wizard. */
public class ChooseFileTabTest
{
   @TempDir
   static Path dir;

   @BeforeAll
   static void freshRepository()
   {
      freshWorkspace(dir);
   }

   /** An empty path and a file that does not exist are refused with the page's own message; the wizard stays on it. */
   @Test
   void validateDataRefusesAnEmptyPathAndAMissingFile() throws Exception
   {
      WAdminResource bundle = WAdminResource.getBundle(CWMImporter.class);
      String title = bundle.getString("Common.BadFileTitle.txt") + ": ";
      WAWizardDialog wizard = start(new CWMImporter());
      CWMImporter.ChooseFileTab page = (CWMImporter.ChooseFileTab) wizard.getTab("Choose");

      // Blank text made only of spaces counts as empty.
      page.m_fileTextField.setText("  ");
      assertFalse(wizard.next());
      assertEquals(title + bundle.getString("ChooseFileTab.EmptyFile.txt"), lastMessage());
      assertEquals("Choose", wizard.getCurrentTabName());

      String missing = dir.resolve("missing.xml").toString();
      page.m_fileTextField.setText(missing);
      assertFalse(wizard.next());
      // The InvalidFile message is formatted with the path that was typed.
      assertEquals(title + bundle.formatString("ChooseFileTab.InvalidFile.txt", missing), lastMessage());
      assertEquals("Choose", wizard.getCurrentTabName());
      // Nothing is stored until a path is accepted.
      assertNull(wizard.getWizardData("m_CWMFilePath"));

      page.m_fileTextField.setText(sample("sales_schema.xml"));
      assertTrue(wizard.next());
      assertEquals("DataServer", wizard.getCurrentTabName());
      // The path is stored exactly as typed.
      assertEquals(sample("sales_schema.xml"), wizard.getWizardData("m_CWMFilePath"));
   }
}
