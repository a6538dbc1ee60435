// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A logical package: tables, views, associations, schemas and nested packages.
 */
public class MIRDesignPackage extends MIRPackage
{
   public short getElementType()
   {
      return 9;
   }
}
