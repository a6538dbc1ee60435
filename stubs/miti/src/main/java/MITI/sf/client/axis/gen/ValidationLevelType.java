// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** How much the driver checks a model between the two bridges; the plug-ins ask for none. */
public enum ValidationLevelType
{
   NONE
}
