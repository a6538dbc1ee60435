// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** The display name of a listed bridge. */
public class BridgeTypeDisplayName
{
   private final String m_bridgeDisplayName;

   public BridgeTypeDisplayName(String bridgeDisplayName)
   {
      m_bridgeDisplayName = bridgeDisplayName;
   }

   public String getBridgeDisplayName()
   {
      return m_bridgeDisplayName;
   }
}
