// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * One column of an index. Position -1 means unset; sort order 1 is ascending, 2 descending.
 */
public class MIRIndexMember extends MIRModelElement
{
   MIRIndex m_index = null;
   private MIRAttribute m_attribute = null;
   private short m_position = -1;
   private byte m_sortOrder = 0;

   public short getElementType()
   {
      return 36;
   }

   public MIRIndex getIndex()
   {
      return m_index;
   }

   public MIRAttribute getAttribute()
   {
      return m_attribute;
   }

   /** Sets the indexed column; the column then lists this member. */
   public void addAttribute(MIRAttribute attribute)
   {
      if (m_attribute != null)
         m_attribute.m_indexMembers.remove(this);
      m_attribute = attribute;
      if (attribute != null)
         attribute.m_indexMembers.add(this);
   }

   public short getPosition()
   {
      return m_position;
   }

   public void setPosition(short position)
   {
      m_position = position;
   }

   public byte getSortOrder()
   {
      return m_sortOrder;
   }

   public void setSortOrder(byte sortOrder)
   {
      m_sortOrder = sortOrder;
   }

   /** Detaches the member from its index and its column. */
   public void delete()
   {
      addAttribute(null);
      if (m_index != null)
         m_index.m_members.remove(this);
      m_index = null;
   }
}
