// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A model; the store model is the only kind there is here.
 */
public abstract class MIRModel extends MIRModelObject
{
}
