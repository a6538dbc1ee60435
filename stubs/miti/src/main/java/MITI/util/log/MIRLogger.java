// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.util.log;

/**
 * A logger of the model library; the plug-ins only declare fields of this type.
 */
public class MIRLogger
{
}
