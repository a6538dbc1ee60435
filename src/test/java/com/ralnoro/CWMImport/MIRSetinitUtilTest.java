/*
 * Checks that with a licence file path saved in the settings, the import and export verifiers are
 * both created yet neither licenses a product number, that an empty verifier list licenses nothing
 * either, and that the importer and exporter plug-ins then offer no names.
 */
package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.util.setinit.SetinitVerifierInterface;
import com.ralnoro.workspace.Workspace;

/** The licence check in force: its stand-in grants no lease, so the bridge plug-ins list no node. */
public class MIRSetinitUtilTest
{
   @TempDir
   static Path dir;

   @Test
   public void everyVerifierRefusingLicensesNoBridge() throws Exception
   {
      // This must run before the workspace is first used, because freshWorkspace points the
      // repository, settings and log at dir through system properties.
      WizardSupport.freshWorkspace(dir);
      Path setinit = Files.writeString(dir.resolve("setinit.sss"), "licence text\n");
      // This is the settings key that SetinitFileSelectionPanel saves to, and setVerifier reads
      // the licence file path from it.
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("MetadataImporter.SetinitFileSelectionPanel.SetinitFile.Name",
                                                                       setinit.toString());
      // Only the first verifier that each direction returns is checked.
      List<SetinitVerifierInterface> verifiers = Arrays.asList(MIRSetinitUtil.setVerifier("IMPORT").get(0),
                                                               MIRSetinitUtil.setVerifier("EXPORT").get(0));
      assertNotNull(verifiers.get(0));
      assertNotNull(verifiers.get(1));

      assertFalse(MIRSetinitUtil.isLicensed("PRODNUM000", verifiers));
      // With no verifier at all there is no licence, so an empty list must also give false.
      assertFalse(MIRSetinitUtil.isLicensed("PRODNUM000", List.of()));
      // Without a licence, getNames must give an empty list, not null.
      assertEquals(List.of(), new MIImporter().getNames());
      assertEquals(List.of(), new MIExporter().getNames());
   }
}
