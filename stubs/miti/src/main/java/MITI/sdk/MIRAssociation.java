// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The relationship behind a foreign key, with its two roles.
 */
public class MIRAssociation extends MIRNamespaceElement
{
   private boolean m_aggregation = false;
   private final List<MIRAssociationRole> m_roles = new ArrayList<MIRAssociationRole>();

   public short getElementType()
   {
      return 32;
   }

   public boolean getAggregation()
   {
      return m_aggregation;
   }

   public void setAggregation(boolean aggregation)
   {
      m_aggregation = aggregation;
   }

   public void addAssociationRole(MIRAssociationRole role)
   {
      m_roles.add(role);
      role.m_association = this;
   }

   public Iterator<MIRAssociationRole> getAssociationRoleIterator()
   {
      return m_roles.iterator();
   }
}
