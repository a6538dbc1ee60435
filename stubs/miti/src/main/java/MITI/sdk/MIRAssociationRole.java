// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * One end of an association: its table, multiplicity, and the foreign key it stands for.
 */
public class MIRAssociationRole extends MIRModelElement
{
   MIRAssociation m_association = null;
   private MIRForeignKey m_foreignKey = null;
   private MIRClass m_class = null;
   private String m_multiplicity = "";
   private boolean m_source = false;

   public short getElementType()
   {
      return 33;
   }

   public MIRAssociation getAssociation()
   {
      return m_association;
   }

   public MIRForeignKey getForeignKey()
   {
      return m_foreignKey;
   }

   /** Makes this the foreign key's role (both ways). */
   public void addForeignKey(MIRForeignKey foreignKey)
   {
      m_foreignKey = foreignKey;
      if (foreignKey != null)
         foreignKey.m_role = this;
   }

   public MIRClass getAssociatedClass()
   {
      return m_class;
   }

   public void addAssociatedClass(MIRClass table)
   {
      m_class = table;
   }

   public String getMultiplicity()
   {
      return m_multiplicity;
   }

   public void setMultiplicity(String multiplicity)
   {
      m_multiplicity = multiplicity;
   }

   /** True on the unique-key side. */
   public boolean getSource()
   {
      return m_source;
   }

   public void setSource(boolean source)
   {
      m_source = source;
   }
}
