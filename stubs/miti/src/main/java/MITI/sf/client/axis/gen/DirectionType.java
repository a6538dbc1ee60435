// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** Whether a bridge reads a tool's file into a model (IMPORT) or writes one (EXPORT). */
public enum DirectionType
{
   IMPORT, EXPORT
}
