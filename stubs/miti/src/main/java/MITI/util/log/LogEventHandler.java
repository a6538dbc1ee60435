// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.util.log;

/**
 * Receives the model library's log events; subclasses override what they need.
 */
public class LogEventHandler
{
   public void log(LogEvent event)
   {
   }

   public void logStackTrace(String stackTrace)
   {
   }
}
