// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A view.
 */
public class MIRSQLViewEntity extends MIRClassifier
{
   public short getElementType()
   {
      return 25;
   }
}
