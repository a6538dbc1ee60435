// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * An element that a package or schema can hold and find by name.
 */
public abstract class MIRNamespaceElement extends MIRModelElement
{
}
