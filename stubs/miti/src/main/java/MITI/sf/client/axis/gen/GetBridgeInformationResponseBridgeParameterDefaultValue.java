// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** The default value of a bridge parameter. */
public class GetBridgeInformationResponseBridgeParameterDefaultValue
{
   private final String m_value;

   public GetBridgeInformationResponseBridgeParameterDefaultValue(String value)
   {
      m_value = value;
   }

   public String get_value()
   {
      return m_value;
   }
}
