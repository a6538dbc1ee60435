// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * Pairs a unique-key column (source) with a differently named foreign-key column (destination).
 */
public class MIRAssociationRoleNameMap extends MIRModelElement
{
   private MIRForeignKey m_foreignKey = null;
   private MIRAttribute m_source = null;
   private MIRAttribute m_destination = null;

   public short getElementType()
   {
      return 34;
   }

   public MIRForeignKey getForeignKey()
   {
      return m_foreignKey;
   }

   /** Attaches the map to the foreign key (both ways). */
   public void addForeignKey(MIRForeignKey foreignKey)
   {
      m_foreignKey = foreignKey;
      foreignKey.m_nameMaps.add(this);
   }

   public MIRAttribute getSourceAttribute()
   {
      return m_source;
   }

   public void addSourceAttribute(MIRAttribute attribute)
   {
      m_source = attribute;
   }

   public MIRAttribute getDestinationAttribute()
   {
      return m_destination;
   }

   public void addDestinationAttribute(MIRAttribute attribute)
   {
      m_destination = attribute;
   }
}
