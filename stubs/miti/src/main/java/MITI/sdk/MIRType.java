// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A data type: portable type name (such as SQL_VARCHAR), native name, length and scale.
 */
public abstract class MIRType extends MIRClassifier
{
   private String m_dataType = "";
   private String m_nativeDataType = "";
   private int m_length = 0;
   private int m_scale = 0;

   public String getDataType()
   {
      return m_dataType;
   }

   public void setDataType(String dataType)
   {
      m_dataType = dataType;
   }

   public String getNativeDataType()
   {
      return m_nativeDataType;
   }

   public void setNativeDataType(String nativeDataType)
   {
      m_nativeDataType = nativeDataType;
   }

   public int getLength()
   {
      return m_length;
   }

   public void setLength(int length)
   {
      m_length = length;
   }

   public int getScale()
   {
      return m_scale;
   }

   public void setScale(int scale)
   {
      m_scale = scale;
   }
}
