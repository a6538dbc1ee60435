// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** One entry of a bridge list. */
public class BridgeType
{
   private final String m_bridgeIdentifier;
   private final BridgeTypeDisplayName m_displayName;

   public BridgeType(String bridgeIdentifier, String displayName)
   {
      m_bridgeIdentifier = bridgeIdentifier;
      m_displayName = new BridgeTypeDisplayName(displayName);
   }

   public String getBridgeIdentifier()
   {
      return m_bridgeIdentifier;
   }

   public BridgeTypeDisplayName getDisplayName()
   {
      return m_displayName;
   }
}
