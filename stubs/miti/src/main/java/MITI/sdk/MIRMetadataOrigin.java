// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * Which tool or bridge produced the model.
 */
public class MIRMetadataOrigin extends MIRElement
{
   private String m_vendorName = "";
   private String m_bridgeName = "";
   private String m_bridgeVersion = "";
   private String m_encoding = "";

   public short getElementType()
   {
      return 40;
   }

   public String getVendorName()
   {
      return m_vendorName;
   }

   public void setVendorName(String vendorName)
   {
      m_vendorName = vendorName;
   }

   public String getBridgeName()
   {
      return m_bridgeName;
   }

   public void setBridgeName(String bridgeName)
   {
      m_bridgeName = bridgeName;
   }

   public String getBridgeVersion()
   {
      return m_bridgeVersion;
   }

   public void setBridgeVersion(String bridgeVersion)
   {
      m_bridgeVersion = bridgeVersion;
   }

   public String getEncoding()
   {
      return m_encoding;
   }

   public void setEncoding(String encoding)
   {
      m_encoding = encoding;
   }
}
