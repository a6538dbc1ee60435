// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** What kind of models a bridge handles. */
public class BridgeSpecificationType
{
   private final boolean m_isMultiModel;
   private final String m_methodology;

   public BridgeSpecificationType(boolean isMultiModel, String methodology)
   {
      m_isMultiModel = isMultiModel;
      m_methodology = methodology;
   }

   public boolean isIsMultiModel()
   {
      return m_isMultiModel;
   }

   public String getMethodology()
   {
      return m_methodology;
   }
}
