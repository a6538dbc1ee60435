// Stand-in for the metadata server: the objects of a repository or of an object store, and the type rules.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of metadata objects (id, type, attributes, associations by name holding ids) and the rules
 * of the type model: the type hierarchy, the inverse of each association and the second spelling
 * of some association names.
 */
final class MdGraph
{
   static final class Obj
   {
      final String id;
      final String type;
      final Map<String, String> attrs = new LinkedHashMap<>();
      final Map<String, List<String>> assocs = new LinkedHashMap<>();
      boolean deleted;

      Obj(String id, String type)
      {
         this.id = id;
         this.type = type;
      }

      Obj copy()
      {
         Obj o = new Obj(id, type);
         o.attrs.putAll(attrs);
         for (Map.Entry<String, List<String>> e : assocs.entrySet())
            o.assocs.put(e.getKey(), new ArrayList<>(e.getValue()));
         return o;
      }

      List<String> list(String assoc)
      {
         return assocs.computeIfAbsent(assoc, k -> new ArrayList<>());
      }

      String attr(String name)
      {
         String v = attrs.get(name);
         return v == null ? "" : v;
      }
   }

   // metadata type -> super type; a type not listed here is directly under Root
   private static final Map<String, String> PARENT = new HashMap<>();
   // "Type.Association" -> name of the association seen from the other end
   private static final Map<String, String> INVERSE = new HashMap<>();
   // "Type.Spelling" -> the association name it stands for
   private static final Map<String, String> ALIAS = new HashMap<>();
   private static final Map<String, Class<?>> IFACE = new HashMap<>();

   static
   {
      for (String s : ("TextStore:Text RelationalSchema:DeployedDataPackage SASLibrary:RelationalSchema "
            + "DatabaseSchema:RelationalSchema ServerComponent:DeployedComponent ServerContext:ServerComponent "
            + "LogicalServer:ServerComponent SASClientConnection:Connection TCPIPConnection:Connection "
            + "COMConnection:Connection OpenClientConnection:Connection").split(" "))
         PARENT.put(s.substring(0, s.indexOf(':')), s.substring(s.indexOf(':') + 1));
      String[] pairs = {
         "PhysicalTable.Columns", "Column.Table", "PhysicalTable.Indexes", "Index.Table",
         "PhysicalTable.UniqueKeys", "UniqueKey.Table", "PhysicalTable.ForeignKeys", "ForeignKey.Table",
         "PhysicalTable.TablePackage", "RelationalSchema.Tables", "UniqueKey.ForeignKeys", "ForeignKey.PartnerUniqueKey",
         "UniqueKey.KeyedColumns", "Column.Keys", "ForeignKey.KeyedColumns", "Column.Keys",
         "ForeignKey.KeyAssociations", "KeyAssociation.ForeignKey", "Index.Columns", "Column.Indexes",
         "KeyAssociation.ForeignKeyColumn", "Column.ForeignKeyAssociations",
         "KeyAssociation.UniqueKeyColumn", "Column.UniqueKeyAssociations",
         "Root.Trees", "Tree.Members", "Tree.ParentTree", "Tree.SubTrees", "Root.Notes", "TextStore.Objects",
         "Root.Properties", "Property.AssociatedObject", "Root.PropertySets", "PropertySet.OwningObject",
         "Root.Extensions", "Extension.OwningObject", "Root.Keywords", "Keyword.Objects",
         "Root.Documents", "Document.Objects", "Root.ResponsibleParties", "ResponsibleParty.Objects",
         "Root.Roles", "Role.Object", "DeployedDataPackage.UsingPackages", "DeployedDataPackage.UsedByPackages",
         "DeployedDataPackage.DeployedComponents", "DeployedComponent.DataPackages",
         "DeployedComponent.SourceConnections", "Connection.Source",
         "DeployedComponent.ServiceTypes", "ServiceType.DeployedComponents",
         "DeployedComponent.UsingComponents", "DeployedComponent.UsedByComponents",
         "Connection.Domain", "AuthenticationDomain.Connections" };
      for (int i = 0; i < pairs.length; i += 2)
      {
         INVERSE.put(pairs[i], pairs[i + 1].substring(pairs[i + 1].indexOf('.') + 1));
         INVERSE.put(pairs[i + 1], pairs[i].substring(pairs[i].indexOf('.') + 1));
      }
      String[] alias = { "PhysicalTable.TablePackages", "TablePackage", "UniqueKey.Tables", "Table",
         "ForeignKey.Tables", "Table", "Index.OwningPhysicalTable", "Table",
         "ForeignKey.PartnerUniqueKeys", "PartnerUniqueKey", "KeyAssociation.ForeignKeyColumns", "ForeignKeyColumn",
         "KeyAssociation.UniqueKeyColumns", "UniqueKeyColumn" };
      for (int i = 0; i < alias.length; i += 2)
         ALIAS.put(alias[i], alias[i + 1]);
   }

   static String parent(String type)
   {
      return "Root".equals(type) ? null : PARENT.getOrDefault(type, "Root");
   }

   static boolean isA(String type, String ancestor)
   {
      for (String t = type; t != null; t = parent(t))
         if (t.equals(ancestor))
            return true;
      return false;
   }

   private static String lookup(Map<String, String> map, String type, String assoc)
   {
      for (String t = type; t != null; t = parent(t))
      {
         String v = map.get(t + "." + assoc);
         if (v != null)
            return v;
      }
      return null;
   }

   /** The association name that the spelling assoc stands for on objects of this type. */
   static String canon(String type, String assoc)
   {
      String v = lookup(ALIAS, type, assoc);
      return v == null ? assoc : v;
   }

   static String inverse(String type, String assoc)
   {
      return lookup(INVERSE, type, assoc);
   }

   /** The client interface of a metadata type: its own, else that of the nearest super type. */
   static synchronized Class<?> iface(String type)
   {
      Class<?> c = IFACE.get(type);
      for (String t = type; c == null && t != null; t = parent(t))
      {
         try
         {
            Class<?> k = Class.forName(CMetadata.class.getPackageName() + "." + t);
            if (k.isInterface() && CMetadata.class.isAssignableFrom(k))
               c = k;
         }
         catch (ClassNotFoundException e)
         {
            // no interface of its own: try the super type
         }
      }
      if (c == null)
         c = Root.class;
      IFACE.put(type, c);
      return c;
   }

   final Map<String, Obj> objs = new LinkedHashMap<>();

   Obj get(String id)
   {
      return id == null ? null : objs.get(id);
   }

   Obj add(String id, String type)
   {
      Obj o = new Obj(id, type);
      objs.put(id, o);
      return o;
   }

   /** Adds b to a's association (and, if inv, a to b's inverse association); nothing twice. */
   static void link(Obj a, String assoc, Obj b, boolean fwd, boolean inv)
   {
      assoc = canon(a.type, assoc);
      if (fwd && !a.list(assoc).contains(b.id))
         a.list(assoc).add(b.id);
      String back = inverse(a.type, assoc);
      if (inv && back != null && !b.list(back).contains(a.id))
         b.list(back).add(a.id);
   }

   static void unlink(Obj a, String assoc, Obj b)
   {
      assoc = canon(a.type, assoc);
      a.list(assoc).remove(b.id);
      String back = inverse(a.type, assoc);
      if (back != null)
         b.list(back).remove(a.id);
   }

   /** Takes the object out of every association of this set and marks it deleted. */
   void unlinkAll(Obj o)
   {
      for (Obj t : objs.values())
         for (List<String> l : t.assocs.values())
            l.removeIf(o.id::equals);
      o.assocs.clear();
      o.deleted = true;
   }
}
