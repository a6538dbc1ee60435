// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A type derived from another concrete type, as given to a column.
 */
public class MIRDerivedType extends MIRConcreteType
{
   private String m_nativeLogicalDataType = "";
   private boolean m_userDefined = false;
   private boolean m_userDataType = false;
   private MIRConcreteType m_derivedFrom = null;

   public short getElementType()
   {
      return 31;
   }

   public String getNativeLogicalDataType()
   {
      return m_nativeLogicalDataType;
   }

   public void setNativeLogicalDataType(String type)
   {
      m_nativeLogicalDataType = type;
   }

   public boolean getUserDefined()
   {
      return m_userDefined;
   }

   public void setUserDefined(boolean userDefined)
   {
      m_userDefined = userDefined;
   }

   public boolean getUserDataType()
   {
      return m_userDataType;
   }

   public void setUserDataType(boolean userDataType)
   {
      m_userDataType = userDataType;
   }

   public MIRConcreteType getDerivedFromConcreteType()
   {
      return m_derivedFrom;
   }

   public void addDerivedFromConcreteType(MIRConcreteType type)
   {
      m_derivedFrom = type;
   }
}
