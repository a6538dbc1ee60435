// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a file written by MIRMIXExport back into a model. Objects are built first; the links
 * between them (ids) are made afterwards in document order, so every link reaches the same
 * instance.
 */
public class MIRMIXImport
{
   /** A link between objects, made once all objects exist. */
   private interface Link
   {
      void make() throws MIRException;
   }

   private final Map<String, MIRObject> m_ids = new HashMap<String, MIRObject>();
   private final List<Link> m_links = new ArrayList<Link>();

   private MIRMIXImport()
   {
   }

   /** The model the file holds. */
   public static MIRObject load(File file) throws MIRException
   {
      Element mix;
      try
      {
         mix = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
      }
      catch (Exception e)
      {
         throw new MIRException("Cannot read MIX file " + file + ": " + e.getMessage(), e);
      }
      if (!mix.getTagName().equals("MIX") || !mix.getAttribute("version").equals("1"))
         throw new MIRException(file + " is not a MIX file of version 1");
      List<Element> roots = children(mix);
      if (roots.size() != 1)
         throw new MIRException(file + " must hold exactly one model");
      MIRMIXImport reader = new MIRMIXImport();
      try
      {
         MIRObject model = reader.read(roots.get(0), null);
         for (Link link : reader.m_links)
            link.make();
         return model;
      }
      catch (ClassCastException | IllegalArgumentException e)
      {
         throw new MIRException("Bad MIX file " + file + ": " + e.getMessage(), e);
      }
   }

   private MIRObject read(Element e, MIRObject parent) throws MIRException
   {
      String tag = e.getTagName();
      try
      {
         return readObject(e, tag, parent);
      }
      catch (ClassCastException | NullPointerException x)
      {
         throw new MIRException("A " + tag + " element cannot be in " + ((Element)e.getParentNode()).getTagName());
      }
   }

