// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * One value of a user-defined property; its name is the property type's name.
 */
public class MIRPropertyValue extends MIRElement
{
   private final MIRPropertyType m_type;
   private final String m_value;

   public MIRPropertyValue(MIRPropertyType type, String value)
   {
      m_type = type;
      m_value = value;
   }

   public short getElementType()
   {
      return 39;
   }

   public String getName()
   {
      return m_type.getName();
   }

   public MIRPropertyType getPropertyType()
   {
      return m_type;
   }

   public String getValue()
   {
      return m_value;
   }
}
