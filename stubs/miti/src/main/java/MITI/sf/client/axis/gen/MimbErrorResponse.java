// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** A failed driver call: an error code and the log of the call. */
public class MimbErrorResponse extends Exception
{
   private final String m_errorCode;
   private final LogType m_log;

   public MimbErrorResponse(String errorCode, String message, LogType log)
   {
      super(errorCode + ": " + message);
      m_errorCode = errorCode;
      m_log = log;
   }

   public String getErrorCode()
   {
      return m_errorCode;
   }

   /** The messages of the failed call, or null. */
   public LogType getLog()
   {
      return m_log;
   }
}
