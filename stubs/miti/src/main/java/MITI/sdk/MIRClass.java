// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A table. Its keys and indexes are those that were associated with it.
 */
public class MIRClass extends MIRClassifier
{
   private boolean m_cppPersistent = false;
   final List<MIRKey> m_keys = new ArrayList<MIRKey>();
   final List<MIRIndex> m_indexes = new ArrayList<MIRIndex>();

   public short getElementType()
   {
      return 13;
   }

   public boolean getCppPersistent()
   {
      return m_cppPersistent;
   }

   public void setCppPersistent(boolean persistent)
   {
      m_cppPersistent = persistent;
   }

   public Iterator<MIRKey> getKeyIterator()
   {
      return m_keys.iterator();
   }

   /** The key with this name, or null. */
   public MIRKey getKey(String name)
   {
      for (MIRKey key : m_keys)
      {
         if (key.getName().equals(name))
            return key;
      }
      return null;
   }

   public Iterator<MIRIndex> getIndexIterator()
   {
      return m_indexes.iterator();
   }
}
