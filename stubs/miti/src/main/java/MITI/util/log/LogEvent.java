// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.util.log;

/**
 * One message of the model library's log.
 */
public class LogEvent
{
   private final String m_level;
   private final String m_text;

   public LogEvent(String level, String text)
   {
      m_level = level;
      m_text = text;
   }

   public String toString()
   {
      return "[" + m_level + "] " + m_text;
   }
}
