// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** The messages of a driver run. */
public class LogType
{
   private final MessageType[] m_messages;

   public LogType(MessageType[] messages)
   {
      m_messages = messages;
   }

   public MessageType[] getMessage()
   {
      return m_messages;
   }

   public MessageType getMessage(int i)
   {
      return m_messages[i];
   }
}
