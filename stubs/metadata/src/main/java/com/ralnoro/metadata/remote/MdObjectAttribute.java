// Stand-in for the metadata server's client library: plain, only what the plug-ins call.
package com.ralnoro.metadata.remote;

/** One attribute value handed to Root.setAttrs. */
public class MdObjectAttribute
{
   private final String m_name;
   private final int m_flag;
   private final String m_value;

   public MdObjectAttribute(String name, int flag, String value)
   {
      m_name = name;
      m_flag = flag;
      m_value = value;
   }

   public String getName()
   {
      return m_name;
   }

   public int getFlag()
   {
      return m_flag;
   }

   public String getValue()
   {
      return m_value;
   }
}
