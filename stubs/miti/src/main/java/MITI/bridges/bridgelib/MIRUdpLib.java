// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreModel;

import java.util.Iterator;

/**
 * Helpers for user-defined properties (UDPs).
 */
public final class MIRUdpLib
{
   private MIRUdpLib()
   {
   }

   /**
    * The model's property type with this name for elements of type code scope; it is created
    * (with the other arguments) when the model has none yet.
    */
   public static MIRPropertyType fetchPropertyType(MIRStoreModel model, short scope, String name, byte kind,
                                                   String group, String description, String dataType,
                                                   boolean userDefined, String defaultValue)
   {
      for (Iterator<MIRPropertyType> it = model.getPropertyTypeIterator(); it.hasNext();)
      {
         MIRPropertyType type = it.next();
         if (type.getScope() == scope && type.getName().equals(name))
            return type;
      }
      MIRPropertyType type = new MIRPropertyType(name, scope, kind, group, description, dataType,
                                                 userDefined, defaultValue);
      model.addPropertyType(type);
      return type;
   }

   /** Appends a value of the property to the element. */
   public static void setPropertyValue(MIRPropertyType type, String value, MIRElement element)
   {
      element.addPropertyValue(new MIRPropertyValue(type, value));
   }
}
