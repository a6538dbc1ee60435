// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI;

/**
 * Raised by the model reader when a file cannot be read as a model.
 */
public class MIRException extends Exception
{
   public MIRException(String message)
   {
      super(message);
   }

   public MIRException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
