/*
 * Runs the MIExporter wizard as the host does: tables chosen on ChooseObjectsTab, target file on
 * MIEChoose, bridge options on MIEOptions, then Finish and exportMetadata. The written file is
 * read back with MIRMIXImport to check tables, columns, keys and index. toOptions brings a wizard
 * up to the options page, set fills an option row by its label, and wizard recovers the dialog
 * from the options tab. All tests share one workspace seeded once, and each export writes its own
 * file in the temporary directory.
 */
package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/** The bridge export wizard (MIExporter), run as the host runs it, from the metadata server stand-in's seed. */
public class MIExporterTest
{
   @TempDir
   static Path dir;

   @BeforeAll
   static void repository()
   {
      WizardSupport.freshWorkspace(dir);
   }

   /** The wizard up to its options page: the tables chosen by name, the target file typed in. */
   static MIOptionsWizardTab toOptions(MIExporter exporter, Path target, String... tables) throws Exception
   {
      // Set before start: the plug-in offers the bridges granted for EXPORT.
      exporter.m_bridgesList = WizardSupport.grantedBridges("EXPORT");
      WAWizardDialog wizard = WizardSupport.start(exporter, Workspace.getMdFactory().createObjectStore());
      JList<?> list = WizardSupport.parts(wizard.getTab("ChooseObjectsTab"), JList.class).get(0);
      List<Integer> chosen = new ArrayList<Integer>();
      // Selects by display text: each row whose text equals a requested name is chosen, and a name
      // that matches no row is ignored; "CUSTOMERS", "ORDERS" selects those two rows.
      for (int i = 0; i < list.getModel().getSize(); i++)
      {
         if (Arrays.asList(tables).contains(list.getModel().getElementAt(i).toString()))
            chosen.add(i);
      }
      // All chosen rows are set in one call, replacing any earlier selection.
      list.setSelectedIndices(chosen.stream().mapToInt(Integer::intValue).toArray());
      assertTrue(wizard.next());
      ((CWMExporter.ExportFileTab) wizard.getTab("MIEChoose")).m_fileTextField.setText(target.toString());
      assertTrue(wizard.next());
      // Guards against a file page that refused the path and stayed put.
      assertEquals("MIEOptions", wizard.getCurrentTabName());
      return (MIOptionsWizardTab) wizard.getTab("MIEOptions");
   }

   /** Sets the option whose row name holds label: to the offered choice of that id if there is one, else as typed. */
   static void set(MIOptionsWizardTab options, String label, String value)
   {
      // Every row whose name in column 0 contains label is set, not only the first; "Verboseness"
      // matches the row for Verboseness level.
      for (int row = 0; row < options.m_optionsModel.getRowCount(); row++)
      {
         if (!((String) options.m_optionsModel.getValueAt(row, 0)).contains(label))
            continue;
         // Starts as the typed string and is replaced by the choice whose actual value equals
         // value exactly, so "High" becomes an OptionInfo while "Loud" or "medium" stays plain
         // text for the page to judge.
         Object cell = value;
         for (Object choice : options.m_optionsModel.getCellChoices(row))
         {
            if (((OptionInfo) choice).getActualValue().equals(value))
               cell = choice;
         }
         // Column 1 holds the option's value.
         options.m_optionsModel.setValueAt(cell, row, 1);
      }
   }

   static WAWizardDialog wizard(MIOptionsWizardTab options)
   {
      // The options tab sits inside the dialog, so its top-level ancestor is the WAWizardDialog
      // only while the tab is shown in it.
      return (WAWizardDialog) options.getTopLevelAncestor();
   }

   static <T extends MIRElement> T named(Iterator<? extends T> elements, String name)
   {
      while (elements.hasNext())
      {
         T e = elements.next();
         if (e.getName().equals(name))
            return e;
      }
      // Fails the test instead of returning null, so a missing element is reported by name.
      throw new AssertionError("no " + name);
   }

