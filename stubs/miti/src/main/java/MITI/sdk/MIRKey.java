// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A key of a table: its columns in order and the index that implements it.
 */
public abstract class MIRKey extends MIRModelElement
{
   private final List<MIRAttribute> m_attributes = new ArrayList<MIRAttribute>();
   MIRIndex m_index = null;

   /** Makes this key one of the table's keys. */
   public void addAssociatedClass(MIRClass table)
   {
      table.m_keys.add(this);
   }

   public void addAttribute(MIRAttribute attribute)
   {
      m_attributes.add(attribute);
   }

   public Iterator<MIRAttribute> getAttributeIterator()
   {
      return m_attributes.iterator();
   }

   public MIRIndex getIndex()
   {
      return m_index;
   }

   /** Links the key and the index both ways, dropping an earlier link of either. */
   public void addIndex(MIRIndex index)
   {
      if (m_index != null)
         m_index.m_key = null;
      if (index != null && index.m_key != null)
         index.m_key.m_index = null;
      m_index = index;
      if (index != null)
         index.m_key = this;
   }
}
