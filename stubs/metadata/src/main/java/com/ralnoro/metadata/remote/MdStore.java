// Stand-in for the metadata server's client library: an object store, plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.lang.reflect.Proxy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The client's working copy: objects are copied from the repository when first used, new ones
 * are made here, and every change is kept in a journal that MdServer.saveStore replays on the
 * repository. One proxy per object and store.
 */
final class MdStore implements MdObjectStore
{
   final MdServer m_server;
   final MdGraph m_graph = new MdGraph();
   final List<String[]> m_journal = new ArrayList<>();
   final List<String> m_newIds = new ArrayList<>();
   private final Map<String, Object> m_proxies = new HashMap<>();

   MdStore(MdServer server)
   {
      m_server = server;
   }

   MdGraph.Obj obj(String id)
   {
      MdGraph.Obj o = m_graph.get(id);
      if (o == null && (o = m_server.copyOf(id)) != null)
         m_graph.objs.put(id, o);
      return o;
   }

   /** Brings an object without changes in this store up to date with the repository. */
   void refresh(String id)
   {
      MdGraph.Obj o = m_graph.get(id);
      MdGraph.Obj r = o == null || m_newIds.contains(id) ? null : m_server.copyOf(id);
      if (r == null)
         return;
      for (String[] j : m_journal)
         if (j[1].equals(id) || (j.length > 3 && j[3].equals(id)))
            return;
      o.attrs.clear();
      o.attrs.putAll(r.attrs);
      o.assocs.clear();
      o.assocs.putAll(r.assocs);
   }

   Object proxy(String id)
   {
      MdGraph.Obj o = obj(id);
      if (o == null)
         return null;
      return m_proxies.computeIfAbsent(id, k -> Proxy.newProxyInstance(MdStore.class.getClassLoader(),
            new Class<?>[] { MdGraph.iface(o.type) }, new MdProxy(this, o)));
   }

   /** The object behind a proxy, as an object of this store. */
   MdGraph.Obj of(Object proxy)
   {
      MdProxy h = (MdProxy) Proxy.getInvocationHandler(proxy);
      if (h.m_store == this)
         return h.m_obj;
      MdGraph.Obj o = obj(h.m_obj.id);
      if (o == null)
         m_graph.objs.put(h.m_obj.id, o = h.m_obj.copy());
      return o;
   }

   MdGraph.Obj create(String type, String id)
   {
      MdGraph.Obj o = m_graph.add(id == null ? m_server.newId() : id, type);
      m_newIds.add(o.id);
      m_journal.add(new String[] { "new", o.id, type });
      return o;
   }

   void set(MdGraph.Obj o, String attr, String value)
   {
      o.attrs.put(attr, value == null ? "" : value);
      m_journal.add(new String[] { "set", o.id, attr, o.attrs.get(attr) });
   }

   void link(MdGraph.Obj a, String assoc, MdGraph.Obj b)
   {
      MdGraph.link(a, assoc, b, true, true);
      m_journal.add(new String[] { "link", a.id, assoc, b.id });
   }

   void unlink(MdGraph.Obj a, String assoc, MdGraph.Obj b)
   {
      MdGraph.unlink(a, assoc, b);
      m_journal.add(new String[] { "unlink", a.id, assoc, b.id });
   }

   void delete(MdGraph.Obj o)
   {
      if (o.deleted)
         return;
      m_graph.unlinkAll(o);
      m_newIds.remove(o.id);
      m_journal.add(new String[] { "del", o.id });
   }

   /** Reads objects written in the request form (see MdXml) into this store as new objects. */
   MdXml.Sink sink()
   {
      return new MdXml.Sink()
      {
         public MdGraph.Obj find(String id)
         {
            return obj(id);
         }

         public MdGraph.Obj create(String type, String id)
         {
            return MdStore.this.create(type, id);
         }

         public void set(MdGraph.Obj o, String attr, String value)
         {
            MdStore.this.set(o, attr, value);
         }

         public void link(MdGraph.Obj a, String assoc, MdGraph.Obj b, boolean fwd, boolean inv)
         {
            if (fwd)
               MdStore.this.link(a, assoc, b);
         }
      };
   }

   public MdFactory getFactory()
   {
      return m_server;
   }

   public List getNewObjects()
   {
      List<Object> l = new ArrayList<>();
      for (String id : m_newIds)
         l.add(proxy(id));
      return l;
   }

   /** The new objects as an AddMetadata request; new objects carry local ids "$id". */
   public String createXMLforStore()
   {
      try
      {
         Document d = MdXml.parse("<AddMetadata><Metadata/><Reposid>" + m_server.getFoundationReposID()
               + "</Reposid><NS>SAS</NS><Flags>268435456</Flags><Options/></AddMetadata>");
         Element md = MdXml.child(d.getDocumentElement(), "Metadata");
         for (String id : m_newIds)
            md.appendChild(MdXml.write(d, m_graph.get(id), x -> m_newIds.contains(x) ? "$" + x : x,
                  x -> obj(x) == null ? "Root" : obj(x).type));
         return MdXml.toString(d, false);
      }
      catch (MdException e)
      {
         throw new IllegalStateException(e);
      }
   }

   public void dispose()
   {
      m_journal.clear();
      m_newIds.clear();
      m_proxies.clear();
   }

   /** An association of one object as a live list: add and remove link and unlink both ends. */
   final class AssocList extends AbstractList<Object> implements AssociationList
   {
      private final MdGraph.Obj m_owner;
      private final String m_name;

      AssocList(MdGraph.Obj owner, String name)
      {
         m_owner = owner;
         m_name = MdGraph.canon(owner.type, name);
      }

      public Object get(int i)
      {
         return proxy(m_owner.list(m_name).get(i));
      }

      public int size()
      {
         return m_owner.list(m_name).size();
      }

      public boolean add(Object o)
      {
         if (o == null)
            return false;
         link(m_owner, m_name, of(o));
         return true;
      }

      public Object remove(int i)
      {
         Object o = get(i);
         unlink(m_owner, m_name, of(o));
         return o;
      }
   }
}