   @Test
   public void exportsTheSeedTablesToAModelFileThatReadsBack() throws Exception
   {
      Path target = dir.resolve("sales.xml");
      MIExporter exporter = new MIExporter();
      MIOptionsWizardTab options = toOptions(exporter, target, "CUSTOMERS", "ORDERS");
      set(options, "Verboseness", "High");
      set(options, "Remove textual", "true");
      // Next leaves the options page, then finish; exportMetadata runs after finish, as the host
      // calls it.
      assertTrue(wizard(options).next());
      assertTrue(wizard(options).finish());
      exporter.exportMetadata();

      MIRStoreModel model = (MIRStoreModel) MIRMIXImport.load(target.toFile());
      MIRDatabaseSchema sales = model.getDataPackageIterator().next();
      assertEquals("Sales", sales.getName());
      MIRClass customers = (MIRClass) sales.getImportedNamespaceElement("CUSTOMERS");
      MIRClass orders = (MIRClass) sales.getImportedNamespaceElement("ORDERS");
      assertEquals("ID NAME REGION", String.join(" ", customers.getFeatureByPosition().stream().map(MIRElement::getName).toList()));
      assertEquals("ORDER_ID CUST_ID AMOUNT", String.join(" ", orders.getFeatureByPosition().stream().map(MIRElement::getName).toList()));
      assertEquals("SQL_VARCHAR_40", customers.getFeature("NAME").getType().getNativeDataType());

      MIRCandidateKey pk = (MIRCandidateKey) customers.getKey("CUSTOMERS_PK");
      // The primary key links back to CUSTOMERS, and ORDERS' foreign key points at that same key
      // object, so the link survives the round trip.
      assertSame(customers, pk.getPrimaryOfClass());
      MIRForeignKey fk = (MIRForeignKey) orders.getKey("ORDERS_CUSTOMERS_FK");
      assertSame(pk, fk.getCandidateKey());
      assertSame(orders.getFeature("CUST_ID"), fk.getAttributeIterator().next());
      MIRIndex index = named(orders.getIndexIterator(), "CUST_ID");
      assertSame(orders.getFeature("CUST_ID"), index.getIndexMemberIterator().next().getAttribute());

      // the options chosen on the page reached the bridge: no text left, and a line per table in the log
      assertEquals("", customers.getDescription());
      assertEquals("", customers.getFeature("ID").getDescription());
      // The export log is kept in the wizard data as lines; joining them lets one contains check
      // cover the whole log.
      String log = String.join("\n", (String[]) wizard(options).getWizardData("SASExportLog"));
      assertTrue(log.contains("table 'ORDERS'"), log);

      // a second export with the same plug-in writes its file and a log of its own
      options = toOptions(exporter, dir.resolve("second.xml"), "DEPT");
      set(options, "Verboseness", "High");
      // The same exporter is used again; its log must hold DEPT and none of the first run's ORDERS
      // lines.
      assertTrue(wizard(options).next());
      assertTrue(wizard(options).finish());
      exporter.exportMetadata();
      log = String.join("\n", (String[]) wizard(options).getWizardData("SASExportLog"));
      assertTrue(log.contains("table 'DEPT'") && !log.contains("table 'ORDERS'"), log);
   }

   @Test
   public void optionsPageChecksEachValueAgainstItsOption() throws Exception
   {
      Path target = dir.resolve("dept.xml");
      MIOptionsWizardTab options = toOptions(new MIExporter(), target, "DEPT");
      // Each row holds the two values to try and the message that must stop Next; medium fails
      // because the enumerated values match case, while Medium passes below.
      String[][] refused = {
         // Verboseness level (ENUMERATED, mandatory, no default), Remove textual information (BOOLEAN), message
         {"", "false", "Enter a value for the option Verboseness level."},
         {"Loud", "false", "The value Loud is not valid for the option Verboseness level."},
         {"medium", "false", "The value medium is not valid for the option Verboseness level."},
         {"Low", "yes", "The value yes is not valid for the option Remove textual information."}};
      for (String[] values : refused)
      {
         set(options, "Verboseness", values[0]);
         set(options, "Remove textual", values[1]);
         // Cleared each round, so only the message of this round is compared.
         MessageUtil.clearMessages();
         assertFalse(wizard(options).next(), values[2]);
         assertEquals("MIEOptions", wizard(options).getCurrentTabName());
         assertEquals(List.of("Workspace: " + values[2]), MessageUtil.getMessages());
      }

      // booleans ignore case; the file is the one given on the file page
      set(options, "Verboseness", "Medium");
      set(options, "Remove textual", "TRUE");
      assertTrue(wizard(options).next());
      // IMPORTVALUES maps option names to values as typed, TRUE kept upper case, and adds File
      // from the file page.
      assertEquals(Map.of("File", target.toString(), "Remove textual information", "TRUE", "Verboseness Level", "Medium"),
                   wizard(options).getWizardData("IMPORTVALUES"));
   }

   @Test
   public void exportFailsWhenTheBridgeCannotWriteTheFile() throws Exception
   {
      // The parent folder does not exist, so the bridge cannot create the file.
      Path target = dir.resolve("no such folder").resolve("dept.xml");
      MIExporter exporter = new MIExporter();
      MIOptionsWizardTab options = toOptions(exporter, target, "DEPT");
      set(options, "Verboseness", "Low");
      assertTrue(wizard(options).next());
      // The wizard still finishes; the failure shows only when exportMetadata runs.
      assertTrue(wizard(options).finish());

      Exception e = assertThrows(Exception.class, exporter::exportMetadata);
      assertEquals("The bridge could not convert the model.", e.getMessage());
      // No partial file is left behind.
      assertFalse(Files.exists(target));
   }
}
