// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A named text attached to a model object.
 */
public class MIRNote extends MIRElement
{
   private String m_value = "";

   public short getElementType()
   {
      return 37;
   }

   public String getValue()
   {
      return m_value;
   }

   public void setValue(String value)
   {
      m_value = value;
   }
}
