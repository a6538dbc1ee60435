// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** The bridges of one direction. */
public class GetBridgeListResponse
{
   private final BridgeType[] m_bridges;

   public GetBridgeListResponse(BridgeType[] bridges)
   {
      m_bridges = bridges;
   }

   public BridgeType[] getBridge()
   {
      return m_bridges;
   }
}