   private MIRObject readObject(Element e, String tag, MIRObject parent) throws MIRException
   {
      MIRElement o;
      switch (tag)
      {
         case "StoreModel":
            MIRStoreModel model = new MIRStoreModel();
            model.setSystemType(e.getAttribute("systemType"));
            o = model;
            break;
         case "MetadataOrigin":
            MIRMetadataOrigin origin = new MIRMetadataOrigin();
            origin.setVendorName(e.getAttribute("vendorName"));
            origin.setBridgeName(e.getAttribute("bridgeName"));
            origin.setBridgeVersion(e.getAttribute("bridgeVersion"));
            origin.setEncoding(e.getAttribute("encoding"));
            ((MIRStoreModel)parent).addMetadataOrigin(origin);
            o = origin;
            break;
         case "PropertyType":
            MIRPropertyType propertyType = new MIRPropertyType(e.getAttribute("name"), (short)number(e, "scope", 0),
               (byte)number(e, "kind", 0), e.getAttribute("group"), e.getAttribute("description"),
               e.getAttribute("dataType"), bool(e, "userDefined", false), e.getAttribute("defaultValue"));
            ((MIRStoreModel)parent).addPropertyType(propertyType);
            o = propertyType;
            break;
         case "BaseType":
         case "DerivedType":
            o = readType(e, (MIRStoreModel)parent);
            break;
         case "DesignPackage":
            MIRDesignPackage designPackage = new MIRDesignPackage();
            if (parent instanceof MIRStoreModel)
               ((MIRStoreModel)parent).addDesignPackage(designPackage);
            else
               ((MIRPackage)parent).addNamespaceElement(designPackage);
            o = designPackage;
            break;
         case "DatabaseSchema":
            MIRDatabaseSchema schema = new MIRDatabaseSchema();
            if (parent instanceof MIRStoreModel)
               m_links.add(() -> ((MIRStoreModel)parent).addDataPackage(schema));
            else
               ((MIRPackage)parent).addNamespaceElement(schema);
            o = schema;
            break;
         case "Class":
            MIRClass table = new MIRClass();
            table.setCppPersistent(bool(e, "cppPersistent", false));
            ((MIRPackage)parent).addNamespaceElement(table);
            o = table;
            break;
         case "SQLViewEntity":
            MIRSQLViewEntity view = new MIRSQLViewEntity();
            ((MIRPackage)parent).addNamespaceElement(view);
            o = view;
            break;
         case "Attribute":
         case "SQLViewAttribute":
            o = readFeature(e, (MIRClassifier)parent);
            break;
         case "CandidateKey":
            MIRCandidateKey candidateKey = new MIRCandidateKey();
            candidateKey.setUniqueKey(bool(e, "uniqueKey", false));
            link(e, "primaryOf", MIRClass.class, candidateKey::addPrimaryOfClass);
            o = readKey(e, candidateKey, (MIRClass)parent);
            break;
         case "ForeignKey":
            MIRForeignKey foreignKey = new MIRForeignKey();
            link(e, "candidateKey", MIRCandidateKey.class, foreignKey::addCandidateKey);
            o = readKey(e, foreignKey, (MIRClass)parent);
            break;
         case "AssociationRoleNameMap":
            MIRAssociationRoleNameMap map = new MIRAssociationRoleNameMap();
            map.addForeignKey((MIRForeignKey)parent);
            link(e, "source", MIRAttribute.class, map::addSourceAttribute);
            link(e, "destination", MIRAttribute.class, map::addDestinationAttribute);
            o = map;
            break;
         case "Index":
            MIRIndex index = new MIRIndex();
            index.setUnique(bool(e, "unique", false));
            index.setClustered(bool(e, "clustered", false));
            index.setGenerate(bool(e, "generate", true));
            index.addAssociatedClass((MIRClass)parent);
            o = index;
            break;
         case "IndexMember":
            MIRIndexMember member = new MIRIndexMember();
            member.setPosition((short)number(e, "position", -1));
            member.setSortOrder((byte)number(e, "sortOrder", 0));
            link(e, "attribute", MIRAttribute.class, member::addAttribute);
            ((MIRIndex)parent).addIndexMember(member);
            o = member;
            break;
         case "Association":
            MIRAssociation association = new MIRAssociation();
            association.setAggregation(bool(e, "aggregation", false));
            ((MIRPackage)parent).addNamespaceElement(association);
            o = association;
            break;
         case "AssociationRole":
            MIRAssociationRole role = new MIRAssociationRole();
            role.setMultiplicity(e.getAttribute("multiplicity"));
            role.setSource(bool(e, "source", false));
            link(e, "class", MIRClass.class, role::addAssociatedClass);
            link(e, "foreignKey", MIRForeignKey.class, role::addForeignKey);
            ((MIRAssociation)parent).addAssociationRole(role);
            o = role;
            break;
         default:
            throw new MIRException("Unknown MIX element " + tag);
      }
      if (m_ids.put(e.getAttribute("id"), o) != null)
         throw new MIRException("Id " + e.getAttribute("id") + " is used twice");
      o.setName(e.getAttribute("name"));
      if (o instanceof MIRModelObject)
      {
         ((MIRModelObject)o).setPhysicalName(e.getAttribute("physicalName"));
         ((MIRModelObject)o).setDesignLevel(number(e, "designLevel", 0));
      }
      for (Element c : children(e))
         readChild(c, o);
      return o;
   }

