// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

/**
 * Root of the model objects. Each concrete type answers its own type code:
 * 2 store model, 9 design package, 13 class, 14 attribute, 21 candidate key, 22 foreign key,
 * 25 SQL view, 26 view attribute, 72 database schema, and 30-40 for the other types.
 */
public abstract class MIRObject
{
   public abstract short getElementType();
}
