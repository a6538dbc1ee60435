// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * The definition of a user-defined property for elements of one type code (the scope).
 */
public class MIRPropertyType extends MIRElement
{
   private final short m_scope;
   private final byte m_kind;
   private final String m_group;
   private final String m_description;
   private final String m_dataType;
   private final boolean m_userDefined;
   private final String m_defaultValue;

   public MIRPropertyType(String name, short scope, byte kind, String group, String description,
                          String dataType, boolean userDefined, String defaultValue)
   {
      setName(name);
      m_scope = scope;
      m_kind = kind;
      m_group = group;
      m_description = description;
      m_dataType = dataType;
      m_userDefined = userDefined;
      m_defaultValue = defaultValue;
   }

   public short getElementType()
   {
      return 38;
   }

   public short getScope()
   {
      return m_scope;
   }

   public byte getKind()
   {
      return m_kind;
   }

   public String getGroup()
   {
      return m_group;
   }

   public String getDescription()
   {
      return m_description;
   }

   public String getDataType()
   {
      return m_dataType;
   }

   public boolean getUserDefined()
   {
      return m_userDefined;
   }

   public String getDefaultValue()
   {
      return m_defaultValue;
   }
}
