// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * A data type that columns can use directly.
 */
public abstract class MIRConcreteType extends MIRType
{
}
