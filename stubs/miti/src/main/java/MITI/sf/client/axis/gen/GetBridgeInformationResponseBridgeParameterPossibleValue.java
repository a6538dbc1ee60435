// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** One choice of an ENUMERATED parameter: display text and identifier. */
public class GetBridgeInformationResponseBridgeParameterPossibleValue
{
   private final String m_value;
   private final String m_identifier;

   public GetBridgeInformationResponseBridgeParameterPossibleValue(String value, String identifier)
   {
      m_value = value;
      m_identifier = identifier;
   }

   public String get_value()
   {
      return m_value;
   }

   public String getIdentifier()
   {
      return m_identifier;
   }
}
