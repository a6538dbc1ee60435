// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** What a bridge is, its parameters and its specification. */
public class GetBridgeInformationResponse
{
   private final String m_bridgeIdentifier;
   private final String m_bridgeDisplayName;
   private final String m_description;
   private final GetBridgeInformationResponseBridgeParameter[] m_parameters;
   private final BridgeSpecificationType m_specification;

   public GetBridgeInformationResponse(String bridgeIdentifier, String bridgeDisplayName, String description,
      GetBridgeInformationResponseBridgeParameter[] parameters, BridgeSpecificationType specification)
   {
      m_bridgeIdentifier = bridgeIdentifier;
      m_bridgeDisplayName = bridgeDisplayName;
      m_description = description;
      m_parameters = parameters;
      m_specification = specification;
   }

   public String getBridgeIdentifier()
   {
      return m_bridgeIdentifier;
   }

   public String getBridgeDisplayName()
   {
      return m_bridgeDisplayName;
   }

   public String getDescription()
   {
      return m_description;
   }

   public GetBridgeInformationResponseBridgeParameter[] getBridgeParameter()
   {
      return m_parameters;
   }

   public BridgeSpecificationType getSpecification()
   {
      return m_specification;
   }
}
