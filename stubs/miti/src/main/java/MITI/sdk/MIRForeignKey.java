// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A foreign key: the candidate key it refers to, its association role and the maps that pair
 * differently named columns.
 */
public class MIRForeignKey extends MIRKey
{
   private MIRCandidateKey m_candidateKey = null;
   MIRAssociationRole m_role = null;
   final List<MIRAssociationRoleNameMap> m_nameMaps = new ArrayList<MIRAssociationRoleNameMap>();

   public short getElementType()
   {
      return 22;
   }

   public MIRCandidateKey getCandidateKey()
   {
      return m_candidateKey;
   }

   public void addCandidateKey(MIRCandidateKey key)
   {
      m_candidateKey = key;
   }

   public MIRAssociationRole getAssociationRole()
   {
      return m_role;
   }

   public Iterator<MIRAssociationRoleNameMap> getAssociationRoleNameMapIterator()
   {
      return m_nameMaps.iterator();
   }
}
