// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A column that holds data; optional means nullable.
 */
public abstract class MIRStructuralFeature extends MIRFeature
{
   private boolean m_optional = false;

   public boolean getOptional()
   {
      return m_optional;
   }

   public void setOptional(boolean optional)
   {
      m_optional = optional;
   }
}
