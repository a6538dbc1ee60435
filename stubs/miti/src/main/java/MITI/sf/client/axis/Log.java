// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageType;

/**
 * Receives the log of a driver run; this one prints it, subclasses route it elsewhere.
 */
public class Log
{
   public void printMimbLog(LogType log)
   {
      for (MessageType message : log.getMessage())
         System.out.println("[" + message.getType().getValue() + " " + message.getCode() + "] " + message.get_value());
   }
}
