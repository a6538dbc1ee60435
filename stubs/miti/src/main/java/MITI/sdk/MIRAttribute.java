// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A table column. It knows the index members that refer to it.
 */
public class MIRAttribute extends MIRStructuralFeature
{
   final List<MIRIndexMember> m_indexMembers = new ArrayList<MIRIndexMember>();

   public short getElementType()
   {
      return 14;
   }

   public int getIndexMemberCount()
   {
      return m_indexMembers.size();
   }

   public Iterator<MIRIndexMember> getIndexMemberIterator()
   {
      return m_indexMembers.iterator();
   }
}
