// Stand-in for the metadata server's client library: one generic object behind all typed interfaces.
package com.ralnoro.metadata.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Answers every call on a metadata object by name: getX() of a String, int or double is the
 * attribute X (unset reads "" or 0), setX(v) sets it, getX() of a list is the association X,
 * getX() of a metadata type is the first member of the association X.
 */
final class MdProxy implements InvocationHandler
{
   final MdStore m_store;
   final MdGraph.Obj m_obj;

   MdProxy(MdStore store, MdGraph.Obj obj)
   {
      m_store = store;
      m_obj = obj;
   }

   public Object invoke(Object proxy, Method m, Object[] args)
   {
      String n = m.getName();
      Class<?> rt = m.getReturnType();
      switch (n)
      {
         case "toString":
            return m_obj.attr("Name");
         case "equals":
            return proxy == args[0];
         case "hashCode":
            return System.identityHashCode(proxy);
         case "getId":
         case "getFQID":
            return m_obj.id;
         case "getCMetadataType":
            return m_obj.type;
         case "getRepositoryID":
            return m_store.m_server.getFoundationReposID();
         case "getObjectStore":
            return m_store;
         case "delete":
            m_store.delete(m_obj);
            return null;
         case "setAttrs":
            for (Object a : ((Map<?, ?>) args[0]).values())
               m_store.set(m_obj, ((MdObjectAttribute) a).getName(), ((MdObjectAttribute) a).getValue());
            return null;
         default:
            break;
      }
      if (n.startsWith("get"))
      {
         String name = n.substring(3);
         if (List.class.isAssignableFrom(rt))
            return m_store.new AssocList(m_obj, name);
         if (CMetadata.class.isAssignableFrom(rt))
         {
            List<String> l = m_obj.list(MdGraph.canon(m_obj.type, name));
            Object o = l.isEmpty() ? null : m_store.proxy(l.get(0));
            return rt.isInstance(o) ? o : null;
         }
         String v = m_obj.attr(name);
         if (rt == String.class)
            return v;
         double d = 0;
         try
         {
            d = v.isEmpty() ? 0 : Double.parseDouble(v.trim());
         }
         catch (NumberFormatException e)
         {
            // not a number: reads as 0
         }
         return rt == int.class ? (Object) (int) d : (Object) d;
      }
      if (n.startsWith("set") && args != null && args.length == 1)
      {
         m_store.set(m_obj, n.substring(3), args[0] == null ? "" : String.valueOf(args[0]));
         return null;
      }
      throw new UnsupportedOperationException(n);
   }
}
