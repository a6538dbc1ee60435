// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A root type of the model's type pool.
 */
public class MIRBaseType extends MIRConcreteType
{
   public short getElementType()
   {
      return 30;
   }
}
