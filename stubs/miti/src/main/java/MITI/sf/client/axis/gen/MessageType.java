// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** One message of a driver run. */
public class MessageType
{
   private final MessageLevel m_type;
   private final String m_code;
   private final String m_value;
   private final String m_stackTrace;

   public MessageType(MessageLevel type, String code, String value, String stackTrace)
   {
      m_type = type;
      m_code = code;
      m_value = value;
      m_stackTrace = stackTrace;
   }

   public MessageLevel getType()
   {
      return m_type;
   }

   public String getCode()
   {
      return m_code;
   }

   public String get_value()
   {
      return m_value;
   }

   /** The stack trace of a failure, or null. */
   public String getStackTrace()
   {
      return m_stackTrace;
   }
}
