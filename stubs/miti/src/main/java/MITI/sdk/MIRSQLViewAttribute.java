// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A view column; it may name the column it is taken from.
 */
public class MIRSQLViewAttribute extends MIRStructuralFeature
{
   private MIRFeature m_sourceFeature = null;

   public short getElementType()
   {
      return 26;
   }

   public MIRFeature getSourceFeature()
   {
      return m_sourceFeature;
   }

   public void addSourceFeature(MIRFeature feature)
   {
      m_sourceFeature = feature;
   }
}
