// Stand-in for the metadata server and its client library: a small in-memory server over one repository file.
package com.ralnoro.metadata.remote;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The server: one repository kept in memory and saved to a file after every write. The factory,
 * the request helper (MdOMIUtil) and the node helper (getUtil) are this one object.
 * The repository file is the path in system property metadata.repository, else
 * ${user.home}/.cwmimport/repository.xml; a missing file is made from the seed shipped here.
 */
public final class MdServer implements MdFactory, MdOMIUtil, MdUtil
{
   private static MdServer s_server;

   private final MdGraph m_repos = new MdGraph();
   private final File m_file;
   private final String m_reposId;
   private int m_nextId;
   private final List<MdFactoryListener> m_listeners = new ArrayList<>();
   private MdStore m_lookupStore;

   /** The metadata factory of the one server of this JVM. */
   public static synchronized MdFactory getFactory()
   {
      if (s_server == null)
         s_server = new MdServer();
      return s_server;
   }

   private static MdServer server()
   {
      return (MdServer) getFactory();
   }

   /** The FQID of the repository, e.g. A0000001.A5RALNRO (characters 9 to 16 are its short id). */
   public static String getRepositoryId()
   {
      return server().m_reposId;
   }

   /** The repository object (type RepositoryBase) in the given store. */
   public static CMetadata getRepository(MdObjectStore store)
   {
      return (CMetadata) ((MdStore) store).proxy(getRepositoryId());
   }

   /** Writes the store's new objects and its changes to the repository, and saves it. */
   public static void saveStore(MdObjectStore store) throws MdException
   {
      server().commit((MdStore) store);
   }

   /** Makes new objects in the store (nothing is written) from an AddMetadata text; returns the top-level ones. */
   public static List addToStore(MdObjectStore store, String addMetadataXml) throws MdException
   {
      Element root = MdXml.parse(addMetadataXml).getDocumentElement();
      Element md = MdXml.child(root, "Metadata");
      List<Object> l = new ArrayList<>();
      for (MdGraph.Obj o : MdXml.read(((MdStore) store).sink(), md == null ? root : md))
         l.add(((MdStore) store).proxy(o.id));
      return l;
   }