   /** Documentation, property values and links by id; any other child is an owned object. */
   private void readChild(Element c, MIRElement o) throws MIRException
   {
      String ref = c.getAttribute("ref");
      switch (c.getTagName())
      {
         case "Description":
            ((MIRModelObject)o).setDescription(c.getTextContent());
            break;
         case "Comment":
            ((MIRModelObject)o).setComment(c.getTextContent());
            break;
         case "Note":
            MIRNote note = new MIRNote();
            note.setName(c.getAttribute("name"));
            note.setValue(c.getTextContent());
            ((MIRModelObject)o).addNote(note);
            break;
         case "PropertyValue":
            String value = c.getTextContent();
            link(c, "type", MIRPropertyType.class, type -> o.addPropertyValue(new MIRPropertyValue(type, value)));
            break;
         case "KeyAttribute":
            link(c, "ref", MIRAttribute.class, ((MIRKey)o)::addAttribute);
            break;
         case "Imported":
            link(c, "ref", MIRNamespaceElement.class, ((MIRDatabaseSchema)o)::addImportedNamespaceElement);
            break;
         case "Owned":
            link(c, "ref", MIRNamespaceElement.class, ((MIRPackage)o)::addNamespaceElement);
            break;
         case "DataPackage":
            link(c, "ref", MIRDatabaseSchema.class, ((MIRStoreModel)o)::addDataPackage);
            break;
         case "Associated":
            MIRClass table = (MIRClass)o;
            m_links.add(() -> {
               MIRObject target = object(ref);
               if (target instanceof MIRKey)
                  ((MIRKey)target).addAssociatedClass(table);
               else
                  ((MIRIndex)target).addAssociatedClass(table);
            });
            break;
         default:
            read(c, o);
      }
   }

   private MIRType readType(Element e, MIRStoreModel model)
   {
      MIRType type;
      if (e.getTagName().equals("BaseType"))
         type = new MIRBaseType();
      else
      {
         MIRDerivedType derived = new MIRDerivedType();
         derived.setNativeLogicalDataType(e.getAttribute("nativeLogicalDataType"));
         derived.setUserDefined(bool(e, "userDefined", false));
         derived.setUserDataType(bool(e, "userDataType", false));
         link(e, "derivedFrom", MIRConcreteType.class, derived::addDerivedFromConcreteType);
         type = derived;
      }
      type.setDataType(e.getAttribute("dataType"));
      type.setNativeDataType(e.getAttribute("nativeDataType"));
      type.setLength(number(e, "length", 0));
      type.setScale(number(e, "scale", 0));
      model.addType(type);
      return type;
   }

   private MIRFeature readFeature(Element e, MIRClassifier owner)
   {
      MIRStructuralFeature feature;
      if (e.getTagName().equals("Attribute"))
         feature = new MIRAttribute();
      else
      {
         MIRSQLViewAttribute viewAttribute = new MIRSQLViewAttribute();
         link(e, "sourceFeature", MIRFeature.class, viewAttribute::addSourceFeature);
         feature = viewAttribute;
      }
      feature.setPosition((short)number(e, "position", 0));
      feature.setOptional(bool(e, "optional", false));
      link(e, "type", MIRType.class, feature::addType);
      owner.addFeature(feature);
      return feature;
   }

   private MIRKey readKey(Element e, MIRKey key, MIRClass table)
   {
      key.addAssociatedClass(table);
      link(e, "index", MIRIndex.class, key::addIndex);
      return key;
   }

   /** Calls setter with the object whose id the attribute holds, once all objects exist. */
   private <T> void link(Element e, String attribute, Class<T> type, java.util.function.Consumer<T> setter)
   {
      String id = e.getAttribute(attribute);
      if (!id.isEmpty())
         m_links.add(() -> setter.accept(type.cast(object(id))));
   }

   private MIRObject object(String id) throws MIRException
   {
      MIRObject o = m_ids.get(id);
      if (o == null)
         throw new MIRException("No object has the id " + id);
      return o;
   }

   private static int number(Element e, String attribute, int absent)
   {
      String value = e.getAttribute(attribute);
      return value.isEmpty() ? absent : Integer.parseInt(value);
   }

   private static boolean bool(Element e, String attribute, boolean absent)
   {
      String value = e.getAttribute(attribute);
      return value.isEmpty() ? absent : Boolean.parseBoolean(value);
   }

   private static List<Element> children(Element e)
   {
      List<Element> list = new ArrayList<Element>();
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      {
         if (n instanceof Element)
            list.add((Element)n);
      }
      return list;
   }
}
