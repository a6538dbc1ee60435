// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** The kind of value a bridge parameter takes. */
public enum BridgeParameterType
{
   STRING, FILE, DIRECTORY, ENUMERATED, BOOLEAN, PASSWORD
}
