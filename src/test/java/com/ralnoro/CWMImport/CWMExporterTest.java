/*
 * Runs the CWM export wizard once, in @BeforeAll, on the seed repository, then checks the XMI file
 * it wrote in two ways. The first test rebuilds one summary line per CWMRDB:Table from the file:
 * its columns, primary keys, foreign keys with their target table and key, and indexes. It
 * compares the sorted lines with the seed's own description. The second test imports the file
 * through CWMImporter into ShareLib and compares the written tables with the same text. Both tests
 * depend on the static exported and seed values set before them.
 */
package com.ralnoro.CWMImport;

import static com.ralnoro.CWMImport.WizardSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.workspace.WAWizardDialog;

/** The CWM export wizard run on the seed repository as a user runs it, and its file imported back. */
public class CWMExporterTest
{
   @TempDir
   static Path dir;
   /**
    * Path of the exported file; it is set once in exportSeed and read by both tests.
    */
   static Path exported;
   /**
    * Description of the repository's tables, taken before anything is exported or imported back.
    */
   static String seed;

   /** The file page refuses an empty name; then a name, Finish, and the host's exportMetadata. */
   @BeforeAll
   static void exportSeed() throws Exception
   {
      freshWorkspace(dir);
      seed = describe(tables());
      exported = dir.resolve("seed.xml");
      CWMExporter exporter = new CWMExporter();
      WAWizardDialog wizard = start(exporter);
      // With the file field still empty, Next fails and the page shows its EmptyFile message.
      assertFalse(wizard.next());
      assertTrue(shown("ExportFileTab.EmptyFile.txt"));
      ((CWMExporter.ExportFileTab) wizard.getTab("ChooseFileTab")).m_fileTextField.setText(exported.toString());
      next(wizard, "Finish");
      assertTrue(wizard.finish());
      // Finish alone writes no file; the export is written by this call, made as the host does
      // after Finish.
      exporter.exportMetadata();
   }

   @Test
   public void exportHoldsEveryTableWithItsColumnsKeysAndIndexes() throws Exception
   {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exported.toFile()).getDocumentElement();
      // Maps each xmi.id to its element, so the id references in feature, uniqueKey and
      // spannedClass can be turned into names.
      Map<String, Element> byId = new HashMap<>();
      NodeList all = root.getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++)
         byId.put(((Element) all.item(i)).getAttribute("xmi.id"), (Element) all.item(i));
      // The TreeSet sorts the lines, so the order in which tables appear in the file does not
      // matter.
      TreeSet<String> lines = new TreeSet<>();
      for (Element t : byId.values())
      {
         if (!t.getTagName().equals("CWMRDB:Table"))
            continue;
         // The line starts like "CUSTOMER[CUST_ID, NAME, ...]": the table name, then its column
         // names.
         StringBuilder sb = new StringBuilder(t.getAttribute("name")).append(cwmNames(t, "CWMRDB:Column", "name", byId));
         for (Element k : children(t, "CWMRDB:PrimaryKey"))
            sb.append(" PK ").append(k.getAttribute("name")).append(refs(k.getAttribute("feature"), byId));
         for (Element k : children(t, "CWMRDB:ForeignKey"))
         {
            // uniqueKey holds the id of the referenced key. The element two levels above it gives
            // the table name, producing text like "->CUSTOMER.PK_CUSTOMER".
            Element uk = byId.get(k.getAttribute("uniqueKey"));
            sb.append(" FK ").append(k.getAttribute("name")).append(refs(k.getAttribute("feature"), byId)).append("->")
               .append(((Element) uk.getParentNode().getParentNode()).getAttribute("name")).append(".").append(uk.getAttribute("name"));
         }
         // Indexes are not nested in their table, so every element is scanned for an SQLIndex
         // whose spannedClass is this table's xmi.id.
         for (Element x : byId.values())
            if (x.getTagName().equals("CWMRDB:SQLIndex") && x.getAttribute("spannedClass").equals(t.getAttribute("xmi.id")))
               sb.append(" IX ").append(x.getAttribute("name")).append(cwmNames(x, "CWMRDB:SQLIndexColumn", "feature", byId));
         lines.add(sb.toString());
      }
      assertEquals(seed, String.join("\n", lines));
   }

   @Test
   public void exportedFileImportsBackToTheSameTablesAndColumns() throws Exception
   {
      CWMImporter importer = new CWMImporter();
      WAWizardDialog wizard = toServer(importer, exported.toString(), "AppServer", "SASLibraries");
      pick(wizard, "ShareLib");
      next(wizard, "Finish");
      assertEquals(seed, describe(write(wizard, importer)));
   }

   static List<Element> children(Element e, String tag)
   {
      // getElementsByTagName searches all descendants, not only direct children.
      List<Element> l = new ArrayList<>();
      NodeList nl = e.getElementsByTagName(tag);
      for (int i = 0; i < nl.getLength(); i++)
         l.add((Element) nl.item(i));
      return l;
   }

   /** The columns under e: their own name, or the name of the column the attribute refers to. */
   static String cwmNames(Element e, String tag, String attr, Map<String, Element> byId)
   {
      List<String> l = new ArrayList<>();
      for (Element c : children(e, tag))
         l.add(attr.equals("name") ? c.getAttribute("name") : byId.get(c.getAttribute(attr)).getAttribute("name"));
      return l.toString();
   }

   static String refs(String ids, Map<String, Element> byId)
   {
      List<String> l = new ArrayList<>();
      // The attribute holds whitespace-separated ids. It is trimmed first, so a leading space does
      // not produce an empty id that byId cannot resolve.
      for (String id : ids.trim().split("\\s+"))
         l.add(byId.get(id).getAttribute("name"));
      return l.toString();
   }
}
