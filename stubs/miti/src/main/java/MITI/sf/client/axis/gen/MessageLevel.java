// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sf.client.axis.gen;

/** Level of a driver message; its number is compared with the message level asked for. */
public enum MessageLevel
{
   ERROR(3), WARNING(4), INFO(5), DEBUG(6);

   private final int m_number;

   MessageLevel(int number)
   {
      m_number = number;
   }

   public int getNumber()
   {
      return m_number;
   }

   public String getValue()
   {
      return name();
   }
}
