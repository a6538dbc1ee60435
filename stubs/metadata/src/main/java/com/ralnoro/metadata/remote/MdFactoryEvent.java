// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

import java.util.Map;

/** Tells the factory's listeners which objects were created, changed or deleted: id -> type. */
public class MdFactoryEvent
{
   private final Map m_objects;

   public MdFactoryEvent(Map objects)
   {
      m_objects = objects;
   }

   public Map getObjectMap()
   {
      return m_objects;
   }
}
