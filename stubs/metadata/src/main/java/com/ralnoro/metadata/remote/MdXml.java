// Stand-in for the metadata server: reads and writes objects in the XML form of its write requests.
package com.ralnoro.metadata.remote;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The object form shared by AddMetadata, UpdateMetadata, createXMLforStore and the repository
 * file: an element named by the metadata type, its XML attributes are the attribute values, its
 * child elements are association names holding either references (ObjRef="id" or "$local") or
 * nested objects. Id="$local" (or no Id) makes a new object; Id="existing id" updates that object.
 */
final class MdXml
{
   /** Where the objects read go: the repository or an object store. */
   interface Sink
   {
      MdGraph.Obj find(String id);

      MdGraph.Obj create(String type, String id);

      void set(MdGraph.Obj o, String attr, String value);

      void link(MdGraph.Obj a, String assoc, MdGraph.Obj b, boolean fwd, boolean inv);
   }

   /** Reads the object elements under parent; returns the top-level objects in order. */
   static List<MdGraph.Obj> read(Sink sink, Element parent) throws MdException
   {
      Map<String, MdGraph.Obj> local = new HashMap<>();
      List<Object[]> links = new ArrayList<>();
      List<MdGraph.Obj> top = new ArrayList<>();
      for (Element e : children(parent))
         if (!e.hasAttribute("ObjRef"))
            top.add(readObject(sink, e, local, links));
      for (Object[] l : links)
      {
         if (l[2] instanceof Element)
         {
            Element t = (Element) l[2];
            String ref = t.getAttribute("ObjRef");
            MdGraph.Obj b = local.containsKey(ref) ? local.get(ref) : sink.find(ref);
            if (b == null)
               throw new MdException("The object " + ref + " does not exist.");
            t.setAttribute("ObjRef", b.id);
            l[2] = b;
         }
      }
      // all links as listed first, then their inverses, so that listed orders are kept
      for (Object[] l : links)
         sink.link((MdGraph.Obj) l[0], (String) l[1], (MdGraph.Obj) l[2], true, false);
      for (Object[] l : links)
         sink.link((MdGraph.Obj) l[0], (String) l[1], (MdGraph.Obj) l[2], false, true);
      return top;
   }

   private static MdGraph.Obj readObject(Sink sink, Element e, Map<String, MdGraph.Obj> local, List<Object[]> links)
   {
      String id = e.getAttribute("Id");
      boolean isLocal = id.isEmpty() || id.startsWith("$");
      MdGraph.Obj o = isLocal ? null : sink.find(id);
      if (o == null)
      {
         o = sink.create(e.getTagName(), isLocal ? null : id);
         if (!id.isEmpty())
            local.put(id, o);
         e.setAttribute("Id", o.id);
      }
      NamedNodeMap at = e.getAttributes();
      for (int i = 0; i < at.getLength(); i++)
      {
         String name = at.item(i).getNodeName();
         if (!name.equals("Id") && !name.equals("ObjRef"))
            sink.set(o, name, at.item(i).getNodeValue());
      }
      for (Element a : children(e))
         for (Element t : children(a))
            links.add(new Object[] { o, a.getTagName(), t.hasAttribute("ObjRef") ? t : readObject(sink, t, local, links) });
      return o;
   }

   /** One object as an element; ref gives the text written for an id, type the type of an id. */
   static Element write(Document d, MdGraph.Obj o, Function<String, String> ref, Function<String, String> type)
   {
      Element e = d.createElement(o.type);
      e.setAttribute("Id", ref.apply(o.id));
      for (Map.Entry<String, String> a : o.attrs.entrySet())
         e.setAttribute(a.getKey(), a.getValue());
      for (Map.Entry<String, List<String>> a : o.assocs.entrySet())
      {
         if (a.getValue().isEmpty())
            continue;
         Element ae = d.createElement(a.getKey());
         e.appendChild(ae);
         for (String id : a.getValue())
         {
            Element t = d.createElement(type.apply(id));
            t.setAttribute("ObjRef", ref.apply(id));
            ae.appendChild(t);
         }
      }
      return e;
   }

   static List<Element> children(Node n)
   {
      List<Element> l = new ArrayList<>();
      for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling())
         if (c instanceof Element)
            l.add((Element) c);
      return l;
   }

   /** The first child element of that name, in any case, or null. */
   static Element child(Node n, String name)
   {
      for (Element e : children(n))
         if (e.getTagName().equalsIgnoreCase(name))
            return e;
      return null;
   }

   static String text(Node n, String name)
   {
      Element e = child(n, name);
      return e == null ? "" : e.getTextContent().trim();
   }

   static Document parse(String xml) throws MdException
   {
      try
      {
         DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
         f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      }
      catch (Exception e)
      {
         throw new MdException("The request is not well-formed XML: " + e.getMessage(), e);
      }
   }

   static String toString(Node n, boolean indent)
   {
      try
      {
         Transformer t = TransformerFactory.newInstance().newTransformer();
         t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
         t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
         StringWriter w = new StringWriter();
         t.transform(new DOMSource(n), new StreamResult(w));
         return w.toString();
      }
      catch (Exception e)
      {
         throw new IllegalStateException(e);
      }
   }
}
