// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.Iterator;

/**
 * A unique or primary key.
 */
public class MIRCandidateKey extends MIRKey
{
   private boolean m_uniqueKey = false;
   private MIRClass m_primaryOfClass = null;

   public short getElementType()
   {
      return 21;
   }

   public boolean getUniqueKey()
   {
      return m_uniqueKey;
   }

   public void setUniqueKey(boolean uniqueKey)
   {
      m_uniqueKey = uniqueKey;
   }

   /** The table this key is the primary key of, or null. */
   public MIRClass getPrimaryOfClass()
   {
      return m_primaryOfClass;
   }

   public void addPrimaryOfClass(MIRClass table)
   {
      m_primaryOfClass = table;
   }

   /** The key column with this name, or null. */
   public MIRAttribute getAttribute(String name)
   {
      for (Iterator<MIRAttribute> it = getAttributeIterator(); it.hasNext();)
      {
         MIRAttribute attribute = it.next();
         if (attribute != null && attribute.getName().equals(name))
            return attribute;
      }
      return null;
   }
}
