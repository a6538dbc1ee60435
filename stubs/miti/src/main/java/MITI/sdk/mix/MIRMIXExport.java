// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.*;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a whole store model as one XML file (the MIX form MIRMIXImport reads back).
 * <p>
 * Each object is an element named after its class without the "MIR" prefix and carries an
 * id; links to other objects are attributes or KeyAttribute/Imported/Owned/Associated/DataPackage
 * elements holding the target's id. Tables own their columns, keys and indexes; associations own
 * their roles; foreign keys own their role name maps. Texts are Description, Comment, Note and
 * PropertyValue child elements.
 */
public class MIRMIXExport
{
   private final byte m_version;
   private Document m_doc;
   private Element m_model;
   private final Map<MIRObject, String> m_ids = new IdentityHashMap<MIRObject, String>();
   private final Set<MIRObject> m_written = Collections.newSetFromMap(new IdentityHashMap<MIRObject, Boolean>());

   /** version: the MIX format version to write; 1 is the only one. */
   public MIRMIXExport(byte version)
   {
      m_version = version;
   }

   public void run(File file, MIRStoreModel model) throws Exception
   {
      if (m_version != 1)
         throw new MIRException("Unknown MIX format version " + m_version);
      m_ids.clear();
      m_written.clear();
      m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element mix = m_doc.createElement("MIX");
      mix.setAttribute("version", "1");
      m_doc.appendChild(mix);
      m_model = element(mix, model);
      m_model.setAttribute("systemType", model.getSystemType());
      for (Iterator<MIRMetadataOrigin> it = model.getMetadataOriginIterator(); it.hasNext();)
      {
         MIRMetadataOrigin origin = it.next();
         Element e = element(m_model, origin);
         e.setAttribute("vendorName", origin.getVendorName());
         e.setAttribute("bridgeName", origin.getBridgeName());
         e.setAttribute("bridgeVersion", origin.getBridgeVersion());
         e.setAttribute("encoding", origin.getEncoding());
      }
      for (Iterator<MIRPropertyType> it = model.getPropertyTypeIterator(); it.hasNext();)
         writePropertyType(it.next());
      for (Iterator<MIRType> it = model.getTypeIterator(); it.hasNext();)
         ref(it.next());
      for (Iterator<MIRDesignPackage> it = model.getDesignPackageIterator(); it.hasNext();)
         writeNamespaceElement(m_model, it.next());
      for (Iterator<MIRDatabaseSchema> it = model.getDataPackageIterator(); it.hasNext();)
      {
         MIRDatabaseSchema schema = it.next();
         if (m_written.contains(schema))
            link(m_model, "DataPackage", schema);
         else
            writeNamespaceElement(m_model, schema);
      }
      for (MIRObject o : m_ids.keySet())
      {
         if (!m_written.contains(o))
            throw new MIRException("The model refers to " + o.getClass().getSimpleName() + " '"
                                   + ((MIRElement)o).getName() + "' that it does not contain");
      }
      Transformer out = TransformerFactory.newInstance().newTransformer();
      out.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      out.setOutputProperty(OutputKeys.INDENT, "yes");
      out.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
      out.transform(new DOMSource(m_doc), new StreamResult(file));
   }

   /** The element of an object, with its id, name and documentation. */
   private Element element(Element parent, MIRElement o) throws MIRException
   {
      Element e = m_doc.createElement(o.getClass().getSimpleName().substring(3));
      parent.appendChild(e);
      m_written.add(o);
      e.setAttribute("id", id(o));
      text(e, "name", o.getName());
      if (o instanceof MIRModelObject)
      {
         MIRModelObject mo = (MIRModelObject)o;
         text(e, "physicalName", mo.getPhysicalName());
         if (mo.getDesignLevel() != 0)
            e.setAttribute("designLevel", Integer.toString(mo.getDesignLevel()));
         child(e, "Description", mo.getDescription());
         child(e, "Comment", mo.getComment());
         for (Iterator<MIRNote> it = mo.getNoteIterator(); it.hasNext();)
         {
            MIRNote note = it.next();
            Element n = m_doc.createElement("Note");
            e.appendChild(n);
            text(n, "name", note.getName());
            n.setTextContent(note.getValue());
         }
      }
      for (Iterator<MIRPropertyValue> it = o.getPropertyValueIterator(); it.hasNext();)
      {
         MIRPropertyValue value = it.next();
         Element v = m_doc.createElement("PropertyValue");
         e.appendChild(v);
         v.setAttribute("type", ref(value.getPropertyType()));
         v.setTextContent(value.getValue());
      }
      return e;
   }

