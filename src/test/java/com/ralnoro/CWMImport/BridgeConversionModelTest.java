/*
 * Runs BridgeConversionModel's two steps in a row. getWriteXML sends a model file through the
 * bridges into converted.xml, and converttoSAS reads that file into a new object store under a
 * given library and folder. The only link between the steps is the converted file's path. The test
 * then checks each new PhysicalTable: its package, its folder and its two naming properties. It
 * also checks that the tables are DEPARTMENT then EMPLOYEE.
 */
package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.Workspace;

/** BridgeConversionModel's two steps as calls: a model file through the bridges, then into a library. */
public class BridgeConversionModelTest
{
   @TempDir
   static Path dir;

   @Test
   public void convertsAModelFileAndImportsItIntoALibrary() throws Exception
   {
      // Comes first so that the factory and repository used below belong to the workspace in the
      // temporary folder.
      WizardSupport.freshWorkspace(dir);
      Path model = Path.of(getClass().getResource("two-tables.mix.xml").toURI());
      Path converted = dir.resolve("converted.xml");
      // Map.of gives an immutable map with no fixed order, so it is copied into a mutable
      // LinkedHashMap of bridge options keyed "File".
      LinkedHashMap<String, String> source = new LinkedHashMap<String, String>(Map.of("File", model.toString()));
      BridgeConversionModel conversion = new BridgeConversionModel();
      // Writes the converted model to converted.xml, which converttoSAS reads next.
      conversion.getWriteXML(null, "MetaIntegrationXml", source, converted.toString());

      MdFactory factory = Workspace.getMdFactory();
      MdObjectStore store = factory.createObjectStore();
      // The library and folder are created in the same store with fixed ids, so assertSame can
      // later prove that each table points at these very objects.
      SASLibrary sales = (SASLibrary) factory.createComplexMetadataObject(store, "", "SASLibrary", "A5RALNRO.AD000001");
      Tree imports = (Tree) factory.createComplexMetadataObject(store, "", "Tree", "A5RALNRO.AA000002");
      // the two naming arguments are the DBMSNames properties SpecChar and Case
      conversion.converttoSAS(converted.toString(), store, MdServer.getRepositoryId(), imports, "N", "Y", sales);

      List<String> tables = new ArrayList<String>();
      // getNewObjects also holds the other objects the conversion created, so only PhysicalTables
      // are checked.
      for (Object o : store.getNewObjects())
      {
         if (!(o instanceof PhysicalTable))
            continue;
         PhysicalTable table = (PhysicalTable) o;
         tables.add(table.getName());
         assertSame(sales, table.getTablePackage());
         assertSame(imports, table.getTrees().get(0));
         Map<String, String> naming = new HashMap<String, String>();
         // Only the first property set is read, and the whole map is compared, so an extra or
         // missing naming property fails the test.
         for (Object p : ((PropertySet) table.getPropertySets().get(0)).getProperties())
            naming.put(((Property) p).getPropertyName(), ((Property) p).getDefaultValue());
         assertEquals(Map.of("SpecChar", "N", "Case", "Y"), naming);
      }
      // The list is in getNewObjects order, so this also checks the order of the tables.
      assertEquals(List.of("DEPARTMENT", "EMPLOYEE"), tables);
   }
}
