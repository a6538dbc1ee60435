// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * An element that lives inside a model.
 */
public abstract class MIRModelElement extends MIRModelObject
{
}