   private void writePropertyType(MIRPropertyType type) throws MIRException
   {
      Element e = element(m_model, type);
      e.setAttribute("scope", Short.toString(type.getScope()));
      e.setAttribute("kind", Byte.toString(type.getKind()));
      text(e, "group", type.getGroup());
      text(e, "description", type.getDescription());
      text(e, "dataType", type.getDataType());
      e.setAttribute("userDefined", Boolean.toString(type.getUserDefined()));
      text(e, "defaultValue", type.getDefaultValue());
   }

   /** Types are written under the model, the first time they are referred to. */
   private void writeType(MIRType type) throws MIRException
   {
      Element e = element(m_model, type);
      text(e, "dataType", type.getDataType());
      text(e, "nativeDataType", type.getNativeDataType());
      e.setAttribute("length", Integer.toString(type.getLength()));
      e.setAttribute("scale", Integer.toString(type.getScale()));
      if (type instanceof MIRDerivedType)
      {
         MIRDerivedType derived = (MIRDerivedType)type;
         text(e, "nativeLogicalDataType", derived.getNativeLogicalDataType());
         e.setAttribute("userDefined", Boolean.toString(derived.getUserDefined()));
         e.setAttribute("userDataType", Boolean.toString(derived.getUserDataType()));
         if (derived.getDerivedFromConcreteType() != null)
            e.setAttribute("derivedFrom", ref(derived.getDerivedFromConcreteType()));
      }
   }

   private void writeNamespaceElement(Element parent, MIRNamespaceElement o) throws MIRException
   {
      if (m_written.contains(o))
      {
         link(parent, "Owned", o);
         return;
      }
      Element e = element(parent, o);
      if (o instanceof MIRPackage)
      {
         for (Iterator<MIRNamespaceElement> it = ((MIRPackage)o).getNamespaceElementIterator(); it.hasNext();)
            writeNamespaceElement(e, it.next());
      }
      if (o instanceof MIRDatabaseSchema)
      {
         for (Iterator<MIRNamespaceElement> it = ((MIRDatabaseSchema)o).getImportedNamespaceElementIterator(); it.hasNext();)
            link(e, "Imported", it.next());
      }
      if (o instanceof MIRClassifier)
      {
         for (Iterator<MIRFeature> it = ((MIRClassifier)o).getFeatureIterator(); it.hasNext();)
            writeFeature(e, it.next());
      }
      if (o instanceof MIRClass)
      {
         MIRClass table = (MIRClass)o;
         e.setAttribute("cppPersistent", Boolean.toString(table.getCppPersistent()));
         for (Iterator<MIRKey> it = table.getKeyIterator(); it.hasNext();)
            writeKey(e, it.next());
         for (Iterator<MIRIndex> it = table.getIndexIterator(); it.hasNext();)
            writeIndex(e, it.next());
      }
      if (o instanceof MIRAssociation)
      {
         MIRAssociation association = (MIRAssociation)o;
         e.setAttribute("aggregation", Boolean.toString(association.getAggregation()));
         for (Iterator<MIRAssociationRole> it = association.getAssociationRoleIterator(); it.hasNext();)
         {
            MIRAssociationRole role = it.next();
            Element r = element(e, role);
            r.setAttribute("multiplicity", role.getMultiplicity());
            r.setAttribute("source", Boolean.toString(role.getSource()));
            refAttribute(r, "class", role.getAssociatedClass());
            refAttribute(r, "foreignKey", role.getForeignKey());
         }
      }
   }

