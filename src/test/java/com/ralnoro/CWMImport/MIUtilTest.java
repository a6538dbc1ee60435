/*
 * Tests MIUtil on DOM input built in memory. getDefaultValue reads the DefaultValue, SavedValue
 * and HistoricalValue children of a bridge parameter element, and convert must fail with a fixed
 * message when the named bridge is unknown. The parameter and add helpers build a detached
 * bridgeParameter element in a new document on each call, so no test shares nodes with another.
 */
package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MIUtilTest
{
   /** A bridge parameter node as the options page reads it; null leaves an element out. */
   static Element parameter(String defaultValue, String savedValue, String... historicalValues) throws Exception
   {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element node = doc.createElement("bridgeParameter");
      add(node, "DefaultValue", defaultValue);
      add(node, "SavedValue", savedValue);
      for (String h : historicalValues)
         add(node, "HistoricalValue", h);
      return node;
   }

   static void add(Element node, String name, String text)
   {
      // Null leaves the child out entirely, while an empty string adds an element with empty text,
      // so the tests can tell an absent value from a blank one.
      if (text == null)
         return;
      Element e = node.getOwnerDocument().createElement(name);
      e.setTextContent(text);
      node.appendChild(e);
   }

   @Test
   public void defaultValueIsTheLastNonBlankOfDefaultSavedAndHistorical() throws Exception
   {
      // With no children at all the result is an empty string, not null.
      assertEquals("", MIUtil.getDefaultValue(parameter(null, null)));
      // Surrounding spaces are kept in the result; blankness only decides whether a value counts.
      assertEquals(" Low ", MIUtil.getDefaultValue(parameter(" Low ", null)));
      assertEquals("High", MIUtil.getDefaultValue(parameter("Low", "High")));
      // A SavedValue that is only spaces does not replace the default.
      assertEquals("Low", MIUtil.getDefaultValue(parameter("Low", "  ")));
      assertEquals("High", MIUtil.getDefaultValue(parameter("", "High")));
      // The historical values come after the saved one, so the last of them wins: Low, then High,
      // then Medium gives Medium.
      assertEquals("Medium", MIUtil.getDefaultValue(parameter("Low", "High", "Medium")));
      // Trace: the candidates are A, empty, B and spaces; the last non-blank one is B.
      assertEquals("B", MIUtil.getDefaultValue(parameter("A", "", "B", "  ")));
      assertEquals("C", MIUtil.getDefaultValue(parameter("A", null, "B", "", "C")));
   }

   @Test
   public void aBridgeErrorResponseFailsTheConversion(@TempDir Path dir) throws Exception
   {
      LinkedHashMap<String, String> in = new LinkedHashMap<String, String>();
      // The input model is a classpath resource that sits beside this test class.
      in.put("File", Path.of(MIUtilTest.class.getResource("two-tables.mix.xml").toURI()).toString());
      // NoSuchBridge names no bridge, so the bridge answers with an error and convert throws.
      Exception e = assertThrows(Exception.class, () -> MIUtil.convert("MetaIntegrationXml", in, dir.resolve("out.xml").toString(),
                                                                         "NoSuchBridge", new LinkedHashMap<String, String>(), Log.getInstance(MIUtilTest.class), false));
      assertEquals("The bridge could not convert the model.", e.getMessage());
   }
}
