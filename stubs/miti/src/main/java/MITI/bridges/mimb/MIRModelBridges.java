// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.bridges.mimb;

/**
 * Marks the bridge library. Callers find its jar through this class and read the API version
 * from the jar manifest (attribute Miti-Version).
 */
public final class MIRModelBridges
{
   private MIRModelBridges()
   {
   }
}