   private MdServer()
   {
      String path = System.getProperty("metadata.repository");
      m_file = path != null && !path.isEmpty() ? new File(path)
            : new File(System.getProperty("user.home"), ".cwmimport" + File.separator + "repository.xml");
      try
      {
         if (!m_file.exists())
         {
            if (m_file.getAbsoluteFile().getParentFile() != null)
               m_file.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = MdServer.class.getResourceAsStream("seed-repository.xml"))
            {
               Files.copy(in, m_file.toPath());
            }
         }
         Element root = MdXml.parse(Files.readString(m_file.toPath(), StandardCharsets.UTF_8)).getDocumentElement();
         m_reposId = root.getAttribute("Id");
         m_nextId = Integer.parseInt(root.getAttribute("NextId"));
         MdXml.read(sink(null), root);
      }
      catch (Exception e)
      {
         throw new IllegalStateException("The metadata repository " + m_file + " cannot be read: " + e.getMessage(), e);
      }
   }

   // ---- repository ----

   synchronized String newId()
   {
      String id;
      do
         id = String.format("%s.B%07d", m_reposId.substring(9), m_nextId++);
      while (m_repos.get(id) != null);
      return id;
   }

   synchronized MdGraph.Obj copyOf(String id)
   {
      MdGraph.Obj o = m_repos.get(id);
      return o == null ? null : o.copy();
   }

   private MdXml.Sink sink(Map<String, String> created)
   {
      return new MdXml.Sink()
      {
         public MdGraph.Obj find(String id)
         {
            return m_repos.get(id);
         }

         public MdGraph.Obj create(String type, String id)
         {
            MdGraph.Obj o = m_repos.add(id == null ? newId() : id, type);
            if (created != null)
               created.put(o.id, type);
            return o;
         }

         public void set(MdGraph.Obj o, String attr, String value)
         {
            o.attrs.put(attr, value);
         }

         public void link(MdGraph.Obj a, String assoc, MdGraph.Obj b, boolean fwd, boolean inv)
         {
            MdGraph.link(a, assoc, b, fwd, inv);
         }
      };
   }

   private void save() throws MdException
   {
      try
      {
         Document d = MdXml.parse("<Repository/>");
         Element root = d.getDocumentElement();
         root.setAttribute("Id", m_reposId);
         root.setAttribute("NextId", String.valueOf(m_nextId));
         for (MdGraph.Obj o : m_repos.objs.values())
            root.appendChild(MdXml.write(d, o, x -> x, x -> m_repos.get(x).type));
         Files.writeString(m_file.toPath(), MdXml.toString(d, true), StandardCharsets.UTF_8);
      }
      catch (java.io.IOException e)
      {
         throw new MdException("The metadata repository " + m_file + " cannot be written: " + e.getMessage(), e);
      }
   }

   private Map<String, MdGraph.Obj> snapshot()
   {
      Map<String, MdGraph.Obj> m = new LinkedHashMap<>();
      for (MdGraph.Obj o : m_repos.objs.values())
         m.put(o.id, o.copy());
      return m;
   }

   private void restore(Map<String, MdGraph.Obj> snapshot)
   {
      m_repos.objs.clear();
      m_repos.objs.putAll(snapshot);
   }

   private void commit(MdStore store) throws MdException
   {
      Map<String, String> created = new LinkedHashMap<>();
      synchronized (this)
      {
         for (String[] j : store.m_journal)
         {
            MdGraph.Obj a = m_repos.get(j[1]);
            MdGraph.Obj b = j.length > 3 ? m_repos.get(j[3]) : null;
            if (j[0].equals("new") && a == null)
               created.put(m_repos.add(j[1], j[2]).id, j[2]);
            else if (j[0].equals("set") && a != null)
               a.attrs.put(j[2], j[3]);
            else if (j[0].equals("link") && a != null && b != null)
               MdGraph.link(a, j[2], b, true, true);
            else if (j[0].equals("unlink") && a != null && b != null)
               MdGraph.unlink(a, j[2], b);
            else if (j[0].equals("del") && a != null)
            {
               m_repos.unlinkAll(a);
               m_repos.objs.remove(a.id);
               created.remove(a.id);
            }
         }
         store.m_journal.clear();
         store.m_newIds.clear();
         save();
      }
      fireCreated(created);
   }

   private void fireCreated(Map<String, String> created)
   {
      if (created.isEmpty())
         return;
      MdFactoryEvent ev = new MdFactoryEvent(created);
      for (MdFactoryListener l : new ArrayList<>(m_listeners))
         l.MdObjectsCreated(ev);
   }

   private synchronized List<MdGraph.Obj> query(String type, int flags, String search) throws MdException
   {
      Predicate<MdGraph.Obj> p = search.isEmpty() ? o -> true : MdSelect.parse(m_repos, search);
      List<MdGraph.Obj> l = new ArrayList<>();
      for (MdGraph.Obj o : m_repos.objs.values())
         if (((flags & 0x10) != 0 ? MdGraph.isA(o.type, type) : o.type.equals(type)) && p.test(o))
            l.add(o);
      return l;
   }

   private static String search(Element options)
   {
      Element s = MdXml.child(options, "XMLSelect");
      return s == null ? "" : s.getAttribute("search");
   }

   // ---- requests ----

   public Document DoRequest(String xml) throws MdException
   {
      Document d = MdXml.parse(xml);
      Element root = d.getDocumentElement();
      String name = root.getTagName();
      if (name.equals("GetMetadataObjects"))
         getMetadataObjects(d, root);
      else if (name.equals("AddMetadata") || name.equals("UpdateMetadata"))
      {
         Element md = MdXml.child(root, "Metadata");
         if (md == null)
            throw new MdException(name + " has no Metadata element.");
         Map<String, String> created = new LinkedHashMap<>();
         synchronized (this)
         {
            Map<String, MdGraph.Obj> before = snapshot();
            int next = m_nextId;
            try
            {
               MdXml.read(sink(created), md);
               save();
            }
            catch (MdException e)
            {
               restore(before);
               m_nextId = next;
               throw e;
            }
         }
         fireCreated(created);
      }
      else
         throw new MdException("The request " + name + " is not supported.");
      return d;
   }

   public Document DoRequest(String xml, boolean ignored) throws MdException
   {
      return DoRequest(xml);
   }

   /**
    * Fills Objects with the objects of Type, each expanded as the templates ask, at every place it
    * appears; an object met again inside its own expansion is written as a reference (ObjRef).
    */
   private synchronized void getMetadataObjects(Document d, Element root) throws MdException
   {
      Element options = MdXml.child(root, "Options");
      String flags = MdXml.text(root, "Flags");
      List<MdGraph.Obj> found = query(MdXml.text(root, "Type"), flags.isEmpty() ? 0 : Integer.parseInt(flags),
            search(options));
      Map<String, Element> templates = new HashMap<>();
      for (Element t : MdXml.children(MdXml.child(options, "Templates")))
         templates.put(t.getTagName(), t);
      Element objects = MdXml.child(root, "Objects");
      if (objects == null)
         objects = (Element) root.appendChild(d.createElement("Objects"));
      while (objects.getFirstChild() != null)
         objects.removeChild(objects.getFirstChild());
      for (MdGraph.Obj o : found)
         objects.appendChild(answer(d, o, templates, new HashSet<>()));
   }

   private Element answer(Document d, MdGraph.Obj o, Map<String, Element> templates, Set<String> path)
   {
      Element e = d.createElement(o.type);
      e.setAttribute(path.contains(o.id) ? "ObjRef" : "Id", o.id);
      e.setAttribute("Name", o.attr("Name"));
      Element t = null;
      for (String type = o.type; t == null && type != null; type = MdGraph.parent(type))
         t = templates.get(type);
      if (t == null || e.hasAttribute("ObjRef"))
         return e;
      path.add(o.id);
      NamedNodeMap at = t.getAttributes();
      for (int i = 0; i < at.getLength(); i++)
         if (!at.item(i).getNodeName().equals("Id"))
            e.setAttribute(at.item(i).getNodeName(), o.attr(at.item(i).getNodeName()));
      for (Element a : MdXml.children(t))
      {
         Element ae = (Element) e.appendChild(d.createElement(a.getTagName()));
         for (String id : o.assocs.getOrDefault(MdGraph.canon(o.type, a.getTagName()), List.of()))
            if (m_repos.get(id) != null)
               ae.appendChild(answer(d, m_repos.get(id), templates, path));
      }
      path.remove(o.id);
      return e;
   }

   public List getMetadataObjectsSubset(MdObjectStore store, String reposId, String type, int flags, String options)
         throws MdException
   {
      String search = "";
      if (options != null && !options.isBlank())
         search = search(MdXml.parse("<Options>" + options + "</Options>").getDocumentElement());
      List<Object> l = new ArrayList<>();
      for (MdGraph.Obj o : query(type, flags, search))
      {
         ((MdStore) store).refresh(o.id);
         l.add(((MdStore) store).proxy(o.id));
      }
      return l;
   }

   public void getFullObject(MdObjectStore store, CMetadata object)
   {
      // objects are copied whole into a store when first used
   }

   /** Attributes and associations of a type, from the getters of its interface. */
   public void getTypeProperties(String type, Map attributes, Map associations)
   {
      Set<String> internal = Set.of("Id", "FQID", "CMetadataType", "RepositoryID", "ObjectStore", "Class");
      for (Method m : MdGraph.iface(type).getMethods())
      {
         String name = m.getName().substring(3);
         Class<?> rt = m.getReturnType();
         if (!m.getName().startsWith("get") || m.getParameterCount() != 0 || internal.contains(name))
            continue;
         Map<String, String> info = new HashMap<>();
         info.put("Type", rt == String.class ? "String" : rt == int.class ? "Int" : rt == double.class ? "Double" : "Object");
         (List.class.isAssignableFrom(rt) || CMetadata.class.isAssignableFrom(rt) ? associations : attributes).put(name, info);
      }
   }

   public ResponsibleParty getResponsibleParty(MdObjectStore store, String identity, String role) throws MdException
   {
      for (MdGraph.Obj o : query("ResponsibleParty", 0, ""))
         if (o.attr("Name").equals(identity) && o.attr("Role").equals(role))
            return (ResponsibleParty) ((MdStore) store).proxy(o.id);
      MdStore s = (MdStore) store;
      MdGraph.Obj o = s.create("ResponsibleParty", null);
      s.set(o, "Name", identity);
      s.set(o, "Role", role);
      return (ResponsibleParty) s.proxy(o.id);
   }

   public String getFoundationReposID()
   {
      return m_reposId;
   }

   // ---- factory ----

   public MdObjectStore createObjectStore()
   {
      return new MdStore(this);
   }

   public MdObjectStore createObjectStore(String parent, String label)
   {
      return new MdStore(this);
   }

   public MdOMIUtil getOMIUtil()
   {
      return this;
   }

   public MdUtil getUtil()
   {
      return this;
   }

   public synchronized CMetadata getObject(String id) throws MdException
   {
      if (m_lookupStore == null)
         m_lookupStore = new MdStore(this);
      m_lookupStore.refresh(id);
      CMetadata o = (CMetadata) m_lookupStore.proxy(id);
      if (o == null)
         throw new MdException("The object " + id + " does not exist.");
      return o;
   }

   public CMetadata createComplexMetadataObject(MdObjectStore store, CMetadata parent, String name, String type,
         String reposId)
   {
      MdStore s = (MdStore) store;
      MdGraph.Obj o = s.create(type, null);
      s.set(o, "Name", name);
      return (CMetadata) s.proxy(o.id);
   }

   public CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String id)
   {
      MdStore s = (MdStore) store;
      if (s.obj(id) == null)
         s.m_graph.add(id, type).attrs.put("Name", name == null ? "" : name);
      return (CMetadata) s.proxy(id);
   }

   public synchronized void addMdFactoryListener(MdFactoryListener listener)
   {
      m_listeners.add(listener);
   }

   public synchronized void removeMdFactoryListener(MdFactoryListener listener)
   {
      m_listeners.remove(listener);
   }

   public synchronized void dumpDetailHashMap()
   {
      m_lookupStore = null;
   }

   public String createStringForNode(Node node)
   {
      return MdXml.toString(node, false);
   }
}
