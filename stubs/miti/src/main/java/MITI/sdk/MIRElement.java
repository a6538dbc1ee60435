// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named element that can carry user-defined property values.
 */
public abstract class MIRElement extends MIRObject
{
   private String m_name = "";
   private final List<MIRPropertyValue> m_values = new ArrayList<MIRPropertyValue>();

   public String getName()
   {
      return m_name;
   }

   public void setName(String name)
   {
      m_name = name;
   }

   /** Appends a value; several values of one property are kept in the order they were added. */
   public void addPropertyValue(MIRPropertyValue value)
   {
      m_values.add(value);
   }

   /** The first value of the named property, or null. */
   public MIRPropertyValue getPropertyValue(String name)
   {
      for (MIRPropertyValue value : m_values)
      {
         if (value.getName().equals(name))
            return value;
      }
      return null;
   }

   public Iterator<MIRPropertyValue> getPropertyValueIterator()
   {
      return m_values.iterator();
   }
}