   private void writeFeature(Element parent, MIRFeature feature) throws MIRException
   {
      Element e = element(parent, feature);
      e.setAttribute("position", Short.toString(feature.getPosition()));
      refAttribute(e, "type", feature.getType());
      if (feature instanceof MIRStructuralFeature)
         e.setAttribute("optional", Boolean.toString(((MIRStructuralFeature)feature).getOptional()));
      if (feature instanceof MIRSQLViewAttribute)
         refAttribute(e, "sourceFeature", ((MIRSQLViewAttribute)feature).getSourceFeature());
   }

   private void writeKey(Element parent, MIRKey key) throws MIRException
   {
      if (m_written.contains(key))
      {
         link(parent, "Associated", key);
         return;
      }
      Element e = element(parent, key);
      refAttribute(e, "index", key.getIndex());
      for (Iterator<MIRAttribute> it = key.getAttributeIterator(); it.hasNext();)
         link(e, "KeyAttribute", it.next());
      if (key instanceof MIRCandidateKey)
      {
         MIRCandidateKey candidate = (MIRCandidateKey)key;
         e.setAttribute("uniqueKey", Boolean.toString(candidate.getUniqueKey()));
         refAttribute(e, "primaryOf", candidate.getPrimaryOfClass());
      }
      else
      {
         MIRForeignKey foreign = (MIRForeignKey)key;
         refAttribute(e, "candidateKey", foreign.getCandidateKey());
         for (Iterator<MIRAssociationRoleNameMap> it = foreign.getAssociationRoleNameMapIterator(); it.hasNext();)
         {
            MIRAssociationRoleNameMap map = it.next();
            Element m = element(e, map);
            refAttribute(m, "source", map.getSourceAttribute());
            refAttribute(m, "destination", map.getDestinationAttribute());
         }
      }
   }

   private void writeIndex(Element parent, MIRIndex index) throws MIRException
   {
      if (m_written.contains(index))
      {
         link(parent, "Associated", index);
         return;
      }
      Element e = element(parent, index);
      e.setAttribute("unique", Boolean.toString(index.getUnique()));
      e.setAttribute("clustered", Boolean.toString(index.getClustered()));
      e.setAttribute("generate", Boolean.toString(index.getGenerate()));
      for (Iterator<MIRIndexMember> it = index.getIndexMemberIterator(); it.hasNext();)
      {
         MIRIndexMember member = it.next();
         Element m = element(e, member);
         m.setAttribute("position", Short.toString(member.getPosition()));
         m.setAttribute("sortOrder", Byte.toString(member.getSortOrder()));
         refAttribute(m, "attribute", member.getAttribute());
      }
   }

   private String id(MIRObject o)
   {
      String id = m_ids.get(o);
      if (id == null)
      {
         id = "_" + (m_ids.size() + 1);
         m_ids.put(o, id);
      }
      return id;
   }

   /** The id of a linked object; a type or property type not yet written is written now. */
   private String ref(MIRObject o) throws MIRException
   {
      if (!m_written.contains(o))
      {
         if (o instanceof MIRType)
            writeType((MIRType)o);
         else if (o instanceof MIRPropertyType)
            writePropertyType((MIRPropertyType)o);
      }
      return id(o);
   }

   private void refAttribute(Element e, String name, MIRObject o) throws MIRException
   {
      if (o != null)
         e.setAttribute(name, ref(o));
   }

   private void link(Element parent, String tag, MIRObject o) throws MIRException
   {
      if (o != null)
      {
         Element e = m_doc.createElement(tag);
         parent.appendChild(e);
         e.setAttribute("ref", ref(o));
      }
   }

   private void child(Element parent, String tag, String text)
   {
      if (text != null && !text.isEmpty())
      {
         Element e = m_doc.createElement(tag);
         parent.appendChild(e);
         e.setTextContent(text);
      }
   }

   private static void text(Element e, String name, String value)
   {
      if (value != null && !value.isEmpty())
         e.setAttribute(name, value);
   }
}
